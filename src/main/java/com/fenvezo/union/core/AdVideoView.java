/*
 * A VideoView for reward-video ads that sizes itself from the prepared stream's aspect ratio and
 * forwards playback events to a VideoAdListener. When the MediaPlayer is prepared, the
 * constructor's listener computes aspectRatio, calls fitToScreenWidth, and then attaches info,
 * error and seek listeners to the player. onMeasure later uses the size that fitToScreenWidth
 * stored. The cover ImageView passed in is hidden shortly after the first frame renders, so it
 * stays visible until real video is on screen.
 */
package com.fenvezo.union.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.fenvezo.union.util.AdLog;

public class AdVideoView extends VideoView{
	private Context context;
	/**
	 * Video width divided by height, set in onPrepared; fitToScreenWidth divides by it, so it is
	 * only meaningful after preparation.
	 */
	float aspectRatio;
	private int measuredWidth;
	private int measuredHeight;
	private RewardVideoView media;
	VideoAdListener listener ;
	private boolean started = false;
	
	public AdVideoView(Context context,final RewardVideoView media,final int screenWidth,final ImageView imageView,final VideoAdListener listener) {
		super(context);
		this.context=context;
		this.media=media;
		this.listener=listener;
		setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@SuppressLint("NewApi")
			@Override
			public void onPrepared(final MediaPlayer mp) {
				AdLog.info("MediaPlayer.OnPrepared");
				int mVideoWidth = mp.getVideoWidth();
				int mVideoHeight = mp.getVideoHeight();
				// Example: 1280x720 gives about 1.78. Because the division is in float, a zero
				// height yields Infinity or NaN rather than an exception.
				aspectRatio = (float) mVideoWidth / mVideoHeight;
				AdLog.info("video w: "+mVideoWidth+"   h: "+mVideoHeight);
				fitToScreenWidth(screenWidth);
				try{
					if (Build.VERSION.SDK_INT >= 23) {
						// setPlaybackParams exists only from API 23. The try also catches a player
						// that rejects the call, so preparation continues.
						mp.setPlaybackParams(mp.getPlaybackParams().setSpeed(1f));
					}
				}catch (Exception e) {
					AdLog.error(e);
				}	
				// 监听第一帧渲染
				mp.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
					
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						switch (what) {
							case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
								AdLog.info("MEDIA_INFO_VIDEO_RENDERING_START");
								// Posting with a 100 ms delay on the main looper keeps the cover
								// image up briefly past the first rendered frame before
								// onRenderStart is called.
								new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
									@Override
									public void run() {
										imageView.setVisibility(View.INVISIBLE);
										AdVideoView.this.listener.onRenderStart();
									}
								},100);
								return true;
						}
						return false;
					}
				});
		        
				mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						AdVideoView.this.listener.onPlaybackError();
						// Returning false tells MediaPlayer the error was not handled, so it goes
						// on to call its completion listener.
						return false;
					}
				});
				mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
					
					@Override
					public void onSeekComplete(MediaPlayer mp) {
						// Playback restarts only once a seek has landed, so a caller can seek and
						// let this resume the video before onSeekDone fires.
						start();
						AdVideoView.this.listener.onSeekDone();
					}
				});
				mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
					public void onVideoSizeChanged(MediaPlayer mp, int width,
							int height) {
						
					}
				});
				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						Log.d("videoAdPercent","percent: "+percent);
					}
				});
			}
		});
	}

	public void setMeasuredSize(int measuredWidth,int measuredHeight){
		this.measuredWidth = measuredWidth;
		this.measuredHeight = measuredHeight;
	}
	/**
	 * Example: screenWidth 1080 with aspectRatio 1.5 gives a height of 720. That size is set on
	 * the surface holder, stored for onMeasure, and reported through onVideoSize.
	 */
	public void fitToScreenWidth(int screenWidth) {
		AdLog.info("screen width:  " + screenWidth);
		int height = (int) (screenWidth/aspectRatio);
		getHolder().setFixedSize(screenWidth, height);
		setMeasuredSize(screenWidth,height);
		requestLayout();
		listener.onVideoSize(screenWidth, height);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		// Until fitToScreenWidth stores a size, the view measures as a square of the width it is
		// offered, replacing what super.onMeasure chose.
		int height = width;
		if(measuredWidth>0&&measuredHeight>0){
			width = measuredWidth;
			height = measuredHeight;
		}
		setMeasuredDimension(width, height);
	}

	
	
	public interface VideoAdListener{
		public void onRenderStart();
		public void onVideoSize(int width,int height);
		public void onPlaybackError();
		public void onSeekDone();
	}
}
