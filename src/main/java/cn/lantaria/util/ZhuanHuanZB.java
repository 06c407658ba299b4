/*
 * Converts a point to Baidu map coordinates with the Baidu SDK CoordinateConverter, choosing the
 * source system by choice: 0 for COMMON coordinates and 1 for raw GPS. Each call builds a fresh
 * converter, so calls share no state. Any other choice value returns null, so callers must check
 * the result before using it.
 */
package cn.lantaria.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

/**
 * 转换坐标类
 */
public class ZhuanHuanZB {

    /**
     * 转换经纬度
     * @param mLatLng  需要转换的坐标点
     * @param choice  0：将mars(google)和 amap(高德)坐标转换成百度坐标 1:将GPS设备采集的原始GPS坐标转换成百度坐标
     */
    public static LatLng zhZuoBiao(LatLng mLatLng,int choice) {
        LatLng sourceLatLng = null;
        switch (choice) {
            case 0:
                //mars(google)和 amap(高德)坐标
                 sourceLatLng = mLatLng;
                //将mars(google)和 amap(高德)坐标转换成百度坐标
                CoordinateConverter converter  = new CoordinateConverter();
                converter.from(CoordinateConverter.CoordType.COMMON);
                // sourceLatLng待转换坐标
                converter.coord(sourceLatLng);
                LatLng desLatLng = converter.convert();
                return desLatLng;

            case 1:
                //原始坐标
                 sourceLatLng = mLatLng;
                //将GPS设备采集的原始GPS坐标转换成百度坐标
                CoordinateConverter converter1 = new CoordinateConverter();
                converter1.from(CoordinateConverter.CoordType.GPS);
                converter1.coord(sourceLatLng);
                 desLatLng = converter1.convert();
                return desLatLng;
            default:
                break;
        }

        return null;
    }
}
