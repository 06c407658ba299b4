/*
 * Shows where one alarm happened: a marker titled with the vehicle name at the latitude and
 * longitude from the intent. Once the map has loaded, the camera zooms and moves there. Each
 * activity lifecycle call (create, resume, pause, save state, destroy) is forwarded to the
 * MapView, which needs all of them.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.calrivex.monitor.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

/**
 * ADAS报警位置: the place of one ADAS alarm (extras "lat", "lng" as double, "vName") on the map.
 */
public class ADSWeiZhiActivity extends Activity implements AMap.OnMapLoadedListener, View.OnClickListener {

    private MapView mapView;
    private AMap aMap;
    private double lat;
    private double lng;
    private String vName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_weizhi);
        // Missing extras default to 0, which puts the marker at latitude 0, longitude 0.
        lat = getIntent().getDoubleExtra("lat", 0);
        lng = getIntent().getDoubleExtra("lng", 0);
        vName = getIntent().getStringExtra("vName");

        TextView manage_title = (TextView) findViewById(R.id.manage_title);
        manage_title.setText(vName);
        Button back_vhcinfo = (Button) findViewById(R.id.back_vhcinfo);
        back_vhcinfo.setOnClickListener(this);

        mapView = (MapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        aMap = mapView.getMap();
        // The marker and the camera move wait for onMapLoaded instead of running here.
        aMap.setOnMapLoadedListener(this);
    }

    @Override
    public void onMapLoaded() {
        LatLng latLng = new LatLng(lat, lng);
        aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title(vName)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.gps)));
        // The zoom to level 16 is started first, then the move to the alarm point.
        aMap.animateCamera(CameraUpdateFactory.zoomTo(16));
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_vhcinfo) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's state goes into the same bundle that onCreate later passes to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
