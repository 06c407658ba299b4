/*
 * FrameLayout that plays one NativeVideoResponse's video on a TextureView, with the cover bitmap
 * laid over it and a centred play button on top. setVideoSource takes the response, releases any
 * old player and posts progressChecker. progressChecker polls every 200 ms until the texture
 * surface exists, then creates a MediaPlayer that prepares asynchronously. Tapping play starts
 * playback at once if the player is prepared, or else once onPrepared runs. Registry pauses, loss
 * of window focus, completion and surface destruction report end-of-play monitors through the
 * response, then update playPosition and playState.
 */
package com.fenvezo.union;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvezo.union.util.AdLog;
import com.fenvezo.union.util.AdRequestBuilder;
import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.MediaPlayerRegistry;

import java.util.concurrent.atomic.AtomicBoolean;

@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class NativeVideoView extends FrameLayout {
    private MediaPlayer mediaPlayer;
    private ImageView coverView;
    private Bitmap thumbnail;
    private FrameLayout.LayoutParams layoutParams;
    private TextureView textureView;
    private Surface surface;
    /**
     * Set true in init when the texture listener is attached, and false once a surface exists.
     * progressChecker creates a player only while this is false and a surface is present.
     */
    private AtomicBoolean surfacePending = new AtomicBoolean(false);
    private boolean muted = false;

    private int viewWidth;
    private int viewHeight;

    /**
     * Play state sent in monitors: 1 first play, 2 resume, 3 replay. It becomes 2 after a pause,
     * and releasePlayer reloads it from the response's play type.
     */
    private int playState = 1;
    /**
     * Start second of the current stretch of play. It is reset to 0 on prepare and release, and
     * set to the current second on each pause.
     */
    private int playPosition = 0;

    String videoFilePath;
    private String imgUrl;//视频封面

    String videoUrl;
    private NativeVideoResponse response;
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (playButton != null) playButton.setVisibility(VISIBLE);
            if (response == null) return;
            AdLog.trace("Mediaplayer----------------onCompletion");
            // Reports the stretch from playPosition to the full duration. Setting play type 3 on
            // the response does not change playState here; it takes effect at the next
            // releasePlayer.
            response.sendVideoPlayEndMonitors(playState, muted, playPosition, response.getVideoDuration());
            response.getActionListener().onVideoPlayComplete();
            response.setPlayType(3);
        }
    };
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            prepared = true;
            // Fills a missing duration from the player, converted from milliseconds to whole
            // seconds. For example, 15500 ms becomes 15.
            if (response != null && response.getVideoDuration() <= 0 && mediaPlayer != null) {
                response.setVideoDuration(mediaPlayer.getDuration() / 1000);
            }
            if (response != null) response.getActionListener().onVideoReadyPlay();
            playPosition = 0;
            AdLog.debug("set start_index: " + playPosition);
            // pendingStart is set when play was tapped before preparation finished, so the start
            // is deferred to this point.
            if (mediaPlayer != null && pendingStart) {
                pendingStart = false;
                mediaPlayer.start();
                attachPauseListener();
            }
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // The cover is hidden only when the first video frame renders, so it stays visible
            // until then. Only releasePlayer shows it again.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                if (coverView != null) coverView.setVisibility(INVISIBLE);
                if (response != null) response.getActionListener().onVideoStartPlay();
            }
            return false;
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (response != null)
                response.getActionListener().onVideoError("MediaPlayer--onError: " + what + "-" + extra);
            // Returning true marks the error as handled, so MediaPlayer does not call the
            // completion listener afterwards.
            return true;
        }
    };
    private ImageView playButton;
    boolean pendingStart = false;
    private float volume = 1;
    private boolean started = false;
    boolean prepared = false;
    Handler handler = new Handler(Looper.getMainLooper());

    public NativeVideoView(Context context) {
        super(context);
        init(context);
    }

    public NativeVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NativeVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called after each start. It registers a callback with MediaPlayerRegistry for this player,
     * and that callback pauses playback and reports the pause.
     */
    private void attachPauseListener() {
        MediaPlayerRegistry.getInstance().register(mediaPlayer, new MediaPlayerRegistry.Releasable() {
            @Override
            public void release(MediaPlayer mp) {
                // Ignores callbacks meant for other players, and does nothing if this player is
                // not playing.
                if (mp != mediaPlayer) return;
                if (mediaPlayer == null || !mediaPlayer.isPlaying()) return;
                mediaPlayer.pause();
                if (playButton != null) playButton.setVisibility(VISIBLE);
                if (response != null) {
                    AdLog.trace("Mediaplayer----------------NativeVideoManager--onPause");
                    // Example: playPosition 0 and a current position of 8400 ms sends start 0 and
                    // stop 8. After that, playPosition is 8 and playState is 2.
                    response.sendVideoPlayEndMonitors(playState, muted, playPosition, mediaPlayer.getCurrentPosition() / 1000);
                    response.getActionListener().onVideoPlayPause();
                    playPosition = mediaPlayer.getCurrentPosition() / 1000;
                    playState = 2;
                }
            }
        });
    }

    public boolean isPlaying() {
        // Both methods return false or -1 while no player exists.
        return mediaPlayer == null ? false : mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mediaPlayer == null ? -1 : mediaPlayer.getCurrentPosition();
    }

    public int getVideoDuration() {
        // The response value is in whole seconds. The fallback is the player's raw getDuration,
        // which is in milliseconds. The result is -1 when neither value is positive.
        int duration = response != null ? response.getVideoDuration() : -1;
        if (duration <= 0) {
            duration = mediaPlayer != null ? mediaPlayer.getDuration() : -1;
            if (duration <= 0) duration = -1;
        }
        return duration;
    }

    private void resumePlayback() {
        // A tap before preparation only records the request; onPrepared starts playback later.
        if (!prepared) {
            pendingStart = true;
            return;
        }
        if (mediaPlayer == null) return;
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            attachPauseListener();
        }
    }

    private void init(Context context) {
        // The play button is 35 dp. For example, a density of 2 gives 70 px.
        float scale = AdRequestBuilder.getDisplayMetrics2(context).density;
        textureView = new TextureView(context);
        coverView = new ImageView(context);

        playButton = new ImageView(context);
        Bitmap bmp = AdUtil.loadResourceBitmap("play_video.png");
        playButton.setImageBitmap(bmp);
        int s = (int) (35 * scale);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(s, s);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        playButton.setLayoutParams(params);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playButton.setVisibility(INVISIBLE);
                resumePlayback();
            }
        });

        // Adding order sets the stacking: the video at the bottom, the cover above it and the play
        // button on top.
        addView(textureView);
        addView(coverView);
        addView(playButton);

        // One params object is shared by the texture and the cover, so updateLayoutSize always
        // keeps both the same size.
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        textureView.setLayoutParams(layoutParams);
        coverView.setLayoutParams(layoutParams);
        coverView.setAdjustViewBounds(true);

        setClickable(true);

        // getAndSet attaches the surface listener only once and marks the surface as pending until
        // onSurfaceTextureAvailable runs.
        if (!surfacePending.getAndSet(true)) {
            textureView.setSurfaceTextureListener(surfaceListener);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int newWidth = getMeasuredWidth();
        int newHeight = getMeasuredHeight();
        // Recomputes only when the measured size changes.
        if (viewWidth == newWidth && viewHeight == newHeight) return;
        viewWidth = newWidth;
        viewHeight = newHeight;
        updateLayoutSize();
    }

    private void updateLayoutSize() {
        try {
            // The thumbnail is null until setVideoSource runs, which calls this method again.
            if (thumbnail == null) return;
            if (viewWidth <= 0 || viewHeight <= 0) return;

            float bitmapRatio = (float) thumbnail.getWidth() / (float) thumbnail.getHeight();
            float viewRatio = (float) viewWidth / (float) viewHeight;

            int targetWidth, targetHeight;
            // Fits the thumbnail's aspect ratio inside the view. With a 1080x600 view (1.8) and a
            // 1280x720 bitmap (1.78), the height is 600 and the width is 1066, centred
            // horizontally. With a 1080x1920 view, the width is 1080 and the height is 607,
            // centred vertically.
            if (viewRatio >= bitmapRatio) {
                targetHeight = viewHeight;
                targetWidth = (int) (targetHeight * bitmapRatio);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            } else {
                targetWidth = viewWidth;
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                targetHeight = (int) (targetWidth / bitmapRatio);
            }

            layoutParams.width = targetWidth;
            layoutParams.height = targetHeight;

            updateViewLayout(textureView, layoutParams);
            updateViewLayout(coverView, layoutParams);
        } catch (Exception e) {
            AdLog.logException(e);
        }
    }

    public void setVideoSource(NativeVideoResponse response) {
        if (response == null) return;
        Bitmap thumbnail = response.getImageBitmap();
        // The bitmap exists only after prepareVideoSource has downloaded it, so an earlier call is
        // reported as an error.
        if (thumbnail == null) {
            response.getActionListener().onVideoError("必须回调onVideoSourceLoaded后才可调用setVideoSource");
            return;
        }
        this.thumbnail = thumbnail;
        // The response must be stored before releasePlayer, because releasePlayer reads its play
        // type.
        this.response = response;
        this.videoFilePath = response.getVideoFilePath();
        this.videoUrl = response.getVideoUrl();
        this.imgUrl = response.getImg_url();
        if (coverView != null) coverView.setImageBitmap(this.thumbnail);
        releasePlayer();
        updateLayoutSize();
        if (handler != null) {
            // Removing before posting keeps only one checker queued.
            handler.removeCallbacks(progressChecker);
            handler.post(progressChecker);
        }
    }

    private void createPlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            // Plays the cached local file when a path exists, and otherwise streams from the URL.
            mediaPlayer.setDataSource(AdUtil.isNotEmpty(videoFilePath) ? videoFilePath : videoUrl);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Preparation continues in the background, and onPrepared marks the player ready.
            mediaPlayer.prepareAsync();
            mediaPlayer.setVolume(volume, volume);
        } catch (Exception e) {
            // On failure, the half-built player is released and nulled, so isPlaying and
            // getCurrentPosition fall back to their no-player results.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (response != null) response.getActionListener().onVideoError("Mediaplayer初始化错误");
            AdLog.logException(e);
        }
    }

    Runnable progressChecker = new Runnable() {
        @Override
        public void run() {
            // Stops polling once the player is prepared.
            if (prepared) return;
            // Re-polls every 200 ms until the texture surface is available.
            if (surface == null && handler != null) {
                handler.removeCallbacks(progressChecker);
                handler.postDelayed(progressChecker, 200);
            } else if (surface != null && !surfacePending.get()) {
                // Creates a player only when none exists, so repeated posts do not start a second
                // one.
                if (!prepared && mediaPlayer == null) createPlayer();
            }
        }
    };

    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
            surface = new Surface(surfaceTexture);
            surfacePending.set(false);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            try {
                // The surface is cleared first so that progressChecker cannot build a player on a
                // destroyed texture. If no player exists, getCurrentPosition throws, the exception
                // is logged and releasePlayer is skipped.
                surface = null;
                int curPos = mediaPlayer.getCurrentPosition() / 1000;
                // Reports only when play advanced past playPosition. For example, a playPosition
                // of 8 and a current position of 8.9 s gives curPos 8, so nothing is sent.
                if (curPos > playPosition) {
                    AdLog.debug("onSurfaceTextureDestroyed----cur pos: " + curPos);
                    AdLog.trace("Mediaplayer----------------onSurfaceTextureDestroyed");
                    response.sendVideoPlayEndMonitors(playState, muted, playPosition, curPos);
                }
                releasePlayer();
                // Returning true lets the TextureView release the SurfaceTexture.
                return true;
            } catch (Exception e) {
                AdLog.logException(e);
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    };

    /**
     * Starts as INVISIBLE, so the first transition to VISIBLE reposts progressChecker.
     */
    int windowVisibility = INVISIBLE;
    boolean pausedByFocus = false;

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // On becoming visible again, the checker is restarted so that a new player can be created
        // once a surface is available.
        if (windowVisibility != VISIBLE && visibility == VISIBLE) {
            handler.removeCallbacks(progressChecker);
            handler.post(progressChecker);
        }
        windowVisibility = visibility;
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (!hasWindowFocus && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // Unregistering keeps the registry callback from pausing and reporting a second time.
            MediaPlayerRegistry.getInstance().unregister(mediaPlayer);
            pausedByFocus = true;
            if (response != null) {
                AdLog.trace("Mediaplayer----------------onWindowFocusChanged--pause");
                response.sendVideoPlayEndMonitors(playState, muted, playPosition, mediaPlayer.getCurrentPosition() / 1000);
                response.getActionListener().onVideoPlayPause();
                // playPosition is updated only after the report, so the report covers the stretch
                // that just ended.
                playPosition = mediaPlayer.getCurrentPosition() / 1000;
                playState = 2;
            }
        } else if (hasWindowFocus && pausedByFocus) {
            pausedByFocus = false;
            if (prepared && mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                attachPauseListener();
                if (response != null) response.getActionListener().onVideoResumePlay();
            }
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    private void releasePlayer() {
        try {
            // Unregisters before releasing, so no registry callback reaches a released player.
            MediaPlayerRegistry.getInstance().unregister(mediaPlayer);
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            playPosition = 0;
            pendingStart = false;
            pausedByFocus = false;
            prepared = false;
            // Needs a non-null response. Otherwise the exception is caught after the player is
            // released, and the cover and button are not shown again.
            playState = response.getPlayType();
            // Shows the cover and the play button again, ready for the next start.
            if (coverView != null) coverView.setVisibility(VISIBLE);
            if (playButton != null) playButton.setVisibility(VISIBLE);
        } catch (Exception e) {
            AdLog.logException(e);
        }
    }
}
