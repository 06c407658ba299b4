/*
 * Two ways to get the distance in kilometres between points given in degrees of latitude and
 * longitude.
 */
package cn.lantaria.util;

public class LngLatToDistance {
    //地球半径,单位千米
    private static final double EARTH_RADIUS = 6378.137;

    /**
     * 计算两点间距离，单位千米
     */
    public static double GetDistance(double lat1, double lng1, double lat2,
                                     double lng2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        // Haversine form: a and b are the latitude and longitude differences in radians, and the
        // central angle is scaled by the 6378.137 km radius.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds to four decimals, 0.1 m: 1.23456789 km becomes 1.2346.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    //经纬度计算距离，单位千米
    public static double D_jw(double latitude1, double longitude1, double latitude2, double longitude2) {

        double MathPI = 3.14159265;
        double DPI = 180;
        int EARTH_RADIUS_WGS84 = 6371229;
        // Flat-earth approximation: a degree of latitude is pi*R/180, about 111.2 km for R 6371229
        // m, and longitude degrees shrink by the cosine of the mean latitude; metres are divided
        // into km at the end.
        double expLat1 = MathPI * (EARTH_RADIUS_WGS84) * Math.cos(((latitude1 + latitude2) / 2.0) * MathPI / DPI) / DPI;
        double expLng2 = (longitude2 - longitude1) * expLat1;
        double expLat2 = MathPI * EARTH_RADIUS_WGS84 * (latitude2 - latitude1) / DPI;
        return Math.hypot(expLng2, expLat2) / 1000;
    }

    /**
     * 角度转弧度
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

}
