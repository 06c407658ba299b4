/*
 * Wraps one native video ad behind a single API, holding either a Baidu or GDT response, or a
 * fenvezo response. The constructor stores the raw response and a source name, but the numeric
 * source must then be set through setSDKSource: every source-dependent method branches on
 * getSDKSource() and acts on no SDK while it is still 0. bindVideoView creates the SDK's own video
 * view inside the caller's container. The play, pause, resume and destroy calls then drive either
 * the GDT response directly or the Baidu view created there. GDT media callbacks and Baidu view
 * clicks are relayed to the listener given to setNativeVideoActionListener.
 */
package com.fenvezo.polyunion.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.polyunion.config.AdErrorTracker;
import com.fenvezo.polyunion.listener.NativeVideoResponseListener;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.component.XNativeView;
import com.qq.e.ads.nativ.MediaListener;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.util.AdError;

import java.io.Serializable;

import org.json.JSONArray;

@SuppressWarnings("serial")
public class NativeVideoResponse implements Serializable {

    private Context context;

    private NativeMediaADData gdtResponse;
    private NativeResponse baiduResponse;
    private com.fenvezo.union.NativeVideoResponse fenvezoResponse;
    /**
     * Created by the first successful bindVideoView for a GDT ad; a non-null value marks the ad as
     * already bound, so a second bind only logs an error.
     */
    private MediaView gdtMediaView;
    /**
     * Created by the first successful bindVideoView for a Baidu ad. playVideo, pauseVideo,
     * resumeVideo and onDestory reach Baidu only through this view, so they do nothing before
     * binding.
     */
    private XNativeView baiduVideoView;
    private AdErrorTracker adConfig;


    // 视频的交互类型
    private int interactionType = 1;
    // 广告来源 广点通（34）/百度（32）
    private int sdkSource = 0;
    /**
     * Replaced with "baidu" or "gdt" by the matching constructor; the fenvezo constructor keeps
     * this default.
     */
    private String sourceName = "fenvezo";
    // 标题/描述内容
    private String title;
    private String desc;
    private String imageUrl;
    private String logoUrl;

    private JSONArray imageUrls;
    private NativeVideoResponseListener videoListener;

    /**
     * None of the constructors sets sdkSource, so it stays 0 until setSDKSource is called; this
     * Baidu wrapper only acts once it is set to 32.
     */
    NativeVideoResponse(Context context, NativeResponse nativeResponse, AdErrorTracker adConfig) {
        this.adConfig = adConfig;
        this.context = context;
        baiduResponse = nativeResponse;
        sourceName = "baidu";
    }

    NativeVideoResponse(Context context, NativeMediaADData nativeData, AdErrorTracker adConfig) {
        gdtResponse = nativeData;
        this.adConfig = adConfig;
        this.context = context;
        sourceName = "gdt";
    }

    NativeVideoResponse(Context context, com.fenvezo.union.NativeVideoResponse fenvezoData, AdErrorTracker adConfig) {
        fenvezoResponse = fenvezoData;
        this.adConfig = adConfig;
        this.context = context;
    }


    /**
     * 获取广告平台的真实响应体  用于开发者对接第三方SDK
     */
    public Object getRealSDKResponse() {
        // Only 34 and 32 map to a raw response; a fenvezo-backed wrapper or an unset source of 0
        // yields null.
        if (getSDKSource() == 34) {
            return gdtResponse;
        }
        if (getSDKSource() == 32) {
            return baiduResponse;
        }

        return null;
    }

    public JSONArray getmImageUrls() {
        return imageUrls;
    }

    public void setmImageUrls(JSONArray imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getmImageUrl() {
        return imageUrl;
    }

    void setImageUrl(String iconUrl) {
        this.imageUrl = iconUrl;
    }

    public String getmLogoUrl() {
        return logoUrl;
    }

    void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getmDesc() {
        return desc;
    }

    void setDesc(String desc) {
        this.desc = desc;
    }

    public String getmTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public int getInteractionType() {
        return interactionType;
    }

    void setSDKSource(int sdkSource) {
        this.sdkSource = sdkSource;
    }

    public int getSDKSource() {
        return sdkSource;
    }


    /**
     * 开发者需要将视频渲染View嵌套到 指定的 ViewGroup进行
     *
     * @param videoContainer 开发者渲染视频组件的容器
     */
    public void bindVideoView(Context activity, ViewGroup videoContainer, boolean autoPlay) {

        // Rejects null or any container that is INVISIBLE or GONE, logging and adding no view.
        if (videoContainer == null || videoContainer.getVisibility() != View.VISIBLE) {
            AdLog.error("bindVideoView传入的视频组件父容器为null或处于不可见状态！！");
            return;
        }
        // If the source matches but its raw response is null, or the source is neither 34 nor 32,
        // the call silently does nothing.
        if (getSDKSource() == 34 && gdtResponse != null) {
            if (gdtMediaView == null) {
                //可以嵌入广点通的SDK显示
                gdtMediaView = new MediaView(activity);
                // The view fills the container's width and sizes its own height.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                gdtMediaView.setLayoutParams(lp);
                videoContainer.addView(gdtMediaView);
                // autoPlay is handed to the GDT SDK here; the Baidu branch ignores it.
                gdtResponse.bindView(gdtMediaView, autoPlay);
            } else {
                AdLog.error("不可重复调用bindVideoView");
            }
        } else if (getSDKSource() == 32 && baiduResponse != null) {
            if (baiduVideoView == null) {
                baiduVideoView = new XNativeView(activity);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                baiduVideoView.setLayoutParams(lp);
                videoContainer.addView(baiduVideoView);

                baiduVideoView.setNativeItem(baiduResponse); // 广告元素和视图一一绑定
                // The listener is looked up at click time through getActionListener, so a listener
                // set after binding is still reached, and an unset one falls back to the no-op
                // listener.
                baiduVideoView.setNativeViewClickListener(new XNativeView.INativeViewClickListener() {
                    @Override
                    public void onNativeViewClick(XNativeView xNativeView) {
                        getActionListener().onVideoStartPlay();
                    }
                });
            } else {
                AdLog.error("不可重复调用bindVideoView");
            }
        }
    }


    /**
     * 设置原生广告的视频 事件回调接口
     */
    public void setNativeVideoActionListener(NativeVideoResponseListener listener) {

        // A null listener is ignored, so an existing listener cannot be cleared this way.
        if (listener == null) {
            return;
        }
        // Stored for every source; for Baidu this is the only effect, since its events come from
        // the click handler installed by bindVideoView.
        videoListener = listener;

        if (getSDKSource() == 34 && gdtResponse != null) {
            //设置广点通NativeMediaADData媒体事件接口：
            gdtResponse.setMediaListener(new MediaListener() {
                //视频素材的准备
                @Override
                public void onVideoReady(long l) {
                    videoListener.onVideoReady(l);
                }

                //视频广告开始播放
                @Override
                public void onVideoStart() {
                    videoListener.onVideoStartPlay();
                }

                //视频广告播放暂停
                @Override
                public void onVideoPause() {
                    videoListener.onVideoPause();
                }

                //视频广告播放完成
                @Override
                public void onVideoComplete() {
                    videoListener.onVideoPlayComplete();
                }

                @Override
                public void onVideoError(AdError adError) {
                    // Joins code and message into one string, e.g. code 1 with message "m" gives
                    // "GDT NativeVideoAd onVideoError----error_code: 1 error_msg: m".
                    videoListener.onError("GDT NativeVideoAd onVideoError---" +
                            "-error_code: " + adError.getErrorCode() + " error_msg: " + adError.getErrorMsg());
                }

                // Full-screen, ad-button and replay events are received but not forwarded to the
                // listener.
                @Override
                public void onFullScreenChanged(boolean b) {

                }

                @Override
                public void onADButtonClicked() {

                }

                @Override
                public void onReplayButtonClicked() {

                }
            });
        }
    }

    /**
     * 获取一个 视频的事件接口  如果开发者没有设置事件监听接口
     * 返回一个不回调开发者逻辑的空实现
     */
    NativeVideoResponseListener getActionListener() {

        // A fresh no-op instance is built on each call when no listener is set, so callers can
        // invoke it without a null check.
        return videoListener == null ? new NativeVideoResponseListener() {
            @Override
            public void onError(String s) {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onVideoLoaded() {

            }

            @Override
            public void onVideoStartPlay() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoResume() {

            }

            @Override
            public void onVideoPlayComplete() {

            }

            @Override
            public void onVideoReady(long totalTime) {

            }
        } : videoListener;
    }

    // 视频预加载
    public void preloadVideo() {
        // Only the GDT response is asked to preload; other sources leave this call with no effect.
        if (getSDKSource() == 34 && gdtResponse != null) {
            gdtResponse.preLoadVideo();
        }
        if (getSDKSource() == 32 && baiduResponse != null) {
            //不支持
        }
    }

    public boolean isVideoLoaded() {
        // GDT answers from its own response; Baidu and an unset source return false, and Baidu
        // also logs that the call is unsupported.
        if (getSDKSource() == 34 && gdtResponse != null) {
            return gdtResponse.isVideoLoaded();
        }
        if (getSDKSource() == 32 && baiduResponse != null) {
            AdLog.error("百度SDK 原生视频广告不支持该接口");
        }
        return false;
    }


    public boolean isVideoPlaying() {
        // Same shape as isVideoLoaded: only GDT reports real playing state.
        if (getSDKSource() == 34 && gdtResponse != null) {
            return gdtResponse.isPlaying();
        }
        if (getSDKSource() == 32 && baiduResponse != null) {
            AdLog.error("百度SDK 原生视频广告不支持该接口");
        }
        return false;
    }

    /**
     * 设置视频是否有声音
     *
     * @param isVoiceOn 是否开启声音
     */
    public void setVoiceOn(boolean isVoiceOn) {
        if (getSDKSource() == 34 && gdtResponse != null) {
            // Maps to the GDT volume switch; Baidu only logs an error.
            gdtResponse.setVolumeOn(isVoiceOn);
        }
        if (getSDKSource() == 32 && baiduResponse != null) {
            AdLog.error("百度SDK 原生视频广告不支持该接口");
        }
    }

    /**
     * 开始播放视频
     */
    public void playVideo() {
        // For Baidu, render() on the bound view is used to play; without a prior bindVideoView
        // there is no view and nothing happens.
        if (getSDKSource() == 34 && gdtResponse != null) {
            gdtResponse.play();
        }
        if (getSDKSource() == 32 && baiduResponse != null) {
            if (baiduVideoView != null)
                baiduVideoView.render();
        }
    }

    public void pauseVideo() {
        if (getSDKSource() == 34 && gdtResponse != null) {
            // GDT pausing is done with stop(), and resumeVideo later calls resume() on the same
            // response.
            gdtResponse.stop();
        }
        if (getSDKSource() == 32 && baiduResponse != null) {
            if (baiduVideoView != null)
                baiduVideoView.pause();
        }
    }

    public void resumeVideo() {
        if (getSDKSource() == 34 && gdtResponse != null) {
            gdtResponse.resume();
        }
        if (getSDKSource() == 32 && baiduResponse != null) {
            if (baiduVideoView != null)
                baiduVideoView.resume();
        }
    }

    public void onDestory() {
        if (getSDKSource() == 34 && gdtResponse != null) {
            // Nulling after destroy makes every later GDT null check fail, so further calls on
            // this wrapper do nothing and the query methods return false.
            gdtResponse.destroy();
            gdtResponse = null;
        }
        if (getSDKSource() == 32 && baiduResponse != null) {
            // For Baidu only the bound view is stopped; baiduResponse and the view stay
            // referenced.
            if (baiduVideoView != null)
                baiduVideoView.stop();
        }
    }

}
