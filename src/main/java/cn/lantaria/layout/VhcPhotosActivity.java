/*
 * Lists the photos of one vehicle, whose id, name and gprs number come from the launching Intent,
 * in a pull-to-refresh XListView. Each load runs MyVhcThread off the UI thread: it asks the server
 * for a page of photos around searchTime and merges them into a copy of UtilData.vhcPhotoItems. It
 * then sorts the copy, downloads one thumbnail per item into UtilData.bitmap_vhcPhotos, and posts
 * the list swap and redraw to the UI thread. Pull-down and load-more wait refreshTime, then start
 * an AsyncTask that sets refreshType and searchTime from the first or last item and starts a new
 * load. Tapping a row opens a bottom dialog whose enlarge button opens PopPhotoToenlargeActivity.
 */
package cn.lantaria.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.activity.PopPhotoToenlargeActivity;
import cn.lantaria.layout.XlistView.XListView;
import cn.lantaria.layout.XlistView.XListView.IXListViewListener;
import cn.lantaria.pojo.VhcPhoto;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车照片
 *
 */
public class VhcPhotosActivity extends Activity implements IXListViewListener, OnClickListener{

	private XListView mListView;
	private Handler mHandler;
	private BaseAdapter adapter = null;
	/**
	 * One holder field shared by every row; getView reassigns it on each call, and each row keeps
	 * its own holder in its tag.
	 */
	private TheViewHolder holder = null;
	private View convertView_static = null;
	/** 车id **/
	private int vhcId;
	/**
	 * Delay in milliseconds between a pull gesture and the start of its refresh task.
	 */
	private int refreshTime = 2000;
	/**
	 * Sent as offsetTime in milliseconds. It starts as the time the screen opens, then becomes the
	 * first item's create time on pull-down or the last item's on load-more.
	 */
	private Date searchTime = new Date();
	/**
	 * Sent as the request's type: 1 for the first load and load-more, 0 for pull-down. It also
	 * decides whether the footer or header refresh time is updated.
	 */
	private int refreshType = 1;
	private boolean isFirst = true;
	private boolean vhcPhotoShow = false;
	private URL sImageUrl = null;
	public static Bitmap sImage_ForAdd;
	Handler setImgHd = new Handler();
	private ImageView vhc_photo_show_imageview;
	private PopupWindow popupWindow;
	private View vhc_photo_show;
	/** gprs号码 **/
	private static String gprs;
	private String vhcName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_vhcphotos);
		Intent intent=getIntent();
		// Falls back to -1 when the extra is missing, and is then sent to the server as vid.
		vhcId=intent.getIntExtra("vhcId",-1);
		vhcName=intent.getStringExtra("vhcName");
		gprs=intent.getStringExtra("vhcGprs");
		((TextView) this.findViewById(R.id.vhcPhoto_title)).setText(getString(R.string.vhcPhotos)+"（"+vhcName+"）");
		this.findViewById(R.id.button_down).setOnClickListener(this);
		this.findViewById(R.id.photoCmd).setVisibility(View.GONE);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		// The shared list is emptied before the first load, so that load merges the server's page
		// into an empty copy.
		UtilData.vhcPhotoItems=new LinkedList<VhcPhoto>();
		searchTime = new Date();// 获取当前时间
		// The first load runs with refreshType 1 and searchTime set to now.
		MyVhcThread getVhcPhotoThread = new MyVhcThread();
		Thread th = new Thread(getVhcPhotoThread);
		th.start();

		// 列表的数据
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// Reads the shared list on each call; MyVhcThread replaces that list only on the
				// UI thread, so the count and the rows come from the same list.
				return UtilData.vhcPhotoItems.size();
			}
			@Override
			public Object getItem(int position) {
				return UtilData.vhcPhotoItems.get(position);
			}
			@Override
			public long getItemId(int position) {
				// Row ids are the server's photo ids.
				return UtilData.vhcPhotoItems.get(position).getId();
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// A new row is inflated only when there is no recycled one; its child views are
				// cached in its tag so later rebinds skip findViewById.
				if (convertView == null) {
					convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_vhcphoto_xlistview_item, null);
					holder = new TheViewHolder();
					holder.textViewTime = (TextView) convertView.findViewById(R.id.textView_time);
					holder.textViewState = (TextView) convertView.findViewById(R.id.textView_state);
					holder.textViewposinfo = (TextView) convertView.findViewById(R.id.textView_posinfo);
					holder.imageView_item = (ImageView) convertView.findViewById(R.id.imageView_item);
					convertView.setTag(holder);
				} else {
					holder = (TheViewHolder) convertView.getTag();
				}
				// Formatted with UtilData.df, the same format MyVhcThread uses to parse
				// createtime.
				holder.textViewTime.setText(getString(R.string.time) + UtilData.df.format(UtilData.vhcPhotoItems.get(position).getCreatetime()));
				holder.textViewState.setText(getString(R.string.state) + UtilData.vhcPhotoItems.get(position).getStates());
				holder.textViewposinfo.setText(getString(R.string.position) + UtilData.vhcPhotoItems.get(position).getPosinfo());
				// Thumbnails are matched to rows by position. A failed thumbnail download leaves
				// a null entry, so that row shows no image. A recycled row past
				// the end keeps its old image.
				if (UtilData.bitmap_vhcPhotos.size() != 0) {
					if (position < UtilData.bitmap_vhcPhotos.size()) {
						holder.imageView_item.setImageBitmap(UtilData.bitmap_vhcPhotos.get(position));
					}
				}

				//小图点击监听
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						VhcPhoto vhcPhoto = new VhcPhoto();
						vhcPhoto = UtilData.vhcPhotoItems.get(position);
						// The chosen photo is kept in UtilData so the dialog's enlarge button can
						// read its full-size path.
						UtilData.vhcPhotoOnmap = vhcPhoto;
						vhcPhotoShow = true;

						// When the thumbnail list is shorter than the item list, imageInPopview
						// keeps whatever it held before.
						if (position < UtilData.bitmap_vhcPhotos.size()) {
							UtilData.imageInPopview = UtilData.bitmap_vhcPhotos.get(position);
						}
						showDialog(VhcPhotosActivity.this);
					}
				});
				return convertView;
			}

		};
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
		mListView.setAdapter(adapter);
	}

	private void onLoad() {
		// Called right after a refresh task is queued, so the indicator stops before the new data
		// arrives.
		mListView.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// After refreshTime (2000 ms), RefreshTask loads photos with refreshType 0, starting from
		// the first item's time.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				new RefreshTask().execute(100);
				onLoad();
			}

		}, refreshTime);

	}

	@Override
	public void onLoadMore() {
		// After refreshTime, RefreshTask2 loads photos with refreshType 1, starting from the last
		// item's time.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				new RefreshTask2().execute(100);
				onLoad();
			}

		}, refreshTime);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Sends command 7024 with the values "1" and "1" to this vehicle's gprs number over UDP,
		// then shows the success toast without waiting for a reply.
		case R.id.photoCmd:
			List<String> orderValues=new ArrayList<String>();
			orderValues.add("1");
			orderValues.add("1");
			UtilData.sendUDPToServerForOrder(gprs, 7024,2, orderValues);
			UpdateUi.showToast(this, R.string.photoOrderSendSuc, Toast.LENGTH_SHORT);
			break;
		case R.id.button_down:
			isFirst=true;
			refreshType = 1;
			finish();
			break;
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){

		// The back key also plays a slide-out animation; the event is still passed to the
		// superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode){
			isFirst=true;
			refreshType = 1;
			finish();
			this.overridePendingTransition(0, R.anim.slide_out_right);
		}


		return super.onKeyDown(keyCode, event);
	}

	static class TheViewHolder {
		public TextView textViewTime;
		public TextView textViewState;
		public TextView textViewposinfo;
		public ImageView imageView_item;

		public TheViewHolder() {
			textViewTime = null;
			textViewState = null;
			textViewposinfo = null;
			imageView_item = null;
		}
	}
	/**
	 * Sets UtilData.isDialogShowed; of the two buttons, only cancel clears it again.
	 */
	public void showDialog(Activity context) {
		UtilData.isDialogShowed=true;
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window is set up, so the custom layout replaces the
		// content built when it is shown.
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,item_photo_update.xml文件中定义view内容
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.item_photo_update);
		window.setGravity(Gravity.BOTTOM);
		RelativeLayout bigpic = (RelativeLayout) window.findViewById(R.id.bigpic);
		RelativeLayout cancel = (RelativeLayout) window.findViewById(R.id.cancel);


		bigpic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the enlarged view with the full-size path of the photo chosen in the row
				// click.
				Intent intent = new Intent(VhcPhotosActivity.this,PopPhotoToenlargeActivity.class);
				intent.putExtra("path",UtilData.vhcPhotoOnmap.getPath());
				startActivity(intent);
				dlg.cancel();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
				UtilData.isDialogShowed=false;
			}
		});
	}

	// 获取图片
	private ImageView getImageView(final String path) {
		final ImageView imageView=new ImageView(this);

		final BitmapUtils bitmap=new BitmapUtils(this);
		/**
		 * configDefaultAutoRotation ：是否根据图片的属性自动扭转。当Exif
		 * info的orientation为 ExifInterface.ORIENTATION_UNDEFINED或者
		 * ExifInterface.ORIENTATION_NORMAL时自动修正图片属性。 在某些手机上拍照后的图片会自动扭转，有时会导致图片的宽高信息不对。
		 * 需要根据图片的 orientation属性来获取图片的实际的宽高 开启修正后，获取图片的高宽信息就不用在进行处理了
		 * 只对本地图片起作用 默认为 false
		 */
		bitmap.configDefaultAutoRotation(false);
		/**
		 * configDefaultShowOriginal：是否显示原图， 若要显示原图则不进行任何的压缩处理，原图加载 默认为 false
		 */
		bitmap.configDefaultShowOriginal(true);
		bitmap.display(imageView, path, new BitmapLoadCallBack<ImageView>() {

			@Override
			public void onLoadCompleted(ImageView container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				container.setImageBitmap(bitmap);
			}
			@Override
			public void onLoadFailed(ImageView container, String uri,
					Drawable drawable) {
			}
		});
		return imageView;
	}

	// 获取照片数据
	class MyVhcThread implements Runnable {
		@Override
		public void run() {
			// The thumbnail list is replaced on each run, while vhcPhotoItems keeps growing. Every
			// thumbnail is downloaded again, and a failed download adds a null entry so index j
			// stays aligned with the sorted items.
			UtilData.bitmap_vhcPhotos = new ArrayList<Bitmap>();
			Bitmap updateImage = null;
			// The list shown is changed on the UI thread only (below); this thread works on a copy.
			final LinkedList<VhcPhoto> items = new LinkedList<VhcPhoto>(UtilData.vhcPhotoItems);

			List<NameValuePair> paras = new ArrayList<NameValuePair>();
			paras.add(new BasicNameValuePair("version", UtilData.serverVersion + ""));
			paras.add(new BasicNameValuePair("method", "loadPhotos"));
			// The uid parameter is sent only when the login is not a personal one.
			if (!UtilData.isPersonalLogined) {
				paras.add(new BasicNameValuePair("uid", UtilData.id + ""));
			}
			paras.add(new BasicNameValuePair("key", UtilData.key + ""));
			paras.add(new BasicNameValuePair("vid", vhcId + ""));
			paras.add(new BasicNameValuePair("offsetTime", searchTime.getTime() + ""));
			// UtilData.refreshCount sets the page length requested.
			paras.add(new BasicNameValuePair("length", UtilData.refreshCount + ""));
			paras.add(new BasicNameValuePair("type", refreshType + ""));
			// A null result means no connection; it leads to the no-data message at the final
			// else.
			final String state = UtilData.search(paras);
			System.out.println("图库数据"+state);
			if (state != null) { // 获取到数据
				try {
					JSONObject json = new JSONObject(state);
					// When success is false nothing is posted, so the list stays as it was and no
					// message is shown.
					if (json.getBoolean("success")) {
						JSONArray array = json.getJSONArray("data");
						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								VhcPhoto vhcPhotosListItem = new VhcPhoto();
								JSONObject obj = array.getJSONObject(i);
								vhcPhotosListItem.setId(obj.getInt("id"));
								try{
									vhcPhotosListItem.setCreatetime(UtilData.df.parse(obj.getString("createtime")));
								}catch(ParseException e){
									e.printStackTrace();
								}
								vhcPhotosListItem.setVisitcount(obj.getInt("visitcount"));
								vhcPhotosListItem.setVhcid(obj.getInt("vhcid"));
								vhcPhotosListItem.setPath(obj.getString("path"));
								vhcPhotosListItem.setSubpath(obj.getString("subpath"));
								vhcPhotosListItem.setLat((float) obj.getDouble("lat"));
								vhcPhotosListItem.setLng((float) obj.getDouble("lng"));
								vhcPhotosListItem.setStates(obj.getString("states"));
								vhcPhotosListItem.setPosinfo(obj.getString("posinfo"));
								vhcPhotosListItem.setDistance((float) obj.getDouble("distance"));
								// New items are appended to the copy of the shown list, so a page
								// that repeats shown photos adds them a second time until the time
								// check below removes one of each pair.
								items.add(vhcPhotosListItem);
							}

							// Ordered by VhcPhoto's own compareTo.
							Collections.sort(items);
							for(int i=0;i<items.size();i++){//去除list中重复项
								VhcPhoto Items=items.get(i);
								// Item i is removed when the next item has the same create time,
								// and i is not stepped back. For example, times 5, 5, 7 become 5,
								// 7.
								if(i+1<items.size()&&Items.getCreatetime().getTime()==items.get(i+1).getCreatetime().getTime()){//去除时间重复数据
									items.remove(i);
								}
							}

							// Every item is downloaded on this thread, one after another,
							// including items already shown.
							for (int j = 0; j < items.size(); j++) {//获取缩略图
								URL url = null;
								updateImage = null;
								try {
									url = new URL(items.get(j).getSubpath());
									updateImage = BitmapFactory.decodeStream(url.openStream());
								} catch (MalformedURLException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} catch (Resources.NotFoundException e) {
									e.printStackTrace();
								}
								UtilData.bitmap_vhcPhotos.add(updateImage);
							}
						} else { // 没有数据
							// An empty page shows the no-data message, but the unchanged copy is
							// still swapped in and redrawn below.
							mHandler.post(runnableUiT);
						}
						// The Handler runs posts in order, so the swap happens before runnableUi
						// reads UtilData.vhcPhotoItems.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								UtilData.vhcPhotoItems = items;
							}
						});
						mHandler.post(runnableUi);
						if (refreshType == 1) {
							mHandler.post(runnableShowFoot);
						} else {
							mHandler.post(runnableShowHead);
						}
						// Passes the new item count to XListView through its static field.
						XListView.count = items.size();
					}
				} catch (JSONException e) {
					// A JSON error discards every item parsed so far, because the swap is never
					// posted.
					mHandler.post(runnableUiT);
				}
			} else { // 连接不成功
				mHandler.post(runnableUiT);
			}
		}
	}

	Runnable runnableUiT = new Runnable() {
		@Override
		public void run() {
			HelpUtil.makeText(getApplicationContext(), getResources().getString(R.string.wushuju));
		}
	};
	/**
	 * The adapter is refreshed only when the list has items, so an emptied list is not redrawn
	 * here.
	 */
	Runnable runnableUi = new Runnable() {
		@Override
		public void run() {
			if (UtilData.vhcPhotoItems != null && UtilData.vhcPhotoItems.size() > 0) {
				if (null != adapter) {
					adapter.notifyDataSetChanged();
				}
				mListView.setAdapter(adapter);
			}
		}
	};

	/**
	 * Sleeps params[0] ms, then sets refreshType 0 and searchTime to the first item's time, starts
	 * MyVhcThread and returns at once. onPostExecute therefore runs before the new data arrives;
	 * the redraw with new data comes from runnableUi.
	 */
	class RefreshTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			try {
				Thread.sleep(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			refreshType = 0;
			if (UtilData.vhcPhotoItems.size() > 0) {
				// With an empty list, searchTime keeps its last value.
				searchTime = UtilData.vhcPhotoItems.get(0).getCreatetime();
			}
			MyVhcThread getVhcPhotoThread = new MyVhcThread();
			Thread th = new Thread(getVhcPhotoThread);
			th.start();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same as RefreshTask, but uses refreshType 1 and the last item's create time.
	 */
	class RefreshTask2 extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			try {
				Thread.sleep(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			refreshType = 1;
			if (UtilData.vhcPhotoItems.size() > 0) {
				searchTime = UtilData.vhcPhotoItems.get(UtilData.vhcPhotoItems.size() - 1).getCreatetime();
			}
			MyVhcThread getVltLocThread = new MyVhcThread();
			Thread th = new Thread(getVltLocThread);
			th.start();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			adapter.notifyDataSetChanged();
		}
	}

	/**  当从第一页面刷新时，显示第一条数据的刷新时间 */
	Runnable runnableShowHead = new Runnable() {
		@Override
		public void run() {
			if (UtilData.vhcPhotoItems.size() > 0) {
				mListView.setHeaderRefreshTime(UtilData.df.format(UtilData.vhcPhotoItems.get(0).getCreatetime()));
			}
		}
	};

	/**  当从后面拉取的数据刷新， 显示最后一条数据的刷新时间 */
	Runnable runnableShowFoot = new Runnable() {
		@Override
		public void run() {
			if (UtilData.vhcPhotoItems.size() > 0) {
				mListView.setFooterRefreshTime(UtilData.df.format(UtilData.vhcPhotoItems.get(UtilData.vhcPhotoItems.size() - 1).getCreatetime()));
			}
		}
	};


}
