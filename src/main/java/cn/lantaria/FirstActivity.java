/*
 * Decides at launch whether to show a three-page guide pager, a full-screen image, or go straight
 * to LoginActivity. onCreate reads several SharedPreferences files and sets the visibility of img
 * and ll. When a network is available, httpGet fetches a version JSON and routes through banbenhao
 * or banbenhao2, which update the stored version and login flags. Those methods, and the offline
 * path, end in tiaoZhuanType, which either leaves for LoginActivity or calls initView. initView
 * builds the pager and, when online, downloads three guide images into phtoList; the Handler
 * created by myHandle applies them three seconds later.
 */
package cn.lantaria;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lantaria.adapter.ViewPagerAdapter;
import cn.lantaria.util.HelpUtil;
import cn.calrivex.monitor.R;

import com.fenvezo.polyunion.view.AdView;
import com.lidroid.xutils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Most fields are package-private or declared next to the methods that use them, and are shared
 * between the UI thread and the asynchronous xUtils callbacks.
 */
@SuppressLint("InflateParams")
public class FirstActivity extends Activity{
	private ViewPager viewPager;
	private ArrayList<View> views;

	//导航图小圆点
	private ImageView pointImage0;
	private ImageView pointImage1;
	private ImageView pointImage2;
	private List<ImageView> points;
	/**
	 * 记录当前选中位置
	 */
	private int currIndex = 0;

	private SharedPreferences preferences;
	/**
	 * Starts true and is overwritten by httpGet from the response's "disabled" key, which also
	 * defaults to true. It selects banbenhao2 when false and banbenhao when true.
	 */
	boolean disabled = true;
	/**
	 * Loaded from the "qidong" preference file. A value of 1 makes tiaoZhuanType skip the guide
	 * and open LoginActivity. A value of 0 shows the img layout during startup. banbenhao can
	 * reset it to 0 in memory when a newer version is reported.
	 */
	private int qidong = 0;
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An intent that only brings an existing task forward would otherwise restart this whole
		// flow on top of it, so this instance exits at once.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		// Only the task's root instance continues; any other copy finishes before inflating the
		// layout.
		if (!isTaskRoot()) {
			finish();
			return;
		}
		setContentView(R.layout.activity_first);
		context=FirstActivity.this;
		sharedPreferences = getSharedPreferences("share",0);
		// Defaults to true on a fresh install. It is stored as false only by banbenhao or
		// banbenhao2, so it stays true until one version response has been handled successfully.
		isFirstRun = sharedPreferences.getBoolean("isFirstRun",true);
		qiDongSharedPreferences = getSharedPreferences("qidong", 0);
		qidong=qiDongSharedPreferences.getInt("qidong", 0);
		guangGaoSharedPreferences =  getSharedPreferences("gg", 0);
		// The value read into isguanggao is not consulted anywhere else in this class.
		isguanggao = guangGaoSharedPreferences.getInt("guanggao", 1);

		splashContainer = (RelativeLayout) findViewById(R.id.splashContainer);
		img = (RelativeLayout) findViewById(R.id.img);
		ll = (LinearLayout) findViewById(R.id.ll);
		
		// count > 0 makes initView skip the guide and open LoginActivity after three seconds.
		// httpGet can raise it to 1 in memory, and banbenhao can lower it to 0.
		preferences = getSharedPreferences("count", Context.MODE_PRIVATE);
		count = preferences.getInt("count", 0);
		spf = this.getSharedPreferences("data", Context.MODE_PRIVATE);
		newVerPreferences = getSharedPreferences("newVer", Context.MODE_PRIVATE);
		// The handler must exist before xiaZaiPhto runs, because that method posts message 0 to
		// it. It is created here on the main thread, so its messages are handled there even when
		// posted from a worker thread.
		myHandle();
		if (splashContainer.getVisibility() == View.VISIBLE) {
			splashContainer.setVisibility(View.GONE);
		}
		// On first run, img is shown with the bundled dialog drawable and the guide container ll
		// stays hidden until a page is chosen.
		if (isFirstRun) {
			if (ll.getVisibility() == View.VISIBLE) {
				ll.setVisibility(View.GONE);
			}
			if (img.getVisibility() == View.GONE) {
				img.setVisibility(View.VISIBLE);
			}
			img.setBackground(getResources().getDrawable(R.drawable.dialog));
		}else {
			if (qidong == 0) {
				if (ll.getVisibility() == View.VISIBLE) {
					ll.setVisibility(View.GONE);
				}
				if (img.getVisibility() == View.GONE) {
					img.setVisibility(View.VISIBLE);
				}
				// Uses the image cached at imURi by loadImageMethodThreeQiDong. If the file is
				// missing, getDiskByte returns null and mBitmap stays null. If the bytes do not
				// decode, mBitmap also stays null. Either way the bundled drawable is used.
				if (getDiskByte(imURi) != null) {
					mBitmap = Bytes2Bimap(getDiskByte(imURi));
				}
				if(mBitmap == null){
					img.setBackground(getResources().getDrawable(R.drawable.dialog));
				}else{
					System.out.println("加载本地图片");
					ImageDrawable = new BitmapDrawable(mBitmap);
					img.setBackground(ImageDrawable);
				}
			}else{
				if (ll.getVisibility() == View.VISIBLE) {
					ll.setVisibility(View.GONE);
				}
				if (img.getVisibility() == View.VISIBLE) {
					img.setVisibility(View.GONE);
				}
			}
		}
		
		// Online, the version check runs first and its callbacks decide the next screen. Offline,
		// tiaoZhuanType decides at once using only the stored flags.
		if(isNetworkAvailable(FirstActivity.this)){
			x.task().post(new Runnable() {
				@Override
				public void run() {
					httpGet();
				}
			});
		}else{
			tiaoZhuanType();
		}
	}

	/**
	 * splash is released in onDestroy when it has been assigned; splashContainer is hidden during
	 * onCreate.
	 */
	AdView splash; RelativeLayout splashContainer;

	@Override
	protected void onDestroy() {
		if (splash != null) {
			splash.onDestroyAd();
		}
		super.onDestroy();
	}

	/**
	 * jump opens LoginActivity only if canJump is already true. Otherwise it just arms the flag
	 * for the next call.
	 */
	private void jump() {
		if (canJump) {
			Intent intent=new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			canJump = true;
		}
	}

	boolean canJump, isFirstRun;

	@Override
	protected void onResume() {
		super.onResume();
		jump();
		canJump = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		canJump = false;
	}


	Context context;
	private Handler handler;
	private ImageView guide1, guide2, guide3;
	private int count;
	private Button startBt;
	public LinearLayout ll;
	private RelativeLayout img;
	/**
	 * Message 0 switches from the img layout to the guide container. It uses downloaded drawables
	 * only when phtoList holds three entries, meaning all three downloads succeeded under keys
	 * "1"–"3". Otherwise it falls back to the bundled yemian1–3. phtoList must already have been
	 * created by xiaZaiPhto.
	 */
	public void myHandle() {
		handler = new Handler() {
			@Override
			@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					if (ll.getVisibility() == View.GONE) {
						ll.setVisibility(View.VISIBLE);
					}
					if (img.getVisibility() == View.VISIBLE) {
						img.setVisibility(View.GONE);
					}
					String zhangshu = "图片张数" + phtoList.size();
					System.out.println(zhangshu);
					if (phtoList.size() == 3) {
						if (phtoList.get("1") != null) {
							ImageDrawable1 = (Drawable) phtoList.get("1");
							System.out.println("网络第一张");
						}
						if (phtoList.get("2") != null) {
							ImageDrawable2 = (Drawable) phtoList.get("2");
							System.out.println("网络第二张");
						}
						if (phtoList.get("3") != null) {
							ImageDrawable3 = (Drawable) phtoList.get("3");
							System.out.println("网络第三张");
						}
					} else {
						ImageDrawable1 = getResources().getDrawable(R.drawable.yemian1);
						ImageDrawable2 = getResources().getDrawable(R.drawable.yemian2);
						ImageDrawable3 = getResources().getDrawable(R.drawable.yemian3);
					}
					guide1.setBackground(ImageDrawable1);
					guide2.setBackground(ImageDrawable2);
					guide3.setBackground(ImageDrawable3);
				}
			};
		};
	}

	@SuppressLint("WorldReadableFiles")
	private void initView() {
		// A positive count means the guide has been bypassed, either from storage or by httpGet.
		// The activity waits 3000 ms and then hands over to LoginActivity.
		if (count > 0) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					/** 延迟3秒,跳转到登录页面 **/
					Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
					startActivity(intent);
					FirstActivity.this.finish();
				}
			}, 3000);
		} else {
			LayoutInflater inflater = LayoutInflater.from(this);
			// 使用layout下的xml文件实例化
			view1 = inflater.inflate(R.layout.guide_view01, null);
			view2 = inflater.inflate(R.layout.guide_view02, null);
			view3 = inflater.inflate(R.layout.guide_view05, null);
			guide1 = (ImageView) view1.findViewById(R.id.guide1);
			guide2 = (ImageView) view2.findViewById(R.id.guide2);
			guide3 = (ImageView) view3.findViewById(R.id.guide3);

			// The skip buttons on the first two pages finish this activity immediately. The third
			// page uses startBt instead, which initData wires up.
			tiaoguo = (Button) view1.findViewById(R.id.tiaoguo);
			tiaoguo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
					startActivity(intent);
					FirstActivity.this.finish();
				}
			});
			
			tiaoguo2 = (Button) view2.findViewById(R.id.tiaoguo2);
			tiaoguo2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
					startActivity(intent);
					FirstActivity.this.finish();
				}
			});

			viewPager = (ViewPager) findViewById(R.id.viewpager);

			views = new ArrayList<View>();

			pointImage0 = (ImageView) findViewById(R.id.page0);
			// Page 0 is shown first, so its dot starts selected before any page-change event
			// fires.
			pointImage0.setSelected(true);
			pointImage1 = (ImageView) findViewById(R.id.page1);
			pointImage2 = (ImageView) findViewById(R.id.page2);

			startBt = (Button) view3.findViewById(R.id.startBtn);

			bitmapUtils = new BitmapUtils(FirstActivity.this);
			// Online, xiaZaiPhto fetches the images and the handler applies them after three
			// seconds. Offline, the same three-second delay is kept and the bundled images are
			// applied directly.
			if(isNetworkAvailable(FirstActivity.this)){
				xiaZaiPhto();
			}else {
				new Handler().postDelayed(new Runnable() {
					@Override
					@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
					public void run() {
						if (ll.getVisibility() == View.GONE) {
							ll.setVisibility(View.VISIBLE);
						}
						if (img.getVisibility() == View.VISIBLE) {
							img.setVisibility(View.GONE);
						}
						guide1.setBackground(getResources().getDrawable(R.drawable.yemian1));
						guide2.setBackground(getResources().getDrawable(R.drawable.yemian2));
						guide3.setBackground(getResources().getDrawable(R.drawable.yemian3));
					}
				}, 3000);
			}
			
			//把要滑动的view添加到数组中
			initData();
		}
	}

	/**
	 * 初始化数据
	 *
	 */
	private void initData() {
		// The order here fixes page indices 0–2. That order must match the order of points,
		// because switchImageSrc uses the page index as the dot index.
		views.add(view1);
		views.add(view2);
		views.add(view3);
		//数据适配器
		vpAdapter = new ViewPagerAdapter(views);

		// Page changes update the dot indicator through switchImageSrc.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setAdapter(vpAdapter);

		//导航图小圆点
		points = new ArrayList<ImageView>();
		points.add(pointImage0);
		points.add(pointImage1);
		points.add(pointImage2);

		startBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startbutton();
			}
		});

	}

	/**
	 * 开始体验的点击事件,跳转到登录页面
	 */
	private void startbutton() {
		Intent intent = new Intent();
		intent.setClass(FirstActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int i) {
			switchImageSrc(i);
			currIndex = i;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Exactly one dot ends up selected. For example, position 1 selects pointImage1 and clears
	 * pointImage0 and pointImage2. A position outside the list leaves every dot unchanged.
	 */
	private void switchImageSrc(final int position) {
		x.task().post(new Runnable() {
			@Override
			public void run() {
				if (null != points && points.size() > 0 && points.size() > position) {
					for (int i = 0; i < points.size(); i++) {
						ImageView image = null;
						if (i == position) {
							image = points.get(position);
							if (image != null) {
								image.setSelected(true);
							}
						} else {
							image = points.get(i);
							if (image != null) {
								image.setSelected(false);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * A successful download is stored under key "1" for the handler to use. On failure, the
	 * bundled yemian1 is set on the view directly, and with no entry added the handler's size
	 * check also falls back to bundled images.
	 */
	private void loadImageMethodThree1(final String imageUrl, final ImageView moheniv) {
		ImageOptions imageOptions = new ImageOptions.Builder()
				.setFadeIn(true)
				.build();

	    x.image().loadDrawable(imageUrl, imageOptions, new CommonCallback<Drawable>(){
			@Override
			public void onSuccess(Drawable result) {
				System.out.println("第一张图片下载完成"+result);
				if(result != null) {
					phtoList.put("1",  result);
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				moheniv.setBackground(getResources().getDrawable(R.drawable.yemian1));
				System.out.println("onError");
			}
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				System.out.println("onCancelled");
			}
			@Override
			public void onFinished() {
				System.out.println("onFinished");
			}
		});
	}
	
	/**
	 * Works the same way as loadImageMethodThree1, but for key "2" and the yemian2 fallback.
	 */
	private void loadImageMethodThree2(final String imageUrl, final ImageView moheniv) {
		ImageOptions imageOptions = new ImageOptions.Builder()
				.setFadeIn(true)
				.build();

		x.image().loadDrawable(imageUrl, imageOptions, new Callback.CommonCallback<Drawable>() {
			@Override
			public void onSuccess(Drawable result) {
				System.out.println("第二张图片下载完成");
				if(result != null) {
					phtoList.put("2",  result);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				moheniv.setBackground(getResources().getDrawable(R.drawable.yemian2));
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Works the same way as loadImageMethodThree1, but for key "3" and the yemian3 fallback.
	 */
	private void loadImageMethodThree3(final String imageUrl, final ImageView moheniv) {
		ImageOptions imageOptions = new ImageOptions.Builder()
				.setFadeIn(true)
				.build();

		x.image().loadDrawable(imageUrl, imageOptions, new Callback.CommonCallback<Drawable>() {
			@Override
			public void onSuccess(Drawable result) {
				System.out.println("第三张图片下载完成");
				if(result != null) {
					phtoList.put("3",  result);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				moheniv.setBackground(getResources().getDrawable(R.drawable.yemian3));
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Each URL carries a timestamp query value. Because the fields are static final, the value is
	 * fixed once per class load and stays the same for the rest of the process.
	 */
	private static final String imgUrl1 = "http://www.vendor.example/app/guide/guide1.png?t=" + new Date().getTime();
	private static final String imgUrl2 = "http://www.vendor.example/app/guide/guide2.png?t=" + new Date().getTime();
	private static final String imgUrl3 = "http://www.vendor.example/app/guide/guide3.png?t=" + new Date().getTime();
	private static final String imgQiDongUrl = "http://www.vendor.example/app/guide/startpage.png?t=" + new Date().getTime();
	private BitmapUtils bitmapUtils;
	Handler qiDongHandler;
	private static final String fileName = "cacheFile" ;
	private String cachePath;
	/**
	 * The cache directory sits on external storage. imURi names the same file that
	 * writeImageToDisk produces for the name "qidongye", linking the writer in
	 * loadImageMethodThreeQiDong to the readers in onCreate and banbenhao.
	 */
	public static final String ALBUM_PATH  = Environment.getExternalStorageDirectory() + "/download_chaoyue/";
	public static String imURi = ALBUM_PATH+"qidongye";
	private File bitmapFileFromDiskCache;

	/**
	 * The download is converted to a Bitmap, encoded as PNG and written to imURi for use on a
	 * later launch. For a drawable type that drawable2Bitmap does not handle, the null bitmap
	 * makes the encode throw. That exception is caught here, so no file is written.
	 */
	private void loadImageMethodThreeQiDong(final String imageUrl) {
	    x.image().loadDrawable(imageUrl,null, new CommonCallback<Drawable>(){
			@Override
			public void onSuccess(Drawable result) {
				System.out.println("启动图片下载完成");
				if(result != null){
					try {
						writeImageToDisk(Bitmap2Bytes(drawable2Bitmap(result)), "qidongye");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				System.out.println("启动页下载失败");
			}
			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}
			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * A BitmapDrawable returns its own bitmap. A NinePatchDrawable is rendered at its intrinsic
	 * size, using ARGB_8888 unless it reports OPAQUE, in which case RGB_565 is used. Any other
	 * drawable type yields null.
	 */
	public Bitmap drawable2Bitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		} else if (drawable instanceof NinePatchDrawable) {
			Bitmap bitmap = Bitmap
					.createBitmap(
							drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight(),
							drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
									: Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
			drawable.draw(canvas);
			return bitmap;
		} else {
			return null;
		}
	}

	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/*
	* 将图片写入到磁盘
	* @param img
	* 图片数据流
	* @param fileName
	* 文件保存时的名称
	*/
	public static void writeImageToDisk(byte[] img, String fileName) {
		// mkdir creates only the last path level. If the parent directory is missing, or the write
		// fails, the exception is printed and the method returns without a file.
		try {
			File dirFile = new File(ALBUM_PATH);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			File file = new File(ALBUM_PATH + fileName);
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(img);
			fos.flush();
			System.out.println("图片保存成功");
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Bitmap Bytes2Bimap(byte[] b) {
		// The input must be non-null; callers check getDiskByte's result first. An empty array
		// gives null, and decodeByteArray also returns null for bytes it cannot decode.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	/** 从磁盘中读取byte数组,读取失败时返回null **/
	public static byte[] getDiskByte(String imgName) {
		// The whole file is read in one call, sized by available(). A missing or unreadable file
		// leaves the result null because the exception is swallowed.
		byte[] by = null;
		try {
			File folder = new File(imgName);
			InputStream in = new FileInputStream(folder);
			by = new byte[in.available()];
			in.read(by);
			in.close();
		} catch (Exception e) {
		}
		return by;
	}

	private SharedPreferences qiDongSharedPreferences,spf;
	/**
	 * Static, so the values last as long as the process. newVer is the server's version;
	 * benDiNewVer is the last version stored locally.
	 */
	private static int newVer = 0, benDiNewVer = 0;
	SharedPreferences newVerPreferences,sharedPreferences;
	private SharedPreferences guangGaoSharedPreferences;
	public void httpGet(){
		// The timestamp query value differs on every call. The connect timeout is 5000 ms, and
		// onError keeps startup moving if the timeout is exceeded.
		RequestParams params = new RequestParams("http://app.vendor.example/synthReports/home/appVersion.jsp?t="+new Date().getTime());
		params.setConnectTimeout(5000);
		x.http().get(params,new Callback.CacheCallback<JSONObject>(){

			@Override
			public void onSuccess(JSONObject result) {
				try {
					// A false flag, or any missing key or parse error caught below, falls back to
					// tiaoZhuanType. The app never stalls on a bad response.
					boolean flag = result.getBoolean("flag");
					if(flag){
						newVer = result.getInt("newVer");
						System.out.println("版本"+newVer);
						disabled = HelpUtil.convertBooleanKey(result, "disabled", true);
						
						// When disabled is false, count is set to 1 so that initView later skips
						// the guide. On first run, the server version is stored as the local
						// baseline so that a fresh install is not treated as an upgrade. For
						// example, storing 5 now means a later response of 6 counts as newer.
						if(!disabled){
							if(isFirstRun){
								Editor editor = newVerPreferences.edit();
								editor.putInt("benDiNewVer", newVer);
								editor.commit();
							}
							count = 1;
							banbenhao2();
						}else{
							if(isFirstRun){
								Editor editor = newVerPreferences.edit();
								editor.putInt("benDiNewVer", newVer);
								editor.commit();
							}
							banbenhao();
						}
					}else{
						tiaoZhuanType();
					}
				} catch (Exception e) {
					tiaoZhuanType();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				System.out.println("请求版本失败");
				tiaoZhuanType();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public boolean onCache(JSONObject result) {
				return false;
			}
		});
	}
	
	private Bitmap mBitmap = null;
	private Drawable ImageDrawable = null;
	private Drawable ImageDrawable1 = null;
	private Drawable ImageDrawable2 = null;
	private Drawable ImageDrawable3 = null;
	Map<String, Drawable> phtoList = null;
	int isguanggao = 0;

	/**
	 * Returns true only when an active network reports both isConnected and the CONNECTED state. A
	 * null ConnectivityManager or no active network gives false.
	 */
	public static boolean isNetworkAvailable(Context context){
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()
                    && info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

	public void xiaZaiPhto(){
		// A fresh map is created before the downloads start, so entries from an earlier run cannot
		// count toward the three-entry check.
		phtoList = new HashMap<>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadImageMethodThree1(imgUrl1, guide1);
				loadImageMethodThree2(imgUrl2, guide2);
				loadImageMethodThree3(imgUrl3, guide3);
				// The three loads are asynchronous, and message 0 is posted 3000 ms after they
				// start whether or not they have finished. Only downloads that complete within
				// that window are used by the handler.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(0);
					}
				}, 3000);
			}
		}).start();
	}
	
	/**
	 * This is the common exit of every path in onCreate and httpGet. qidong == 1 goes straight to
	 * LoginActivity; any other value builds the guide or the count-based delay through initView.
	 */
	public void tiaoZhuanType(){
		if(qidong == 1){
			if (ll.getVisibility() == View.VISIBLE) {
				ll.setVisibility(View.GONE);
			}
			Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
			startActivity(intent);
			finish();
		}else{
			initView();
		}
	}
	
	/**
	 * Used when disabled is true. On first run, it clears both login flags and persists isFirstRun
	 * as false. Later, when the server version exceeds the stored one (for example 6 > 5), it
	 * resets count and qidong so the guide shows again. It then displays the cached image, clears
	 * the login flags, downloads a new image and stores the new version.
	 */
	public void banbenhao( ) {
		if (isFirstRun) {
			Editor editor1 = spf.edit();
			editor1.putBoolean("isAutoLogin", false);
	    	editor1.putBoolean("islogin", false);
	    	editor1.commit();
			Editor editor3 = sharedPreferences.edit();
            editor3.putBoolean("isFirstRun", false);
            editor3.commit();
		}else {
			benDiNewVer = newVerPreferences.getInt("benDiNewVer", 0);
			if(newVer > benDiNewVer){
				if(count > 0){
					count = 0;
				}
				if(qidong == 1){
					qidong = 0;
					if (ll.getVisibility() == View.VISIBLE) {
						ll.setVisibility(View.GONE);
					}
					if (img.getVisibility() == View.GONE) {
						img.setVisibility(View.VISIBLE);
					}
					if (getDiskByte(imURi) != null) {
						mBitmap = Bytes2Bimap(getDiskByte(imURi));
					}
					if(mBitmap == null){
						img.setBackground(getResources().getDrawable(R.drawable.dialog));
					}else{
						System.out.println("加载本地图片");
						ImageDrawable = new BitmapDrawable(mBitmap);
						img.setBackground(ImageDrawable);
					}
				}
				Editor editor1 = spf.edit();
				editor1.putBoolean("isAutoLogin", false);
		    	editor1.putBoolean("islogin", false);
		    	editor1.commit();
				x.task().post(new Runnable() {
					@Override
					public void run() {
						loadImageMethodThreeQiDong(imgQiDongUrl);
					}
				});
				Editor editor3 = newVerPreferences.edit();
                editor3.putInt("benDiNewVer", newVer);
                editor3.commit();
			}
		}
		tiaoZhuanType();
	}
	
	/**
	 * Used when disabled is false. The first-run branch and the version comparison are the same as
	 * in banbenhao. On an upgrade, it only refreshes the cached image and the stored version;
	 * count, qidong and the login flags keep the values already in effect.
	 */
	public void banbenhao2( ) {
		if (isFirstRun) {
			Editor editor1 = spf.edit();
			editor1.putBoolean("isAutoLogin", false);
	    	editor1.putBoolean("islogin", false);
	    	editor1.commit();
			Editor editor3 = sharedPreferences.edit();
            editor3.putBoolean("isFirstRun", false);
            editor3.commit();
		}else {
			benDiNewVer = newVerPreferences.getInt("benDiNewVer", 0);
			if(newVer > benDiNewVer){
				x.task().post(new Runnable() {
					@Override
					public void run() {
						loadImageMethodThreeQiDong(imgQiDongUrl);
					}
				});
				Editor editor3 = newVerPreferences.edit();
                editor3.putInt("benDiNewVer", newVer);
                editor3.commit();
			}
		}
		tiaoZhuanType();
	}
	
	private Button tiaoguo;
	private Button tiaoguo2;
	private View view1, view2, view3;
	private ViewPagerAdapter vpAdapter;
}
