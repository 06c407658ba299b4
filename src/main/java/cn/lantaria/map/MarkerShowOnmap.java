/*
 * Places and removes overlays on a shared map and moves its camera. The overlays are live vehicle
 * markers, user point markers, track start, end, point and stop markers, photo markers and green
 * track polylines. Every marker icon is built the same way: a drawable is looked up by name, drawn
 * to a bitmap, scaled by convertDrawable2BitmapByCanvas, placed in an inflated item layout with an
 * optional name label, and rendered with BitmapDescriptorFactory.fromView. The static id-keyed
 * maps, the track marker list and the track polyline hold the overlays that later calls replace,
 * look up or clear. setGpsMobileService must run first, because every icon-building method reads
 * resources and inflates layouts through the stored activity.
 */
package cn.lantaria.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.pojo.VhcPhoto;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.util.DateUtil;
import cn.lantaria.util.MapAbout;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图覆盖物(车辆、标注、轨迹)的公有方法
 */
public class MarkerShowOnmap {
    /**
     * Live vehicle markers keyed by the vehicle id as a decimal string. Both addVhcMarker forms
     * replace an existing entry for the same id, markersDestroy takes markers off the map, and
     * getMarkersIdAndType searches it. Keys must parse as int, because the replace loops and the
     * lookup call Integer.valueOf or parseInt on them.
     */
    public static Map<String, Marker> mapVhcMarkers_map = new HashMap<String, Marker>();
    /**
     * Point markers keyed by the MapMarker id as a string. The list form of addMarkerForMarker
     * swaps in a fresh map, while the single form adds to whatever map is current.
     */
    public static Map<String, Marker> mapMkMarkers_MK = new HashMap<String, Marker>();
    public static long min = 0;
    private static Activity lantaria_monitor;
    private static AMap aMap_static;
    public static boolean isTrack_static;
    /**
     * Set by addTrackVhcMarker to the last marker it added of any type other than 1 or 2.
     * clearTrack does not reset it.
     */
    public static Marker marker_static;
    /**
     * The markers clearTrack takes off the map: non-start/end markers from addTrackVhcMarker and
     * stop markers from addTrackStopVhcMarker. Start and end markers, and markers from
     * addTrackVhcMarker2, are not recorded here.
     */
    public static List<Marker> mapTrackMarkers = new ArrayList<>();
    /**
     * The polyline treated as the current track. addMapPolylines removes it before drawing a new
     * one, and clearTrack removes it.
     */
    public static Polyline trackPolyline = null;
    /**
     * Set to true by addTrackVhcMarker for type 4; nothing in this class sets it back to false.
     */
    public static boolean isShowView = false;
    public static Vehicle vhcstop;

    /**
     * 设置AMap和监控界面的引用
     *
     * @param aMap
     */
    public static void setGpsMobileService(Activity lantaria_monitor, AMap aMap) {
        // The activity supplies resources, strings and the layout inflater to every icon-building
        // method, so it must be stored before any of them is called.
        MarkerShowOnmap.lantaria_monitor = lantaria_monitor;
        MarkerShowOnmap.aMap_static = aMap;
    }

    /**
     * 添加所有车辆Marker覆盖物
     *
     * @param aMap
     * @param vhcLists
     */
    public static void addVhcMarker(AMap aMap, List<Vehicle> vhcLists,
                                    boolean isShowText) {
        // mar_num counts every vehicle in the list, including those later skipped by the
        // view-circle test. Because the test below is mar_num < 50, only list indexes 0 to 48 can
        // get a marker; with 60 vehicles, indexes 49 to 59 are never considered.
        int mar_num = 0;// 添加Marker的数量不宜多于50
        for (int i = 0; i < vhcLists.size(); i++) {
            mar_num++;
            Vehicle vhc = new Vehicle();
            vhc = vhcLists.get(i);
            MarkerOptions options = new MarkerOptions();
            // The marker sits at the raw coordinates plus the per-vehicle offsets lat_xz and
            // lng_xz, e.g. lat 30.0 with offset 0.003 gives 30.003.
            options.position(new LatLng(vhc.getLat() + vhc.getLat_xz(), vhc
                    .getLng() + vhc.getLng_xz()));
            // "gray_0" is the fallback drawable name if icon lookup throws. The exception is
            // swallowed, so one vehicle with bad data still gets a marker.
            String fileName = "gray_0";
            try {
                fileName = EXMapTool.getVhcIcon(
                        EXMapTool.getIconState(vhc), vhc);
            } catch (Exception e) {
            }
            // A nonzero icon value selects the "a_"-prefixed variant of the same drawable, and it
            // also makes convertDrawable2BitmapByCanvas scale by 1.5 instead of 2.0.
            if (vhc.getIcon() != 0) {
                fileName = "a_" + fileName;
            }
            // 根据需要重新设置图标
            int resId = lantaria_monitor.getResources().getIdentifier(fileName,
                    "drawable", "cn.calrivex.monitor");
            Drawable drawable = lantaria_monitor.getResources().getDrawable(resId);
            View view = lantaria_monitor.getLayoutInflater().inflate(
                    R.layout.item_vhc_marker, null);
            ImageView state = (ImageView) view.findViewById(R.id.vhcState);
            TextView vhcName = (TextView) view.findViewById(R.id.vhcName);
            state.setImageBitmap(convertDrawable2BitmapByCanvas(drawable, 0,
                    vhc));
            vhcName.setText(vhc.getName().trim());
            if (!isShowText) {
                vhcName.setVisibility(View.GONE);
            }
            // 转换View为BitmapDescriptor
            options.icon(BitmapDescriptorFactory
                    .fromView(view));
            // The map point falls 10% across and 20% down the rendered view.
            options.anchor(0.1f, 0.2f);
            // 设置是否允许拖动
            options.draggable(false);
            if (mar_num < 50) {
                // Only vehicles that pass MapAbout.isVhcOnMapCircle get a marker. For a vehicle
                // outside it, nothing is added and its previous entry in mapVhcMarkers_map is left
                // as it was.
                if (MapAbout.isVhcOnMapCircle(aMap, vhc)) {
                    Marker marker = aMap.addMarker(options);
                    // Keys and values are copied from the same unmodified HashMap, so index j in
                    // both lists refers to the same entry.
                    List<String> keylist = new ArrayList<>(
                            mapVhcMarkers_map.keySet());
                    List<Marker> vlist = new ArrayList<>(
                            mapVhcMarkers_map.values());
                    if (keylist.size() != 0) {// 更新数据内容
                        for (int j = 0; j < vlist.size(); j++) {
                            Marker m = vlist.get(j);
                            int k = Integer.valueOf(keylist.get(j));
                            if (vhc.getId() == k) {
                                Marker oldm = vlist.get(j);
                                System.out.println("包含此Marker"
                                        + oldm.getTitle());
                                // The new marker is already on the map, so the old marker for this
                                // id is removed from both the map view and the HashMap before the
                                // new one is stored under the same key.
                                oldm.remove();
                                mapVhcMarkers_map.remove(String.valueOf(vhc
                                        .getId()));
                                break;
                            }
                        }
                    }
                    // After the removal above, the map holds at most one marker per vehicle id.
                    mapVhcMarkers_map.put(String.valueOf(vhc.getId()), marker);
                }
            }
        }
    }

    /**
     * 加载Marker标记物(显示Text)
     *
     * @param aMap
     * @param markers
     */
    public static void addMarkerForMarker(AMap aMap, List<MapMarker> markers) {
        // A null or empty list returns before the reset below, so the point markers already
        // registered stay findable.
        if (markers == null) {
            return;
        }
        if (markers.size() == 0) {
            return;
        }
        // A fresh map means getMarkersIdAndType only finds markers added from now on. Markers from
        // earlier calls are not taken off the map here.
        mapMkMarkers_MK = new HashMap<String, Marker>();
        for (int i = 0; i < markers.size(); i++) {
            MapMarker marker = new MapMarker();
            marker = markers.get(i);
            MarkerOptions options = new MarkerOptions();
            options.position(new LatLng(marker.getLat(), marker.getLng()));
            options.title(marker.getName());
            options.snippet(marker.getRemark());
            // 根据需要重新设置图标
            int resId = lantaria_monitor.getResources().getIdentifier(
                    "history_point", "drawable", "cn.calrivex.monitor");
            Drawable drawable = lantaria_monitor.getResources()
                    .getDrawable(resId);
            View view = lantaria_monitor.getLayoutInflater().inflate(
                    R.layout.item_vhc_marker, null);
            ImageView markImg = (ImageView) view.findViewById(R.id.vhcState);
            TextView markName = (TextView) view.findViewById(R.id.vhcName);
            markImg.setImageDrawable(drawable);
            markName.setText(marker.getName());
            // 转换View为BitmapDescriptor
            options.icon(BitmapDescriptorFactory
                    .fromView(view));
            options.anchor(0.1f, 0.2f);
            // 设置是否允许拖动
            options.draggable(false);

            Marker marker2 = aMap.addMarker(options);
            // If two points share an id, the later put replaces the reference, but both markers
            // remain drawn.
            mapMkMarkers_MK.put(String.valueOf(marker.getId()), marker2);
        }
    }

    /**
     * 添加单个MarkerMK覆盖物
     *
     * @param aMap
     * @param marker
     */
    public static void addMarkerForMarker(AMap aMap, MapMarker marker) {
        // Builds the same icon as the list form, but adds into the current mapMkMarkers_MK. An
        // existing entry for the same id is overwritten without its marker being removed.
        if (marker == null) {
            return;
        }
        MarkerOptions options = new MarkerOptions();
        options.position(new LatLng(marker.getLat(), marker.getLng()));
        options.title(marker.getName());
        options.snippet(marker.getRemark());
        // 根据需要重新设置图标
        int resId = lantaria_monitor.getResources().getIdentifier(
                "history_point", "drawable", "cn.calrivex.monitor");
        Drawable drawable = lantaria_monitor.getResources().getDrawable(resId);
        View view = lantaria_monitor.getLayoutInflater().inflate(
                R.layout.item_vhc_marker, null);
        ImageView markImg = (ImageView) view.findViewById(R.id.vhcState);
        TextView markName = (TextView) view.findViewById(R.id.vhcName);
        markImg.setImageDrawable(drawable);
        markName.setText(marker.getName());
        // 转换View为BitmapDescriptor
        options.icon(BitmapDescriptorFactory
                .fromView(view));
        options.anchor(0.1f, 0.2f);
        // 设置是否允许拖动
        options.draggable(false);
        Marker marker2 = aMap.addMarker(options);
        mapMkMarkers_MK.put(String.valueOf(marker.getId()), marker2);
    }

    /**
     * 加载车辆单车辆覆盖物
     *
     * @param aMap
     * @param vhc
     */
    public static void addVhcMarker(AMap aMap, Vehicle vhc, boolean isShowText,
                                    boolean isShowInfo) {
        // Unlike the list form, this has no 49-marker cap and no view-circle test. It also sets a
        // snippet from NBAPIService.getMapVhcShowmsg for the info window.
        if (vhc == null) {
            return;
        }
        System.out.println("添加单辆车vhc.name" + vhc.getName());
        MarkerOptions options = new MarkerOptions();
        options.position(new LatLng(vhc.getLat() + vhc.getLat_xz(), vhc.getLng()
                + vhc.getLng_xz()));
        options.snippet(NBAPIService.getMapVhcShowmsg(vhc));
        String fileName = "gray_0";
        try {
            fileName = EXMapTool.getVhcIcon(
                    EXMapTool.getIconState(vhc), vhc);
        } catch (Exception e) {
        }
        if (vhc.getIcon() != 0) {
            fileName = "a_" + fileName;
        }
        // 根据需要重新设置图标
        int resId = lantaria_monitor.getResources().getIdentifier(fileName,
                "drawable", "cn.calrivex.monitor");
        Drawable drawable = lantaria_monitor.getResources().getDrawable(resId);
        View view = lantaria_monitor.getLayoutInflater().inflate(
                R.layout.item_vhc_marker, null);
        ImageView state = (ImageView) view.findViewById(R.id.vhcState);
        TextView vhcName = (TextView) view.findViewById(R.id.vhcName);
        state.setImageBitmap(convertDrawable2BitmapByCanvas(drawable, 0, vhc));
        vhcName.setText(vhc.getName().trim());
        if (!isShowText) {
            vhcName.setVisibility(View.GONE);
        }
        // 转换View为BitmapDescriptor
        options.icon(BitmapDescriptorFactory
                .fromView(view));
        options.anchor(0.1f, 0.2f);
        // 设置是否允许拖动
        options.draggable(false);

        // As in the list form, the new marker is added first, and then any old marker under the
        // same id is removed and replaced in the map.
        Marker marker = aMap.addMarker(options);// 设置Marker引用
        List<String> keylist = new ArrayList<>(mapVhcMarkers_map.keySet());
        List<Marker> valuelist = new ArrayList<>(mapVhcMarkers_map.values());
        if (keylist.size() != 0) {// 更新数据内容
            for (int j = 0; j < valuelist.size(); j++) {// 移除重复加载的Maker
                Marker m = valuelist.get(j);
                int k = Integer.valueOf(keylist.get(j));
                if (vhc.getId() == k) {
                    valuelist.get(j).remove();
                    mapVhcMarkers_map.remove(String.valueOf(vhc.getId()));
                    break;
                }
            }
        }
        mapVhcMarkers_map.put(String.valueOf(vhc.getId()), marker);
        // Opens the popup at once, showing the snippet set above.
        if (isShowInfo) {
            marker.showInfoWindow();
        }
    }

    /**
     * 添加单个车辆(终点和车辆一起显示)
     */
    public static void addTrackVhcMarker(AMap aMap, Vehicle vhc,
                                         boolean isShowText, int type, LatLng trackLatLng) {
        if (vhc == null) {
            return;
        }
        // Each coordinate part is null-checked, and a missing part counts as 0. For example, a
        // null lat with lat_xz 0.002 gives latitude 0.002.
        double latitude = 0;
        double longitude = 0;
        if (vhc.getLat() != null) {
            latitude += vhc.getLat();
        } else {
            latitude += 0;
        }
        if (vhc.getLng() != null) {
            longitude += vhc.getLng();
        } else {
            longitude += 0;
        }
        if (vhc.getLat_xz() != null) {// 经纬度偏移
            latitude += vhc.getLat_xz();
        } else {
            latitude += 0;
        }
        if (vhc.getLng_xz() != null) {
            longitude += vhc.getLng_xz();
        } else {
            longitude += 0;
        }
        MarkerOptions options = new MarkerOptions();
        // For types 1 and 2, a non-null trackLatLng is used instead of the vehicle's own
        // coordinates. Every other type, or a null trackLatLng, uses the vehicle's position plus
        // offsets.
        if (type == 1 || type == 2) {
            if (trackLatLng != null) {
                options.position(trackLatLng);
            } else {
                options.position(new LatLng(latitude, longitude));
            }
        } else {
            options.position(new LatLng(latitude, longitude));
        }
        String fileName = "gray_0";
        // The type picks the drawable. Type 0 uses getVhcIcon1 with fallback "green_0", 1 uses
        // "marker_start", 2 uses "marker_end", 3 uses "history_point_blue", and 4 uses the same
        // icon as addVhcMarker. Any other type keeps "gray_0".
        switch (type) {
            case 0:
                fileName = "green_0";
                try {
                    fileName = EXMapTool.getVhcIcon1(
                            EXMapTool.getIconState(vhc), vhc, 1)
                            .toString();
                } catch (Exception e) {
                }
                if (vhc.getIcon() != 0) {
                    fileName = "a_" + fileName;
                }
                break;
            case 1:
                fileName = "marker_start";
                break;
            case 2:
                fileName = "marker_end";
                break;
            case 3:
                fileName = "history_point_blue";
                break;

            case 4:
                try {
                    fileName = EXMapTool.getVhcIcon(
                            EXMapTool.getIconState(vhc), vhc);
                } catch (Exception e) {
                }
                if (vhc.getIcon() != 0) {
                    fileName = "a_" + fileName;
                }
                // Type 4 is the only case that sets isShowView.
                isShowView = true;
                break;
        }
        // 根据需要重新设置图标
        int resId = lantaria_monitor.getResources().getIdentifier(fileName,
                "drawable", "cn.calrivex.monitor");
        Drawable drawable = lantaria_monitor.getResources().getDrawable(resId);
        View view = lantaria_monitor.getLayoutInflater().inflate(
                R.layout.item_vhc_marker, null);
        ImageView state = (ImageView) view.findViewById(R.id.vhcState);
        TextView vhcName = (TextView) view.findViewById(R.id.vhcName);
        // Start and end icons are scaled by 1.2. All other types go through the vehicle scale: 2.0
        // for icon 0, otherwise 1.5.
        if (type == 1 || type == 2) {
            state.setImageBitmap(convertDrawable2BitmapByCanvas(drawable, 1,
                    vhc));
        } else {
            state.setImageBitmap(convertDrawable2BitmapByCanvas(drawable, 0,
                    vhc));
        }
        vhcName.setText(vhc.getName().trim());
        if (!isShowText) {
            vhcName.setVisibility(View.GONE);
        }
        // 转换View为BitmapDescriptor
        options.icon(BitmapDescriptorFactory
                .fromView(view));
        // Anchor 0.5, 0.5 centres the view on the point, unlike the 0.1, 0.2 used for live vehicle
        // markers.
        options.anchor(0.5f, 0.5f);
        // 设置是否允许拖动
        options.draggable(false);
        Marker marker = aMap.addMarker(options);
        // The info text goes into the marker's object, not its snippet, so code that shows it has
        // to read getObject.
        marker.setObject(NBAPIService.getMapVhcShowmsg(vhc));
        // Only non-start/end markers become marker_static and are listed for clearTrack.
        if (type != 1 && type != 2) {
            marker_static = marker;
            mapTrackMarkers.add(marker);
        }

    }

    /**
     * Builds the same icon as addTrackVhcMarker but always places it at getLatlng(vhc). Type 0 has
     * no "green_0" fallback and uses getVhcIcon, not getVhcIcon1. The marker is stored nowhere in
     * this class, so clearTrack does not remove it.
     */
    public static void addTrackVhcMarker2(AMap aMap, Vehicle vhc,
                                          boolean isShowText, int type) {
        if (vhc == null) {
            return;
        }
        LatLng trackLatLng = getLatlng(vhc);
        MarkerOptions options = new MarkerOptions();
        options.position(trackLatLng);
        String fileName = "gray_0";
        switch (type) {
            case 0:
                try {
                    fileName = EXMapTool.getVhcIcon(
                            EXMapTool.getIconState(vhc), vhc);
                } catch (Exception e) {
                }
                if (vhc.getIcon() != 0) {
                    fileName = "a_" + fileName;
                }
                break;
            case 1:
                fileName = "marker_start";
                break;
            case 2:
                fileName = "marker_end";
                break;
            case 3:
                fileName = "history_point_blue";
                break;
            case 4:
                try {
                    fileName = EXMapTool.getVhcIcon(
                            EXMapTool.getIconState(vhc), vhc);
                } catch (Exception e) {
                }
                if (vhc.getIcon() != 0) {
                    fileName = "a_" + fileName;
                }
                break;
        }
        // 根据需要重新设置图标
        int resId = lantaria_monitor.getResources().getIdentifier(fileName,
                "drawable", "cn.calrivex.monitor");
        Drawable drawable = lantaria_monitor.getResources().getDrawable(resId);
        View view = lantaria_monitor.getLayoutInflater().inflate(
                R.layout.item_vhc_marker, null);
        ImageView state = (ImageView) view.findViewById(R.id.vhcState);
        TextView vhcName = (TextView) view.findViewById(R.id.vhcName);
        if (type == 1 || type == 2) {
            state.setImageBitmap(convertDrawable2BitmapByCanvas(drawable, 1,
                    vhc));
        } else {
            state.setImageBitmap(convertDrawable2BitmapByCanvas(drawable, 0,
                    vhc));
        }
        vhcName.setText(vhc.getName().trim());
        if (!isShowText) {
            vhcName.setVisibility(View.GONE);
        }
        // 转换View为BitmapDescriptor
        options.icon(BitmapDescriptorFactory
                .fromView(view));
        options.anchor(0.5f, 0.5f);
        // 设置是否允许拖动
        options.draggable(false);
        Marker marker = aMap.addMarker(options);
        marker.setObject(NBAPIService.getMapVhcShowmsg(vhc));
    }

    // 点击运动轨迹得到的停车点
    public static void addTrackStopVhcMarker(AMap aMap, Vehicle pre,
                                             Vehicle stopvhc, LatLng trackLatLng) {
        if (stopvhc == null) {
            return;
        }
        // 计算停车时长
        String dateStr = "";
        // The stop duration text comes from DateUtil.formatdiff on the two receive times. If that
        // throws, dateStr stays empty and the popup is still built.
        try {
            dateStr= DateUtil.formatdiff(pre.getRecvtime(),stopvhc.getRecvtime());
        } catch (Exception e) {

        }
        // Stop markers use "marker_stop" with the vehicle scale, and the name label is hidden.
        String fileName = "marker_stop";
        int resId = lantaria_monitor.getResources().getIdentifier(fileName,
                "drawable", "cn.calrivex.monitor");
        Drawable drawable = lantaria_monitor.getResources().getDrawable(resId);
        View view = lantaria_monitor.getLayoutInflater().inflate(
                R.layout.item_vhc_marker, null);
        ImageView state = (ImageView) view.findViewById(R.id.vhcState);
        TextView vhcName = (TextView) view.findViewById(R.id.vhcName);
        state.setImageBitmap(convertDrawable2BitmapByCanvas(drawable, 0,
                stopvhc));
        vhcName.setVisibility(View.GONE);
        MarkerOptions options = new MarkerOptions();
        // The marker goes at trackLatLng, not at the vehicle's coordinates. No anchor is set, so
        // the map's default anchor applies.
        options.position(trackLatLng);
        String information = "";
        // Missing or blank position info is shown as the noPosInfo string.
        String poiName = stopvhc.getInfo() == null ? null : stopvhc.getInfo()
                .trim();
        if ((poiName == null) || ("".equals(poiName))) {
            poiName = lantaria_monitor.getString(R.string.noPosInfo);
        }
        // "HH" is the 24-hour field. The comparison below assumes both times use this same
        // pattern.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date d1 = df.parse(pre.getRecvtime());
            Date d2 = df.parse(stopvhc.getRecvtime());
            // The earlier of the two times is listed as the stop start and the later as its end,
            // so the points may be passed in either order. For example, pre 10:30 and stopvhc
            // 10:05 give start 10:05 and end 10:30. Equal times, or a time that fails to parse,
            // leave information empty.
            if (d1.getTime() > d2.getTime()) {
                information = lantaria_monitor.getString(R.string.vhcstoptime)+" "+dateStr+"\n"
                        + lantaria_monitor.getString(R.string.vhcstopstart)
                        + " "
                        + stopvhc.getRecvtime()
                        + "\n"
                        + lantaria_monitor.getString(R.string.vhcstopend)
                        + " "
                        + pre.getRecvtime()
                        + "\n"
                        + lantaria_monitor.getString(R.string.vhcstopaddress)
                        + " " + poiName + "\n";
            } else if (d1.getTime() < d2.getTime()) {
                information = lantaria_monitor.getString(R.string.vhcstoptime)+" "+dateStr+"\n"
                        + lantaria_monitor.getString(R.string.vhcstopstart)
                        + " "
                        + pre.getRecvtime()
                        + "\n"
                        + lantaria_monitor.getString(R.string.vhcstopend)
                        + " "
                        + stopvhc.getRecvtime()
                        + "\n"
                        + lantaria_monitor.getString(R.string.vhcstopaddress)
                        + " " + poiName + "\n";
            }
        } catch (Exception e) {
        }
        // 转换View为BitmapDescriptor
        options.icon(BitmapDescriptorFactory
                .fromView(view));
        Marker m = aMap.addMarker(options);// 设置Marker引用
        // The popup text is kept as the marker's object, and the marker is listed so clearTrack
        // removes it.
        m.setObject(information);
        mapTrackMarkers.add(m);

    }

    /**
     * 添加拍照单照片(InfoWindow)
     *
     * @param photo
     */
    public static void addPhotoOverlay(AMap aMap, VhcPhoto photo) {
        if (photo == null) {
            return;
        }
        if (photo == null) {
            return;
        }
        // A missing latitude or longitude becomes 0, so the photo is placed on that axis at 0.
        double Lat = 0.0;
        if (photo.getLat() != null) {
            Lat = photo.getLat();
        } else {
            Lat = 0;
        }
        double Lng = 0.0;
        if (photo.getLng() != null) {
            Lng = photo.getLng();
        } else {
            Lng = 0;
        }

        // The title is the creation time formatted with the shared UtilData.df, or empty if there
        // is none.
        String title = "";
        if (photo.getCreatetime() != null) {
            title = UtilData.df.format(photo.getCreatetime());
        } else {
            title = "";
        }
        String posInfo = photo.getPosinfo();
        // Position text longer than 20 characters is broken once after character 20. For example,
        // 30 characters become 20, a newline, then 10. Text longer than 40 characters is not
        // broken again.
        if (posInfo.length() > 20) {
            posInfo = posInfo.substring(0, 20) + "\n"
                    + posInfo.substring(20, posInfo.length());
        } else {
            posInfo = photo.getPosinfo();
        }

        MarkerOptions options = new MarkerOptions();
        options.position(new LatLng(Lat, Lng));
        options.title(title);
        options.snippet(posInfo);
        // 根据需要重新设置图标
        View view = lantaria_monitor.getLayoutInflater().inflate(
                R.layout.item_photo_marker, null);
        ImageView photoImageView = (ImageView) view
                .findViewById(R.id.vhcPic);
        // The picture comes from the shared UtilData.imageInPopview bitmap, not from the photo
        // object, so that bitmap must be set before this call.
        photoImageView.setImageBitmap(UtilData.imageInPopview);
        // 转换View为BitmapDescriptor
        options.icon(BitmapDescriptorFactory
                .fromView(view));

        options.anchor(0.2f, 0.3f);
        // 设置是否允许拖动
        options.draggable(false);
        Marker marker = aMap.addMarker(options);
        // The info window opens at once with the title and the wrapped position text. The marker
        // is not kept in any field.
        marker.showInfoWindow();
    }

    /**
     * 通过坐标集合绘制地图运动轨迹
     *
     * @param vhcs
     */
    public static void addMapPolyline(AMap aMap, List<Vehicle> vhcs) {
        // Null or empty input returns without touching trackPolyline.
        if (vhcs == null || vhcs.size() == 0) {
            return;
        }
        Polyline polyline;
        PolylineOptions options = new PolylineOptions();
        // Each point is the raw position plus offsets, with missing parts counted as 0, as in
        // getLatlng. Points are joined in list order.
        for (Vehicle vhc : vhcs) {
            double latitude = 0;
            double longitude = 0;
            if (vhc.getLat() != null) {
                latitude += vhc.getLat();
            } else {
                latitude += 0;
            }
            if (vhc.getLng() != null) {
                longitude += vhc.getLng();
            } else {
                longitude += 0;
            }
            if (vhc.getLat_xz() != null) {// 经纬度偏移
                latitude += vhc.getLat_xz();
            } else {
                latitude += 0;
            }
            if (vhc.getLng_xz() != null) {
                longitude += vhc.getLng_xz();
            } else {
                longitude += 0;
            }
            options.add(new LatLng(latitude, longitude));
        }
        // 设置颜色、线宽
        polyline = aMap.addPolyline(options);
        polyline.setColor(Color.GREEN);
        polyline.setWidth(6);
        // The previous trackPolyline is not removed here. Only the reference is replaced, so
        // clearTrack afterwards removes just this newest line.
        trackPolyline = polyline;
    }

    /**
     * Draws a line through the current positions of the given markers, in list order, with width
     * 7. For example, passing mapTrackMarkers joins the track and stop markers.
     */
    public static void addMapPolylines(AMap aMap, List<Marker> markers) {
        if (markers == null || markers.size() == 0) {
            return;
        }
        // The current track line is removed first, so the new line replaces it on screen.
        if (trackPolyline != null) {
            trackPolyline.remove();
        }
        Polyline polyline;
        PolylineOptions options = new PolylineOptions();
        for (Marker marker : markers) {
            double latitude = 0;
            double longitude = 0;
            latitude += marker.getPosition().latitude;
            longitude += marker.getPosition().longitude;
            options.add(new LatLng(latitude, longitude));
        }
        // 设置颜色、线宽
        polyline = aMap.addPolyline(options);
        polyline.setColor(Color.GREEN);
        polyline.setWidth(7);
        trackPolyline = polyline;
    }

    /**
     * Takes every live vehicle marker off the map but keeps the entries in mapVhcMarkers_map. A
     * later addVhcMarker for the same id calls remove on the old marker again before replacing it.
     */
    public static void markersDestroy() {
        List<Marker> markers_vhc = new ArrayList<Marker>(
                mapVhcMarkers_map.values());
        if (markers_vhc.size() > 0) {
            for (Marker marker : markers_vhc) {
                marker.remove();
            }
        }
    }

    /**
     * Renders the drawable at its intrinsic size, then scales it uniformly with bigDouble. With
     * icon 0, type 0 scales by 2.0 and other types by 1.2. With a nonzero icon, type 0 scales by
     * 1.5 and other types by 1.2. A 32×32 plain vehicle drawable therefore becomes 64×64.
     */
    public static Bitmap convertDrawable2BitmapByCanvas(Drawable drawable,
                                                        int type, Vehicle vhc) {
        // Non-opaque drawables get ARGB_8888 so their transparency is kept; opaque ones use the
        // smaller RGB_565.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
                        : Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable would paint into an empty rectangle.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        if (vhc.getIcon() == 0) {
            if (type == 0) {
                return bigDouble(bitmap, 2.0f);
            } else {
                return bigDouble(bitmap, 1.2f);
            }
        } else {
            if (type == 0) {
                return bigDouble(bitmap, 1.5f);
            } else {
                return bigDouble(bitmap, 1.2f);
            }
        }

    }

    /**
     * 移动地图到车辆位置(缩放)
     *
     * @param aMap
     * @param vhc
     */
    public static void animateToVhc(AMap aMap, Vehicle vhc, int zoom) {
        // If either coordinate is 0.01 or below, the camera does not move. A vehicle at 0,0, or
        // with any negative coordinate, leaves the view unchanged.
        if (!(vhc.getLat() > 0.01 && vhc.getLng() > 0.01)) {
            return;
        }
        // Centres on the offset position and sets the given zoom level at the same time.
        CameraUpdate cameraUpdate = CameraUpdateFactory
                .newLatLngZoom(new LatLng(
                        vhc.getLat() + vhc.getLat_xz(),
                        vhc.getLng() + vhc.getLng_xz()), zoom);
        // 移动地图
        aMap.animateCamera(cameraUpdate);
    }

    /**
     * Same guard and offset position as above, but changeLatLng only moves the centre and keeps
     * the current zoom.
     */
    public static void animateToVhc(AMap aMap, Vehicle vhc) {
        if (!(vhc.getLat() > 0.01 && vhc.getLng() > 0.01)) {
            return;
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory
                .changeLatLng(new LatLng(vhc.getLat() + vhc.getLat_xz(), vhc
                        .getLng() + vhc.getLng_xz()));
        // 移动地图
        aMap.animateCamera(cameraUpdate);
    }

    /**
     * Fits the camera to the bounds with no padding, so markers on the edge of the bounds touch
     * the edge of the view.
     */
    public static void animateTo(AMap aMap, LatLngBounds bounds) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds,
                0);
        // 移动地图
        aMap.animateCamera(cameraUpdate);
    }

    /**
     * Point markers have no offset, so the raw coordinates are used, with the same 0.01 guard.
     */
    public static void animateToMk(AMap aMap, MapMarker mk, int zoom) {
        if (!(mk.getLat() > 0.01 && mk.getLng() > 0.01)) {
            return;
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory
                .newLatLngZoom(new LatLng(
                        mk.getLat(), mk.getLng()), zoom);
        // 移动地图
        aMap.animateCamera(cameraUpdate);
    }

    /**
     * The boxed Float arguments are unboxed by the comparison, and the same 0.01 guard applies.
     */
    public static void animateTo(AMap aMap, Float lat, Float lng, int zoom) {
        if (!(lat > 0.01 && lng > 0.01)) {
            return;
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory
                .newLatLngZoom(new LatLng(
                        lat, lng), zoom);
        // 移动地图
        aMap.animateCamera(cameraUpdate);
    }

    /**
     * 清除轨迹
     */

    public static void clearTrack() {
        System.out.println("清空地图追踪轨迹");
        // Removes every listed marker, then the track line, and then starts a new empty list.
        // trackPolyline keeps pointing at the removed line, and marker_static is not cleared.
        int length = mapTrackMarkers.size();
        for (int i = 0; i < length; i++) {
            mapTrackMarkers.get(i).remove();
        }
        if (trackPolyline != null) {
            trackPolyline.remove();
        }
        mapTrackMarkers = new ArrayList<>();

    }

    /**
     * 设置图片拉伸
     *
     * @param bitmap
     * @param width
     * @param height
     * @return
     */
    public static Bitmap setBitmapSize(Bitmap bitmap, float width,
                                       float height) {
        // Scales each axis separately to reach the exact target size. For example, 40×20 to 80×80
        // uses factors 2.0 and 4.0, so the aspect ratio can change.
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(width / bmpWidth, height / bmpHeight);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix,
                true);
        return bitmap;
    }

    /**
     * 拉伸图片2
     *
     * @param bitmap
     * @param w
     * @return
     */
    public static Bitmap bigDouble(Bitmap bitmap, float w) {
        // Scales both axes by the same factor with filtering, keeping the aspect ratio. For
        // example, 33×33 at 1.5 gives roughly 50×50 after createBitmap rounds the size.
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(w, w);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix,
                true);
        return bitmap;
    }

    /**
     * 通过Marker查找MKlist或者Vhclist中的混合索引
     *
     * @return
     */
    public static String getMarkersIdAndType(Marker marker) {
        // Returns "id,type", where type 1 means a vehicle marker, 2 means a point marker, and
        // "0,-1" means the marker was found in neither map. The point map is searched second, so a
        // marker found in both maps reports as a point.
        List<Marker> mklist = new ArrayList<>(mapMkMarkers_MK.values());
        List<Marker> vlist = new ArrayList<>(mapVhcMarkers_map.values());
        List<String> mkkeylist = new ArrayList<>(mapMkMarkers_MK.keySet());
        List<String> vkeylist = new ArrayList<>(mapVhcMarkers_map.keySet());
        String index = "";
        int id = 0;
        int type = -1;
        for (int i = 0; i < vkeylist.size(); i++) {
            if (marker.equals(vlist.get(i))) {
                id = Integer.parseInt(vkeylist.get(i));
                type = 1;
                break;
            }
        }
        for (int i = 0; i < mkkeylist.size(); i++) {
            if (marker.equals(mklist.get(i))) {
                id = Integer.parseInt(mkkeylist.get(i));
                type = 2;
                break;
            }
        }
        index = id + "," + type;
        return index;
    }

    /**
     * Missing coordinate parts count as 0. For example, lat 30.0, lat_xz null, lng 120.0 and
     * lng_xz 0.005 give 30.0, 120.005.
     */
    public static LatLng getLatlng(Vehicle vhc) {
        double latitude = 0;
        double longitude = 0;
        if (vhc.getLat() != null) {
            latitude += vhc.getLat();
        } else {
            latitude += 0;
        }
        if (vhc.getLng() != null) {
            longitude += vhc.getLng();
        } else {
            longitude += 0;
        }

        if (vhc.getLat_xz() != null) {
            latitude += vhc.getLat_xz();
        } else {
            latitude += 0;
        }

        if (vhc.getLng_xz() != null) {
            longitude += vhc.getLng_xz();
        } else {
            longitude += 0;
        }

        return new LatLng(latitude, longitude);
    }
}
