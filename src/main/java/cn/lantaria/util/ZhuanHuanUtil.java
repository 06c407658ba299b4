/*
 * Computes the great-circle distance in kilometres between two latitude and longitude points given
 * in degrees, using the haversine formula and a fixed Earth radius.
 */
package cn.lantaria.util;

public class ZhuanHuanUtil {
    public static double EarthRadiusKm = 6378.137d;
    public static double GetDistance(double lat1, double lon1, double lat2, double lon2)
    {
        double radLat1 = (Math.PI / 180) * (lat1);
        double radLat2 = (Math.PI / 180) * (lat2);
        double radLon1 = (Math.PI / 180) * (lon1);
        double radLon2 = (Math.PI / 180) * (lon2);
        double a = radLat2 - radLat1;
        double b = radLon2 - radLon1;
        double h = Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2);
        double s = 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
        return s *= EarthRadiusKm;
    }
}
