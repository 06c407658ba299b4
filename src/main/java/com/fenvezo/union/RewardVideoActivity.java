/*
 * Plays a downloaded rewarded video ad full screen and reports its lifecycle to tracking URLs.
 * onCreate checks that RewardVideoManager holds a ready ad, then initPlayer builds an AdVideoView.
 * Once the player knows the video size, its listener lays out a countdown, sound and close
 * controls, and an end card that slides in. Two main-thread runnables share one handler:
 * CountdownTask counts whole seconds down for the label, and ProgressTask steps through 101
 * percent ticks that fire checkpoint URLs. The close, pause, resume, completion and error paths
 * call doVideoMonitor, which picks the URLs for an event code, fills their macros and sends them,
 * while onDestroy clears callbacks, deletes the video file and restores the saved media volume.
 */
package com.fenvezo.union;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.union.core.AdVideoView;
import com.fenvezo.union.core.ClickInfo;
import com.fenvezo.union.core.CurvedImageView;
import com.fenvezo.union.util.AdLog;
import com.fenvezo.union.util.AdRequestBuilder;
import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.EncryptUtils;
import com.fenvezo.union.util.RewardAd;
import com.fenvezo.union.util.RewardVideoManager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity takes its ad from the RewardVideoManager singleton and releases that manager in
 * onDestroy, so each instance shows one prepared ad from start to end.
 */
public class RewardVideoActivity extends Activity {

    /**
     * Steps progressTicks from 0 to 100, one step every tickInterval ms, so the ticks spread
     * evenly over the video length. Each run first passes the current tick to
     * reportPercentMonitor. With a 15 s video tickInterval is 150 ms and run executes 101 times,
     * for ticks 0 to 100. After tick 100 is reported the count becomes 101 and the task stops
     * rescheduling.
     */
    class ProgressTask implements Runnable {
        /**
         * Set by pause and cleared by resume. onSeekDone, onAdResumeByUser and the exit dialog
         * read it to decide whether a resume is due.
         */
        public boolean paused = false;

        @Override // java.lang.Runnable
        public void run() {
            RewardVideoActivity.this.reportPercentMonitor(RewardVideoActivity.this.progressTicks);
            if (RewardVideoActivity.this.progressTicks == 50) {
                // Tick 50 is the half-way point and sends event 12. Ticks only increase and the
                // task is created once, so this fires a single time.
                RewardVideoActivity.this.doVideoMonitor(12, 1);
            }
            RewardVideoActivity.this.progressTicks++;
            if (RewardVideoActivity.this.progressTicks <= 100) {
                // Removing pending copies before posting keeps at most one instance of this
                // runnable queued on the handler.
                RewardVideoActivity.this.handler.removeCallbacks(this);
                RewardVideoActivity.this.handler.postDelayed(this, RewardVideoActivity.this.tickInterval);
                // Records when the wait for the next tick began, so resume can post only the
                // unspent part of the interval.
                RewardVideoActivity.this.progressStartTime = System.currentTimeMillis();
                return;
            }
            // Past tick 100 nothing is reposted, and the task ends for good.
            RewardVideoActivity.this.handler.removeCallbacks(this);
        }

        public void pause() {
            this.paused = true;
            RewardVideoActivity.this.progressPauseTime = System.currentTimeMillis();
            RewardVideoActivity.this.handler.removeCallbacks(this);
        }

        public void resume() {
            this.paused = false;
            // The remaining wait is the interval minus the time spent before the pause. With
            // tickInterval 150, a start at 1000 ms and a pause at 1100 ms, the next tick is posted
            // 50 ms after resume. A pause that comes later than the interval gives a negative
            // value, which is clamped to 0 so the tick runs at once.
            long delay = RewardVideoActivity.this.tickInterval - (RewardVideoActivity.this.progressPauseTime - RewardVideoActivity.this.progressStartTime);
            RewardVideoActivity.this.handler.postDelayed(this, delay <= 0 ? 0L : delay);
        }
    }

    /**
     * Decrements remainingSeconds once per second, shows it in countdownText with the 秒 suffix,
     * and stops once it reaches 0. It also keeps elapsedSeconds up to date; replaceMacros uses
     * that value for the cur_time placeholder and doVideoMonitor works out play time from
     * remainingSeconds.
     */
    class CountdownTask implements Runnable {
        public boolean paused = false;

        @Override // java.lang.Runnable
        public void run() {
            RewardVideoActivity.this.remainingSeconds--;
            // elapsedSeconds counts the second now playing: for a 15 s video, the first run leaves
            // 14 remaining and sets elapsedSeconds to 2, and the last leaves 0 and sets it to 16.
            RewardVideoActivity.this.elapsedSeconds = (RewardVideoActivity.this.videoDuration - RewardVideoActivity.this.remainingSeconds) + 1;
            RewardVideoActivity.this.countdownText.setText(RewardVideoActivity.this.remainingSeconds + "秒");
            if (RewardVideoActivity.this.remainingSeconds > 0) {
                RewardVideoActivity.this.handler.removeCallbacks(this);
                RewardVideoActivity.this.handler.postDelayed(this, 1000L);
                RewardVideoActivity.this.countdownStartTime = System.currentTimeMillis();
                return;
            }
            RewardVideoActivity.this.handler.removeCallbacks(this);
        }

        public void pause() {
            this.paused = true;
            RewardVideoActivity.this.countdownPauseTime = System.currentTimeMillis();
            RewardVideoActivity.this.handler.removeCallbacks(this);
        }

        public void resume() {
            this.paused = false;
            // Uses the same arithmetic as ProgressTask.resume with a fixed 1000 ms period. If the
            // pause came 400 ms into a second, the next decrement is posted 600 ms after resume.
            long delay = 1000 - (RewardVideoActivity.this.countdownPauseTime - RewardVideoActivity.this.countdownStartTime);
            RewardVideoActivity.this.handler.postDelayed(this, delay <= 0 ? 0L : delay);
        }
    }

    /**
     * Created in initPlayer. Its listener drives the overlay, the two timers and the error path.
     */
    private AdVideoView videoPlayer;
    private TextView countdownText;
    /**
     * Covers the player until rendering starts, and is shown again whenever playback pauses, exits
     * or completes.
     */
    private ImageView coverImage;
    /**
     * Set from the ad logo on the first start-up. When it is null, showEndPage falls back to the
     * ad's first image, and the completion fallback shows it in coverImage when it is set.
     */
    private Bitmap coverBitmap;
    /**
     * Fills the window and holds the player, cover and overlay. It is emptied and reused for the
     * end page.
     */
    private RelativeLayout videoContainer;
    /**
     * Whole seconds, truncated from the player's millisecond duration in onVideoSize: a 15900 ms
     * clip gives 15.
     */
    private int videoDuration;
    /**
     * Read by every reporting method. It stays null until initAdData runs, which is why
     * doVideoMonitor checks it.
     */
    RewardAd ad;
    private RelativeLayout overlayLayout;
    /**
     * Bottom card with icon, title, description and action image. It is built in onVideoSize and
     * attached by the start-up timer, by endCardPending, or on completion. Each of those checks
     * getParent() == null first, so it is never attached twice.
     */
    private LinearLayout endCardLayout;
    /**
     * Both tasks stay null until the first onRenderStart. That null check keeps a later render
     * start from restarting the counts.
     */
    CountdownTask countdownTask;
    ProgressTask progressTask;
    /**
     * Milliseconds per percent of video, computed as videoDuration * 1000 / 100.
     */
    private long tickInterval;
    private int progressTicks;
    private int elapsedSeconds;
    /**
     * Timestamps in ms. The tasks' resume methods use them to work out the rest of an interrupted
     * wait.
     */
    long countdownPauseTime;
    long countdownStartTime;
    long progressPauseTime;
    long progressStartTime;
    /**
     * Last touch down and up points and times, shared by both click handlers to build ClickInfo.
     * The video container stores view-local points, while the end-page button stores raw screen
     * points.
     */
    private int downX;
    private int downY;
    private int upX;
    private int upY;
    private long downTime;
    private long upTime;

    /**
     * Set once the video plays to the end. After that, the close button finishes without the exit
     * dialog or the skip reports.
     */
    private boolean completed = false;
    /**
     * Set on completion and on every exit path. It lets the back key through, stops the swipe
     * reports, and makes a resume reshow the cover instead of restarting playback.
     */
    private boolean exiting = false;
    /**
     * Set by onAdPauseByUser. onAdResumeByUser acts only while it is true, and initPlayer skips
     * the initial seek when it is set.
     */
    private boolean paused = false;
    private boolean unusedFlag = false;
    private int unusedCount = 0;
    private int remainingSeconds;
    /**
     * Holds the exit dialog while it is shown. Its callbacks clear it, and onAdPauseByUser
     * dismisses it.
     */
    private PopupWindow popup;
    /**
     * Starts false because the first toggleSound call mutes the stream. Each later toggle flips
     * it.
     */
    boolean soundOn = false;
    private ImageView soundIcon;
    /**
     * Media volume before the ad muted it. onDestroy writes it back. A negative value means
     * nothing was saved, and the volume is left as it is.
     */
    private int savedVolume = -1;
    /**
     * Main-looper handler shared by both tasks and every delayed UI step. onDestroyAd clears
     * everything queued on it.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Makes the show report and the end-card timers run only on the first initPlayer call.
     */
    private boolean startupDone = false;
    /**
     * Set when the start-up timer fires before onVideoSize has built the end card. onVideoSize
     * then attaches the card 300 ms after building it and clears the flag.
     */
    private boolean endCardPending = false;
    /**
     * Static, so it is shared by every instance. replaceMacros passes 1 to replaceVideoMacros when
     * it is 0 and 2 otherwise, and writes the raw value into the play_mode placeholder.
     */
    public static int PLAY_MODE = 0;
    /**
     * 0 means portrait and 1 landscape, as set by readOrientation. It picks the overlay's top
     * margin and the scene value in replaceMacros.
     */
    private int orientationMode = 0;
    /**
     * Static switch read by the close button: true shows the exit dialog, and false exits at once
     * with the skip reports.
     */
    public static boolean isShowDialog = true;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Guards onVideoSize so the overlay is built only once per player.
     */
    private boolean videoShown = false;
    /**
     * Event codes for doVideoMonitor. Call sites pass the literal values rather than these names.
     * Codes 20 and 23 match no branch there and are not among the extra-URL codes, so a call with
     * them sends nothing.
     */
    public static final int VIDEO_MONITOR_SHOW = 1;
    public static final int VIDEO_MONITOR_STARTLIVE = 2;
    public static final int VIDEO_MONITOR_CLICK = 3;
    public static final int VIDEO_MONITOR_SKIP = 4;
    public static final int VIDEO_MONITOR_CLOSE = 5;
    public static final int VIDEO_MONITOR_NORMAL_END = 6;
    public static final int VIDEO_MONITOR_LOAD_SUCCESS = 7;
    public static final int VIDEO_MONITOR_CLOSE_VIDEO = 10;
    public static final int VIDEO_MONITOR_PLAY_ERROR = 11;
    public static final int VIDEO_MONITOR_PLAY_HALF = 12;
    public static final int VIDEO_MONITOR_FULL_SCREEN = 13;
    public static final int VIDEO_MONITOR_START_CARD_CLICK = 14;
    public static final int VIDEO_MONITOR_AD_REPLAY = 15;
    public static final int VIDEO_MONITOR_AD_PAUSE = 16;
    public static final int VIDEO_MONITOR_AD_EXIT_FULLSCREEN = 17;
    public static final int VIDEO_MONITOR_AD_UPSCROLL = 18;
    public static final int VIDEO_MONITOR_AD_DOWNSCROLL = 19;
    public static final int VIDEO_MONITOR_AD_PLAY_PERCENTAGE = 20;
    public static final int VIDEO_MONITOR_AD_RESUME = 21;
    public static final int VIDEO_MONITOR_REWARD_SUCCESS = 22;
    public static final int VIDEO_MONITOR_REWARD_CALLBACK = 23;
    public static final int VIDEO_MONITOR_VOICE_OFF2 = 24;
    public static final int VIDEO_MONITOR_VOICE_ON2 = 25;
    public static final int VIDEO_MONITOR_VOLUE_ON = 888;
    public static final int VIDEO_MONITOR_VOLUE_OFF = 999;
    /**
     * setRequestedOrientation keeps it false. showEndPage returns false when it is true, so in
     * landscape the end card fallback is used instead.
     */
    protected boolean isLandscape = false;

    /**
     * Callbacks handed to AdUtil.createExitDialogLayout. showExitDialog implements onContinue to
     * resume playback and onExit to stop and finish.
     */
    public interface ExitDialogListener {
        void onContinue();

        void onExit();
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        // The root and videoContainer are built before the ready check, so videoContainer exists
        // on every later path, including the onDestroy cleanup after an early finish.
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        getWindow().addFlags(4195456);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        RelativeLayout rl = new RelativeLayout(this);
        setContentView(rl, params);
        // Runs after setContentView. A subclass that overrides it decides both the requested
        // orientation and isLandscape, which showEndPage reads.
        setRequestedOrientation();
        videoContainer = new RelativeLayout(this);
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(-1, -1);
        videoContainer.setLayoutParams(param2);
        rl.addView(videoContainer);
        // Without a ready ad the activity finishes at once and initPlayer never runs, so ad,
        // videoPlayer and the tasks stay null during onDestroy.
        if (!RewardVideoManager.getInstance().isAdReady()) {
            finish();
        } else {
            readOrientation();
            initAdData();
        }
    }

    /**
     * By default requests orientation 1 and records isLandscape as false.
     */
    protected void setRequestedOrientation() {
        setRequestedOrientation(1);
        this.isLandscape = false;
    }

    /**
     * Maps the current configuration orientation to orientationMode: 2 gives 1, and 1 gives 0. Any
     * other value keeps the previous mode, which starts at 0.
     */
    private void readOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == 2) {
            this.orientationMode = 1;
        } else if (orientation == 1) {
            this.orientationMode = 0;
        }
    }

    /**
     * Must run before initPlayer, which reads ad on its first line.
     */
    private void initAdData() {
        this.ad = RewardVideoManager.getInstance().getAd();
        initPlayer();
    }

    /**
     * With initial true, saves the current media volume for onDestroy, mutes the stream, shows the
     * sound-off icon and sends 999 and 24. Otherwise it flips soundOn. Turning sound on sets the
     * stream to a third of its maximum (a 15-step stream gives 5) and sends 888 and 25. Turning it
     * off sets 0 and sends 999 and 24. The volume changes only when soundIcon exists, and any
     * failure is printed and ignored.
     */
    private void toggleSound(Context context, boolean initial) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService("audio");
            audioManager.getStreamVolume(3);
            if (initial) {
                this.savedVolume = audioManager.getStreamVolume(3);
            }
            int maxMediaVolume = audioManager.getStreamMaxVolume(3);
            int targetVolume = 0;
            if (this.soundIcon != null) {
                if (initial) {
                    this.soundIcon.setImageBitmap(AdUtil.loadResourceBitmap("video_sound_off.png"));
                    doVideoMonitor(999, 1);
                    doVideoMonitor(24, 1);
                } else {
                    if (this.soundOn) {
                        this.soundIcon.setImageBitmap(AdUtil.loadResourceBitmap("video_sound_off.png"));
                        this.soundOn = false;
                        doVideoMonitor(999, 1);
                        doVideoMonitor(24, 1);
                    } else {
                        targetVolume = maxMediaVolume / 3;
                        this.soundIcon.setImageBitmap(AdUtil.loadResourceBitmap("video_sound_on.png"));
                        this.soundOn = true;
                        doVideoMonitor(888, 1);
                        doVideoMonitor(25, 1);
                    }
                }
                // targetVolume stays 0 on the initial and off paths, so both of those mute the
                // stream.
                audioManager.setStreamVolume(3, targetVolume, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the cover and the AdVideoView, wires the listener, checks that the downloaded file
     * exists, then adds the player and cover to videoContainer. The overlay, timers and end card
     * are created later from the listener callbacks.
     */
    private void initPlayer() {
        this.coverImage = new ImageView(this);
        this.coverImage.setImageBitmap(this.ad.getImageThree());
        this.videoPlayer = new AdVideoView(this, this.ad.getCoreAd(), AdRequestBuilder.getScreenMetrics(this).widthPixels, this.coverImage,
                new AdVideoView.VideoAdListener() {

                    @Override // com.fenvezo.union.core.AdVideoView.VideoAdListener
                    public void onVideoSize(int width, int height) {
                        AdLog.logInfo("onVideoShow");
                        if (RewardVideoActivity.this.videoShown) {
                            return;
                        }
                        RewardVideoActivity.this.videoShown = true;
                        RelativeLayout.LayoutParams bp1 = new RelativeLayout.LayoutParams(width, height);
                        bp1.addRule(13);
                        RewardVideoActivity.this.coverImage.setLayoutParams(bp1);
                        RewardVideoActivity.this.overlayLayout = new RelativeLayout(RewardVideoActivity.this);
                        float density = AdRequestBuilder.getDisplayMetrics2(RewardVideoActivity.this).density;
                        RelativeLayout countdownContainer = new RelativeLayout(RewardVideoActivity.this);
                        AdUtil.setGrayBorder(RewardVideoActivity.this, countdownContainer);
                        int containerHeight = (int) (23.0f * density);
                        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams((int) (50.0f * density), containerHeight);
                        containerParams.addRule(9);
                        containerParams.addRule(10);
                        int margin10dp = (int) (10.0f * density);
                        // The top margin is 32 dp in portrait and 16 dp in landscape. The control
                        // bar below uses the same value, so the two boxes line up.
                        containerParams.setMargins(margin10dp, (int) (density * ((float) (RewardVideoActivity.this.orientationMode == 0 ? 32 : 16))), 0, 0);
                        countdownContainer.setLayoutParams(containerParams);
                        // countdownText and soundIcon are created once per activity and then
                        // reused. videoDuration is fixed here from the player, in whole seconds.
                        if (RewardVideoActivity.this.countdownText == null) {
                            RewardVideoActivity.this.countdownText = new TextView(RewardVideoActivity.this);
                            RewardVideoActivity.this.videoDuration = RewardVideoActivity.this.videoPlayer.getDuration() / 1000;
                            RewardVideoActivity.this.countdownText.setText(RewardVideoActivity.this.videoDuration + "秒");
                            RewardVideoActivity.this.countdownText.setTextSize(2, 9.0f);
                            RewardVideoActivity.this.countdownText.setTextColor(Color.parseColor("#ffffff"));
                        }
                        // A view can have only one parent, and addView throws if it already has
                        // one, so a reused label is detached from its old container first.
                        if (RewardVideoActivity.this.countdownText.getParent() != null) {
                            ((ViewGroup) RewardVideoActivity.this.countdownText.getParent()).removeView(RewardVideoActivity.this.countdownText);
                        }
                        RelativeLayout.LayoutParams countdownParams = new RelativeLayout.LayoutParams(-2, -2);
                        countdownParams.addRule(13);
                        countdownContainer.addView(RewardVideoActivity.this.countdownText, countdownParams);
                        RewardVideoActivity.this.overlayLayout.addView(countdownContainer);
                        LinearLayout controlBar = new LinearLayout(RewardVideoActivity.this);
                        controlBar.setOrientation(0);
                        controlBar.setGravity(17);
                        AdUtil.setGrayBorder(RewardVideoActivity.this, controlBar);
                        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams((int) (78.0f * density), containerHeight);
                        barParams.addRule(11);
                        barParams.addRule(10);
                        barParams.setMargins(0, (int) (density * ((float) (RewardVideoActivity.this.orientationMode == 0 ? 32 : 16))), margin10dp, 0);
                        controlBar.setLayoutParams(barParams);
                        RelativeLayout soundContainer = new RelativeLayout(RewardVideoActivity.this);
                        int soundContainerWidth = (int) (25.0f * density);
                        LinearLayout.LayoutParams soundParams = new LinearLayout.LayoutParams(soundContainerWidth, containerHeight);
                        soundContainer.setOnClickListener(new View.OnClickListener() {

                            @Override // android.view.View.OnClickListener
                            public void onClick(View v) {
                                RewardVideoActivity.this.toggleSound(RewardVideoActivity.this, false);
                            }
                        });
                        soundContainer.setLayoutParams(soundParams);
                        RelativeLayout closeAdButton = new RelativeLayout(RewardVideoActivity.this);
                        // Before completion, the player and both tasks are paused only when all of
                        // them exist and the video is playing. With isShowDialog, the exit dialog
                        // decides what follows and event 16 is sent. Without it, the ad stops, the
                        // container is emptied, exiting is set, and 4, 10 and 16 are sent before
                        // finishing. After completion the button just stops and finishes, with no
                        // skip report.
                        closeAdButton.setOnClickListener(new View.OnClickListener() {

                            @Override // android.view.View.OnClickListener
                            public void onClick(View v) {
                                if (!RewardVideoActivity.this.completed) {
                                    if (!(RewardVideoActivity.this.videoPlayer == null || !RewardVideoActivity.this.videoPlayer.isPlaying() || RewardVideoActivity.this.countdownTask == null || RewardVideoActivity.this.progressTask == null)) {
                                        RewardVideoActivity.this.videoPlayer.pause();
                                        RewardVideoActivity.this.countdownTask.pause();
                                        RewardVideoActivity.this.progressTask.pause();
                                    }
                                    if (RewardVideoActivity.isShowDialog) {
                                        RewardVideoActivity.this.showExitDialog();
                                        RewardVideoActivity.this.doVideoMonitor(16, 1);
                                        return;
                                    }
                                    RewardVideoActivity.this.popup = null;
                                    RewardVideoActivity.this.videoPlayer.stopPlayback();
                                    RewardVideoActivity.this.videoContainer.removeAllViews();
                                    RewardVideoActivity.this.exiting = true;
                                    RewardVideoActivity.this.doVideoMonitor(4, 1);
                                    RewardVideoActivity.this.doVideoMonitor(10, 1);
                                    RewardVideoActivity.this.doVideoMonitor(16, 1);
                                    RewardVideoActivity.this.finish();
                                    return;
                                }
                                RewardVideoActivity.this.videoPlayer.stopPlayback();
                                RewardVideoActivity.this.videoContainer.removeAllViews();
                                RewardVideoActivity.this.exiting = true;
                                RewardVideoActivity.this.finish();
                            }
                        });
                        closeAdButton.setLayoutParams(new LinearLayout.LayoutParams((int) (52.0f * density), containerHeight));
                        // First build only: the icon starts as sound-on, then toggleSound(initial)
                        // at once switches it to off and mutes the stream, saving the previous
                        // volume.
                        if (RewardVideoActivity.this.soundIcon == null) {
                            RewardVideoActivity.this.soundIcon = new ImageView(RewardVideoActivity.this);
                            RewardVideoActivity.this.soundIcon.setImageBitmap(AdUtil.loadResourceBitmap("video_sound_on.png"));
                            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams((int) (density * 11.0f), (int) (density * 11.0f));
                            iconParams.setMargins((int) (density * 8.0f), 0, (int) (density * 6.0f), 0);
                            iconParams.addRule(15);
                            RewardVideoActivity.this.soundIcon.setLayoutParams(iconParams);
                            RewardVideoActivity.this.toggleSound(RewardVideoActivity.this, true);
                        }
                        if (RewardVideoActivity.this.soundIcon.getParent() != null) {
                            ((ViewGroup) RewardVideoActivity.this.soundIcon.getParent()).removeView(RewardVideoActivity.this.soundIcon);
                        }
                        soundContainer.addView(RewardVideoActivity.this.soundIcon);
                        controlBar.addView(soundContainer);
                        View separator = new View(RewardVideoActivity.this);
                        separator.setBackgroundColor(Color.parseColor("#66ffffff"));
                        separator.setLayoutParams(new LinearLayout.LayoutParams((int) (density * 1.0f), (int) (9.0f * density)));
                        controlBar.addView(separator);
                        TextView closeLabel = new TextView(RewardVideoActivity.this);
                        closeLabel.setText("关闭广告");
                        closeLabel.setTextSize(0, (int) (density * 9.33));
                        closeLabel.setTextColor(Color.parseColor("#ffffff"));
                        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(-2, -2);
                        labelParams.addRule(15);
                        labelParams.setMargins((int) (6.0f * density), 0, 0, 0);
                        closeLabel.setLayoutParams(labelParams);
                        closeAdButton.addView(closeLabel);
                        controlBar.addView(closeAdButton);
                        RewardVideoActivity.this.overlayLayout.addView(controlBar);
                        // A 339 by 80 dp card pinned bottom-left with 10 dp margins. It is not
                        // attached here; the timers that slide it in attach it.
                        RewardVideoActivity.this.endCardLayout = new LinearLayout(RewardVideoActivity.this);
                        AdUtil.setWhiteRoundBackground(RewardVideoActivity.this, RewardVideoActivity.this.endCardLayout);
                        RelativeLayout.LayoutParams card = new RelativeLayout.LayoutParams((int) (339.0f * density), (int) (80.0f * density));
                        card.addRule(12);
                        card.addRule(9);
                        int bottomMargin = (int) (density * 10.0f);
                        card.setMargins(bottomMargin, 0, 0, bottomMargin);
                        RewardVideoActivity.this.endCardLayout.setGravity(17);
                        RewardVideoActivity.this.endCardLayout.setLayoutParams(card);
                        RewardVideoActivity.this.endCardLayout.setOrientation(0);
                        ImageView iconImage = new ImageView(RewardVideoActivity.this);
                        // Falls back to the ad's second image when the ad has no icon. Only a
                        // non-null bitmap is rounded, so a null leaves the ImageView empty.
                        Bitmap original = RewardVideoActivity.this.ad.getIcon() == null ? RewardVideoActivity.this.ad.getImageTwo() : RewardVideoActivity.this.ad.getIcon();
                        if (original != null) {
                            original = AdUtil.roundCorners(original, (int) (8.0f * density));
                        }
                        iconImage.setImageBitmap(original);
                        iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams((int) (53.0f * density), (int) (53.0f * density));
                        iconParam.setMargins(0, 0, bottomMargin, 0);
                        iconImage.setLayoutParams(iconParam);
                        RewardVideoActivity.this.endCardLayout.addView(iconImage);
                        RelativeLayout textContainer = new RelativeLayout(RewardVideoActivity.this);
                        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams((int) (155.0f * density), -2);
                        textParams.setMargins(0, 0, soundContainerWidth, 0);
                        textContainer.setLayoutParams(textParams);
                        TextView title = new TextView(RewardVideoActivity.this);
                        // Title and description prefer the endtitle and enddesc fields from the ad
                        // JSON. When those are missing or empty, they fall back to the ad's own
                        // title and description.
                        JSONObject adData = RewardVideoActivity.this.ad.getJson();
                        String endTitle = null;
                        String endDesc = null;
                        if (adData != null) {
                            endTitle = AdUtil.optStringSafe(adData, "endtitle");
                            endDesc = AdUtil.optStringSafe(adData, "enddesc");
                        }
                        if (!AdUtil.isNotEmpty(endTitle)) {
                            endTitle = RewardVideoActivity.this.ad.getTitle();
                        }
                        title.setText(endTitle);
                        title.setTextSize(2, 17.0f);
                        title.setTextColor(Color.parseColor("#222222"));
                        title.setSingleLine();
                        title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(-2, -2);
                        titleParam.setMargins(0, 0, 0, (int) (density * 6.0f));
                        // The title needs an id because the description is anchored to it.
                        // View.generateViewId exists only from API 17, so older systems use
                        // AdUtil's generator.
                        if (Build.VERSION.SDK_INT < 17) {
                            title.setId(AdUtil.generateViewId());
                        } else {
                            title.setId(View.generateViewId());
                        }
                        title.setLayoutParams(titleParam);
                        TextView description = new TextView(RewardVideoActivity.this);
                        if (!AdUtil.isNotEmpty(endDesc)) {
                            endDesc = RewardVideoActivity.this.ad.getDesc();
                        }
                        description.setText(endDesc);
                        description.setSingleLine();
                        description.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                        description.setTextSize(2, 13.0f);
                        description.setTextColor(Color.parseColor("#444444"));
                        RelativeLayout.LayoutParams descParam = new RelativeLayout.LayoutParams(-2, -2);
                        // Anchors the description to the title through the id set above, so the
                        // title's id must be assigned before this rule is built.
                        descParam.addRule(3, title.getId());
                        description.setLayoutParams(descParam);
                        textContainer.addView(title);
                        textContainer.addView(description);
                        RewardVideoActivity.this.endCardLayout.addView(textContainer);
                        ImageView actionIcon = new ImageView(RewardVideoActivity.this);
                        // Action types 2, 3 and 6 get the video_down image, and all others get
                        // video_lp. The completion handler uses the same split for its default
                        // button text.
                        if (RewardVideoActivity.this.ad.getAction_type() == 2 || RewardVideoActivity.this.ad.getAction_type() == 3 || RewardVideoActivity.this.ad.getAction_type() == 6) {
                            actionIcon.setImageBitmap(AdUtil.loadResourceBitmap("video_down.png"));
                        } else {
                            actionIcon.setImageBitmap(AdUtil.loadResourceBitmap("video_lp.png"));
                        }
                        actionIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                        actionIcon.setLayoutParams(new LinearLayout.LayoutParams((int) (60.0f * density), (int) (30.0f * density)));
                        RewardVideoActivity.this.endCardLayout.addView(actionIcon);
                        // Builds ClickInfo from the last down and up points recorded by the touch
                        // listener below, the container size and the press length in ms. A tap
                        // held 120 ms gives a length of 120. The ClickInfo and the ad extras go to
                        // AdUtil.reportActionUrls, whose result goes to notifyAdClick, and then
                        // event 3 is sent.
                        RewardVideoActivity.this.videoContainer.setOnClickListener(new View.OnClickListener() {

                            @Override // android.view.View.OnClickListener
                            public void onClick(View v) {
                                ClickInfo ci = new ClickInfo(RewardVideoActivity.this.downX, RewardVideoActivity.this.downY,
                                        RewardVideoActivity.this.upX, RewardVideoActivity.this.upY, RewardVideoActivity.this.videoContainer.getWidth(),
                                        RewardVideoActivity.this.videoContainer.getHeight(), RewardVideoActivity.this.upTime - RewardVideoActivity.this.downTime, 0L);
                                RewardVideoManager.getInstance().notifyAdClick(AdUtil.reportActionUrls(RewardVideoActivity.this, RewardVideoActivity.this.ad.getExtras(), ci));
                                RewardVideoActivity.this.doVideoMonitor(3, 1);
                            }
                        });
                        // Records view-local down and up points and times for the click handler.
                        // Unless exiting is set, each move event more than 25 px below the down
                        // point sends 19, and each more than 25 px above it sends 18. Returning
                        // false leaves the event to the view's own handling, so taps still reach
                        // onClick.
                        RewardVideoActivity.this.videoContainer.setOnTouchListener(new View.OnTouchListener() {

                            @Override // android.view.View.OnTouchListener
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case 0:
                                        RewardVideoActivity.this.downX = (int) event.getX();
                                        RewardVideoActivity.this.downY = (int) event.getY();
                                        RewardVideoActivity.this.downTime = System.currentTimeMillis();
                                        break;
                                    case 1:
                                        RewardVideoActivity.this.upX = (int) event.getX();
                                        RewardVideoActivity.this.upY = (int) event.getY();
                                        RewardVideoActivity.this.upTime = System.currentTimeMillis();
                                        break;
                                    case 2:
                                        int moveY = (int) event.getY();
                                        if (moveY - RewardVideoActivity.this.downY > 25) {
                                            if (!RewardVideoActivity.this.exiting) {
                                                RewardVideoActivity.this.doVideoMonitor(19, 1);
                                                break;
                                            }
                                        } else if (RewardVideoActivity.this.downY - moveY > 25) {
                                            if (!RewardVideoActivity.this.exiting) {
                                                RewardVideoActivity.this.doVideoMonitor(18, 1);
                                                break;
                                            }
                                        } else {
                                            break;
                                        }
                                        break;
                                }
                                return false;
                            }
                        });
                        // Covers the case where the start-up timer ran before this card existed:
                        // the card is attached and slid in 300 ms after being built.
                        if (RewardVideoActivity.this.endCardPending) {
                            RewardVideoActivity.this.handler.postDelayed(new Runnable() {

                                public void run() {
                                    if (RewardVideoActivity.this.endCardLayout != null && RewardVideoActivity.this.endCardLayout.getParent() == null && RewardVideoActivity.this.overlayLayout != null) {
                                        RewardVideoActivity.this.overlayLayout.addView(RewardVideoActivity.this.endCardLayout);
                                        RewardVideoActivity.this.startAnimation(RewardVideoActivity.this.endCardLayout, density);
                                    }
                                }
                            }, 300);
                            RewardVideoActivity.this.endCardPending = false;
                        }
                        // The overlay is added last, so it draws above the player and the cover.
                        RelativeLayout.LayoutParams paramsOverlay = new RelativeLayout.LayoutParams(-1, -1);
                        paramsOverlay.addRule(13);
                        RewardVideoActivity.this.videoContainer.addView(RewardVideoActivity.this.overlayLayout, paramsOverlay);
                    }

                    @Override // com.fenvezo.union.core.AdVideoView.VideoAdListener
                    public void onRenderStart() {
                        AdLog.logInfo("onVideoLive");
                        RewardVideoActivity.this.coverImage.setVisibility(4);
                        if (RewardVideoActivity.this.countdownTask == null || RewardVideoActivity.this.progressTask == null) {
                            RewardVideoActivity.this.doVideoMonitor(7, 1);
                            RewardVideoActivity.this.doVideoMonitor(2, 1);
                            RewardVideoActivity.this.doVideoMonitor(13, 1);
                            RewardVideoActivity.this.countdownTask = new CountdownTask();
                            RewardVideoActivity.this.progressTask = new ProgressTask();
                            RewardVideoActivity.this.remainingSeconds = RewardVideoActivity.this.videoDuration;
                            RewardVideoActivity.this.countdownText.setText(RewardVideoActivity.this.remainingSeconds + "秒");
                            RewardVideoActivity.this.tickInterval = RewardVideoActivity.this.videoDuration * 1000 / 100;
                            RewardVideoActivity.this.progressTicks = 0;
                            RewardVideoActivity.this.handler.postDelayed(RewardVideoActivity.this.countdownTask, 1000);
                            RewardVideoActivity.this.countdownStartTime = System.currentTimeMillis();
                            RewardVideoActivity.this.handler.post(RewardVideoActivity.this.progressTask);
                        }
                    }

                    @Override // com.fenvezo.union.core.AdVideoView.VideoAdListener
                    public void onSeekDone() {
                        if (RewardVideoActivity.this.countdownTask != null && RewardVideoActivity.this.progressTask != null) {
                            if (RewardVideoActivity.this.countdownTask.paused && RewardVideoActivity.this.remainingSeconds > 0) {
                                RewardVideoActivity.this.countdownTask.resume();
                            }
                            if (RewardVideoActivity.this.progressTask.paused) {
                                RewardVideoActivity.this.progressTask.resume();
                            }
                        }
                    }

                    @Override // com.fenvezo.union.core.AdVideoView.VideoAdListener
                    public void onPlaybackError() {
                        RewardVideoActivity.this.doVideoMonitor(11, 1);
                        RewardVideoManager.getInstance().notifyAdFailed("video play error!!");
                        RewardVideoActivity.this.finish();
                    }
                });
        // The ad is reported as failed when the video path is null or the file no longer exists.
        // The player and its listener are already built at that point, but nothing has been added
        // to the layout yet.
        File tempFile = null;
        if (this.ad.getVideoFilePath() != null) {
            tempFile = new File(this.ad.getVideoFilePath());
        }
        if (tempFile == null || !tempFile.exists()) {
            RewardVideoManager.getInstance().notifyAdFailed("video is not onReady");
            finish();
            return;
        }
        this.videoPlayer.setVideoPath(this.ad.getVideoFilePath());
        this.videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override // android.media.MediaPlayer.OnCompletionListener
            public void onCompletion(MediaPlayer mp) {
                RewardVideoActivity.this.exiting = true;
                RewardVideoActivity.this.completed = true;
                RewardVideoActivity.this.doVideoMonitor(6, 1);
                RewardVideoActivity.this.doVideoMonitor(10, 1);
                RewardVideoActivity.this.ad.getCoreAd().setVideoIsPlayed(true);
                RewardVideoActivity.this.handler.post(new Runnable() {

                    // The button text comes from the endbutton field, or otherwise from a default
                    // chosen by action type as for the card image. If showEndPage builds the full
                    // end page, nothing else runs. When it returns false or throws, the code falls
                    // back: it slides in the end card, removes the player from the container and
                    // shows the cover, with coverBitmap when one is set.
                    public void run() {
                        if (RewardVideoActivity.this.ad != null) {
                            JSONObject adData = RewardVideoActivity.this.ad.getJson();
                            String closeHint = "";
                            if (adData != null) {
                                closeHint = AdUtil.optStringSafe(adData, "endbutton");
                            }
                            if (!AdUtil.isNotEmpty(closeHint)) {
                                if (RewardVideoActivity.this.ad.getAction_type() == 2 || RewardVideoActivity.this.ad.getAction_type() == 3 || RewardVideoActivity.this.ad.getAction_type() == 6) {
                                    closeHint = "立即下载";
                                } else {
                                    closeHint = "查看详情";
                                }
                            }
                            try {
                                if (RewardVideoActivity.this.showEndPage(closeHint)) {
                                    return;
                                }
                            } catch (Exception e) {
                                AdLog.logException(e);
                            }
                        }
                        if (RewardVideoActivity.this.overlayLayout != null && RewardVideoActivity.this.endCardLayout != null && RewardVideoActivity.this.endCardLayout.getParent() == null) {
                            RewardVideoActivity.this.overlayLayout.addView(RewardVideoActivity.this.endCardLayout);
                            float density = AdRequestBuilder.getDisplayMetrics2(RewardVideoActivity.this).density;
                            RewardVideoActivity.this.startAnimation(RewardVideoActivity.this.endCardLayout, density);
                        }
                        // The player is removed only while it is still a direct child of
                        // videoContainer, which guards against it having been removed already.
                        if (RewardVideoActivity.this.videoContainer != null && RewardVideoActivity.this.videoPlayer != null && RewardVideoActivity.this.videoPlayer.getParent() == RewardVideoActivity.this.videoContainer) {
                            RewardVideoActivity.this.videoContainer.removeView(RewardVideoActivity.this.videoPlayer);
                        }
                        if (RewardVideoActivity.this.coverBitmap != null) {
                            RewardVideoActivity.this.coverImage.setVisibility(0);
                            RewardVideoActivity.this.coverImage.setImageBitmap(RewardVideoActivity.this.coverBitmap);
                            return;
                        }
                        RewardVideoActivity.this.coverImage.setVisibility(0);
                    }
                });
                RewardVideoManager.getInstance().notifyPlayCompleted();
                RewardVideoActivity.this.doVideoMonitor(22, 1);
            }
        });
        // The player is added centered at 1 by 1 px, before the cover, so the cover added next
        // draws over it.
        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(1, 1);
        param3.addRule(13);
        this.videoContainer.addView(this.videoPlayer, param3);
        // A fresh start seeks to the core ad's savedPosition, which onAdPauseByUser keeps up to
        // date.
        if (!this.paused) {
            this.videoPlayer.requestFocus();
            this.videoPlayer.seekTo(this.ad.getCoreAd().savedPosition);
        }
        this.videoContainer.setBackgroundColor(Color.parseColor("#66000000"));
        RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(-1, -2);
        param4.addRule(13);
        this.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        this.videoContainer.addView(this.coverImage, param4);
        // First call only: reports the show, takes the logo as coverBitmap and schedules the end
        // card. The card slides in after iconstarttime seconds, or at once when that is absent.
        // When iconoffsettime is positive, it slides out that many seconds later: values 3 and 5
        // show it at 3 s and remove it at 8 s, counted from this call. If the card is not built
        // yet, endCardPending passes the job to onVideoSize.
        if (!this.startupDone) {
            RewardVideoManager.getInstance().notifyAdShow();
            doVideoMonitor(1, 1);
            final JSONObject adData = this.ad.getJson();
            this.coverBitmap = this.ad.getLogo();
            this.handler.postDelayed(new Runnable() {

                public void run() {
                    if (RewardVideoActivity.this.overlayLayout != null && RewardVideoActivity.this.endCardLayout != null && RewardVideoActivity.this.endCardLayout.getParent() == null) {
                        RewardVideoActivity.this.overlayLayout.addView(RewardVideoActivity.this.endCardLayout);
                        float density = AdRequestBuilder.getDisplayMetrics2(RewardVideoActivity.this).density;
                        RewardVideoActivity.this.startAnimation(RewardVideoActivity.this.endCardLayout, density);
                    } else if (RewardVideoActivity.this.endCardLayout == null) {
                        RewardVideoActivity.this.endCardPending = true;
                    }
                    if (adData != null && adData.optInt("iconoffsettime", 0) > 0) {
                        RewardVideoActivity.this.handler.postDelayed(new Runnable() {

                            public void run() {
                                try {
                                    float density = AdRequestBuilder.getDisplayMetrics2(RewardVideoActivity.this).density;
                                    RewardVideoActivity.this.startAnimation2(RewardVideoActivity.this.endCardLayout, density);
                                    RewardVideoActivity.this.overlayLayout.removeView(RewardVideoActivity.this.endCardLayout);
                                } catch (Exception e) {
                                    AdLog.logException(e);
                                }
                            }
                        }, adData.optInt("iconoffsettime", 0) * 1000);
                    }
                }
            }, adData != null ? adData.optInt("iconstarttime", 0) * 1000 : 0L);
            this.startupDone = true;
        }
    }

    /**
     * Replaces the whole video container with a white page: cover image, overlapping icon, title,
     * optional rating row, quoted description, an action button and a close icon. It returns
     * false, leaving the container untouched, when there is no cover bitmap (logo, then first
     * image), in landscape, or when videoContainer is null. The completion handler then shows the
     * end card instead.
     */
    private boolean showEndPage(final String hintText) {
        float density = AdRequestBuilder.getScreenMetrics(this).density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(1);
        root.setGravity(1);
        root.setBackgroundColor(-1);
        if (this.coverBitmap == null && this.ad != null) {
            this.coverBitmap = this.ad.getImageOne();
        }
        if (this.coverBitmap == null || this.ad == null || this.isLandscape) {
            return false;
        }
        CurvedImageView coverImage = new CurvedImageView(this);
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(-1, (int) (202.0f * density));
        coverImage.setImageBitmap(this.coverBitmap);
        coverImage.setLayoutParams(imageParams);
        root.addView(coverImage);
        Bitmap iconBitmap = this.ad.getIcon() == null ? this.ad.getImageTwo() : this.ad.getIcon();
        if (iconBitmap != null) {
            Bitmap rounded = AdUtil.roundCorners(iconBitmap, (int) (12.0f * density));
            ImageView iconView = new ImageView(this);
            iconView.setImageBitmap(rounded);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (70.0f * density), (int) (70.0f * density));
            iconParams.gravity = 1;
            // A negative top margin of 29 dp pulls the 70 dp icon up over the bottom of the cover
            // image, and the 20 dp bottom margin spaces it from the title.
            iconParams.setMargins(0, -((int) (29.0f * density)), 0, (int) (20.0f * density));
            iconView.setLayoutParams(iconParams);
            root.addView(iconView);
        }
        TextView titleText = new TextView(this);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        int rating = 0;
        int reviewCount = 0;
        String endTitle = "";
        String description = "";
        JSONObject adData = this.ad.getJson();
        if (adData != null) {
            endTitle = AdUtil.optStringSafe(adData, "endtitle");
            description = AdUtil.optStringSafe(adData, "enddesc");
            rating = adData.optInt("endrating", 0);
            reviewCount = adData.optInt("endcomments", 0);
        }
        // When endcomments is absent or 0, the shown count is (int)(Math.random() * 500) + 1500,
        // which gives a value from 1500 to 1999.
        if (reviewCount == 0) {
            reviewCount = ((int) (Math.random() * 500.0d)) + 1500;
        }
        if (!AdUtil.isNotEmpty(endTitle)) {
            endTitle = this.ad.getTitle();
        }
        titleText.setText(endTitle);
        titleText.setTextSize(0, (float) ((int) (21.0f * density)));
        titleText.setTextColor(Color.parseColor("#232323"));
        titleText.setGravity(1);
        root.addView(titleText);
        // The rating row appears only when endrating is positive. It shows the score as N.0,
        // followed by rating yellow stars and 5 minus rating gray ones. Rating 3 gives three
        // yellow and two gray; a rating above 5 gives only yellow stars.
        if (rating > 0) {
            LinearLayout ratingRow = new LinearLayout(this);
            ratingRow.setOrientation(0);
            LinearLayout.LayoutParams ratingRowParams = new LinearLayout.LayoutParams(-2, -2);
            ratingRowParams.setMargins(0, (int) (20.0f * density), 0, 0);
            ratingRow.setGravity(1);
            root.addView(ratingRow, ratingRowParams);
            TextView scoreText = new TextView(this);
            scoreText.setSingleLine();
            scoreText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            scoreText.setText(String.valueOf(rating) + ".0");
            scoreText.setTextSize(0, (float) ((int) (13.0f * density)));
            scoreText.setTextColor(Color.parseColor("#232323"));
            LinearLayout.LayoutParams scoreParams = new LinearLayout.LayoutParams(-2, -2);
            scoreParams.gravity = 16;
            ratingRow.addView(scoreText, scoreParams);
            LinearLayout starRow = new LinearLayout(this);
            starRow.setOrientation(0);
            LinearLayout.LayoutParams starRowParams = new LinearLayout.LayoutParams(-2, -2);
            starRowParams.gravity = 16;
            starRow.setLayoutParams(starRowParams);
            Bitmap starYellowBitmap = AdUtil.loadResourceBitmap("xx_on.png");
            Bitmap starGrayBitmap = AdUtil.loadResourceBitmap("xx_off.png");
            LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams((int) (density * 9.0f), (int) (9.0f * density));
            starParams.gravity = 16;
            starParams.setMargins((int) (6.0f * density), 0, 0, 0);
            for (int i = 0; i < rating; i++) {
                ImageView star = new ImageView(this);
                star.setImageBitmap(starYellowBitmap);
                starRow.addView(star, starParams);
            }
            for (int i2 = 0; i2 < 5 - rating; i2++) {
                ImageView star2 = new ImageView(this);
                star2.setImageBitmap(starGrayBitmap);
                starRow.addView(star2, starParams);
            }
            ratingRow.addView(starRow);
            View divider = new View(this);
            divider.setBackgroundColor(Color.parseColor("#a0a0a0"));
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams((int) (1.0f * density), (int) (density * 15.0f));
            dividerParams.gravity = 16;
            int commentMarginLeft = (int) (density * 10.0f);
            dividerParams.setMargins(commentMarginLeft, 0, 0, 0);
            ratingRow.addView(divider, dividerParams);
            TextView commentText = new TextView(this);
            commentText.setSingleLine();
            commentText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            commentText.setText(reviewCount + "评论");
            commentText.setTextSize(0, (float) ((int) (13.0f * density)));
            commentText.setTextColor(Color.parseColor("#232323"));
            LinearLayout.LayoutParams commentParams = new LinearLayout.LayoutParams(-2, -2);
            commentParams.setMargins(commentMarginLeft, 0, 0, 0);
            commentParams.gravity = 16;
            ratingRow.addView(commentText, commentParams);
        }
        if (!AdUtil.isNotEmpty(description)) {
            description = this.ad.getDesc();
        }
        // The description falls back to the ad's own text. It is shown in quotes, and skipped
        // entirely when both sources are empty.
        if (AdUtil.isNotEmpty(description)) {
            TextView descText = new TextView(this);
            descText.setSingleLine();
            descText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            descText.setText("\"" + description + "\"");
            descText.setTextSize(0, (float) ((int) (16.0f * density)));
            descText.setTextColor(Color.parseColor("#444444"));
            LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(-2, -2);
            descParams.setMargins(0, (int) (30.0f * density), 0, 0);
            root.addView(descText, descParams);
        }
        final RelativeLayout closeButton = new RelativeLayout(this);
        // Reports a click the same way as the video container, building ClickInfo with the
        // container's size and the points recorded by the touch listener below, then sends event
        // 3.
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                ClickInfo ci = new ClickInfo(RewardVideoActivity.this.downX, RewardVideoActivity.this.downY, RewardVideoActivity.this.upX, RewardVideoActivity.this.upY,
                        RewardVideoActivity.this.videoContainer.getWidth(), RewardVideoActivity.this.videoContainer.getHeight(),
                        RewardVideoActivity.this.upTime - RewardVideoActivity.this.downTime, 0L);
                RewardVideoManager.getInstance().notifyAdClick(AdUtil.reportActionUrls(RewardVideoActivity.this, RewardVideoActivity.this.ad.getExtras(), ci));
                RewardVideoActivity.this.doVideoMonitor(3, 1);
            }
        });
        // Records raw screen coordinates, unlike the container's view-local ones. It darkens the
        // border while pressed and restores it on release. Returning false lets the click listener
        // still fire.
        closeButton.setOnTouchListener(new View.OnTouchListener() {

            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case 0:
                        RewardVideoActivity.this.downX = (int) event.getRawX();
                        RewardVideoActivity.this.downY = (int) event.getRawY();
                        RewardVideoActivity.this.downTime = System.currentTimeMillis();
                        AdUtil.setDarkBlueBorder(RewardVideoActivity.this, closeButton);
                        return false;
                    case 1:
                        RewardVideoActivity.this.upX = (int) event.getRawX();
                        RewardVideoActivity.this.upY = (int) event.getRawY();
                        RewardVideoActivity.this.upTime = System.currentTimeMillis();
                        AdUtil.setBlueBorder(RewardVideoActivity.this, closeButton);
                        return false;
                    default:
                        return false;
                }
            }
        });
        // 237 by 38 dp, centered horizontally and raised 123 dp from the bottom. These
        // RelativeLayout params work because videoContainer becomes the parent.
        RelativeLayout.LayoutParams bottomBtnParams = new RelativeLayout.LayoutParams((int) (237.0f * density), (int) (38.0f * density));
        bottomBtnParams.addRule(12);
        bottomBtnParams.addRule(14);
        bottomBtnParams.setMargins(0, 0, 0, (int) (123.0f * density));
        closeButton.setLayoutParams(bottomBtnParams);
        AdUtil.setBlueBorder(this, closeButton);
        TextView btnText = new TextView(this);
        btnText.setSingleLine();
        btnText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        btnText.setText(hintText);
        btnText.setTextSize(0, (float) ((int) (16.0f * density)));
        btnText.setTextColor(Color.parseColor("#ffffff"));
        RelativeLayout.LayoutParams btnTextParams = new RelativeLayout.LayoutParams(-2, -2);
        btnTextParams.addRule(13);
        btnText.setLayoutParams(btnTextParams);
        closeButton.addView(btnText);
        ImageView closeIcon = new ImageView(this);
        RelativeLayout.LayoutParams closeIconParams = new RelativeLayout.LayoutParams((int) (27.0f * density), (int) (27.0f * density));
        closeIconParams.addRule(10);
        closeIconParams.addRule(11);
        closeIconParams.setMargins(0, (int) (14.0f * density), (int) (density * 12.0f), 0);
        closeIcon.setLayoutParams(closeIconParams);
        closeIcon.setImageBitmap(AdUtil.loadResourceBitmap("endPage_close.png"));
        // The close icon only finishes the activity. onDestroy then sends the close report and
        // cleans up.
        closeIcon.setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                RewardVideoActivity.this.finish();
            }
        });
        // This check follows the page construction, so a false return here discards the views
        // built above and leaves the container as it was.
        if (this.videoContainer == null) {
            return false;
        }
        // Removing all views drops the player, cover and overlay, so the end page, button and
        // close icon become the only content.
        this.videoContainer.removeAllViews();
        this.videoContainer.addView(root, new RelativeLayout.LayoutParams(-1, -1));
        this.videoContainer.addView(closeButton);
        this.videoContainer.addView(closeIcon);
        return true;
    }

    /**
     * Called with each tick from ProgressTask. For each checkpoint whose round2 value times 100
     * equals the tick, all of its URLs are requested. Every other item is kept, and the kept list
     * replaces the ad's track URLs, so each checkpoint fires at most once. A checkpoint that
     * yields 0.25 fires at tick 25. A checkpoint whose value times 100 is not a whole number from
     * 0 to 100 never matches and stays in the list.
     */
    private void reportPercentMonitor(int progress) {
        try {
            JSONArray trackUrls = this.ad.getTrackUrls();
            JSONArray remaining = new JSONArray();
            for (int i = 0; trackUrls != null && i < trackUrls.length(); i++) {
                JSONObject item = trackUrls.getJSONObject(i);
                if (((double) progress) == AdUtil.round2(item.optDouble("checkpoint")) * 100.0d) {
                    JSONArray urls = item.optJSONArray("urls");
                    AdLog.logInfo("doVideoPercentMonitor:  --------------------------" + progress);
                    for (int j = 0; urls != null && j < urls.length(); j++) {
                        AdUtil.httpGetQuiet(this, AdUtil.normalizeUrl(urls.optString(j)), true);
                    }
                } else {
                    remaining.put(item);
                }
            }
            this.ad.setTrackUrls(remaining);
        } catch (Exception e) {
            AdLog.logException(e);
        }
    }

    /**
     * Returns a new array with each URL's macros filled by AdUtil.replaceVideoMacros, which gets
     * the video length, the scene, the report type, 1 or 2 for PLAY_MODE, a start of 0 and the
     * video length as the end. URLs of one logging host also get their percent-encoded
     * placeholders replaced: area with hot, origin_time with the current epoch ms, play_mode with
     * PLAY_MODE and start_time with 0. If an exception occurs, the URLs processed so far are
     * returned.
     */
    private JSONArray replaceMacros(JSONArray arr, int type) {
        JSONArray newArray = new JSONArray();
        try {
            for (int i = 0; i < arr.length(); i++) {
                String url2 = arr.optString(i);
                // Played from the start to the end. Portrait reports scene 1 and landscape
                // reports scene 4.
                url2 = AdUtil.replaceVideoMacros(url2, this.videoDuration, this.orientationMode == 0 ? 1 : 4, type,
                        PLAY_MODE == 0 ? 1 : 2, 0, this.videoDuration);
                if (url2.contains("als.baidu.com/clog/glog")) {
                    if (url2.contains("%25%25area%25%25")) {
                        url2 = url2.replace("%25%25area%25%25", "hot");
                    }
                    if (url2.contains("%25%25cur_time%25%25")) {
                        // cur_time is capped: once the countdown ends, elapsedSeconds is
                        // videoDuration + 1 (16 for a 15 s video), so videoDuration is written
                        // instead.
                        if (this.elapsedSeconds < this.videoDuration) {
                            url2 = url2.replace("%25%25cur_time%25%25", this.elapsedSeconds + "");
                        } else {
                            url2 = url2.replace("%25%25cur_time%25%25", this.videoDuration + "");
                        }
                    }
                    if (url2.contains("%25%25origin_time%25%25")) {
                        url2 = url2.replace("%25%25origin_time%25%25", System.currentTimeMillis() + "");
                    }
                    if (url2.contains("%25%25play_mode%25%25")) {
                        url2 = url2.replace("%25%25play_mode%25%25", PLAY_MODE + "");
                    }
                    if (url2.contains("%25%25start_time%25%25")) {
                        url2 = url2.replace("%25%25start_time%25%25", "0");
                    }
                }
                newArray.put(url2);
            }
        } catch (Exception e) {
            AdLog.logException(e);
        }
        return newArray;
    }

    /**
     * Sends the tracking URLs for one event code, and only when the ad exists with a non-empty
     * download URL list. The first list item whose tracking_event matches the code mapped to
     * monitorType supplies its tracking_url array, and the loop stops there; with no match the
     * array is empty. Each URL then goes through replaceMacros, normalizeUrl and replaceHongUrl
     * and is requested with httpGetQuiet. Errors are logged, and any URLs left are skipped.
     */
    public void doVideoMonitor(int monitorType, int reportType) {
        if (this.ad != null) {
            JSONArray downloadUrls = this.ad.getDownloadUrls();
            if (!(downloadUrls == null || downloadUrls.length() == 0)) {
                AdLog.logInfo("doVideoMonitor:  --------------------------" + monitorType);
                JSONArray trackUrls = null;
                try {
                    int i = 0;
                    // eventType starts at 4, which is used for code 2. Code 4 changes it to 5 and
                    // code 5 to 6.
                    int eventType = 4;
                    for (int i2 = 0; i2 < downloadUrls.length(); i2++) {
                        JSONObject item = downloadUrls.getJSONObject(i2);
                        if (monitorType == 1) {
                            if (item.optInt("tracking_event") == 1) {
                                trackUrls = item.optJSONArray("tracking_url");
                                break;
                            }
                        } else if (monitorType == 2) {
                            if (item.optInt("tracking_event") == 101000) {
                                trackUrls = item.optJSONArray("tracking_url");
                                break;
                            }
                        } else if (monitorType == 3) {
                            if (item.optInt("tracking_event") == 102002) {
                                trackUrls = item.optJSONArray("tracking_url");
                                break;
                            }
                        } else if (monitorType == 4) {
                            if (item.optInt("tracking_event") == 102003) {
                                trackUrls = item.optJSONArray("tracking_url");
                                break;
                            }
                        } else if (monitorType == 5) {
                            if (item.optInt("tracking_event") == 102001) {
                                trackUrls = item.optJSONArray("tracking_url");
                                break;
                            }
                        } else if (monitorType == 7) {
                            if (item.optInt("tracking_event") == 101101) {
                                trackUrls = item.optJSONArray("tracking_url");
                                break;
                            }
                        } else if (monitorType == 6) {
                            if (item.optInt("tracking_event") == 101002) {
                                trackUrls = item.optJSONArray("tracking_url");
                                break;
                            }
                        } else if (monitorType == 12) {
                            if (item.optInt("tracking_event") == 101004) {
                                trackUrls = item.optJSONArray("tracking_url");
                                break;
                            }
                        } else if (monitorType == 22) {
                            if (item.optInt("tracking_event") == 8) {
                                trackUrls = item.optJSONArray("tracking_url");
                                break;
                            }
                        } else if (monitorType == 13) {
                            if (item.optInt("tracking_event") == 101001) {
                                trackUrls = item.optJSONArray("tracking_url");
                                break;
                            }
                        } else if (monitorType == 14) {
                            if (item.optInt("tracking_event") == 101003) {
                                trackUrls = item.optJSONArray("tracking_url");
                                break;
                            }
                        } else if (monitorType == 25) {
                            if (item.optInt("tracking_event") == 101006) {
                                trackUrls = item.optJSONArray("tracking_url");
                                break;
                            }
                        } else if (monitorType == 24) {
                            if (item.optInt("tracking_event") == 101005) {
                                trackUrls = item.optJSONArray("tracking_url");
                                break;
                            }
                        } else if (monitorType == 15) {
                            if (item.optInt("tracking_event") == 101007) {
                                trackUrls = item.optJSONArray("tracking_url");
                                break;
                            }
                        } else if (monitorType == 16) {
                            if (item.optInt("tracking_event") == 101008) {
                                trackUrls = item.optJSONArray("tracking_url");
                                break;
                            }
                        } else if (monitorType == 17) {
                            if (item.optInt("tracking_event") == 101009) {
                                trackUrls = item.optJSONArray("tracking_url");
                                break;
                            }
                        } else if (monitorType == 18) {
                            if (item.optInt("tracking_event") == 101010) {
                                trackUrls = item.optJSONArray("tracking_url");
                                break;
                            }
                        } else if (monitorType == 19) {
                            if (item.optInt("tracking_event") == 101011) {
                                trackUrls = item.optJSONArray("tracking_url");
                                break;
                            }
                        } else if (monitorType == 21) {
                            if (item.optInt("tracking_event") == 101013) {
                                trackUrls = item.optJSONArray("tracking_url");
                                break;
                            }
                        } else if (monitorType == 888) {
                            if (item.optInt("tracking_event") == 888) {
                                trackUrls = item.optJSONArray("tracking_url");
                                break;
                            }
                        } else if (monitorType == 999) {
                            if (item.optInt("tracking_event") == 999) {
                                trackUrls = item.optJSONArray("tracking_url");
                                break;
                            }
                        } else if (monitorType == 11) {
                            if (item.optInt("tracking_event") == 11) {
                                trackUrls = item.optJSONArray("tracking_url");
                                break;
                            }
                        } else if (monitorType == 10 && item.optInt("tracking_event") == 10) {
                            trackUrls = item.optJSONArray("tracking_url");
                            break;
                        }
                    }
                    if (trackUrls == null) {
                        trackUrls = new JSONArray();
                    }
                    // Only for action type 6 and codes 2, 4 or 5, an extra event-report URL is
                    // appended after the matched tracking URLs.
                    if ((monitorType == 2 || monitorType == 5 || monitorType == 4) && this.ad.getAction_type() == 6) {
                        int screenWidth = AdRequestBuilder.getDisplayMetrics2(this).widthPixels;
                        int screenHeight = AdRequestBuilder.getDisplayMetrics2(this).heightPixels;
                        PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                        String md5_imei = EncryptUtils.hashImei(AdRequestBuilder.getImei(this));
                        if (monitorType != 2) {
                            if (monitorType == 4) {
                                eventType = 5;
                            } else if (monitorType == 5) {
                                eventType = 6;
                            }
                        }
                        // The query values come from the app's version name, the OS release, the
                        // MAC address, the screen size, the hashed IMEI (empty when null), the
                        // Android id, the network type and the density name.
                        String api = "https://is.snssdk.com/api/ad/union/event_report/?event_type=" + eventType + "&app_version=" + pi.versionName + "&os_version=" + AdRequestBuilder.parseVersion(Build.VERSION.RELEASE) + "&mac=" + AdRequestBuilder.getMacAddress2(this) + "&width=" + screenWidth + "&height=" + screenHeight + "&imei=" + (md5_imei != null ? md5_imei : "") + "&openudid=" + AdUtil.getAndroidId(this) + "&nt=" + AdRequestBuilder.getNetworkType2(this) + "&display_density=" + AdUtil.getDensityName(this);
                        // Codes 4 and 5 also add video_play_time, the seconds played so far: a 15
                        // s video with 9 s remaining gives 6.
                        if (monitorType != 2) {
                            api = api + "&video_play_time=" + (this.videoDuration - this.remainingSeconds);
                        }
                        trackUrls.put(api);
                    }
                    JSONArray replaceMacros = replaceMacros(trackUrls, reportType);
                    while (i < replaceMacros.length()) {
                        AdUtil.httpGetQuiet(this, AdUtil.replaceHongUrl(this, AdUtil.normalizeUrl(replaceMacros.optString(i))), true);
                        i++;
                    }
                } catch (Exception e) {
                    AdLog.logException(e);
                }
                switch (monitorType) {
                    default:
                        return;
                }
            }
        }
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        if (this.broadcastReceiver != null) {
            unregisterReceiver(this.broadcastReceiver);
        }
        try {
            onDestroyAd();
            RewardVideoManager.release();
            try {
                AudioManager audioManager = (AudioManager) getSystemService("audio");
                int maxVolume = audioManager.getStreamMaxVolume(3);
                // The max/3 default is replaced whenever a volume is written, so the stream goes
                // back to exactly the level saved before muting.
                int volumeToSet = maxVolume / 3;
                int i = this.savedVolume;
                // A negative saved value means the volume was never changed, so it is left alone.
                if (i >= 0) {
                    volumeToSet = i;
                    audioManager.setStreamVolume(3, volumeToSet, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            AdLog.logException(e2);
        }
        super.onDestroy();
    }

    @Override // android.app.Activity
    protected void onPause() {
        try {
            onAdPauseByUser();
        } catch (Exception e) {
            AdLog.logException(e);
        }
        super.onPause();
    }

    @Override // android.app.Activity
    protected void onResume() {
        try {
            onAdResumeByUser();
        } catch (Exception e) {
            AdLog.logException(e);
        }
        super.onResume();
    }

    @Override // android.app.Activity
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override // android.app.Activity
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override // android.app.Activity
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != 4 || this.exiting) {
            return super.onKeyDown(keyCode, event);
        }
        AdLog.logInfo("RewardVideo palying!!");
        return true;
    }

    /**
     * Acts only after onAdPauseByUser set paused, and only while the keyguard is not restricting
     * input. Under the lock screen, paused stays true and a later onResume tries again. When
     * exiting, it just reshows the cover. With a non-zero position, it restarts the player and any
     * paused task and sends 21. At position 0 it reloads the file and seeks to savedPosition,
     * leaving the tasks to onSeekDone; a missing file fails the ad and finishes.
     */
    public void onAdResumeByUser() {
        boolean isLocked = ((KeyguardManager) getApplicationContext().getSystemService("keyguard")).inKeyguardRestrictedInputMode();
        if (this.paused && !isLocked) {
            this.paused = false;
            File tempFile = null;
            if (this.videoPlayer == null || this.exiting) {
                if (this.exiting) {
                    this.coverImage.setVisibility(0);
                    return;
                }
                return;
            }
            if (this.videoPlayer.getCurrentPosition() != 0) {
                this.videoPlayer.start();
                if (this.countdownTask.paused) {
                    this.countdownTask.resume();
                }
                if (this.progressTask.paused) {
                    this.progressTask.resume();
                }
                doVideoMonitor(21, 1);
            } else {
                if (this.ad.getVideoFilePath() != null) {
                    tempFile = new File(this.ad.getVideoFilePath());
                }
                if (tempFile == null || !tempFile.exists()) {
                    RewardVideoManager.getInstance().notifyAdFailed("video is not onReady");
                    finish();
                    return;
                }
                this.videoPlayer.setVideoPath(this.ad.getVideoFilePath());
                this.videoPlayer.requestFocus();
                this.videoPlayer.seekTo(this.ad.getCoreAd().savedPosition);
            }
        }
    }

    /**
     * Marks paused first. When the player exists, it pauses the player and both tasks if it was
     * playing, and stores the current position in the core ad for the next seek. An open exit
     * dialog is dismissed with the background restored, and the cover is shown over the frozen
     * frame.
     */
    public void onAdPauseByUser() {
        this.paused = true;
        if (this.videoPlayer != null) {
            if (this.videoPlayer.isPlaying()) {
                this.videoPlayer.pause();
                if (this.countdownTask != null) {
                    this.countdownTask.pause();
                }
                if (this.progressTask != null) {
                    this.progressTask.pause();
                }
            }
            this.ad.getCoreAd().savedPosition = this.videoPlayer.getCurrentPosition();
            if (this.popup != null && this.popup.isShowing()) {
                this.popup.dismiss();
                this.popup = null;
                AdUtil.restoreBackground(this);
            }
            this.coverImage.setVisibility(0);
        }
    }

    /**
     * Shows a full-window popup telling the user the full video must be watched for the reward.
     * onContinue restarts the player unless exiting, resumes the progress task, resumes the
     * countdown only if it is paused with seconds left, and sends 21. onExit stops the player,
     * empties the container, sets exiting, sends 4 and 10 and finishes. The caller has already
     * paused the player and tasks.
     */
    private void showExitDialog() {
        this.popup = new PopupWindow(-1, -1);
        LinearLayout dialogLayout = AdUtil.createExitDialogLayout(this, this.popup, "观看完整视频才可以获得奖励!", new ExitDialogListener() {

            @Override // com.fenvezo.union.RewardVideoActivity.ExitDialogListener
            public void onContinue() {
                RewardVideoActivity.this.popup = null;
                if (RewardVideoActivity.this.videoPlayer != null && RewardVideoActivity.this.progressTask != null && RewardVideoActivity.this.countdownTask != null) {
                    if (!RewardVideoActivity.this.exiting) {
                        RewardVideoActivity.this.videoPlayer.start();
                    }
                    RewardVideoActivity.this.progressTask.resume();
                    if (RewardVideoActivity.this.countdownTask.paused && RewardVideoActivity.this.remainingSeconds > 0) {
                        RewardVideoActivity.this.countdownTask.resume();
                    }
                    RewardVideoActivity.this.doVideoMonitor(21, 1);
                }
            }

            @Override // com.fenvezo.union.RewardVideoActivity.ExitDialogListener
            public void onExit() {
                RewardVideoActivity.this.popup = null;
                RewardVideoActivity.this.videoPlayer.stopPlayback();
                RewardVideoActivity.this.videoContainer.removeAllViews();
                RewardVideoActivity.this.exiting = true;
                RewardVideoActivity.this.doVideoMonitor(4, 1);
                RewardVideoActivity.this.doVideoMonitor(10, 1);
                RewardVideoActivity.this.finish();
            }
        });
        RelativeLayout rootLayout = new RelativeLayout(this);
        rootLayout.addView(dialogLayout);
        rootLayout.setFocusable(true);
        rootLayout.setFocusableInTouchMode(true);
        this.popup.setContentView(rootLayout);
        // The popup itself is not focusable and ignores outside touches. The root's key listener
        // returns true for key code 4, consuming any back key event that reaches it.
        this.popup.setFocusable(false);
        this.popup.setOutsideTouchable(false);
        rootLayout.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return event.getKeyCode() == 4;
            }
        });
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        try {
            // Shown centered over the decor view. If showing throws, the error is logged and the
            // background is not dimmed.
            this.popup.showAtLocation(decorView, 17, 0, 0);
            AdUtil.dimBackground(this);
        } catch (Exception e) {
            AdLog.logException(e);
        }
    }

    /**
     * Clears every queued callback on the shared handler first, which stops both tasks and any
     * pending end-card step. It then sends 5, notifies dismissal, stops the player, empties the
     * container and deletes the downloaded video file when the path is set and the file exists.
     */
    public void onDestroyAd() {
        this.handler.removeCallbacksAndMessages(null);
        doVideoMonitor(5, 1);
        RewardVideoManager.getInstance().notifyAdDismiss();
        if (this.videoPlayer != null) {
            if (this.videoPlayer.isPlaying()) {
                this.videoPlayer.pause();
            }
            this.videoPlayer.stopPlayback();
        }
        if (this.videoContainer != null) {
            this.videoContainer.removeAllViews();
        }
        if (this.ad != null && AdUtil.isNotEmpty(this.ad.getVideoFilePath())) {
            File videoFile = new File(this.ad.getVideoFilePath());
            if (videoFile.exists()) {
                videoFile.delete();
            }
        }
    }

    /**
     * Slides the view up into place from 90 dp below over 700 ms, and fill-after keeps it at the
     * end position. At density 2 the start offset is 180 px. clearAnimation first drops any slide
     * still running.
     */
    public void startAnimation(View view, float density) {
        view.clearAnimation();
        TranslateAnimation an = new TranslateAnimation(0.0f, 0.0f, (float) ((int) (90.0f * density)), 0.0f);
        an.setDuration(700);
        an.setFillEnabled(true);
        an.setFillAfter(true);
        view.startAnimation(an);
    }

    /**
     * The reverse slide: moves the view 90 dp down over 700 ms and keeps it there.
     */
    public void startAnimation2(View view, float density) {
        view.clearAnimation();
        TranslateAnimation an = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) ((int) (90.0f * density)));
        an.setDuration(700);
        an.setFillEnabled(true);
        an.setFillAfter(true);
        view.startAnimation(an);
    }

    /**
     * Serializes the last recorded down and up points as a JSON object with string values. An
     * exception yields an empty string.
     */
    public String getAbsoluteCoord() {
        JSONObject pos = new JSONObject();
        String posS = "";
        try {
            pos.put("down_x", String.valueOf(this.downX));
            pos.put("down_y", String.valueOf(this.downY));
            pos.put("up_x", String.valueOf(this.upX));
            pos.put("up_y", String.valueOf(this.upY));
            return pos.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return posS;
        }
    }

    /**
     * Scales the last down and up points to a 0 to 1000 grid over the given view's size: on a 540
     * px wide view, downX 270 becomes 500. Values are truncated to int and stored as strings, and
     * an exception yields an empty string.
     */
    public String getRelativeCoord(View view) {
        JSONObject pos = new JSONObject();
        String posS = "";
        try {
            double ratioX = 1000.0d / ((double) view.getWidth());
            double ratioY = 1000.0d / ((double) view.getHeight());
            pos.put("down_x", String.valueOf((int) (((double) this.downX) * ratioX)));
            pos.put("down_y", String.valueOf((int) (((double) this.downY) * ratioY)));
            pos.put("up_x", String.valueOf((int) (((double) this.upX) * ratioX)));
            pos.put("up_y", String.valueOf((int) (((double) this.upY) * ratioY)));
            return pos.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return posS;
        }
    }
}
