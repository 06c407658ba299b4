/*
 * Builds AMap markers and info-window text for vehicles, photos and user-placed points. A vehicle
 * icon name is assembled in three steps: getIconState turns state text, speed and fix flag into a
 * code, getVhcIcon turns that code plus heading into a colour prefix and direction suffix through
 * IconDir, and callers add a style prefix chosen by vhc.getIcon(). The name is resolved to a
 * drawable, rasterised and scaled by convertDrawable2BitmapByCanvas and bigDouble, and drawn
 * inside the inflated item_vhc_marker layout. The text builders getMapVhcShowmsg and
 * InitWindowInfo add each section according to UserSetting flags, where 0 means show, and also
 * read EXData statics and per-user SharedPreferences. The static TextViews and resizeBmp hold only
 * what the latest InitWindowInfo or bigDouble call left.
 */
package cn.lantaria.tool.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class EXMapTool {
    /**
     * Set by each InitWindowInfo call to the views of the window passed in, so these fields refer
     * only to the most recently filled info window.
     */
    public static TextView gpsid;
    public static TextView weizhi;
    public static TextView name;
    public static TextView group;
    public static TextView wulianka;
    /**
     * Overwritten by every bigDouble call and shared by all callers, so it holds only the last
     * scaled bitmap.
     */
    public static Bitmap resizeBmp;

    /**
     * Returns options for the caller to add to a map; position, title, icon and anchor are set
     * here, and the icon is the rendered item_vhc_marker view with the scaled state icon and,
     * optionally, the name.
     */
    public static MarkerOptions addVhcMarker(Context context, AMap aMap, Vehicle vhc, boolean name) {
        MarkerOptions ops = new MarkerOptions();
        // The correction offsets are added to the raw fix, e.g. lat 30.100 with lat_xz 0.002 puts
        // the marker at 30.102.
        ops.position(new LatLng(vhc.getLat() + vhc.getLat_xz(), vhc.getLng() + vhc.getLng_xz()));
        // The title carries a kind prefix plus the id, e.g. id 42 gives "s42"; the other builders
        // here use "z" and "m", so titles tell marker kinds apart.
        ops.title("s" + vhc.getId());
        String iconName = "gray_0";
        // Any exception while deriving the state icon leaves the fallback "gray_0".
        try {
            iconName = getVhcIcon(getIconState(vhc), vhc);
        } catch (Exception e) {

        }
        // Style prefix from vhc.getIcon(): 116→"b_", 117→"c_", 118→"e_", 119→"f_", 3/5/6→"r_",
        // 0→none, anything else→"a_". Example: icon 117 with "green_90" gives "c_green_90".
        if (vhc.getIcon() == 116)
            iconName = "b_" + iconName;
        else if (vhc.getIcon() == 117)
            iconName = "c_" + iconName;
        else if (vhc.getIcon() == 118)
            iconName = "e_" + iconName;
        else if (vhc.getIcon() == 119)
            iconName = "f_" + iconName;
        else if (vhc.getIcon() == 3 || vhc.getIcon() == 5 || vhc.getIcon() == 6)
            iconName = "r_" + iconName;
        else if (vhc.getIcon() == 0) {

        } else {
            iconName = "a_" + iconName;
        }

        // The composed name is looked up as a drawable in the app package; when no such drawable
        // exists getIdentifier returns 0 and getDrawable then throws Resources.NotFoundException.
        int icoID = context.getResources().getIdentifier(iconName, "drawable", "cn.calrivex.monitor");
        Drawable draw = context.getResources().getDrawable(icoID);

        View infoWindow = LayoutInflater.from(context).inflate(R.layout.item_vhc_marker, null);
        ImageView iv = (ImageView) infoWindow.findViewById(R.id.vhcState);
        TextView tv = (TextView) infoWindow.findViewById(R.id.vhcName);

        // drawType 0 scales the icon by 2 when vhc.getIcon() is 0 and by 1.5 otherwise.
        iv.setImageBitmap(convertDrawable2BitmapByCanvas(draw, 0, vhc));
        Log.i("显示的车辆是ab1245==", "" + vhc.getName());
        tv.setText(vhc.getName().trim());
        if (name) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }

        ops.icon(BitmapDescriptorFactory.fromView(infoWindow));
        ops.anchor(0.1f, 0.5f);
        ops.draggable(false);
        // The freshly inflated view has not been measured or laid out, so getWidth returns 0 here
        // and the horizontal offset works out to -5.
        ops.setInfoWindowOffset(0 - (tv.getWidth() / 2) - 5, 0);
        return ops;
    }

    @SuppressLint("InflateParams")
    public static BitmapDescriptor createVhcIcon(Context mContext, boolean showName, Vehicle vhc, Drawable draw) {
        BitmapDescriptor bitmapDescriptor;
        try {
            if (showName) {
                View infoWindow = LayoutInflater.from(mContext).inflate(R.layout.item_vhc_marker, null);
                ImageView iv = (ImageView) infoWindow.findViewById(R.id.vhcState);
                TextView tv = (TextView) infoWindow.findViewById(R.id.vhcName);

                iv.setImageBitmap(convertDrawable2BitmapByCanvas(draw, 0, vhc));
                tv.setText(vhc.getName().trim());
                bitmapDescriptor = BitmapDescriptorFactory.fromView(infoWindow);
            } else {
                bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(convertDrawable2BitmapByCanvas(draw, 0, vhc));
            }
        } catch (Exception ex) {
            // Any exception in the layout path falls back to the bare bitmap; if the conversion
            // itself throws, it throws again here and propagates.
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(convertDrawable2BitmapByCanvas(draw, 0, vhc));
        }

        return bitmapDescriptor;

    }

    /**
     * Reuses the marker cached for this vehicle id and only moves it and swaps its icon. A new
     * marker is added to the map and put into the map passed in.
     */
    public static void addVhcNameMarker(Context context, Vehicle vhc, Map<Integer, Marker> mNameMarkerLsit, AMap mAMap) {

        // The cache is owned by the caller and keyed by vehicle id; this method both reads it and
        // adds to it.
        Marker mNameMarker = mNameMarkerLsit.get(vhc.getId());

        if (null == mNameMarker) {
            MarkerOptions option = new MarkerOptions();
            option.position(new LatLng(vhc.getLat() + vhc.getLat_xz(), vhc.getLng() + vhc.getLng_xz()));
            // A flat marker lies on the map surface and turns with the map rather than facing the
            // screen.
            option.setFlat(true);
            View infoWindow = LayoutInflater.from(context).inflate(R.layout.item_vhc_marker, null);
            ImageView iv = (ImageView) infoWindow.findViewById(R.id.vhcState);
            TextView tv = (TextView) infoWindow.findViewById(R.id.vhcName);

            // The state icon is hidden so this marker shows only the name label.
            iv.setVisibility(View.GONE);
            tv.setText(vhc.getName().trim());

            option.icon(BitmapDescriptorFactory.fromView(infoWindow));
            option.draggable(false);
            // Anchor (0, 0.5) pins the label's left edge, vertically centred, to the point, so the
            // text extends to the right of the vehicle.
            option.anchor(0f, 0.5f);

            mNameMarkerLsit.put(vhc.getId(), mAMap.addMarker(option));
        } else {
            // An existing marker is moved and its label re-rendered from a newly inflated view on
            // every call, so a changed name is picked up.
            mNameMarker.setPosition(new LatLng(vhc.getLat() + vhc.getLat_xz(), vhc.getLng() + vhc.getLng_xz()));

            View infoWindow = LayoutInflater.from(context).inflate(R.layout.item_vhc_marker, null);
            ImageView iv = (ImageView) infoWindow.findViewById(R.id.vhcState);
            TextView tv = (TextView) infoWindow.findViewById(R.id.vhcName);

            iv.setVisibility(View.GONE);
            tv.setText(vhc.getName().trim());

            mNameMarker.setIcon(BitmapDescriptorFactory.fromView(infoWindow));
        }

    }

    /**
     * No icon is set, so the map's default marker is used; anchor (0.5, 1) puts its bottom centre
     * on the point.
     */
    public static MarkerOptions addZhuiZongMarker(Context context, AMap aMap, Vehicle vhc, boolean name) {
        MarkerOptions ops = new MarkerOptions();
        ops.position(new LatLng(vhc.getLat() + vhc.getLat_xz(), vhc.getLng() + vhc.getLng_xz()));
        // Title: "z", the name, the device id in brackets, then a group line. Example: name "A1",
        // gprs "123", group "G" gives "zA1  [123] \n" followed by the group label, ":G \n".
        ops.title("z" + vhc.getName() + "  [" + vhc.getGprs() + "] \n" + context.getString(R.string.group) + ":" + vhc.getGname() + " \n");
        ops.snippet(getMapVhcShowmsg(context, vhc));
        ops.anchor(0.5f, 1.0f);
        ops.draggable(false);
        return ops;
    }

    /**
     * A null latitude or longitude becomes 0, and a null creation time becomes an empty title.
     */
    public static MarkerOptions addPhotoMarker(Context context, AMap aMap, VhcPhoto pho) {

        double lat;
        double lng;
        String createtime;
        String states;
        String posinfo;
        if (pho.getLat() != null) {
            lat = pho.getLat().floatValue();
        } else {
            lat = 0;
        }
        if (pho.getLng() != null) {
            lng = pho.getLng().floatValue();
        } else {
            lng = 0;
        }
        if (pho.getCreatetime() == null) {
            createtime = "";
        } else {
            // Formatted with the shared UtilData.df formatter.
            createtime = UtilData.df.format((pho.getCreatetime()));
        }
        states = pho.getStates();
        // Splits text longer than 20 characters into two lines. Example: a 25-character string
        // becomes chars 0–19, a newline, then chars 20–24.
        // getStates and getPosinfo must not be null.
        if (states.length() > 20) {
            states = states.substring(0, 20) + "\n" + states.substring(20, states.length());
        }
        posinfo = pho.getPosinfo();
        if (posinfo.length() > 20) {
            posinfo = posinfo.substring(0, 20) + "\n" + posinfo.substring(20, posinfo.length());
        }

        MarkerOptions ops = new MarkerOptions();
        ops.position(new LatLng(lat, lng));
        ops.title(createtime);
        ops.snippet(states + "\n" + posinfo);
        // The marker image is the shared UtilData.imageInPopview bitmap as it stands at call time,
        // not an image taken from the photo record.
        View infoWindow = LayoutInflater.from(context).inflate(R.layout.item_photo_marker, null);
        ImageView iv = (ImageView) infoWindow.findViewById(R.id.vhcPic);
        iv.setImageBitmap(UtilData.imageInPopview);

        ops.icon(BitmapDescriptorFactory.fromView(infoWindow));
        ops.anchor(0.2f, 0.3f);
        ops.draggable(false);
        return ops;
    }

    /**
     * Draws the drawable at its intrinsic size into a new bitmap, then scales it. A non-opaque
     * drawable gets ARGB_8888 to keep alpha; an opaque one gets RGB_565. A drawable without an
     * intrinsic size reports -1, and createBitmap rejects that. Example: a 40×40 drawable with
     * icon 0 and drawType 0 becomes 80×80.
     */
    public static Bitmap convertDrawable2BitmapByCanvas(Drawable drawable, int drawType, Vehicle vhc) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth()
                , drawable.getIntrinsicHeight()
                , drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before drawing; the drawable is drawn into the rectangle they give.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);


        // Scale factors: icon 0 uses 2 for drawType 0 and 1.2 otherwise; any other icon uses 1.5
        // for drawType 0 and 1.2 otherwise.
        if (vhc.getIcon() == 0) {
            if (drawType == 0) {

                bitmap = bigDouble(bitmap, 2);
            } else {
                bitmap = bigDouble(bitmap, (float) 1.2);
            }
        } else {
            if (drawType == 0) {
                bitmap = bigDouble(bitmap, (float) 1.5);
            } else {
                bitmap = bigDouble(bitmap, (float) 1.2);
            }
        }

        return bitmap;
    }

    /**
     * Scales uniformly by mul with a matrix, filtering enabled, and returns the result after
     * storing it in resizeBmp. Example: 40×30 at 1.5 gives 60×45; mul is any factor, not only 2.
     */
    public static Bitmap bigDouble(Bitmap bitmap, float mul) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(mul, mul);
        resizeBmp = Bitmap.createBitmap(bitmap,
                0,
                0,
                width,
                height,
                matrix,
                true);
        return resizeBmp;
    }

    /**
     * Unlike the builders above, this one adds the marker to the map itself and returns it. The
     * snippet is three lines: name, "lat,lng", and remark. The fixed "history_point" drawable is
     * set directly without the scaling used for vehicle icons.
     */
    public static Marker addMarkerForMarker(Context context, AMap aMap, MapMarker marker) {
        MarkerOptions ops = new MarkerOptions();
        ops.position(new LatLng(marker.getLat(), marker.getLng()));
        ops.title("m" + marker.getId());
        String str = context.getString(R.string.MarkerName) + ":";
        String str2 = context.getString(R.string.MarkerRemark) + ":";
        String latlngStr = context.getString(R.string.latlng) + ":";
        ops.snippet(str + marker.getName() + "\n" + latlngStr + marker.getLat() + "," + marker.getLng() + "\n" + str2 + marker.getRemark());
        String iconName = "history_point";

        int icoID = context.getResources().getIdentifier(iconName, "drawable", "cn.calrivex.monitor");
        Drawable draw = context.getResources().getDrawable(icoID);

        View infoWindow = LayoutInflater.from(context).inflate(R.layout.item_vhc_marker, null);
        ImageView iv = (ImageView) infoWindow.findViewById(R.id.vhcState);
        TextView tv = (TextView) infoWindow.findViewById(R.id.vhcName);

        iv.setImageDrawable(draw);
        tv.setText(marker.getName());

        ops.icon(BitmapDescriptorFactory.fromView(infoWindow));
        ops.anchor(0.1f, 0.2f);

        ops.draggable(false);
        // As in addVhcMarker, the unmeasured label reports width 0, so the offset is -5.
        ops.setInfoWindowOffset(0 - (tv.getWidth() / 2) - 5, 0);
        return aMap.addMarker(ops);
    }

    /**
     * Adds a track marker to the map and returns it. Null coordinates or corrections contribute
     * nothing, so a vehicle with all four null lands at (0, 0). num selects the icon, and drawType
     * 1 scales it by 1.2.
     */
    public static Marker addTrackVhcMarker(Context context, AMap aMap, Vehicle vhc, boolean name, int num) {
        double lat = 0;
        double lng = 0;

        if (vhc.getLat() != null) {
            lat += vhc.getLat().floatValue();
        }
        if (vhc.getLng() != null) {
            lng += vhc.getLng().floatValue();
        }
        if (vhc.getLat_xz() != null) {
            lat += vhc.getLat_xz();
        }
        if (vhc.getLng_xz() != null) {
            lng += vhc.getLng_xz();
        }
        MarkerOptions ops = new MarkerOptions();
        ops.position(new LatLng(lat, lng));
        ops.title(vhc.getName());
        ops.snippet(getMapVhcShowmsg(context, vhc));

        String iconName = "gray_0";

        // Cases 0 and 4 use the state icon with an "a_" prefix unless vhc.getIcon() is 0. Case 1
        // uses the start icon, case 2 the end icon, and case 3 the blue history point. Any other
        // num keeps "gray_0".
        switch (num) {
            case 0:
                try {
                    iconName = getVhcIcon(getIconState(vhc), vhc);
                } catch (Exception e) {

                }
                if (vhc.getIcon() == 0) {

                } else {
                    iconName = "a_" + iconName;
                }
                break;
            case 1:
                iconName = "marker_start";
                break;
            case 2:
                iconName = "marker_end";
                break;
            case 3:
                iconName = "history_point_blue";
                break;
            case 4:
                try {
                    iconName = getVhcIcon(getIconState(vhc), vhc);
                } catch (Exception e) {

                }
                if (vhc.getIcon() == 0) {

                } else {
                    iconName = "a_" + iconName;
                }
                break;
        }

        int icoID = context.getResources().getIdentifier(iconName, "drawable", "cn.calrivex.monitor");
        Drawable draw = context.getResources().getDrawable(icoID);

        View infoWindow = LayoutInflater.from(context).inflate(R.layout.item_vhc_marker, null);
        ImageView iv = (ImageView) infoWindow.findViewById(R.id.vhcState);
        TextView tv = (TextView) infoWindow.findViewById(R.id.vhcName);

        iv.setImageBitmap(convertDrawable2BitmapByCanvas(draw, 1, vhc));
        tv.setText(vhc.getName().trim());

        // When name is true the label keeps the visibility from the layout; otherwise it is
        // removed.
        if (name) {
        } else {
            tv.setVisibility(View.GONE);
        }

        ops.icon(BitmapDescriptorFactory.fromView(infoWindow));
        // Anchor (0.5, 1) puts the icon's bottom centre on the track point.
        ops.anchor(0.5f, 1.0f);
        ops.draggable(false);
        return aMap.addMarker(ops);
    }

    @SuppressWarnings({"static-access"})
    public static String getMapVhcShowmsg(Context context, Vehicle vhc) {
        if (vhc == null) return "";
        String str = "";
        UserSetting set = UserSettingDB.getInstance(context.getApplicationContext()).findUserSettingByUVId(EXData.uid, EXData.kind);
        String recvtime = vhc.getRecvtime() == null ? null : vhc.getRecvtime().trim();
        if (set.getShebeitime() == 0) {
            if (recvtime == null || "".equals(recvtime)) {
                str += context.getString(R.string.time) + context.getString(R.string.noTimeInfo) + "\n";
            } else {
                // A receive time whose first four characters contain 1900 or 1989 is treated as a
                // placeholder, and the time line is skipped. substring(0, 4) needs at least four
                // characters, so a shorter non-empty time throws.
                if (recvtime.substring(0, 4).contains("1900") || recvtime.substring(0, 4).contains("1989")) {
                    str = str + "" + "" + "";
                } else {
                    try {
                        str += context.getString(R.string.time) + recvtime + "\n";
                    } catch (Exception e) {

                    }
                }
            }
        }
        if (set.getState() == 0) {
            String state = vhc.getState();
            // The state text is translated for en-US and zh-TW; any other locale shows it
            // unchanged.
            if ("en-US".equals(AttrToEnglish.getLocaleLanguage())) {
                state = AttrToEnglish.stateReplace(state);
            } else if ("zh-TW".equals(AttrToEnglish.getLocaleLanguage())) {
                state = AttrToEnglish.stateReplaceTw(state);
            }
            str += context.getString(R.string.state) + state + "\n";
        }
        // Speed and oil share one line; the speed part ends with two spaces and the oil part ends
        // the line.
        if (set.getSpeed() == 0) {
            if (vhc.getSpeed() != null) {
                str += context.getString(R.string.speed) + vhc.getSpeed() + "  ";
            } else {
                str += context.getString(R.string.speed) + context.getString(R.string.noVeoInfo) + "  ";
            }
        }
        if (set.getOil() == 0) {
            str += context.getString(R.string.oil);
            if (vhc.getOil() != null) {
                str += vhc.getOil() + " ";
            }
            if (vhc.getOil1() != null) {
                if (vhc.getOil1() > 0) {
                    str += context.getString(R.string.oil).replace(":", "") + "1:" + vhc.getOil1() + " ";
                }
            }
            if (vhc.getOil2() != null) {
                if (vhc.getOil2() > 0) {
                    str += context.getString(R.string.oil).replace(":", "") + "2:" + vhc.getOil2() + " ";
                }
            }
            // Only when both tank readings are exactly 0 are the oilMN values appended as
            // integers, e.g. "(120/80)".
            if (vhc.getOil1() != null && vhc.getOil1() == 0 && vhc.getOil2() != null && vhc.getOil2() == 0) {
                str += "(" + vhc.getOilMN1().intValue() + "/" + vhc.getOilMN2().intValue() + ")";
            }

            str += " \n";
        }
        // When speed is shown but oil is hidden with flag 1, this supplies the line break the oil
        // section would otherwise have ended with.
        if (set.getSpeed() == 0 && set.getOil() == 1) {
            str += " \n";
        }
        // The GPS status label is always added; a null av or a value other than 0 or 1 leaves the
        // label without a value.
        str += context.getString(R.string.gpsstate);
        if (vhc.getAv() != null && vhc.getAv() == 0) {
            str += context.getString(R.string.gpsinvalid) + "  ";
        } else if (vhc.getAv() != null && vhc.getAv() == 1) {
            str += context.getString(R.string.gpseffective) + "  ";
        }
        // The five sensor readings are each formatted by HelpUtil.CalcTemp. A line break is added
        // whether or not the section is shown, so the next section starts on a new line.
        if (set.getTemp() == 0) {
            str += context.getString(R.string.temp);
            str += HelpUtil.CalcTemp(vhc.getTemp(), 0, context);
            str += HelpUtil.CalcTemp(vhc.getTemp1(), 1, context);
            str += HelpUtil.CalcTemp(vhc.getTemp2(), 2, context);
            str += HelpUtil.CalcTemp(vhc.getTemp3(), 3, context);
            str += HelpUtil.CalcTemp(vhc.getTemp4(), 4, context);
            str += "\n";
        } else {
            str += "\n";
        }
        if (set.getMil() == 0) {
            str += context.getString(R.string.dayMileage);
            // A negative daily distance prints "0.0" with no trailing spaces, while a non-negative
            // one gets two spaces before the total.
            if (vhc.getDistance() < 0) {
                str += "0.0";
            } else {
                str += vhc.getDistance() + "  ";
            }
            str += context.getString(R.string.totalMileage);
            if (vhc.getTotalDistance() < 0) {
                str += "0.0" + "\n";
            } else {
                str += vhc.getTotalDistance() + "\n";
            }
        }
        if (set.getLatlng() == 0) {
            str += context.getString(R.string.latlng) + ":";
            str += vhc.getLat() + "," + vhc.getLng() + "  ";
        }
        // Direction is always shown; UtilData derives its text from both heading and speed.
        String dir = UtilData.getDiscriptionString(context, vhc.getDirect(), vhc.getSpeed());
        str += context.getString(R.string.dir) + dir + "\n";

        // Location is the last section and has no trailing line break; an empty or blank address
        // shows the no-position string.
        if (set.getLocation() == 0) {
            str += context.getString(R.string.position);
            String str2 = vhc.getInfo() == null ? null : vhc.getInfo().trim();
            if (str2 == null || "".equals(str2)) {
                str += context.getString(R.string.noPosInfo);
            } else {
                str += str2;
            }
        }
        return str;
    }

    /**
     * Gives the same state-based name as addVhcMarker, but only the "a_" prefix or none is
     * applied. Example: icon 117 gives "a_…" here but "c_…" in addVhcMarker.
     */
    public static String getDrawableName(Vehicle vhc) {
        String iconName = "gray_0";
        try {
            iconName = getVhcIcon(getIconState(vhc), vhc);
        } catch (Exception e) {

        }

        if (vhc.getIcon() == 0) {

        } else {
            iconName = "a_" + iconName;
        }
        return iconName;
    }

    /**
     * Maps a state code and the vehicle's heading to an icon name. Heading is truncated to a
     * multiple of 45 (100 → 90). Codes above 200 are divided by 100 (312 → 3). An offline vehicle
     * becomes 5 (gray). av 0 overrides both to -1 with heading 0, giving "av_0". Code 6 gives
     * "stopalarm" with no suffix, and unknown codes give "red_". Example: code 0, heading 100,
     * online, av 1 → "green_90".
     */
    public static String getVhcIcon(int num, Vehicle vhc) {
        String str = "";
        int d = (int) (vhc.getDirect() / 45) * 45;
        if (num > 200) {
            num = num / 100;
        }
        boolean online = vhc.isOnline();
        if (!online) {
            num = 5;
        }
        // getAv is unboxed for this comparison, so a null av throws; the callers in this class
        // catch that and keep "gray_0".
        if (vhc.getAv() == 0) {
            num = -1;
            d = 0;
        }
        if (num == -1) {
            str = "av_";
        } else if (num == 0) {
            str = "green_";
        } else if (num == 1) {
            str = "red_";
        } else if (num == 2) {
            str = "yellow_";
        } else if (num == 3) {
            str = "pink_";
        } else if (num == 4) {
            str = "blue_";
        } else if (num == 5) {
            str = "gray_";
        } else if (num == 6) {
            str = "stopalarm";
        } else {
            str = "red_";
        }

        if (num != 6) {
            str = IconDir(str, d);
        }
        return str;
    }

    /**
     * Same code-to-colour mapping, driven only by the code and online flag. The direction is
     * always 0, e.g. code 2 online gives "yellow_0". -1 appears only if passed in.
     */
    public static String getVhcIcon2(int num, boolean online) {
        String str = "";
        if (num > 200) {
            num = num / 100;
        }
        if (!online) {
            num = 5;
        }
        if (num == -1) {
            str = "av_";
        } else if (num == 0) {
            str = "green_";
        } else if (num == 1) {
            str = "red_";
        } else if (num == 2) {
            str = "yellow_";
        } else if (num == 3) {
            str = "pink_";
        } else if (num == 4) {
            str = "blue_";
        } else if (num == 5) {
            str = "gray_";
        } else if (num == 6) {
            str = "stopalarm";
        } else {
            str = "red_";
        }

        if (num != 6) {
            str = IconDir(str, 0);
        }
        return str;
    }

    /**
     * Unlike getVhcIcon, this uses the raw heading and ignores the online flag. s picks the
     * suffix: 0 uses IconDir1, 1 uses IconDir, and any other value adds no suffix (e.g. "green_").
     */
    public static String getVhcIcon1(int num, Vehicle vhc, int s) {
        String str = "";
        int d = vhc.getDirect();
        Log.i("?????0998--=", "08==" + d);
        if (num > 200) {
            num = num / 100;
        }
        if (vhc.getAv() == 0) {
            num = -1;
            d = 0;
        }
        if (num == -1) {
            str = "av_";
        } else if (num == 0) {
            str = "green_";
        } else if (num == 1) {
            str = "red_";
        } else if (num == 2) {
            str = "yellow_";
        } else if (num == 3) {
            str = "pink_";
        } else if (num == 4) {
            str = "blue_";
        } else if (num == 5) {
            str = "gray_";
        } else if (num == 6) {
            str = "stopalarm";
        } else {
            str = "red_";
        }

        if (num != 6) {
            Log.i("?????0997--=", "07==" + d);
            if (s == 0) {
                str = IconDir1(str, d);
            } else if (s == 1) {
                str = IconDir(str, d);
            }
        }
        return str;
    }

    /**
     * num is a prefix string here. The heading is truncated to a multiple of 45 before bucketing,
     * e.g. "blue_" with heading 200 → 180 → "blue_180".
     */
    public static String getTrackVhcIcon(String num, Vehicle vhc) {
        String str = "";
        int d = (int) (vhc.getDirect() / 45) * 45;

        str = IconDir(num, d);

        return str;
    }

    /**
     * Appends a direction suffix by sector with upper bounds 72, 117, 162, 207, 252, 297 and 342.
     * Anything at most 27 or above 342, including negatives, gets "0". Example: 300 gives "315",
     * and 350 gives "0".
     */
    public static String IconDir(String num, int d) {
        if (d > 27 && d <= 72) {
            num += "45";
        } else if (d > 72 && d <= 117) {
            num += "90";
        } else if (d > 117 && d <= 162) {
            num += "135";
        } else if (d > 162 && d <= 207) {
            num += "180";
        } else if (d > 207 && d <= 252) {
            num += "225";
        } else if (d > 252 && d <= 297) {
            num += "270";
        } else if (d > 297 && d <= 342) {
            num += "315";
        } else {
            num += "0";
        }
        return num;
    }

    /**
     * Every branch appends "0", so the result is always num followed by "0" whatever d is.
     */
    public static String IconDir1(String num, int d) {
        if (d > 27 && d <= 72) {
            num += "0";
        } else if (d > 72 && d <= 117) {
            num += "0";
        } else if (d > 117 && d <= 162) {
            num += "0";
        } else if (d > 162 && d <= 207) {
            num += "0";
        } else if (d > 207 && d <= 252) {
            num += "0";
        } else if (d > 252 && d <= 297) {
            num += "0";
        } else if (d > 297 && d <= 342) {
            num += "0";
        } else {
            num += "0";
        }
        return num;
    }

    /**
     * Returns -1 unless av is 1. With av 1, the state text is checked for substrings in priority
     * order giving 5, 6, 3, then 2. The code-3 substring contains the code-2 substring, so the
     * code-3 check must come first. Otherwise speed above 0.5 gives 0 and anything else gives 1.
     * Example: av 1, null state, speed 0.3 → 1.
     */
    public static int getIconState(Vehicle vhc) {
        String s1 = vhc.getState();
        float speed = vhc.getSpeed();
        int postion = vhc.getAv();

        int stateiconpostion = 0;
        if (postion == 1) {
            if (s1 != null) {
                if (s1.contains("不在线") || s1.contains("掉线") || s1.contains("无效定位")) {
                    stateiconpostion = 5;
                } else if (s1.contains("停车超时")) {
                    stateiconpostion = 6;
                } else if (s1.contains("速报警")) {
                    stateiconpostion = 3;
                } else if (s1.contains("报警")) {
                    stateiconpostion = 2;
                } else if (speed > 0.5) {
                    stateiconpostion = 0;
                } else {
                    stateiconpostion = 1;
                }
            } else {
                if (speed > 0.5) {
                    stateiconpostion = 0;
                } else {
                    stateiconpostion = 1;
                }
            }
        } else {
            stateiconpostion = -1;
        }
        return stateiconpostion;
    }

    /**
     * Fills an info-window view with a title, a group line, a detail body in the gpsid view, and a
     * location line. It rebinds the static TextViews and EXData.wulianka to this window. Sections
     * follow UserSetting flags, where 0 means show, plus EXData flags and per-user
     * SharedPreferences. set must be non-null.
     */
    public static void InitWindowInfo(Context context, Vehicle currentVehicle, View infoWindow, UserSetting set) {
        if (currentVehicle == null)
            return;
        SharedPreferences sp = context.getSharedPreferences("shuangyouxiang", Context.MODE_PRIVATE);
        // Preference keys end with the user id, e.g. uid 7 reads "syouxiang7"; each missing key
        // reads as 0.
        int syouxiang = sp.getInt("syouxiang" + EXData.uid, 0);
        int liuliangka = sp.getInt("liuliangka" + EXData.uid, 0);
        int gpst = sp.getInt("gpst" + EXData.uid, 0);
        name = (TextView) infoWindow.findViewById(R.id.marker_message);
        group = (TextView) infoWindow.findViewById(R.id.marker_message0);
        gpsid = (TextView) infoWindow.findViewById(R.id.marker_message1);
        wulianka = (TextView) infoWindow.findViewById(R.id.marker_message9);
        weizhi = (TextView) infoWindow.findViewById(R.id.weizhi);
        EXData.wulianka = wulianka;
        // Hidden first; it is shown again at the end only when liuliangka is 0 and
        // EXData.ispingtaika is set.
        wulianka.setVisibility(View.GONE);

        if (currentVehicle != null) {
            String str = "";
            String str2 = "";
            String gprs;
            String vhcname = currentVehicle.getName();
            name.setText(vhcname);
            // The group line goes to its own view only when EXData.kind is not 1, and str2 is
            // cleared afterwards so the group text does not leak into the detail body.
            if (EXData.kind != 1) {
                if (set.getFenzu() == 0) {
                    str2 += context.getString(R.string.group) + ":" + currentVehicle.getGname();
                }

                if (!str2.isEmpty()) {
                    group.setText(str2);
                    group.setVisibility(View.VISIBLE);
                } else
                    group.setVisibility(View.GONE);
                str2 = "";
            }
            if (set.getShebeiid() == 0) {
                str2 += context.getString(R.string.deviceID) + currentVehicle.getGprs() + "\t";
            }

            str2 += context.getString(R.string.dir) + UtilData.getDiscriptionString(context, currentVehicle.getDirect(), currentVehicle.getSpeed());
            if (set.getSim() == 0) {
                str2 += "\nsim:" + currentVehicle.getMobile() + "\t";
            }
            if (currentVehicle.getAv() != null && currentVehicle.getAv() == 0) {
                str2 += context.getString(R.string.gpsstate) + context.getString(R.string.gpsinvalid);
            } else if (currentVehicle.getAv() != null && currentVehicle.getAv() == 1) {
                str2 += context.getString(R.string.gpsstate) + context.getString(R.string.gpseffective);
            }


            String recvtime = currentVehicle.getRecvtime() == null ? null : currentVehicle.getRecvtime().trim();

            if (set.getShebeitime() == 0) {
                if (recvtime == null || "".equals(recvtime)) {
                    str2 = str2 + "\n" + context.getString(R.string.timeOnly) + ":" + context.getString(R.string.noTimeInfo) + "\t";
                } else {
                    // Same placeholder-year rule as getMapVhcShowmsg, but a line break is still
                    // added when the time is skipped.
                    if (recvtime.substring(0, 4).contains("1900") || recvtime.substring(0, 4).contains("1989")) {
                        str2 = str2 + "\n";
                    } else {
                        try{str2 = str2 + "\n" + context.getString(R.string.timeOnly) + ":" + recvtime + "\t";}catch (Exception e){}
                    }
                }
            }
            if (set.getMil() == 0) {
                str2 += context.getString(R.string.dayMileage);
                if (currentVehicle.getDistance() < 0) {
                    // Appending the double 0.0 to the string yields "0.0".
                    str2 += 0.0;
                } else {
                    str2 += currentVehicle.getDistance();
                }
            }
            // When gpst is 0 the GPS time is shown if non-empty; getGpstime is expected to be
            // non-null because length() is called on it.
            if (gpst == 0) {
                gprs = currentVehicle.getGpstime();
                if (gprs.length() > 0) {
                    str2 += "\n" + context.getString(R.string.newGPStime) + gprs + "\t";
                }
            }
            if (EXData.guoqishijian == 0) {
                str2 += "\n" + context.getString(R.string.overTime) + ":" + currentVehicle.getOverduetime() + "\n";
            }
            if (set.getSpeed() == 0) {
                if (currentVehicle.getSpeed() != null) {
                    str2 += context.getString(R.string.speed) + currentVehicle.getSpeed();
                } else {
                    str2 += context.getString(R.string.speed) + context.getString(R.string.noVeoInfo);
                }
            }

            if (EXData.gongzuotimeiValue == 0) {
                if (EXData.gongZuoTime != null) {
                    // Working minutes are summed and divided by 60. A whole result prints without
                    // decimals (2.0 → "2"), and anything else prints with one decimal through
                    // String.format (2.5 → "2.5").
                    double allg = (EXData.gongZuoTime.getCumulativeWorkingHours() + EXData.gongZuoTime.getDayWorkingHours()) / 60;
                    Double a = Double.parseDouble(String.valueOf(allg));
                    String allminute = a.intValue() - a == 0 ? a.intValue() + "" : String.format("%.1f", allg);
                    double dayg = EXData.gongZuoTime.getDayWorkingHours() / 60;
                    Double b = Double.parseDouble(String.valueOf(dayg));
                    String dayminute = b.intValue() - b == 0 ? b.intValue() + "" : String.format("%.1f", dayg);
                    str2 += "\n" + context.getString(R.string.allgongzuoshichang) + allminute + "小时\t\t" + context.getString(R.string.gongzuoshichang) + dayminute + "小时";
                } else {
                    // While EXData.gongZuoTime has not been set, a fixed placeholder is shown for
                    // both values.
                    str2 += "\n" + context.getString(R.string.allgongzuoshichang) + "获取中" + "\t\t" + context.getString(R.string.gongzuoshichang) + "获取中";
                }
            }

            if (set.getState() == 0) {
                String states = currentVehicle.getState().trim();
                if ("en-US".equals(AttrToEnglish.getLocaleLanguage())) {
                    states = AttrToEnglish.stateReplace(states);
                } else if ("zh-TW".equals(AttrToEnglish.getLocaleLanguage())) {
                    states = AttrToEnglish.stateReplaceTw(states);
                }
                str2 += "\n" + context.getString(R.string.state) + states;
            }

            if (set.getOil() == 0) {
                if (currentVehicle.getOil() != null) {
                    str2 += "\n" + context.getString(R.string.oil) + currentVehicle.getOil() + "\t";
                }
            }
            // When the double-tank preference is 1, both tank readings are shown with their oilMN
            // integers; if either reading is null, both show "0(0)".
            if (syouxiang == 1) {
                if (currentVehicle.getOil1() != null && currentVehicle.getOil2() != null) {
                    str2 += context.getString(R.string.doubleoilss) + ":\t" + context.getString(R.string.tank1) + currentVehicle.getOil1() + "(" + currentVehicle.getOilMN1().intValue() + ")\t" + context.getString(R.string.tank2) + currentVehicle.getOil2() + "(" + currentVehicle.getOilMN2().intValue() + ")";
                } else {
                    str2 += context.getString(R.string.doubleoilss) + ":\t" + context.getString(R.string.tank1) + "0(0)\t" + context.getString(R.string.tank2) + "0(0)";
                }
            }

            if (set.getLatlng() == 0) {
                str2 += "\n" + context.getString(R.string.latlng) + ":" + currentVehicle.getLat() + "," + currentVehicle.getLng()+"\n";
            }

            if (set.getTotaldis() == 0) {
                str2 += context.getString(R.string.totalMileage);
                if (currentVehicle.getTotalDistance() < 0) {
                    str2 += "0.0\t";
                } else {
                    str2 += currentVehicle.getTotalDistance() + "\t";
                }
            }
            if (set.getTemp() == 0) {
                str2 += context.getString(R.string.temp);
                str2 += HelpUtil.CalcTemp(currentVehicle.getTemp(), 0, context);
                str2 += HelpUtil.CalcTemp(currentVehicle.getTemp1(), 1, context);
                str2 += HelpUtil.CalcTemp(currentVehicle.getTemp2(), 2, context);
                str2 += HelpUtil.CalcTemp(currentVehicle.getTemp3(), 3, context);
                str2 += HelpUtil.CalcTemp(currentVehicle.getTemp4(), 4, context);
            }
            if (EXData.chejiahaosz == 0) {
                if (currentVehicle.getChejiahao() != null && currentVehicle.getChejiahao().length() > 0) {
                    str2 += "\n" + context.getString(R.string.chejiahao) + currentVehicle.getChejiahao();
                }
            }
            // For an offline vehicle with a receive time, the current time is formatted as
            // "yyyy-MM-dd HH:mm:ss" and passed with the receive time to UtilData.getTimeDifference
            // to produce the offline duration.
            if (EXData.lixianscsz == 0) {
                if (!currentVehicle.isOnline()) {
                    if (currentVehicle.getRecvtime() != null && currentVehicle.getRecvtime().length() > 0) {
                        Date currentTime = new Date();
                        SimpleDateFormat formatter = new SimpleDateFormat
                                ("yyyy-MM-dd HH:mm:ss");
                        String date = formatter.format(currentTime);
                        String lxtime = UtilData.getTimeDifference(currentVehicle.getRecvtime(), date);
                        str2 += "\n" + context.getString(R.string.lixianshichang) + lxtime;
                    }
                }
            }
            // The whole detail body is set in one call, after every section has been appended.
            gpsid.setText(str2);
            str = "";
            if (set.getLocation() == 0) {
                str = context.getString(R.string.position);
                String str2_input = currentVehicle.getInfo() == null ? null : currentVehicle.getInfo().trim();
                if (str2_input == null || "".equals(str2_input)) {
                    str += context.getString(R.string.noPosInfo);
                } else {
                    str += str2_input;
                }
            }

            // The location view is shown, with its line count from HelpUtil.getMsgLines, only when
            // the location section produced text.
            if (!str.isEmpty()) {
                weizhi.setText(str);
                weizhi.setVisibility(View.VISIBLE);
                weizhi.setLines(HelpUtil.getMsgLines(str));
            } else
                weizhi.setVisibility(View.GONE);



            if (liuliangka == 0) {
                if (EXData.ispingtaika) {
                    wulianka.setVisibility(View.VISIBLE);
                } else {
                    wulianka.setVisibility(View.GONE);
                }
                // The SIM text from EXData is used when non-empty; otherwise a loading string is
                // shown.
                String sim = EXData.simString.length() > 0 ? EXData.simString : context.getString(R.string.simhuoquzhong);
                wulianka.setText(sim);
            } else
                wulianka.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the oil text: total oil, then each tank reading above 0, then the oilMN pair when
     * both tanks read exactly 0. Example: oil 50, oil1 20, oil2 0 gives "50" followed by the oil
     * label, "1:20 ". Any exception returns the text built so far.
     */
    public static String getOil(Vehicle vhc, Context context) {
        String str = "";
        try {
            if (vhc.getOil() != null) {
                try {
                    str += vhc.getOil();
                } catch (Exception e) {
                }
            }
            if (vhc.getOil1() != null) {
                if (vhc.getOil1() > 0) {
                    str += context.getString(R.string.oil).replace(":", "") + "1:" + vhc.getOil1() + " ";
                }
            }
            if (vhc.getOil2() != null) {
                if (vhc.getOil2() > 0) {
                    str += context.getString(R.string.oil).replace(":", "") + "2:" + vhc.getOil2() + " ";
                }
            }

            if (vhc.getOil1() != null && vhc.getOil1() == 0 && vhc.getOil2() != null && vhc.getOil2() == 0) {
                str += "(" + vhc.getOilMN1().intValue() + "/" + vhc.getOilMN2().intValue() + ")";
            }
        } catch (Exception ex) {
        }
        return str;
    }

    /**
     * Concatenates the five sensor readings as formatted by HelpUtil.CalcTemp; an exception
     * returns only the readings appended before it.
     */
    public static String getTemp(Vehicle vhc, Context context) {
        String str = "";
        try {
            str += HelpUtil.CalcTemp(vhc.getTemp(), 0, context);
            str += HelpUtil.CalcTemp(vhc.getTemp1(), 1, context);
            str += HelpUtil.CalcTemp(vhc.getTemp2(), 2, context);
            str += HelpUtil.CalcTemp(vhc.getTemp3(), 3, context);
            str += HelpUtil.CalcTemp(vhc.getTemp4(), 4, context);
        } catch (Exception ex) {
        }
        return str;
    }
}
