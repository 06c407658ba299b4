/*
 * Builds the AMap marker options for one vehicle and can turn them into a cluster marker that
 * stands for nearby vehicles. The constructor places the first vehicle at its offset-corrected
 * coordinates and draws its icon and name into a view. It also converts a square of half-width low
 * pixels around the vehicle's screen point into geographic bounds through the given Projection.
 * addMarker appends to the vehicle list that setpositionAndIcon later reads. Once that list holds
 * more than one vehicle, setpositionAndIcon moves the shared MarkerOptions to their average
 * position and swaps in a count badge.
 */
package cn.lantaria.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXMapTool;
import cn.calrivex.monitor.R;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;

public class MyMarkerCluster {
	private Activity activity;
	/**
	 * 集合点中包含的mark
	 */
	public ArrayList<Vehicle> includeMarkers;
	private MarkerOptions options;// 集合点
	/**
	 * 周边集合设备
	 */
	private LatLngBounds bounds;// 集合点中包含的经纬度范围
	/**
	 * low is a pixel half-width. A vehicle at screen point (500, 300) with low 40 gives corners
	 * (460, 340) and (540, 260). Because screen y grows downward, the first corner is the
	 * southwest and the second the northeast.
	 */
	public   MyMarkerCluster(Activity activity, Vehicle vhc, Projection covert, int low) {
		// The per-vehicle lat/lng correction values are added to the raw coordinates, and each
		// operand is narrowed to float before the sum.
		LatLng vhcLatLng = new LatLng(vhc.getLat().floatValue()+vhc.getLat_xz().floatValue(), vhc.getLng().floatValue()+vhc.getLng_xz().floatValue());// 车机地址// 这里写车机的经纬度消息
		options = new MarkerOptions();
		this.activity = activity;
		Point poi = covert.toScreenLocation(vhcLatLng);// 通过Projection可以实现经纬度与屏幕上点的转换。
		Point poi1 = new Point(poi.x - low, poi.y + low);
		Point poi2 = new Point(poi.x + low, poi.y - low);
		LatLng southwest = covert.fromScreenLocation(poi1);
		LatLng northeast = covert.fromScreenLocation(poi2);
		bounds = new LatLngBounds(southwest, northeast);// //获得当前点可视化范围的面积
		// 构建marker的样式
		String icon = "gray_0";
		// Any exception from the icon lookup is swallowed, leaving the default gray_0 name.
		try{
			icon=EXMapTool.getVhcIcon(EXMapTool.getIconState(vhc), vhc);
		}catch(Exception e){
		}
		// A nonzero icon field selects the a_-prefixed drawable variant, so gray_0 becomes
		// a_gray_0.
		if(vhc.getIcon()!=0){
			icon="a_"+icon;
		}
		// The drawable is resolved by name at runtime. getIdentifier returns 0 when no drawable
		// has that name.
		int id = activity.getResources().getIdentifier(icon, "drawable", "cn.calrivex.monitor");
		Drawable drawable = activity.getResources().getDrawable(id);
		View view1 = LayoutInflater.from(activity).inflate(R.layout.item_vhc_marker, null);
		ImageView state = (ImageView) view1.findViewById(R.id.vhcState);
		TextView text = (TextView) view1.findViewById(R.id.vhcName);
		state.setImageBitmap(EXMapTool.convertDrawable2BitmapByCanvas(drawable, 1, vhc));
		text.setText(vhc.getName().trim());

		BitmapDescriptor bd = BitmapDescriptorFactory.fromView(view1);// 封装成bitmap
		// The title is s followed by the vehicle id, which keeps single-vehicle markers apart from
		// clusters; setpositionAndIcon retitles clusters jh.
		options.anchor(0.5f, 0.5f).title("s" + vhc.getId()).position(vhcLatLng).icon
			(bd).snippet(EXMapTool.getMapVhcShowmsg(activity, vhc));// 设置相同图标汽车
		// The list always starts with this first vehicle, so its size is at least 1.
		includeMarkers = new ArrayList<Vehicle>();
		includeMarkers.add(vhc);
	}

	public void addMarker(Vehicle vhc) {
		// There is no duplicate check, so each call raises the count that setpositionAndIcon
		// shows.
		includeMarkers.add(vhc);
	}

	/**
	 * 改变一些图标的状态
	 */

	public void setpositionAndIcon() {
		String snippet;
		int size = includeMarkers.size();
		if (size == 1) {// 说明没有人添加 即this周边只有他一个
			return;
		}
		snippet = "附近设备数量:" + size;
		double jh_lat = 0;
		double jh_lng = 0;
		// Averages the raw lat/lng of every held vehicle, without the correction offsets the
		// constructor added. For example, latitudes 30.0 and 30.2 give 30.1.
		for (Vehicle vhc : includeMarkers) {
			jh_lat =jh_lat +vhc.getLat().floatValue();
			jh_lng =jh_lng +vhc.getLng().floatValue();
		}
		jh_lat =jh_lat/size;
		jh_lng =jh_lng/size;
		// 计算中间的点的坐标
		options.position(new LatLng(jh_lat, jh_lng));// <=此处筛选出,自己周边mark的中间位置传入
		options.title("jh");// 给集合点设置title为”jh”，方便点击的时候区分
		options.snippet(snippet);// 设置设备集合的描述信息
		// Integer division picks the badge by tens: 7 gives 0, 15 gives 1, 34 gives 3 (which
		// shares the 30 background), and 50 or more falls to default.
		switch (size / 10) {
			case 0:
				this.options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(size, R.drawable.marker_cluster_10))));// 小于10
				break;
			case 1:
				this.options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(size, R.drawable.marker_cluster_20))));// 小于20
				break;
			case 2:
				this.options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(size, R.drawable.marker_cluster_30))));// 小于30
				break;
			case 3:
				this.options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(size, R.drawable.marker_cluster_30))));// 小于40
				break;
			case 4:
				this.options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(size, R.drawable.marker_cluster_50))));// 小于50
				break;
			default:
				this.options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(size, R.drawable.marker_cluster_100))));// 不小于50
				break;
		}
	}

	public LatLngBounds getBounds() {
		return this.bounds;
	}

	public MarkerOptions getOptions() {
		return this.options;
	}

	public void setOptions(MarkerOptions options) {
		// Replacing the options discards the position, title and icon built by the constructor and
		// by setpositionAndIcon.
		this.options = options;
	}

	/**
	 * 群落view
	 *
	 * @param num 设备数量
	 * @param drawable 背景图资源
	 * @return 群落view
	 */
	public View getView(int num, int drawable) {
		// Each call inflates a fresh badge layout, so views are never shared between clusters.
		View view = activity.getLayoutInflater().inflate(R.layout.my_car_cluster_view, null);
		TextView text = (TextView) view.findViewById(R.id.my_car_num);
		RelativeLayout bg = (RelativeLayout) view.findViewById(R.id.my_car_bg);
		bg.setBackgroundResource(drawable);
		text.setText(String.valueOf(num));
		return view;
	}

	/**
	 * view转bitmap
	 */
	public static Bitmap getViewBitmap(View addViewContent) {

		// UNSPECIFIED lets the detached view take its natural size. measure and layout must both
		// run before the drawing cache can capture it.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		addViewContent.measure(widthSpec, heightSpec);

		addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(), addViewContent.getMeasuredHeight());
		addViewContent.buildDrawingCache();

		Bitmap bitmap = addViewContent.getDrawingCache();
		return bitmap;
	}
}
