/*
 * A lazily created singleton reports the device's last known location, preferring GPS when that
 * provider is enabled and the network provider otherwise. getLastKnownLocation reassigns the
 * shared locationManager and provider fields on each call. The constructor calls it once, so
 * removeLocationUpdates has a manager to use. The listener unregisters itself on its first fix.
 */
package com.fenvezo.union.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.List;

public class LocationHelper {

    private static LocationHelper instance;
    private Context context;
    //获取GPS定位管理
    private LocationManager locationManager;
    //当前使用的定位方式
    String provider = null;

    private LocationHelper(Context context) {
        this.context = context;
        // getLastKnownLocation is called for its side effect of setting locationManager and
        // provider; its result is not kept.
        if (getLastKnownLocation() == null) {
            if (provider != null) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
                }
            }
        }
    }

    /**
     * The context from the first call is stored for the life of the singleton; contexts passed to
     * later calls are ignored.
     */
    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper(context);
                }
            }
        }
        return instance;
    }

    public Location getLastKnownLocation() {

        //获取到location_service
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        //获得所有可用的位置提供器
        List<String> providerList = locationManager.getProviders(true);

        // getProviders(true) lists only enabled providers, and GPS wins when both are enabled.
        // When neither is enabled, null is returned and provider keeps its value from the previous
        // call.
        if (providerList.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            return null;
        }

        //获取
        try {
            // Either the fine or the coarse permission is enough; null is returned only when both
            // are denied.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }else{
                AdLog.verbose("位置权限已获取");
            }

            //获取最后推测位置
            Location location = locationManager.getLastKnownLocation(provider);
            // The cached fix is returned without requesting a new one, so it can be null or stale.
            if (location != null) {
                return location;
            }
        } catch (Exception e) {
            AdLog.logException(e);
        }
        return null;
    }

    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }

        @Override
        public void onLocationChanged(Location location) {
            removeLocationUpdates();
        }
    };

    /**
     * Uses the manager assigned by the most recent getLastKnownLocation call, which the
     * constructor guarantees has run.
     */
    public void removeLocationUpdates() {
        //移除监听器
        locationManager.removeUpdates(locationListener);
    }

}
