/*
 * Tests whether a point lies inside the AMap view's visible region, read from the map projection
 * on each call. The Vehicle variants add the vehicle's lat_xz and lng_xz offsets to its raw
 * coordinates before testing.
 */
package cn.lantaria.util;

import cn.lantaria.pojo.Vehicle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;

public class MapAbout {
    /**
     * 判断marker是否在可视范围内
     */
    public static boolean isOnMapCircle(AMap mAMap, Marker marker) {
        boolean isInBounds = false;
        // A null map or marker counts as not visible rather than throwing.
        if (marker != null && mAMap != null) {
            LatLngBounds bounds = mAMap.getProjection().getVisibleRegion().latLngBounds;
            double latitude = marker.getPosition().latitude;  //获取纬度
            double longitude = marker.getPosition().longitude;  //获取经度
            if (bounds.contains(new LatLng(latitude, longitude))) { //判断是否包含
                isInBounds = true;
            }
        }
        return isInBounds;
    }

    public static boolean isVhcOnMapCircle(AMap mAMap, Vehicle marker) {
        boolean isInBounds = false;
        if (marker != null && mAMap != null) {
            LatLngBounds bounds = mAMap.getProjection().getVisibleRegion().latLngBounds;
            // The offsets are added to the raw position: lat 30.0 with lat_xz 0.003 is tested at
            // 30.003.
            LatLng latLng=new LatLng(marker.getLat() + marker.getLat_xz(), marker.getLng()+ marker.getLng_xz());
            if (bounds.contains(latLng)) { //判断是否包含
                isInBounds = true;
            }
        }
        return isInBounds;
    }

    /**
     * 判断车辆是否在可视范围内
     */
    public static boolean isOnMapCircle(AMap mAMap, Vehicle marker) {
        // Callers must pass a non-null map and vehicle; there is no guard here, so null throws
        // NullPointerException.
        boolean isInBounds = false;

        LatLngBounds bounds = mAMap.getProjection().getVisibleRegion().latLngBounds;
        LatLng latLng = new LatLng(marker.getLat() + marker.getLat_xz(), marker.getLng() + marker.getLng_xz());
        if (bounds.contains(latLng)) { //判断是否包含
            isInBounds = true;
        }
        return isInBounds;
    }


    /**
     * 判断自定义的marker是否在可视范围内
     */
    public static boolean isOnMapmarker(AMap mAMap, LatLng marker) {
        boolean isInBounds = false;
        // Any exception during the lookup or containment test is reported as not visible.
        try {
            LatLngBounds bounds = mAMap.getProjection().getVisibleRegion().latLngBounds;
            isInBounds = bounds.contains(marker);
        } catch (Exception e) {
            return false;
        }
        return isInBounds;
    }

}
