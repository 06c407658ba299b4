/*
 * Builds Baidu map markers for vehicles, photos and saved map points, and the vehicle status text
 * shown in marker titles and info windows. A vehicle's icon name comes from three steps:
 * getIconState turns GPS validity, state text and speed into a status code, getVhcIcon maps that
 * code to a colour prefix, and IconDir adds a heading. The name is then resolved as a drawable,
 * drawn and scaled into a bitmap, placed in an inflated marker layout, and turned into a marker
 * icon. getMapVhcShowmsg and InitWindowInfo build the same fields from UserSetting flags, where 0
 * means show. InitWindowInfo writes into static TextView fields and EXData, which are shared by
 * every caller.
 */
package cn.lantaria.tool.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.pojo.VhcPhoto;
import cn.lantaria.util.AttrToEnglish;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Every member is static, so callers use the class without creating instances.
 */
public class EXBaiduMapTool {

    /**
     * Each InitWindowInfo call overwrites these with views from the view passed to it, so they
     * always point at the most recently filled info window.
     */
    public static TextView name, sim, group, stateview, zonglicheng, recvtime, gpstime, speedoil, latlngdir,
            addressview, chejiahao, liuliang, statetemp, wulianka, disview, wendu,
            lixianshichang, youliang, jingweidu, qpadd, oil1;

    /**
     * Set in the same way as the fields above, from the marker_message1 view of the latest
     * InitWindowInfo call.
     */
    public static TextView gpsid;

    //定义纬度转化常量
    private static final double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

    // GCJ02 转换为 BD09
    public static LatLng Convert_GCJ02_To_BD09(double lat, double lng) {
        // The pair is treated as a point in polar form: x is longitude and y is latitude. z is its
        // radius and theta its angle, each with a small sinusoidal correction, and the fixed
        // offsets are added after converting back. Both converters take (lat, lng) and return
        // LatLng in that same order.
        double x = lng, y = lat;
        // The radius moves by at most 0.00002 degrees and the angle by at most 0.000003 radians.
        // Even at the largest radius, about 201, the combined correction stays under a thousandth
        // of a degree, so the result is about 0.006 degrees north and 0.0065 east of the input.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double tempLon = z * Math.cos(theta) + 0.0065;
        double tempLat = z * Math.sin(theta) + 0.006;
        return new LatLng(tempLat, tempLon);
    }

    // BD09 转换为 GCJ02
    public static LatLng Convert_BD09_To_GCJ02(double lat, double lng) {
        // The fixed offsets are removed first, and then the corrections are subtracted. This runs
        // the steps of Convert_GCJ02_To_BD09 in reverse order.
        double x = lng - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new LatLng(gg_lat, gg_lng);
    }

    /**
     * 车辆Marker
     */
    public static MarkerOptions addVhcMarker(Context context, Vehicle vhc, boolean visibel) {
        //定义Maker坐标点
        MarkerOptions markerOpta = new MarkerOptions();
        // The correction offsets from getLat_xz and getLng_xz are added to the raw position before
        // conversion to BD09. All four values are unboxed here without null checks, whereas
        // addTrackVhcMarker treats a null part as zero.
        markerOpta.position(Convert_GCJ02_To_BD09(vhc.getLat().doubleValue() + vhc.getLat_xz().doubleValue(),
                vhc.getLng().doubleValue() + vhc.getLng_xz().doubleValue()));
        // Marker kinds made in this class are tagged by the first letter of the title: s here, z
        // in addZhuiZongMarker, and m in addMarkerForMarker. Vehicle and map-point ids end at '&'.
        markerOpta.title("s" + vhc.getId() + "&");
        // gray_0 stays in place whenever getIconState or getVhcIcon throws, for example on a null
        // speed, av or direct. Every such exception is swallowed. Example: a moving vehicle with
        // valid GPS, no alarm text and direct 100 gives "green_90".
        String drawname = "gray_0";
        try{
            int states = getIconState(vhc);
            drawname = EXBaiduMapTool.getVhcIcon(states, vhc);
        }catch (Exception err){
        }
        // 根据车辆图标类型选择图片前缀
        if (vhc.getIcon() == 116) {
            drawname = "b_" + drawname;
        } else if (vhc.getIcon() == 117) {
            drawname = "c_" + drawname;
        } else if (vhc.getIcon() == 118) {
            drawname = "e_" + drawname;
        } else if (vhc.getIcon() == 119) {
            drawname = "f_" + drawname;
        } else if (vhc.getIcon() == 3 || vhc.getIcon() == 5 || vhc.getIcon() == 6) {
            drawname = "r_" + drawname;
        } else if (vhc.getIcon() != 0) {
            drawname = "a_" + drawname;
        }
        // The composed name must exist as a drawable in the app package. Otherwise getIdentifier
        // returns 0, and getDrawable then throws Resources.NotFoundException.
        int drawableid = context.getResources().getIdentifier(drawname, "drawable", "cn.calrivex.monitor");
        Drawable drawable = context.getResources().getDrawable(drawableid);
        // The layout is inflated without a parent, so it carries no layout params from XML.
        // Explicit WRAP_CONTENT params are set so that it can be measured when it is rendered to a
        // bitmap.
        View view = LayoutInflater.from(context).inflate(R.layout.item_vhc_marker, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView imageView = (ImageView) view.findViewById(R.id.vhcState);
        TextView textView = (TextView) view.findViewById(R.id.vhcName);
        // track 0 selects the larger scale: 2x when the icon code is 0 and 1.5x otherwise.
        imageView.setImageBitmap(convertDrawable2BitmapByCanvas(drawable, 0, vhc));
        textView.setText(vhc.getName().trim());
        if (!visibel) {
            textView.setVisibility(View.GONE);
        }
        view.getWidth();
        // fromView renders the view into a bitmap at this point. Later changes to the view or the
        // vehicle do not reach the marker.
        markerOpta.icon(BitmapDescriptorFactory.fromView(view));
        //定义marker的锚定位置
        markerOpta.anchor(0.1f, 0.0f);
        markerOpta.draggable(false);
        return markerOpta;
    }

    /**
     * Track markers use the fixed history_point resource instead of a rendered view, and they
     * carry the full status text in the title. Like addVhcMarker, this method returns options and
     * leaves adding them to the map to the caller.
     */
    public static MarkerOptions addZhuiZongMarker(Context context, Vehicle vhc, boolean visibel) {
        // A descriptor is created from the resource on each call.
        BitmapDescriptor bdMarker1 = BitmapDescriptorFactory.fromResource(R.drawable.history_point);
        //定义Maker坐标点
        MarkerOptions ooA = new MarkerOptions();
        ooA.position(Convert_GCJ02_To_BD09(vhc.getLat().doubleValue() + vhc.getLat_xz().doubleValue(),
                vhc.getLng().doubleValue() + vhc.getLng_xz().doubleValue()));
        // Example title: "zTruck1  [12345]\n" followed by the lines from getMapVhcShowmsg. The tag
        // letter z sits directly before the name.
        String title = "z" + vhc.getName() + "  [" + vhc.getGprs() + "]" + "\n" +
                getMapVhcShowmsg(context, vhc);
        ooA.title(title);
        // Bottom-centre anchor, so the tip of the point image sits on the position.
        ooA.anchor(0.5f, 1.0f);
        ooA.icon(bdMarker1);
        ooA.draggable(false);
        return ooA;
    }

    /**
     * 照片Mark
     */
    public static MarkerOptions addPhotoMarker(Context context, VhcPhoto photo) {
        // A missing latitude or longitude falls back to 0. Values are narrowed to float, which
        // keeps about 7 significant digits, so 116.397128 becomes about 116.39713. Unlike the
        // vehicle markers, this position is used without GCJ02-to-BD09 conversion.
        float lat = 0, lng = 0;
        if (photo.getLat() != null) {
            lat = photo.getLat().floatValue();
        }
        if (photo.getLng() != null) {
            lng = photo.getLng().floatValue();
        }
        String time = "";
        // A missing creation time leaves the first title line empty instead of throwing.
        if (photo.getCreatetime() == null) {
            time = "";
        } else {
            time = UtilData.df.format(photo.getCreatetime());
        }
        String state = photo.getStates();
        // A state longer than 20 characters gets a single line break after the 20th character. A
        // 50-character state becomes lines of 20 and 30, with no further wrapping.
        if (state.length() > 20) {
            String myState = state.substring(0, 20) + "\n" + state.substring(20, state.length());
            state = myState;
        }
        // Wrapped in the same way as the state text above. getStates and getPosinfo must both be
        // non-null, because length is called on them directly.
        String info = photo.getPosinfo();
        if (info.length() > 20) {
            String myInfo = info.substring(0, 20) + "\n" + info.substring(20, info.length());
            info = myInfo;
        }
        //定义Maker坐标点
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(lat, lng));
        // The title has three lines in a fixed order: time, state, position text.
        markerOption.title(time + "\n" + state + "\n" + info);
        //获取自定义的marker
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo_marker, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView imageView = (ImageView) view.findViewById(R.id.vhcPic);
        // The icon shows whatever bitmap UtilData.imageInPopview holds at call time, which
        // fromView captures immediately below.
        imageView.setImageBitmap(UtilData.imageInPopview);
        //设置自定义marker并返回
        markerOption.icon(BitmapDescriptorFactory.fromView(view));
        //定义marker的锚定位置
        markerOption.anchor(0.2f, 0.3f);
        markerOption.draggable(false);
        return markerOption;
    }


    /**
     * Draws the drawable at its intrinsic size and returns a scaled copy. Alpha is kept with
     * ARGB_8888 unless the drawable reports itself opaque, in which case the smaller RGB_565 is
     * used. The intrinsic width and height must be positive, because createBitmap rejects zero or
     * negative sizes, such as the -1 that size-less drawables report.
     */
    public static Bitmap convertDrawable2BitmapByCanvas(Drawable drawable, int track, Vehicle vehicle) {
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, since a drawable paints only inside its bounds and an
        // unset bounds rectangle is empty.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        // Scale table: an icon code of 0 gives 2x for track 0 and 1.2x otherwise; any other code
        // gives 1.5x for track 0 and 1.2x otherwise. Example: a 20x20 drawable with icon 0 and
        // track 0 comes out 40x40.
        if (vehicle.getIcon() == 0) {
            if (track == 0) {
                return bigDouble(bitmap, 2f);
            } else {
                return bigDouble(bitmap, 1.2f);
            }
        } else {
            if (track == 0) {
                return bigDouble(bitmap, 1.5f);
            } else {
                return bigDouble(bitmap, 1.2f);
            }
        }
    }

    //将指定位图进行放大
    public static Bitmap bigDouble(Bitmap bitmap, float pixel) {
        // Despite the method name, pixel is any scale factor applied to both axes, and filtering
        // smooths the result. Example: a 30x30 bitmap with 1.5 becomes 45x45.
        int x = bitmap.getWidth();
        int y = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(pixel, pixel); //长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap, 0, 0, x, y, matrix, true);
    }


    /**
     *地图地址
     */
    public static Marker addMarkerForMarker(Context context, BaiduMap bdMap, MapMarker marker) {
        //定义Maker坐标点
        MarkerOptions markerOptions = new MarkerOptions();
        // Saved map points are treated as GCJ02 and converted to BD09, like addVhcMarker. The
        // title below shows the raw, unconverted values.
        markerOptions.position(Convert_GCJ02_To_BD09(marker.getLat(), marker.getLng()));
        // Each resource label gets a colon appended here, so the resource strings themselves carry
        // none.
        String s_mn = context.getString(R.string.MarkerName);
        s_mn = s_mn + ":";
        String s_mr = context.getString(R.string.MarkerRemark);
        s_mr = s_mr + ":";
        String s_ll = context.getString(R.string.latlng);
        s_ll = s_ll + ":";
        // The title is "m", then the id, then '&', then three lines: name, raw lat,lng, and
        // remark. Example: id 7 yields a title starting "m7&".
        markerOptions.title("m" + marker.getId() + "&" +
                s_mn + marker.getName() + "\n" + s_ll + marker.getLat() + "," + marker.getLng() + "\n" +
                s_mr + marker.getRemark());
        // The fixed history_point image is looked up by name and set as a drawable without bitmap
        // scaling, unlike the vehicle icons.
        int drawableid = context.getResources().getIdentifier("history_point", "drawable", "cn.calrivex.monitor");
        Drawable drawable = context.getResources().getDrawable(drawableid);
        View view = LayoutInflater.from(context).inflate(R.layout.item_vhc_marker, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView imageView = (ImageView) view.findViewById(R.id.vhcState);
        TextView textView = (TextView) view.findViewById(R.id.vhcName);
        imageView.setImageDrawable(drawable);
        textView.setText(marker.getName());
        //设置自定义marker并返回
        markerOptions.icon(BitmapDescriptorFactory.fromView(view));
        //定义marker的锚定位置
        markerOptions.anchor(0.1f, 0.2f);
        // Unlike the option builders above, this method and addTrackVhcMarker add the overlay to
        // bdMap themselves and return the result cast to Marker.
        markerOptions.draggable(false);
        //将marker添加到地图上
        return (Marker) bdMap.addOverlay(markerOptions);
    }

    /**
     * 车辆设备地图移动
     */
    public static Marker addTrackVhcMarker(Context context, BaiduMap bdMap, Vehicle vhc, boolean visibel, int image) {
        //定义Maker坐标点
        double lat = 0.0, lng = 0.0;
        // Each null part counts as zero. Every part goes through floatValue before being summed
        // into a double, so precision is limited to float. The sum is used as-is, with no BD09
        // conversion.
        if (vhc.getLat() != null) {
            lat += vhc.getLat().floatValue();
        }
        if (vhc.getLng() != null) {
            lng += vhc.getLng().floatValue();
        }
        if (vhc.getLat_xz() != null) {
            lat += vhc.getLat_xz().floatValue();
        }
        if (vhc.getLng_xz() != null) {
            lng += vhc.getLng_xz().floatValue();
        }

        MarkerOptions markerOpta = new MarkerOptions();
        markerOpta.position(new LatLng(lat, lng));
        // The title has no tag letter: it is the name followed by the status text.
        String title = vhc.getName() + "\n" + getMapVhcShowmsg(context, vhc);
        markerOpta.title(title);
        String drawname = "gray_0";
        // image selects the icon. 0 gives the status icon, with a_ for any nonzero icon code but
        // none of the b_, c_, e_, f_ or r_ prefixes. 1 and 2 give start and end images, 3 gives a
        // blue history point, and 4 gives the status icon with no prefix. Any other value keeps
        // gray_0.
        switch (image) {
            case 0:
                try{
                    int states = getIconState(vhc);
                    drawname = EXBaiduMapTool.getVhcIcon(states, vhc);
                }catch (Exception err){
                }

                if (vhc.getIcon() != 0) {
                    drawname = "a_" + drawname;
                }
                break;
            case 1:
                drawname = "marker_start";
                break;
            case 2:
                drawname = "marker_end";
                break;
            case 3:
                drawname = "history_point_blue";
                break;
            case 4:
                try{
                    int states = getIconState(vhc);
                    drawname = EXBaiduMapTool.getVhcIcon(states, vhc);
                }catch (Exception err){
                }
                break;
        }
        int drawableid = context.getResources().getIdentifier(drawname, "drawable", "cn.calrivex.monitor");
        Drawable drawable = context.getResources().getDrawable(drawableid);
        View view = LayoutInflater.from(context).inflate(R.layout.item_vhc_marker, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView imageView = (ImageView) view.findViewById(R.id.vhcState);
        TextView textView = (TextView) view.findViewById(R.id.vhcName);
        // track 1 scales every icon by 1.2x, whatever its icon code.
        imageView.setImageBitmap(convertDrawable2BitmapByCanvas(drawable, 1, vhc));
        textView.setText(vhc.getName().trim());
        if (!visibel) {
            textView.setVisibility(View.GONE);
        }
        markerOpta.icon(BitmapDescriptorFactory.fromView(view));
        //定义marker的锚定位置
        markerOpta.anchor(0.2f, 0.3f);
        markerOpta.draggable(false);
        //将marker添加到地图上
        return (Marker) bdMap.addOverlay(markerOpta);
    }

    /**
     * @return 地图要显示在Marker上面的基本信息
     */
    public static String getMapVhcShowmsg(Context context, Vehicle vhc) {
        // A null vehicle yields an empty string before any settings are read.
        if (vhc == null) return "";
        String msg = "";
        // Settings are read for the current EXData.uid and EXData.kind on every call, and the
        // lookup must return non-null. Each section below is included only when its flag is 0.
        UserSettingDB usdb = UserSettingDB.getInstance(context.getApplicationContext());
        UserSetting us = usdb.findUserSettingByUVId(EXData.uid, EXData.kind);
        // A non-empty recvtime needs at least 4 characters for the year check.
        String recvt = vhc.getRecvtime() == null ? null : vhc.getRecvtime().trim();
        if (us.getShebeitime() == 0) {
            if (recvt != null && !"".equals(recvt)) {
                // A time in year 1900 or 1989 drops the time line entirely. A 4-character prefix
                // can contain a 4-character string only by equalling it, so this is an exact year
                // match. Example: "1900-01-01 00:00:00" adds nothing.
                if (recvt.substring(0, 4).contains("1900") || recvt.substring(0, 4).contains("1989")) {
                    msg += "" + "";
                } else {
                    try{
                        msg += context.getString(R.string.time) + recvt + "\n";
                    }catch (Exception err){
                        err.printStackTrace();
                    }
                }
            } else {
                // A null or blank receive time shows the noTimeInfo placeholder instead of being
                // skipped.
                msg += context.getString(R.string.time) + context.getString(R.string.noTimeInfo) + "\n";
            }
        }
        if (us.getState() == 0) {
            String state = vhc.getState();
            // The state text is translated only for the en-US and zh-TW locales. Any other locale
            // shows the raw state.
            if ("en-US".equals(AttrToEnglish.getLocaleLanguage())) {
                state = AttrToEnglish.stateReplace(state);
            } else if ("zh-TW".equals(AttrToEnglish.getLocaleLanguage())) {
                state = AttrToEnglish.stateReplaceTw(state);
            }
            msg += context.getString(R.string.state) + state + "\n";
        }
        // The speed section ends with spaces, not a newline, so the oil section continues on the
        // same line.
        if (us.getSpeed() == 0) {
            if (vhc.getSpeed() != null) {
                msg += context.getString(R.string.speed) + vhc.getSpeed() + "  ";
            } else {
                msg += context.getString(R.string.speed) + context.getString(R.string.noVeoInfo) + "  ";
            }
        }
        // The oil line holds the label and the main value. Tank 1 or tank 2 values are added only
        // when above zero, each labelled with the oil label minus its colon plus "1:" or "2:".
        // When both tank values are exactly 0, the two MN values are appended, and these must then
        // be non-null. Example: oil 50 with both tanks at 0, MN1 3 and MN2 4, adds "50 (3/4)".
        if (us.getOil() == 0) {
            msg += context.getString(R.string.oil);
            if (vhc.getOil() != null) {
                msg += vhc.getOil() + " ";
            }
            if (null != vhc.getOil1() && vhc.getOil1() > 0) {
                msg += context.getString(R.string.oil).replace(":", "") + "1:" + vhc.getOil1() + " ";
            }
            if (null != vhc.getOil2() && vhc.getOil2() > 0) {
                msg += context.getString(R.string.oil).replace(":", "") + "2:" + vhc.getOil2() + " ";
            }
            if (vhc.getOil1() != null && vhc.getOil1().doubleValue() == 0 && vhc.getOil2() != null && vhc.getOil2().doubleValue() == 0) {
                msg += "(" + vhc.getOilMN1().intValue() + "/" + vhc.getOilMN2().intValue() + ")";
            }
            msg += " \n";
        }
        // When speed is shown but oil is hidden, the speed line still needs its terminating
        // newline.
        if (us.getSpeed() == 0 && us.getOil() == 1) {
            msg += " \n";
        }
        // The GPS state appears regardless of settings. An av that is null or other than 0 or 1
        // leaves only the label.
        msg += context.getString(R.string.gpsstate);
        if (vhc.getAv() != null && vhc.getAv().intValue() == 0) {
            msg += context.getString(R.string.gpsinvalid) + "  ";
        } else if (vhc.getAv() != null && vhc.getAv().intValue() == 1) {
            msg += context.getString(R.string.gpseffective) + "  ";
        }
        // All five temperature readings are formatted by HelpUtil.CalcTemp with their sensor
        // index. When temperature is hidden, the newline is still added to end the GPS line.
        if (us.getTemp() == 0) {
            msg += context.getString(R.string.temp);
            msg += HelpUtil.CalcTemp(vhc.getTemp(), 0, context);
            msg += HelpUtil.CalcTemp(vhc.getTemp1(), 1, context);
            msg += HelpUtil.CalcTemp(vhc.getTemp2(), 2, context);
            msg += HelpUtil.CalcTemp(vhc.getTemp3(), 3, context);
            msg += HelpUtil.CalcTemp(vhc.getTemp4(), 4, context);
            msg += "\n";
        } else {
            msg += "\n";
        }
        // A negative mileage is shown as 0.0. The negative day-mileage branch adds no trailing
        // spaces, so the total-mileage label follows it directly.
        if (us.getMil() == 0) {
            msg += context.getString(R.string.dayMileage);
            if (vhc.getDistance() < 0) {
                msg += "0.0";
            } else {
                msg += vhc.getDistance() + "  ";
            }
            msg += context.getString(R.string.totalMileage);
            if (vhc.getTotalDistance() < 0) {
                msg += "0.0\n";
            } else {
                msg += vhc.getTotalDistance() + "\n";
            }
        }
        // The coordinates shown are raw getLat and getLng, without correction offsets or
        // conversion. They share a line with the direction text that follows.
        if (us.getLatlng() == 0) {
            String s_ll = context.getString(R.string.latlng);
            s_ll = s_ll + ":";
            msg += s_ll + vhc.getLat() + "," + vhc.getLng() + "  ";
        }
        // The direction line is always included. Its text comes from UtilData using both the
        // heading and the speed.
        String dds = UtilData.getDiscriptionString(context, vhc.getDirect(), vhc.getSpeed());
        msg += context.getString(R.string.dir) + dds + "\n";
        if (us.getLocation() == 0) {
            String s_pos = context.getString(R.string.position);
            // Null or blank text after trimming shows the no-position message.
            String info = vhc.getInfo() == null ? null : vhc.getInfo().trim();
            if (info != null && !"".equals(info)) {
                msg += s_pos + info;
            } else {
                msg += s_pos + context.getString(R.string.noPosInfo);
            }
        }
        return msg;
    }


    /**
     * @param vhc 设备状态
     * @return 根据gps的状态、车辆的状态 返回要显示的 车辆图标文字名称
     */
    public static String getDrawableName(Vehicle vhc) {
        // Uses the same status-to-name steps as addVhcMarker, but only the a_ prefix is applied.
        // Icon codes 116 to 119, 3, 5 and 6 therefore get a_ here as well.
        String drawname = "gray_0";
        try{
            int states = getIconState(vhc);
            drawname = EXBaiduMapTool.getVhcIcon(states, vhc);
        }catch (Exception err){
        }
        if (vhc.getIcon() != 0) {
            drawname = "a_" + drawname;
        }
        return drawname;
    }


    /**
     * @return 返回要显示的车辆图标名称
     */
    public static String getVhcIcon(int type, Vehicle vhc) {
        // Integer division rounds the heading down to a multiple of 45: 100 becomes 90 and 359
        // becomes 315. Each multiple then lands in the IconDir bucket of the same name, and 360
        // maps to 0.
        int direction = (vhc.getDirect().intValue() / 45) * 45;//方向角
        // Types above 200 shrink to their hundreds digit, so 305 becomes 3. getIconState itself
        // only returns values from -1 to 6.
        if (type > 200) {
            type = type / 100;
        }
        // Being offline overrides any alarm type with gray. Invalid GPS then overrides everything,
        // offline included, and also clears the heading, giving "av_0". getAv must be non-null
        // here.
        if(!vhc.isOnline()){
            type=5;
        }
        if (vhc.getAv().intValue() == 0) {
            direction = 0;
            type = -1;//无效GPS
        }
        // red_ doubles as the fallback, so an unknown type such as 7 gets the red icon.
        String icon = "red_";
        if (type == -1) {
            icon = "av_";//无效
        } else if (type == 0) {
            icon = "green_";//正常
        } else if (type == 1) {
            icon = "red_";//停车
        } else if (type == 2) {
            icon = "yellow_";//报警
        } else if (type == 3) {
            icon = "pink_";//超速
        } else if (type == 4) {
            icon = "blue_";
        } else if (type == 5) {
            icon = "gray_";//灰色不在线
        } else if (type == 6) {
            icon = "stopalarm";
        }
        // Type 6 uses the single name "stopalarm", with no heading suffix.
        if (type == 6) {
            return icon;
        } else {
            return IconDir(icon, direction);
        }
    }

    /**
     * Returns -1 unless av is 1. Otherwise it checks the state text for offline or dropped (5),
     * parking timeout (6), speed alarm (3) and alarm (2), and falls back to moving (0) or stopped
     * (1) by speed. getSpeed is unboxed at the start, so a null speed throws, and each caller in
     * this class catches that.
     */
    public static int getIconState(Vehicle vhc){
        String states=vhc.getState();
        float speed = vhc.getSpeed();
        int icon = 0;
        if(vhc.getAv().intValue() == 1){
            if(states != null){
                // The order matters: the speed-alarm text contains the general alarm text, so
                // testing "报警" first would turn every overspeed into type 2.
                if (states.contains("不在线") || states.contains("掉线")) {
                    icon = 5;
                } else if (states.contains("停车超时")) {
                    icon = 6;
                } else if (states.contains("速报警")) {
                    icon = 3;
                } else if (states.contains("报警")) {
                    icon = 2;
                } else if (speed > 0.5) {//大于0.5为正常行驶
                    icon = 0;
                } else {
                    icon = 1;
                }
            } else {
                if (speed > 0.5) {//大于0.5为正常行驶
                    icon = 0;
                } else {
                    icon = 1;
                }
            }
        }else{
            icon=-1;
        }
        return icon;
    }

    /**
     * 根据方向角获取驾车图标
     */
    public static String IconDir(String icon, int direction) {
        // Eight 45-degree buckets are centred on their names, each with an exclusive lower bound
        // and an inclusive upper bound: 27 maps to 0, 28 to 45, and 343 to 0. Negative values and
        // values above 342 also fall through to 0. Example: "green_" with 100 gives green_90.
        String iconstr = "";
        if (direction > 27 && direction <= 72) {
            iconstr = icon + "45";
        } else if (direction > 72 && direction <= 117) {
            iconstr = icon + "90";
        } else if (direction > 117 && direction <= 162) {
            iconstr = icon + "135";
        } else if (direction > 162 && direction <= 207) {
            iconstr = icon + "180";
        } else if (direction > 207 && direction <= 252) {
            iconstr = icon + "225";
        } else if (direction > 252 && direction <= 297) {
            iconstr = icon + "270";
        } else if (direction > 297 && direction <= 342) {
            iconstr = icon + "315";
        } else {
            iconstr = icon + "0";
        }
        return iconstr;
    }

    /**
     * @param bdMap  地图控件
     * @param center 中心点
     * @param wight  偏移宽度
     * @param hight  偏移高度
     * @return 根据地图的中心点 以及想要偏移的距离 返回偏移后的点
     */
    public static LatLng ConvertLatLng(BaiduMap bdMap, LatLng center, int wight, int hight) {
        // The center is converted to screen pixels, moved left by wight and down by hight, and
        // converted back. The result depends on the current zoom and rotation. Example: center at
        // pixel (500, 800) with wight 0 and hight 200 gives the point under pixel (500, 1000).
        Projection p = bdMap.getProjection();
        Point p1 = p.toScreenLocation(center);
        Point p2 = new Point(p1.x - wight, p1.y + hight);
        return p.fromScreenLocation(p2);
    }

    /**
     * @param vhc     根据车辆信息 获取windowinfowindow中车辆基本信息
     */

    public static void InitWindowInfo(Context context, Vehicle vhc, View view, UserSetting us) {
        // A null vehicle returns before any view or static field is touched.
        if (vhc == null)
            return;
        SharedPreferences sp;
        // Three per-user flags come from this preferences file, each keyed by its name plus
        // EXData.uid and defaulting to 0. syouxiang set to 1 shows the dual-tank line, liuliangka
        // set to 0 allows the SIM data rows, and gpst set to 0 shows the GPS time. Mode 0 is
        // MODE_PRIVATE.
        sp = context.getSharedPreferences("shuangyouxiang", 0);
        int syouxiang = sp.getInt("syouxiang" + EXData.uid, 0);
        int lljsz = sp.getInt("liuliangka" + EXData.uid, 0);
        int gpst = sp.getInt("gpst" + EXData.uid, 0);
        // view must contain every id looked up here. A missing one leaves null in its static
        // field, and the later setText or setVisibility call on it throws.
        name = (TextView) view.findViewById(R.id.marker_message);
        group = (TextView) view.findViewById(R.id.marker_message0);
        gpsid = (TextView) view.findViewById(R.id.marker_message1);
        sim = (TextView) view.findViewById(R.id.marker_message2);
        chejiahao = (TextView) view.findViewById(R.id.chejiahao);
        lixianshichang = (TextView) view.findViewById(R.id.lixianshichang);
        recvtime = (TextView) view.findViewById(R.id.marker_message3);
        gpstime = (TextView) view.findViewById(R.id.marker_gps);
        stateview = (TextView) view.findViewById(R.id.marker_message4);
        speedoil = (TextView) view.findViewById(R.id.marker_message5);
        statetemp = (TextView) view.findViewById(R.id.marker_message6);
        youliang = (TextView) view.findViewById(R.id.youliang);
        disview = (TextView) view.findViewById(R.id.marker_message7);
        latlngdir = (TextView) view.findViewById(R.id.marker_message8);
        jingweidu = (TextView) view.findViewById(R.id.jingweidu);
        zonglicheng = (TextView) view.findViewById(R.id.zonglicheng);
        wendu = (TextView) view.findViewById(R.id.wendu);
        addressview = (TextView) view.findViewById(R.id.marker_address);
        oil1 = (TextView) view.findViewById(R.id.marker_oil1);

        wulianka = (TextView) view.findViewById(R.id.marker_message9);
        liuliang = (TextView) view.findViewById(R.id.liuliang);

        qpadd = (TextView) view.findViewById(R.id.qpadd);

        // These two views are published through EXData's static fields, so they stay reachable
        // after this method returns.
        EXData.liuliang = liuliang;
        EXData.wulianka = wulianka;

        // Both rows start hidden. Only the liuliangka branch at the end can show them again.
        liuliang.setVisibility(View.GONE);
        wulianka.setVisibility(View.GONE);

        if (vhc != null) {
            String name = vhc.getName();
            EXBaiduMapTool.name.setText(name);
            // The group row is handled only when EXData.kind is not 1. Otherwise its visibility is
            // left as the layout had it.
            if (EXData.kind != 1) {
                String groupstr = "";
                if (us.getFenzu() == 0) {
                    groupstr = context.getString(R.string.group) + ":" + vhc.getGname();
                }
                if (!groupstr.isEmpty()) {
                    group.setText(groupstr);
                    group.setVisibility(View.VISIBLE);
                } else {
                    group.setVisibility(View.GONE);
                }
            }
            String gprs = "";
            if (us.getShebeiid() == 0) {
                gprs = context.getString(R.string.deviceID) + vhc.getGprs();
            }
            if (!gprs.isEmpty()) {
                gpsid.setVisibility(View.VISIBLE);
                gpsid.setText(gprs);
            } else {
                gpsid.setVisibility(View.GONE);
            }
            String simstr = "";
            if (us.getSim() == 0) {
                simstr = "sim:" + vhc.getMobile();
            }
            if (!simstr.isEmpty()) {
                sim.setVisibility(View.VISIBLE);
                sim.setText(simstr);
            } else {
                sim.setVisibility(View.GONE);
            }
        }

        // The frame-number and offline-duration rows follow global EXData switches, where 0 means
        // show, instead of the per-user UserSetting.
        if (EXData.chejiahaosz == 0) {
            if (vhc.getChejiahao() != null && vhc.getChejiahao().length() > 0) {
                chejiahao.setText(context.getString(R.string.chejiahao) + vhc.getChejiahao());
                chejiahao.setVisibility(View.VISIBLE);
            } else {
                chejiahao.setVisibility(View.GONE);
            }
        } else {
            chejiahao.setVisibility(View.GONE);
        }

        // The offline duration is the difference between the receive time and the current device
        // time, both handed to UtilData as strings. recvtime must be in a format UtilData accepts.
        if (EXData.lixianscsz == 0) {
            if (!vhc.isOnline()) {
                if (vhc.getRecvtime() != null && vhc.getRecvtime().length() > 0) {
                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String curTime = sdf.format(date);
                    String lixiantime = UtilData.getTimeDifference(vhc.getRecvtime(), curTime);

                    lixianshichang.setText(context.getString(R.string.lixianshichang) + lixiantime);
                    lixianshichang.setVisibility(View.VISIBLE);
                } else {
                    lixianshichang.setVisibility(View.GONE);
                }
            } else {
                lixianshichang.setVisibility(View.GONE);
            }
        } else {
            lixianshichang.setVisibility(View.GONE);
        }

        String recvt = "";
        String recvcontent = vhc.getRecvtime() == null ? null : vhc.getRecvtime().trim();
        // Follows the same year and blank rules as getMapVhcShowmsg, but uses the timeOnly label
        // plus a colon and no newline. Errors while formatting are swallowed silently.
        if (us.getShebeitime() == 0) {
            if (recvcontent != null && !"".equals(recvcontent)) {
                if (recvcontent.substring(0, 4).contains("1900") || recvcontent.substring(0, 4).contains("1989")) {//1989无效时间
                    recvt += "" + "";
                } else {
                    try{
                        recvt += context.getString(R.string.timeOnly) + ":" + recvcontent;
                    }catch (Exception err){
                    }
                }
            } else {
                recvt += context.getString(R.string.timeOnly) + ":" + context.getString(R.string.noTimeInfo);
            }
        }

        if (!recvt.isEmpty()) {
            recvtime.setText(recvt);
            recvtime.setVisibility(View.VISIBLE);
        } else {
            recvtime.setVisibility(View.GONE);
        }

        // With gpst 0 the row is shown even when the GPS time is empty, and the text is then left
        // as it was. getGpstime must be non-null.
        if (gpst == 0) {
            String gpst1 = vhc.getGpstime();
            if (gpst1.length() > 0) {
                gpstime.setText(context.getString(R.string.newGPStime) + gpst1);
            }
            gpstime.setVisibility(View.VISIBLE);
        } else {
            gpstime.setVisibility(View.GONE);
        }
        String state = "";
        // The state row uses the same locale translation as the marker text, and its line count is
        // sized from the message by HelpUtil.
        if (us.getState() == 0) {
            String states = vhc.getState();
            if ("en-US".equals(AttrToEnglish.getLocaleLanguage())) {
                states = AttrToEnglish.stateReplace(states);
            } else if ("zh-TW".equals(AttrToEnglish.getLocaleLanguage())) {
                states = AttrToEnglish.stateReplaceTw(states);
            }
            state += context.getString(R.string.state) + states;
        }

        if (!state.isEmpty()) {
            stateview.setText(state);
            stateview.setVisibility(View.VISIBLE);
            stateview.setLines(HelpUtil.getMsgLines(state));
        } else {
            stateview.setVisibility(View.GONE);
        }


        String speed = "";
        // The speed row shows only speed. Oil has its own youliang row below.
        if (us.getSpeed() == 0) {
            if (vhc.getSpeed() != null) {
                speed += context.getString(R.string.speed) + vhc.getSpeed() + "   ";
            } else {
                speed += context.getString(R.string.speed) + context.getString(R.string.noVeoInfo) + "   ";
            }
        }

        if (!speed.isEmpty()) {
            speedoil.setText(speed);
            speedoil.setVisibility(View.VISIBLE);
        } else {
            speedoil.setVisibility(View.GONE);
        }


        // Shows only the main oil value. The per-tank values are handled by the dual-tank row
        // below.
        if (us.getOil() == 0) {
            String oilstr = context.getString(R.string.oil);
            if (vhc.getOil() != null) {
                oilstr += vhc.getOil() + " ";
            }
            youliang.setText(oilstr);
            youliang.setVisibility(View.VISIBLE);
        } else {
            youliang.setVisibility(View.GONE);
        }

        String oilstr1 = "";
        // With the dual-tank preference on, both tanks are shown with their MN values in
        // parentheses, and the MN values must then be non-null. Missing tank values show a fixed
        // all-zero line instead.
        if (syouxiang == 1) {
            if (vhc.getOil1() != null && vhc.getOil2() != null) {
                oilstr1 = "双油箱:\t油箱1:" + vhc.getOil1() + "(" + vhc.getOilMN1().intValue() + ")" + "\t油箱2:" + vhc.getOil2() + "(" + vhc.getOilMN2().intValue() + ")";
            } else {
                oilstr1 = "" + "双油箱:\t油箱1:0(0)\t油箱2:0(0)";
            }
        }

        if (!oilstr1.isEmpty()) {
            oil1.setText(oilstr1);
            oil1.setVisibility(View.VISIBLE);
        } else {
            oil1.setVisibility(View.GONE);
        }

        String tempa = "";

        // tempa always starts with the GPS-state label, so this row is hidden only if that
        // resource string is empty.
        tempa += context.getString(R.string.gpsstate);

        if (vhc.getAv() != null && vhc.getAv().intValue() == 0) {
            tempa += context.getString(R.string.gpsinvalid) + "   ";
        } else if (vhc.getAv() != null && vhc.getAv().intValue() == 1) {
            tempa += context.getString(R.string.gpseffective) + "   ";
        }


        if (!tempa.isEmpty()) {
            statetemp.setText(tempa);
            statetemp.setVisibility(View.VISIBLE);
        } else {
            statetemp.setVisibility(View.GONE);
        }

        // Uses the same five-sensor formatting as getMapVhcShowmsg, but in a row of its own.
        if (us.getTemp() == 0) {
            String strTemp = context.getString(R.string.temp);
            strTemp += HelpUtil.CalcTemp(vhc.getTemp(), 0, context);
            strTemp += HelpUtil.CalcTemp(vhc.getTemp1(), 1, context);
            strTemp += HelpUtil.CalcTemp(vhc.getTemp2(), 2, context);
            strTemp += HelpUtil.CalcTemp(vhc.getTemp3(), 3, context);
            strTemp += HelpUtil.CalcTemp(vhc.getTemp4(), 4, context);
            wendu.setText(strTemp);
            wendu.setVisibility(View.VISIBLE);
        } else {
            wendu.setVisibility(View.GONE);
        }

        String msg = "";
        // Day mileage here is controlled by getMil and total mileage by getTotaldis separately,
        // whereas getMapVhcShowmsg ties both to getMil.
        if (us.getMil() == 0) {
            msg += context.getString(R.string.dayMileage);
            if (vhc.getDistance() < 0) {
                msg += "0.0";
            } else {
                msg += vhc.getDistance() + "  ";
            }
        }

        if (!msg.isEmpty()) {
            disview.setText(msg);
            disview.setVisibility(View.VISIBLE);
        } else {
            disview.setVisibility(View.GONE);
        }

        msg = "";
        if (us.getTotaldis() == 0) {
            msg = context.getString(R.string.totalMileage);
            if (vhc.getTotalDistance() < 0) {
                msg += "0.0\n";
            } else {
                msg += vhc.getTotalDistance() + "\n";
            }
        }

        if (!msg.isEmpty()) {
            zonglicheng.setText(msg);
            zonglicheng.setVisibility(View.VISIBLE);
        } else {
            zonglicheng.setVisibility(View.GONE);
        }


        // Shows the raw coordinates without correction offsets or conversion.
        if (us.getLatlng() == 0) {
            String tempb = context.getString(R.string.latlng) + ":";
            msg = tempb + vhc.getLat() + "," + vhc.getLng() + "   ";
            jingweidu.setText(msg);
            jingweidu.setVisibility(View.VISIBLE);
        } else {
            jingweidu.setVisibility(View.GONE);
        }

        // The direction row always has the label prefix, so it is always shown in practice.
        String temp = UtilData.getDiscriptionString(context, vhc.getDirect(), vhc.getSpeed());
        msg = context.getString(R.string.dir) + temp;

        if (!msg.isEmpty()) {
            latlngdir.setText(msg);
            latlngdir.setVisibility(View.VISIBLE);
        } else {
            latlngdir.setVisibility(View.GONE);
        }


        msg = "";
        // A null or blank position shows the noPosInfo placeholder. The row's line count is sized
        // to the message.
        if (us.getLocation() == 0) {
            String strpos = context.getString(R.string.position);
            String info = vhc.getInfo() == null ? null : vhc.getInfo().trim();
            if (info != null && !"".equals(info)) {
                strpos += info;
            } else {
                strpos += context.getString(R.string.noPosInfo);
            }
            msg += strpos;
        }

        if (!msg.isEmpty()) {
            addressview.setText(msg);
            addressview.setVisibility(View.VISIBLE);
            addressview.setLines(HelpUtil.getMsgLines(msg));//获取信息行数
        } else {
            addressview.setVisibility(View.GONE);
        }


        // With the flag at 0, visibility follows EXData.ispingtaika. The text is set even when the
        // rows stay hidden: EXData.baiDuSimString when non-empty, otherwise a fixed "fetching"
        // placeholder. baiDuSimString must be non-null.
        if (lljsz == 0) {
            String str = "";
            if (EXData.ispingtaika) {
                liuliang.setVisibility(View.VISIBLE);
                wulianka.setVisibility(View.VISIBLE);
            } else {
                liuliang.setVisibility(View.GONE);
                wulianka.setVisibility(View.GONE);
            }

            if (EXData.baiDuSimString.length() > 0) {
                str = EXData.baiDuSimString;
            } else {
                str = "已用:获取中  剩余:获取中 过期:获取中";
            }
            wulianka.setText(str);
        } else {
            liuliang.setVisibility(View.GONE);
            wulianka.setVisibility(View.GONE);
        }

    }
}
