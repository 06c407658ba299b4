/*
 * A RelativeLayout that apps place in their UI and that, from the ad-size value passed at
 * construction, builds exactly one ad component (banner, splash, interstitial, floating window,
 * reward video, native banner, native interstitial or native splash) and forwards show, close and
 * destroy calls to it. Static setters and preLoad fill process-wide settings in AdRequestBuilder,
 * AdUtil and the interstitial classes, and resolve the app id that drives the AdConfigManager
 * requests. The view also records touch coordinates and timing for click reporting. It drives the
 * banner rotation from window-visibility changes. A static thread pool, main-thread handlers and a
 * log queue move JS-ad and message logs to LogWriter in the background.
 */
package com.fenvezo.union;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.fenvezo.union.core.BannerAdManager;
import com.fenvezo.union.core.FloatingAdWindow;
import com.fenvezo.union.core.InterstitialAdView;
import com.fenvezo.union.core.InterstitialView;
import com.fenvezo.union.core.NativeBannerAd;
import com.fenvezo.union.core.NativeSplashAd;
import com.fenvezo.union.core.RewardVideoView;
import com.fenvezo.union.core.SplashAdView;
import com.fenvezo.union.util.AdConfigManager;
import com.fenvezo.union.util.AdLocalStore;
import com.fenvezo.union.util.AdLog;
import com.fenvezo.union.util.AdRequestBuilder;
import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.DeviceSerial;
import com.fenvezo.union.util.EncryptUtils;
import com.fenvezo.union.util.LocationHelper;
import com.fenvezo.union.util.LogWriter;
import com.fenvezo.union.util.MessageQueue;
import com.fenvezo.union.util.PrefsHelper;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用开发者调用的广告显示视图容器。<br>
 */

public final class AdView extends RelativeLayout {

	/**
	 * The context given to the constructor; getMyContext falls back to getContext() only if this
	 * is null.
	 */
	private Context context;

	/**
	 * 请求横屏广告<br>
	 * bannerView可以用此值
	 */
	public static final int REQUEST_SCREENORIENTATION_LANDSCAPE = 1;
	/**
	 * 请求竖屏广告<br>
	 * bannerView可以用此值
	 */
	public static final int REQUEST_SCREENORIENTATION_PORTRAIT = 0;



	/**
	 * Styles passed to showInterstialAd and showInterstialAdByPopup; larger values are clamped to
	 * 3 there.
	 */
	public static final int INTERSTIALAD_SHOW_TYPE1 = 1;

	public static final int INTERSTIALAD_SHOW_TYPE2 = 2;
	public static final int INTERSTIALAD_SHOW_TYPE3 = 3;
	
	/**
	 * Styles for showNativeInterstialAd; values 100 to 102 go to showAd with the style itself, the
	 * rest pick one dedicated show method each.
	 */
	public static final int NATIVEINTERSTIALAD_TYPE_ONLYPICTURE1 = 100;
	public static final int NATIVEINTERSTIALAD_TYPE_ONLYPICTURE2 = 101;
	public static final int NATIVEINTERSTIALAD_TYPE_ONLYPICTURE3 = 102;
	public static final int NATIVEINTERSTIALAD_TYPE_DETAILED1 = 103;
	public static final int NATIVEINTERSTIALAD_TYPE_DETAILED2 = 104;
	public static final int NATIVEINTERSTIALAD_TYPE_DETAILED3 = 105;
	public static final int NATIVEINTERSTIALAD_TYPE_DETAILED4 = 106;
	public static final int NATIVEINTERSTIALAD_TYPE_DETAILED5 = 107;
	public static final int NATIVEINTERSTIALAD_TYPE_DETAILED6 = 108;
	public static final int NATIVEINTERSTIALAD_TYPE_BANNER = 109;




	/**
	 * 未配置尺寸时banner高度相对宽度的比例
	 */
	public static final float HEIGHT_FACTOR = 0.15f;
	/**
	 * Ad slot id handed to whichever component the constructor builds and used as the key into
	 * AdRequestBuilder.adConfigs when sizing a banner.
	 */
	private String slotId;

	/**
	 * Starts as a no-op listener from the constructor, so getListener returns a usable object
	 * until setListener replaces it.
	 */
	private AdViewListener listener;
	private RewardVideoListener rewardListener;
	/**
	 * 广告尺寸
	 */
	public int adSize;
	/**
	 * Reassigned in the constructor, so it holds the moment the constructor body ran.
	 */
	long createTime = System.currentTimeMillis();

	private SplashAdView splashAdView;

	private InterstitialAdView interstitialAdView;
	
	private NativeSplashAd splashAd;
	
	private NativeBannerAd bannerAd;

	private InterstitialView interstitialView;

	private BannerAdManager bannerManager;

	private FloatingAdWindow floatingWindow;

	private RewardVideoView rewardVideoView;

	private int offsetX = 0;
	public int bannerWidth = 0;

	/**
	 * Upper bound for banner height in setLayoutParams; the constructor sets it to 0, which
	 * disables the cap until setBannerWidth(w, h) supplies a positive value.
	 */
	private int bannerMaxHeight = 0;

	/**
	 * Fixed banner height from setBannerWidthHeight; when positive it overrides the height derived
	 * from width in setLayoutParams.
	 */
	private int bannerHeight = 0;

	/**
	 * Kept only when the view was built with ad size 5; getClickListener returns null for every
	 * other size.
	 */
	private AdMarker clickMarker = null;

	/**
	 * Global switch read by writeJsLog; when false, JS ad logs are dropped without being queued.
	 */
	public static boolean logSwitch;

	private boolean initialVisible = true;

	public int cur_ori = -1;

	/**
	 * 是否可关闭
	 */
	public static boolean canClose;

	/**
	 * Application context captured by preLoad; setFileProviderAuthority, setJsAdId, writeMsg and
	 * the watchdog depend on it being set first.
	 */
	private static Context appContext ;

	/**
	 * Only 0 or 1 are accepted by setRewardVideoOrientation; it is forwarded to the reward video
	 * component when the size is 6.
	 */
	private int rewardOrientation = AdView.REQUEST_SCREENORIENTATION_PORTRAIT; // 默认激励视频竖屏请求

	/**
	 * Extra request parameters passed through to the ad components that accept them.
	 */
	String extraParam = "";


	static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Pool sizes scale with the CPU count: with 4 processors the core size is 5 and the maximum 9.
	 */
	private static final int cpuCount = Runtime.getRuntime().availableProcessors();
	private static final int poolCore = cpuCount + 1;
	private static final int poolMax = cpuCount * 2 + 1;

	/**
	 * Because the queue is bounded at 256, threads beyond the core size start only after the queue
	 * fills; once both limits are reached, the default policy makes execute throw
	 * RejectedExecutionException.
	 */
	public static final ThreadPoolExecutor MTHREADPOOL = new ThreadPoolExecutor(poolCore, poolMax, 10, TimeUnit.SECONDS,
			new LinkedBlockingDeque<Runnable>(256));

	/**
	 * Run on watchdogHandler after writeMsg starts the writer; when both the LogWriter buffer and
	 * the MessageQueue are empty it interrupts the writer thread.
	 */
	static Runnable watchdogRunnable=new Runnable() {
		@Override
		public void run() {
			try {
				if (LogWriter.getInstance(appContext).isEmpty() && MessageQueue.getInstance().isEmpty()) {
					LogWriter.getInstance(appContext).interrupt();
				} else {
					watchdogHandler.postDelayed(this, 5*1000);
					watchdogHandler.removeCallbacks(this);
				}
			} catch (Exception e) {
				AdLog.logException(e);
			}
		}
	};
	/**
	 * Set by preLoad when no app id could be resolved, so that a later setAppId triggers the
	 * config requests that preLoad skipped.
	 */
	private static boolean pendingConfig;


	/**
	 * Delegates with orientation -1 and an empty extra parameter.
	 */
	public AdView(Context context, AdSize adSize, String sId) {
		this(context, adSize, sId, -1, "");
	}

	public AdView(Context context, AdSize adSize, String sId, String extraParam) {
		this(context, adSize, sId, -1, extraParam);
	}

	/**
	 * 实例化ADView,利用本方法指定横竖屏。<br>
	 * <br>
	 * {@link AdView#REQUEST_SCREENORIENTATION_PORTRAIT} - 竖屏 <br>
	 * {@link AdView#REQUEST_SCREENORIENTATION_LANDSCAPE} - 横屏 <br>
	 * 
	 * @param context
	 *            调用的context
	 * @param adSize
	 *            广告类型
	 * @param sId
	 *            广告位ID
	 * @param cur_or
	 *            请求广告的屏幕当前显示状态
	 * @param paramStr
	 *            附加参数
	 * 
	 */
	public AdView(Context context, AdSize adSize, String sId, int cur_or, String paramStr) {
		super(context);
		extraParam = paramStr;

		this.context = context;
		createTime = System.currentTimeMillis();

		// The integer value of AdSize selects which component the switch below creates and gates
		// most public methods of this class.
		this.adSize = adSize.getValue();




		cur_ori = cur_or;
		slotId = sId;



		// Multiplying by zero leaves the cap at 0, so by default banner height is not limited.
		bannerMaxHeight = AdRequestBuilder.getDisplayMetrics2(context).heightPixels*0;
		listener = new AdViewListener() {



			@Override
			public void onAdSwitch() {
			}

			@Override
			public void onAdSkip() {
			}


			@Override
			public void onAdShow() {
			}

			@Override
			public void onAdReady() {
			}

			@Override
			public void onAdFailed(String reason) {
			}


			@Override
			public void onAdDismissed() {
			}

			@Override
			public void onAdClick(String res) {

			}

			@Override
			public void onPlayCompleted() {
			}
		};

		// Each case builds one component and logs a construction failure, leaving the field null;
		// the later methods check for null. Sizes 3, 5, 6 and 8 cast the context to Activity, so a
		// non-Activity context raises ClassCastException, which the catch logs. A value matching
		// no case creates no component.
		switch (this.adSize){
			case 1:
				try {
					bannerManager = new BannerAdManager(this, slotId, extraParam);
				} catch (Exception e) {
					AdLog.logException(e);
				}
				break;
			case 2:
				try {
					splashAdView = new SplashAdView(context, this, slotId, extraParam);
				} catch (Exception e) {
					AdLog.logException(e);
				}
				break;
			case 5:
				try {
					floatingWindow = new FloatingAdWindow((Activity) context, this, slotId);
				} catch (Exception e) {
					AdLog.logException(e);
				}
				break;
			case 3:
				try {
					interstitialAdView = new InterstitialAdView((Activity) context, this, slotId, extraParam);
				} catch (Exception e) {
					AdLog.logException(e);
				}
				break;
			case 6:
				try {
					rewardVideoView = new RewardVideoView((Activity) context, this, slotId, extraParam);
				} catch (Exception e) {
					AdLog.logException(e);
				}
				break;
			case 7:
				try {
					bannerAd = new NativeBannerAd(this, slotId, extraParam);
				} catch (Exception e) {
					AdLog.logException(e);
				}
				break;
			case 8:
				try {
					interstitialView = new InterstitialView((Activity) context, this, slotId, extraParam);
				} catch (Exception e) {
					AdLog.logException(e);
				}
				break;
			case 9:
				try {
					splashAd = new NativeSplashAd(context, this, slotId, extraParam);
				} catch (Exception e) {
					AdLog.logException(e);
				}
				break;
		}
		this.requestFocus();
		this.setEnabled(true);
		// Every construction also asks AdUtil to refresh configuration, as the interstitial show
		// methods do.
		AdUtil.refreshConfig(context);


	}


	/**
	 * Must run before the static helpers that read appContext; it also starts the user-agent
	 * lookup and the location helper.
	 */
	public static void preLoad(Context context) {
		try {
			AdLog.info("preLoad init");
			appContext = context.getApplicationContext();
			initUserAgent(appContext);
			pendingConfig = false;
			String appid="";
			// The app id comes from AdRequestBuilder unless it reports "Unknown"; otherwise the
			// stored fenvezo id is used if it is non-empty.
			if (!"Unknown".equals(AdRequestBuilder.getAppId(appContext))) {
				appid=AdRequestBuilder.getAppId(appContext);
			}else if(AdUtil.isNotEmpty(AdUtil.getFenvezoId(appContext))){
				appid=AdUtil.getFenvezoId(appContext);
			}
			// With no id, the three config requests are deferred and pendingConfig lets setAppId
			// issue them later.
			if (!AdUtil.isNotEmpty(appid)){
				pendingConfig = true;
			}else {
				AdConfigManager.requestAppOptimal(appContext,appid);
				AdConfigManager.requestContentAdConfig(appContext,appid);
				AdConfigManager.fetchOtaConfig(appContext,appid);
			}
			LocationHelper.getInstance(context.getApplicationContext());
		} catch (Exception e) {
			AdLog.logException(e);
		}
	}

	/**
	 * Stores the marker only for ad size 5; calls on other sizes are ignored.
	 */
	private void setOnClickListener(AdMarker adMarker) {
		if (this.adSize == 5){
			clickMarker  = adMarker;
		}
		
	}

	/**
	 * banner,splash,Interstitial,float窗口的 listener,
	 * 视频请调用setRewardVideoListener(RewardVideoListener listener)方法
	 *
	 * @param listener
	 */
	public void setListener(AdViewListener listener) {
		// Reward video views (size 6) keep their own listener type, so this setter refuses them
		// and points to setRewardVideoListener instead.
		if (this.adSize != 6){
			this.listener = listener;
		} else {
			AdLog.warn("You should invoke method:\"setRewardVideoListener(RewardVideoListener rewardVideoListener)\"");
		}
	}

	/**
	 * 激励视频 listener
	 */
	public void setRewardVideoListener(RewardVideoListener rewardVideoListener) {
		// The counterpart of setListener: accepted only for size 6, otherwise just a warning is
		// logged.
		if (this.adSize == 6){
			this.rewardListener = rewardVideoListener;
		} else {
			AdLog.warn("setRewardVideoListener error!!!");
		}
	}

	/**
	 * 设置激励视频请求横竖屏
	 * 
	 * @param orientation
	 */
	public void setRewardVideoOrientation(int orientation) {
		// Values other than 0 and 1 return early without changing anything; a valid value is
		// stored even when the view is not a reward video.
		if (orientation == 0 || orientation == 1) {
			this.rewardOrientation = orientation;
		} else {
			return;
		}
		if (this.adSize == 6){
			if (rewardVideoView != null){
				rewardVideoView.setRewardVideoOrientation(rewardOrientation);
			}
		} else {
			return;
		}
	}

	public AdViewListener getListener() {
		return this.listener;
	}

	public RewardVideoListener getRewardListener() {
		// While no listener is set, each call returns a fresh no-op listener, so callers never
		// receive null.
		if (rewardListener == null) {
			return new RewardVideoListener() {
				@Override
				public void onAdClick(String res) {

				}

				@Override
				public void onAdShow() {

				}

				@Override
				public void onAdReady() {

				}


				@Override
				public void onAdFailed(String reason) {

				}


				@Override
				public void onAdDismiss() {

				}

				@Override
				public void onPlayCompleted() {

				}

				@Override
				public void onAdSkip() {

				}

			};
		} else {
			return this.rewardListener;
		}

	}

	/**
	 * Mirrors setOnClickListener: returns the stored marker only for ad size 5.
	 */
	private AdMarker getClickListener() {
		if (this.adSize == 5){
			return clickMarker;
		}
		return null;
	}

	private static String proxyPackName = "com.fenvezo.union";


	private static void initUserAgent(final Context context) {
		setUa(context);
	}

	/**
	 * 渠道赋值
	 *
	 * @param context
	 * @param version
	 */
	private static void initChannel(final Context context, String version) {
		// Same user-agent refresh as preLoad, followed by storing the channel id through
		// AdRequestBuilder.
		setUa(context);
		AdRequestBuilder.setChannelId(context, version);
	}

	private static void setUa(final Context context) {
		// A short-lived HandlerThread delays the work by 200 ms, then hands loadUserAgent to the
		// main-thread handler, where the WebView work runs; quitting the thread after the load
		// ends its looper.
		final HandlerThread thread = new HandlerThread("getUA");
		thread.start();
		Handler handler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					AdView.handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								loadUserAgent(context);
								thread.quit();
							} catch (Exception e) {
								AdLog.logException(e);
							}

						}
					});
				} catch (Exception e) {
					AdLog.logException(e);
				}
			}

		};
		// The message content is unused; only the 200 ms delay matters before handleMessage fires.
		handler.sendEmptyMessageDelayed(1, 200);
	}

	private static void loadUserAgent(Context context) {
		String myUserAgent = "";
		// Below API 17 the agent is read from a temporary WebView that is destroyed right away;
		// from 17 on WebSettings.getDefaultUserAgent is used. Either path falls back to the
		// http.agent system property if it throws.
		if (Build.VERSION.SDK_INT < 17) {
			// low version load userAgent
			try {
				WebView webview = new WebView(context);
				webview.layout(0, 0, 0, 0);
				WebSettings webSettings = webview.getSettings();
				myUserAgent = webSettings.getUserAgentString();
				webview.setVisibility(View.GONE);
				webview.stopLoading();
				webview.destroy();

			} catch (Exception e) {
				AdLog.logException(e);
				myUserAgent = System.getProperty("http.agent");
			}
		} else {
			try {
				myUserAgent = WebSettings.getDefaultUserAgent(context);
			} catch (Exception e) {
				AdLog.logException(e);
				myUserAgent = System.getProperty("http.agent");

			}
		}

		// The resolved agent, possibly null from the property fallback, is persisted by AdUtil for
		// later ad requests.
		AdUtil.saveUserAgent(context, myUserAgent);
	}


	/**
	 * 设置接入方应用版本号
	 * 
	 * @param versionName
	 */
	public static void setVersionName(String versionName) {
		// Overrides the version name that AdRequestBuilder reports; it applies process-wide to all
		// later requests.
		AdRequestBuilder.versionOverride = versionName;
	}

	public static void setAppPkgName(String packName) {
		AdRequestBuilder.packageOverride = packName;
	}

	/**
	 * 设置接入方应用的版本标识
	 *
	 * @param versionCode
	 */
	public static void setVersionCode(int versionCode) {
		AdRequestBuilder.versionCodeOverride = versionCode;
	}

	/**
	 * 保存当前APPID
	 * 
	 * @param context
	 * @param appid
	 */
	public static void setAppId(Context context, String appid) {
		// Stored with commit, which writes synchronously, under the same preference file that
		// setJsAdId uses.
		SharedPreferences sp = context.getSharedPreferences("fenvezo_poly_config", android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("adroiid", appid);
		editor.commit();
		// Issues the config requests preLoad deferred when it found no app id.
		if (pendingConfig) {
			AdConfigManager.requestAppOptimal(context, appid);
			AdConfigManager.requestContentAdConfig(context, appid);
			AdConfigManager.fetchOtaConfig(context, appid);
		}
		AdLocalStore.appId = appid;
	}

	public Context getMyContext() {
		if (context == null) {
			return getContext();
		}
		return context;
	}

	/**
	 * 关闭开屏广告
	 */
	public void closeSplashAd() {
		// A splash built with size 2 gets a scheduled dismiss; one built with size 9 is dismissed
		// directly.
		if (splashAdView != null) {
			splashAdView.scheduleDismiss();
		}else if (splashAd != null){
			splashAd.dismiss();
		}
	}

	public void setBannerWidthHeight(int w, int h) {
		// Sets both the banner width and the fixed height that setLayoutParams prefers over the
		// derived height.
		this.bannerWidth = w;
		this.bannerHeight = h;
	}

	/**
	 * banner关闭按钮是否可关闭
	 */
	public static void setBannerClose(boolean aClose) {
		// Static, so the setting applies to every banner in the process.
		AdView.canClose = aClose;
	}

	public void setBannerWidth(int w, int h) {
		// Unlike setBannerWidthHeight, the second argument here is the maximum height, not a fixed
		// height.
		this.bannerWidth = w;
		this.bannerMaxHeight = h;
	}

	public void setBannerWidth(int w) {
		this.bannerWidth = w;
	}

	/**
	 * 设置布局属性
	 */
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Rewrites the caller's params in place before passing them on: banners get a computed
		// pixel size and reward video gets MATCH_PARENT (-1) in both directions.
		AdLog.logValues("AdView.setLayoutParams", params.width, params.height, getWidth(), getHeight());
		int screenW = AdRequestBuilder.getDisplayMetrics2(context).widthPixels;
		int screenH = AdRequestBuilder.getDisplayMetrics2(context).heightPixels;
		AdLog.debug("screen width=" + "   " + screenW);
		switch (adSize) {
			case 1:
				// Width is the screen width unless setBannerWidth supplied a positive value.
				int realWidth = screenW;
				if (bannerWidth > 0) {
					realWidth = bannerWidth;
				}
				int w = realWidth;
				int h = 0;
				JSONObject jsonObject = AdRequestBuilder.adConfigs.get(slotId);
				if (jsonObject != null) {
					// Height keeps the slot's configured aspect ratio, with 800x120 as defaults
					// for missing keys: a 1080 px width and a 640x100 config give 1080 * 0.15625 =
					// 168. Without any config the factor 0.15 gives 162.
					int standardW = jsonObject.optInt("width", 800);
					int standardH = jsonObject.optInt("height", 120);
					h = (int) (w * (standardH / (float) standardW));
				} else {
					h = (int) (w * HEIGHT_FACTOR);
				}
				// An explicit height wins over the derived one, and the max-height cap below is
				// applied afterwards, so it limits even an explicit height.
				if (bannerHeight > 0) {
					h = bannerHeight;
				}
				if (bannerMaxHeight > 0 && h > bannerMaxHeight) {
					h = bannerMaxHeight;
				}
				params.width = w;
				params.height = h;
				AdLog.debug("set banner width=" + "   " + w + "   height= " + "  " + h);
				break;
			// Falls into default, whose break ends the switch.
			case 6:
				params.width = -1;
				params.height = -1;
			default:
				break;
		}
		super.setLayoutParams(params);

	}

	/**
	 * Plays only for a size-6 view whose reward component was built; otherwise it does nothing.
	 */
	public void showVideoAd() {
		if (this.adSize == 6){
			if (rewardVideoView != null) {
				rewardVideoView.play();
			}
		}
	}

	public boolean isVideoAdOk() {
		if (this.adSize == 6){
			if (rewardVideoView != null) {
				// Availability comes from the reward component; every other size or a failed
				// construction reports false.
				return rewardVideoView.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 销毁广告
	 */
	public void onDestroyAd() {
		// The static handler is shared by all instances and by setUa and writeJsLog, so clearing
		// it also drops runnables they posted.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		// Sizes 2, 3, 8 and 9 also null their component after destroying it, so later calls on
		// those types become no-ops.
		switch (adSize) {
			case 1:
				if (bannerManager != null){
					bannerManager.onDestroy();
				}
				break;
			case 2:
				if (splashAdView != null) {
					splashAdView.onDestroy();
					splashAdView = null;
				}
				break;
			case 3:
				if (interstitialAdView != null) {
					interstitialAdView.onDestroy();
					interstitialAdView = null;
				}
				break;
			case 8:
				if (interstitialView != null) {
					interstitialView.onDestroy();
					interstitialView = null;
				}
				break;
			case 9:
				if (splashAd != null) {
					splashAd.onDestroy();
					splashAd = null;
				}
				break;
			case 7:
				if (bannerAd != null) {
					bannerAd.onDestroy();
				}
				break;


		}
	}

	/**
	 * 关闭弹出和悬浮在页面上的广告
	 */
	public void closePopAds() {
		// Each interstitial present is closed in the mode it is showing: a displayed popup or
		// showing view is dismissed, otherwise the inline variant is closed.
		try {
			if (interstitialAdView != null) {
				if (interstitialAdView.displayed) {
					interstitialAdView.dismissPopup(false);
				} else {
					interstitialAdView.closeInline();
				}
			}
			if (interstitialView != null) {
				if (interstitialView.showing) {
					interstitialView.dismiss(false);
				}else {
					interstitialView.closeAd();
				}
			}
		} catch (Exception e) {
			AdLog.logException(e);

		}

	}

	/**
	 * 设置插屏广告关闭按钮为小按钮
	 */
	public void setSmallClose(boolean isSmall) {
		// Applies only to the native interstitial built for size 8.
		if (8 != adSize) {
			AdLog.warn("only AdSize.NativeInterstial can use this method");
			return;
		}
		if (interstitialView != null) {
			interstitialView.setSmallClose(isSmall);
		}
	}

	/**
	 * 展示插屏广告
	 * 
	 * @param style
	 */
	public void showNativeInterstialAd(int style) {
		if (8 != adSize) {
			AdLog.warn("only AdSize.NativeInterstial can use this method");
			return;
		}

		// Zero and negative styles are rejected; any other unknown positive value falls through to
		// the default linear layout.
		if (style <= 0) {
			AdLog.warn("the method parameter must > 0");
			return;
		}

		try {
			if (interstitialView != null) {
				// Previous state is cleared before every show, so repeated calls start from a
				// clean view.
				interstitialView.clearState();
				switch (style) {
					case NATIVEINTERSTIALAD_TYPE_ONLYPICTURE1:
					case NATIVEINTERSTIALAD_TYPE_ONLYPICTURE2:
					case NATIVEINTERSTIALAD_TYPE_ONLYPICTURE3:
						interstitialView.showAd(true, style);
						break;
					case NATIVEINTERSTIALAD_TYPE_DETAILED1:
						interstitialView.showLinearAd(true);
						break;
					case NATIVEINTERSTIALAD_TYPE_DETAILED2:
						interstitialView.showCoverAd(true);
						break;
					case NATIVEINTERSTIALAD_TYPE_DETAILED3:
						interstitialView.showTextAd(true);
						break;
					case NATIVEINTERSTIALAD_TYPE_DETAILED4:
						interstitialView.showLandingAd(true);
						break;
					case NATIVEINTERSTIALAD_TYPE_DETAILED5:
						interstitialView.showDownAd(true);
						break;
					case NATIVEINTERSTIALAD_TYPE_DETAILED6:
						interstitialView.showCardAd(true);
						break;
					case NATIVEINTERSTIALAD_TYPE_BANNER:
						interstitialView.showBannerAd(true);
						break;
					default:
						interstitialView.showLinearAd(true);

				}
				AdUtil.refreshConfig(context);

			} else {
				AdLog.warn("other type can't show()");
			}
		} catch (Exception e) {
			AdLog.logException(e);
		}
	}

	/**
	 * 展示插屏广告
	 * 
	 * @param style
	 */
	public void showInterstialAd(int style) {
		if (3 != adSize) {
			AdLog.warn("only AdSize.InterstitialAd can use this method");
			return;
		}

		if (style <= 0) {
			AdLog.warn("the method parameter must > 0");
			return;
		}
		// Styles above 3 are clamped: a request for 5 shows style 3.
		if (style > 3) {
			style = INTERSTIALAD_SHOW_TYPE3;
		}
		try {
			if (interstitialAdView != null) {
				// The click time is stamped before showing, as in the popup variant below.
				interstitialAdView.markClickTime();
				interstitialAdView.showInline(true, style);
				AdUtil.refreshConfig(context);
			} else {
				AdLog.debug("other type can't show()");
			}
		} catch (Exception e) {
			AdLog.logException(e);
		}
	}

	/**
	 * 以悬浮窗的形式展示插屏广告
	 * 
	 * @param style
	 */
	public void showInterstialAdByPopup(int style) {
		if (3 != adSize) {
			AdLog.warn("only AdSize.InterstitialAd can use this method");
			return;
		}

		if (style <= 0) {
			AdLog.warn("the method parameter must > 0");
			return;
		}
		// Same validation and clamping as showInterstialAd, but the ad is shown as a popup.
		if (style > 3) {
			style = INTERSTIALAD_SHOW_TYPE3;
		}
		try {
			if (interstitialAdView != null) {
				interstitialAdView.markClickTime();
				interstitialAdView.showPopup(true, style);
				AdUtil.refreshConfig(context);
			} else {
				AdLog.warn("other type can't show()");
			}
		} catch (Exception e) {
			AdLog.logException(e);
		}
	}

	/**
	 * 设置广告位尺寸 入参：slotid=广告位id width=广告位宽 height=广告位高
	 * 
	 * @param slotid
	 * @param width
	 * @param height
	 */
	public static void setAdSize(String slotid, int width, int height) {
		try {
			// Stored in AdRequestBuilder under the slot id for later requests; failures are only
			// logged.
			AdRequestBuilder.setAdSize(slotid, width, height);
		} catch (Exception e) {
			AdLog.logException(e);
		}
	}

	public static void setAdType(String slotid, int type) {
		try {
			AdRequestBuilder.setAdType(slotid, type);
		} catch (Exception e) {
			AdLog.logException(e);
		}
	}

	public static void setAdCapacity(String slotid, int capacity) {
		try {
			AdRequestBuilder.setAdCapacity(slotid, capacity);
		} catch (Exception e) {
			AdLog.logException(e);
		}
	}

	/**
	 * 设置插屏广告自动关闭的时间 seconds 秒，不大于0时不显示倒计时
	 */
	public static void setInterstialAdCountDown(int seconds) {
		// A positive value sets the countdown and shows it on both interstitial kinds; zero or
		// less only hides it and keeps the previous duration.
		if (seconds > 0) {
			InterstitialView.defaultCountdown = seconds;
			InterstitialView.showCountdown = true;

			InterstitialAdView.defaultCountdown = seconds;
			InterstitialAdView.countdownVisible = true;
		} else {
			InterstitialView.showCountdown = false;
			InterstitialAdView.countdownVisible = false;
		}
	}

	/**
	 * 设置是否打开日志记录 true 打开 false 关闭
	 */
	public static void setLogSwitch(boolean aswitch) {
	  logSwitch=aswitch;
	}

	/**
	 * 设置下载广告时是否弹出确认框
	 * @param show
	 */
	public static void setShowDownDialog(boolean show) {
		// Static AdUtil flag read when a download ad is handled.
		AdUtil.confirmWifiDownload = show;
	}

	/**
	 * 调用该接口设置激励视频全局是否显示提醒框
	 * @param isShowDialog
	 */
	public static void setShowRewardVideoDialog(boolean isShowDialog) {
		// Global flag on RewardVideoActivity, shared by every reward video.
		RewardVideoActivity.isShowDialog = isShowDialog;
	}

	/**
	 * 调用该接口设置广告是否自动安装
	 * @param installInBackground
	 */
	public static void setAutoInstall(boolean installInBackground) {
		AdUtil.installInBackground = installInBackground;
	}


	public RelativeLayout getBannerTotalView() {
		// Returns a view only for size 7 with a built native banner; otherwise null.
		if (adSize == 7 && bannerAd != null){
			return bannerAd.getBannerView();
		}
		return null;
	}

	/**
	 * 设置banner轮播间隔（秒），只接受0或30~120
	 * @param interval
	 */
	public void setBannerInterval(int interval) {
		if (adSize == 1 && bannerManager != null) {
			// Accepts 0 or 30 to 120 seconds and stores milliseconds: 45 becomes 45000. Other
			// values only log a warning.
			if (interval == 0 || (interval >= 30 && interval <= 120)) {
				bannerManager.refreshInterval = interval * 1000;
			}else {
				AdLog.warn("只接受参数0或者30~120，请重新设置");
			}
		} else {
			AdLog.warn("仅AdSize.Banner 广告类型使用");
		}
	}

	/**
	 * 立即刷新banner
	 */
	public void refreshBannerNow() {
		if (adSize == 1 && bannerManager != null) {
			// Only for size 1 with a built banner manager; otherwise only logs.
			bannerManager.refresh();
		}else {
			AdLog.warn("仅AdSize.Banner 广告类型使用");
		}
	}

	public static String getProxyPackName() {
		return proxyPackName;
	}

	/**
	 * Holds the last window visibility reported to onWindowVisibilityChanged and starts as
	 * INVISIBLE, so getVisibility reports INVISIBLE until the first callback.
	 */
	int windowVisibility =  View.INVISIBLE;

	@Override
	public int getVisibility() {
		return windowVisibility;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		AdLog.debug("onWindowVisibilityChanged: " + visibility);
		windowVisibility = visibility;
		super.onWindowVisibilityChanged(windowVisibility);
		// On VISIBLE the banner's runnable is removed and reposted with a 200 ms delay so only one
		// copy is queued; any other visibility removes it, pausing rotation while the window is
		// hidden.
		switch (adSize) {
			case 1:
				if (bannerManager != null){
					if (windowVisibility == View.VISIBLE && mHandler!= null) {
						AdLog.debug("banner ad start visible!!");
						mHandler.removeCallbacks(bannerManager.rotateRunnable);
						mHandler.postDelayed(bannerManager.rotateRunnable, 200);
					} else {
						if (mHandler!= null){
							mHandler.removeCallbacks(bannerManager.rotateRunnable);
						}
					}
				}
				break;
			case 7:
				if (bannerAd != null){
					if (windowVisibility == View.VISIBLE && mHandler!= null) {
						mHandler.removeCallbacks(bannerAd.displayRunnable);
						mHandler.postDelayed(bannerAd.displayRunnable, 200);
					} else {
						if (mHandler!= null){
							mHandler.removeCallbacks(bannerAd.displayRunnable);
						}
					}
				}
				break;
		}

	}

	protected void onVideoPause() {

	}

	protected void onVideoResume() {

	}

	/**
	 * 显示悬浮窗（仅悬浮窗广告使用，其他类型无效）
	 */
	public void showFloatView() {
		if (floatingWindow != null && adSize == 5) {
			floatingWindow.show();
		}
	}

	/**
	 * 关闭悬浮窗（仅悬浮窗广告使用，其他类型无效）
	 * 
	 */
	public void closeFloatView() {
		if (floatingWindow != null && adSize == 5) {
			floatingWindow.close();
		}
	}

	private long clickDownTime, clickUpTime;

	/**
	 * 触摸按下和抬起时的坐标
	 */
	double downX, downY, upX, upY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only records coordinates and times; the event is always passed on to the normal dispatch
		// unchanged.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			downX = ev.getX();
			downY = ev.getY();
			clickDownTime = System.currentTimeMillis();
			AdLog.debug("down X= " + downX + "    down Y = " + downY);
			break;

		}
		case MotionEvent.ACTION_UP: {
			upX = ev.getX();
			upY = ev.getY();
			clickUpTime = System.currentTimeMillis();
			AdLog.debug("up X= " + upX + "    up Y = " + upY);
			break;
		}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 返回从按下到抬起的时间间隔
	 * 
	 * @return
	 */
	public long getClickDuration() {
		// Both timestamps start at 0, so before any touch the result is 0; it is only meaningful
		// after an up event follows a down event.
		return clickUpTime - clickDownTime;
	}

	public String getAbsoluteCoord() {
		JSONObject object = new JSONObject();
		// down_x/down_y 按下时的坐标，up_x/up_y 抬起时的坐标
		String reString = "";
		try {
			// MotionEvent coordinates are relative to this view; they are truncated to int and
			// stored as strings.
			object.put("down_x", String.valueOf((int) downX));
			object.put("down_y", String.valueOf((int) downY));
			object.put("up_x", String.valueOf((int) upX));
			object.put("up_y", String.valueOf((int) upY));
			reString = object.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reString;
	}

	/**
	 * 相对坐标，按视图宽高换算到1000的尺寸上
	 */
	public String getRelativeCoord() {
		String reString = "";
		JSONObject object = new JSONObject();
		try {
			int curWidth = getWidth();
			int curHeight = getHeight();
			// Scales coordinates to a 1000-unit box: on a 500x200 view a down at (250, 100)
			// becomes (500, 500). With a zero width or height the scale is infinite, and the int
			// cast then yields Integer.MAX_VALUE, or 0 for a zero coordinate.
			double sx = 1000 / (double) (curWidth);
			double sy = 1000 / (double) (curHeight);
			int relativeX = (int) (downX * sx);
			int relativeY = (int) (downY * sy);
			object.put("down_x", String.valueOf(relativeX));
			object.put("down_y", String.valueOf(relativeY));
			relativeX = (int) (upX * sx);
			relativeY = (int) (upY * sy);
			object.put("up_x", String.valueOf(relativeX));
			object.put("up_y", String.valueOf(relativeY));
			reString = object.toString();
		} catch (Exception e) {
			e.printStackTrace();
			reString = "";
		}

		return reString;
	}

	/**
	 * Main-thread handler used only to schedule watchdogRunnable from writeMsg.
	 */
	static Handler watchdogHandler = new Handler(Looper.getMainLooper());

	/**
	 * Static main-thread handler shared by all instances; used by setUa and writeJsLog and cleared
	 * by onDestroyAd.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Per-instance main-thread handler on which the banner rotation and native banner display
     * runnables are posted.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

	public static void setFileProviderAuthority(String authority) {
		// Does nothing until preLoad has set appContext.
		if (appContext != null) {
			PrefsHelper.setApkAuthority(appContext, authority);
		}
	}

	public static void setJsAdId(AdSize adSize,String appid, Map<Integer, String> idMap) {
		try {
			// Skipped entirely before preLoad has stored the application context.
			if (appContext != null) {
				SharedPreferences sp = appContext.getSharedPreferences("fenvezo_poly_config", android.content.Context.MODE_PRIVATE);
				JSONObject jslotids = new JSONObject();
				// Existing slot ids are merged into: a missing or unparsable stored value starts
				// an empty object.
				String slotids = sp.getString("fenvezo_jsslotid", "");
				if (!"".equals(slotids)) {
					try {
						jslotids = new JSONObject(slotids);
					} catch (Exception e) {
						jslotids = new JSONObject();
					}
				}
				Set<Integer> keys = idMap.keySet();
				JSONObject obj = new JSONObject();
				// Each map entry is keyed by its integer type as a string; a null map throws and
				// the catch below logs it.
				for (int type : keys) {
					obj.put(String.valueOf(type), idMap.get(type));
				}
				// Only sizes 1 to 4 store their map, under their own key; other sizes leave the
				// slot ids unchanged but the app id is still saved.
				switch (adSize.getValue()) {
				case 1:
					jslotids.put("fenvezo_jsslotid_banner", obj.toString());
					break;
				case 2:
					jslotids.put("fenvezo_jsslotid_splash", obj.toString());
					break;
				case 3:
					jslotids.put("fenvezo_jsslotid_interstial", obj.toString());
					break;
				case 4:
					jslotids.put("fenvezo_jsslotid_native", obj.toString());
					break;
				default:
					break;
				}
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("fenvezo_jsappid", appid);
				editor.putString("fenvezo_jsslotid", jslotids.toString());
				editor.commit();
			}
		} catch (Exception e) {
			AdLog.logException(e);
		}

	}

	public static String getOtherDspReqparams(Context context, String appid, String slotid) {
		// Builds the request body through AdRequestBuilder.buildSlotAdParams for the given slot
		// and app id and returns it as JSON text.
		JSONObject bidRequestJson = AdRequestBuilder.buildSlotAdParams(context, slotid, 4, appid);
		String body = bidRequestJson.toString();
		return body;
	}

	public static String getOtherSDKCheckJson(Context context,String appid,String adspaceid, int sdkSourceId) {
		JSONObject params = new JSONObject();
		try {
			JSONArray ids = new JSONArray();
			// Identifier types 1 to 4 carry the encrypted IMEI (empty string when encryption
			// returns null), MAC address, Android ID and serial.
			String encryptedImei = EncryptUtils.encrypt(AdRequestBuilder.getImei(context));
			ids.put(
				new JSONObject().put("type", 1).put("id",
						encryptedImei == null ? "" : encryptedImei));
			ids.put(new JSONObject().put("type", 2).put("id", AdRequestBuilder.getMacAddress2(context)));
			ids.put(new JSONObject().put("type", 3).put("id", AdUtil.getAndroidId(context)));
			ids.put(new JSONObject().put("type", 4).put("id", DeviceSerial.getSerial()));
			params.put("ids", ids);

			JSONObject mediaJsonObject = new JSONObject();
			mediaJsonObject.put("appId", appid);
			mediaJsonObject.put("slotId", adspaceid);
			mediaJsonObject.put("sdkSourceId", sdkSourceId);
			params.put("media", mediaJsonObject);
			AdLog.debug("getOtherSDKCheckJson: " + params.toString());
		} catch (Exception e) {
			AdLog.logException(e);
		}

		// If building fails midway, the parts added so far are still returned.
		return params.toString();
	}

	public static void writeJsLog(Context context, final String reqparams, final String resparams) {
		try {

			// The response is URL-decoded and tabs and line breaks become spaces before parsing;
			// an unparsable non-empty response throws and nothing is queued.
			String resparams2 = URLDecoder.decode(resparams, "UTF-8");
			resparams2 = resparams2.replaceAll("[\\t\\n\\r]", " ");
			// Only queued when logSwitch is on; an empty response is logged as an empty JSON
			// object.
			if(logSwitch) {
				if (AdUtil.isNotEmpty(resparams2)) {
					MessageQueue.getInstance().push(
							new JSONObject().put("time", dateFormat.format(System.currentTimeMillis())).put("type", "JS广告")
									.put("request json", reqparams).put("response json", new JSONObject(resparams2)).toString());
				} else {
					MessageQueue.getInstance().push(
							new JSONObject().put("time", dateFormat.format(System.currentTimeMillis())).put("type", "JS广告")
									.put("request json", reqparams).put("response json", new JSONObject()).toString());
				}
				// Starts the writer on the pool only when it is not already running and schedules
				// AdUtil.WriteWatchdog on the shared handler after 5 seconds.
				if (!LogWriter.isActive()) {
					MTHREADPOOL.execute(LogWriter.getInstance(context.getApplicationContext()));
					handler.postDelayed(new AdUtil.WriteWatchdog(appContext.getApplicationContext(), handler), 5000);
				}
			}
		} catch (Exception e) {
			AdLog.logException(e);

		}
	}

	public static void writeMsg(String msg) {
		try {
			// Unlike writeJsLog, this queues the message regardless of logSwitch.
			MessageQueue.getInstance().push(msg);
			if (!LogWriter.isActive()) {
				// Starts the writer when idle and schedules watchdogRunnable 5 seconds later to
				// interrupt it once both queues are empty.
				MTHREADPOOL.execute(LogWriter.getInstance(appContext));
				watchdogHandler.postDelayed(watchdogRunnable, 5000);
			}
		} catch (Exception e) {
			AdLog.logException(e);
		}
	}

	public static File getOTAbackImg(Context context, String appid) {
		// Delegates to AdConfigManager for the stored splash image file of the app id.
		return AdConfigManager.getSplashImageFile(context, appid);
	}

	public static boolean canShowOTAsplash(Context context, String appid) {
		// Decided by AdConfigManager.checkAndCountSplashPv, which the name suggests may also count
		// the page view.
		return AdConfigManager.checkAndCountSplashPv(context, appid);
	}

	public static int getOTAsplashTime(Context context, String appid) {
		// Delegates to AdConfigManager for the configured splash display time.
		return AdConfigManager.getSplashDisplayTime(context, appid);
	}

}
