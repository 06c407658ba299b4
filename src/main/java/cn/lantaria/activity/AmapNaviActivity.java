/*
 * Runs a turn-by-turn drive on an AMapNaviView. onCreate inflates the layout, makes this Activity
 * the view's listener and calls amapNavi, which registers a navigation listener on the shared
 * AMapNavi instance. Control then passes through that listener: when navigation init succeeds it
 * converts a routing strategy and calculates a drive route from EXData.sList to EXData.eList, and
 * when the int[] route callback reports success it starts navigation. Most other navigation
 * callbacks only show a toast naming themselves. The lifecycle methods forward resume, pause and
 * destroy to the view, and destroy also unregisters the listener.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import cn.lantaria.data.EXData;
import cn.calrivex.monitor.R;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

/**
 * Only the view's listener is implemented here; the navigation listener is a separate anonymous
 * object made in amapNavi, so the two sets of callbacks arrive on different receivers.
 */
public class AmapNaviActivity extends Activity  implements AMapNaviViewListener {
    AMapNaviView mAMapNaviView;
    AMapNavi mAMapNavi;
    /**
     * Kept so that onDestroy can hand the exact registered instance back to
     * removeAMapNaviListener; a newly built listener would not be the one that was added.
     */
    AMapNaviListener mNaviListener;

    /**
     * Set to this Activity in onCreate before amapNavi runs, and every toast in the anonymous
     * listener uses it, so it must be set before any navigation callback can fire.
     */
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amapnavi_view);
        context = this;
        mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        // Routes the view's button and mode callbacks to the methods at the end of this class, all
        // of which are empty or return a fixed value.
        mAMapNaviView.setAMapNaviViewListener(this);
        amapNavi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The navigation view needs each Activity lifecycle step forwarded to it, in matching
        // pairs: onResume here, onPause below and onDestroy last.
        mAMapNaviView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both fields are assigned in amapNavi; the check keeps destroy from failing if that
        // registration never completed.
        if (mAMapNavi != null && mNaviListener != null) {
            mAMapNavi.removeAMapNaviListener(mNaviListener);
        }
        // The view is destroyed only after the listener is gone, so no navigation callback toasts
        // for a screen whose view is already torn down.
        mAMapNaviView.onDestroy();
    }

    public void  amapNavi()
    {
        // AMapNavi is obtained with the application context, so the instance is not tied to this
        // Activity. The listener added below holds this Activity through context, so onDestroy
        // removes it.
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        // The assignment inside the argument stores the listener in mNaviListener in the same step
        // that registers it, and that stored reference is what onDestroy removes.
        mAMapNavi.addAMapNaviListener(mNaviListener = new AMapNaviListener() {
            @Override
            public void onInitNaviFailure() {
                // If init fails, onInitNaviSuccess never runs, so no route is calculated and
                // navigation never starts; this toast is the only result.
                Toast.makeText(context,"onInitNaviFailure",Toast.LENGTH_LONG).show();
            }
            @Override
            public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {
            }
            @Override
            public void updateCameraInfo(AMapNaviCameraInfo[] infos) {
                Toast.makeText(context,"updateCameraInfo",Toast.LENGTH_LONG).show();
            }
            @Override
            public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

            }
            @Override
            public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {
                Toast.makeText(context,"onServiceAreaUpdate",Toast.LENGTH_LONG).show();
            }

            @Override
            public void showCross(AMapNaviCross aMapNaviCross) {
                Toast.makeText(context,"showCross",Toast.LENGTH_LONG).show();
            }

            @Override
            public void hideCross() {
                Toast.makeText(context,"hideCross",Toast.LENGTH_LONG).show();
            }

            @Override
            public void showModeCross(AMapModelCross aMapModelCross) {
            }

            @Override
            public void hideModeCross() {
            }

            @Override
            public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {
                Toast.makeText(context,"showLaneInfo",Toast.LENGTH_LONG).show();
            }

            @Override
            public void hideLaneInfo() {
                Toast.makeText(context,"hideLaneInfo",Toast.LENGTH_LONG).show();
            }


            // Only the int[] overload below starts navigation; a result that arrives through this
            // AMapCalcRouteResult overload does nothing.
            @Override
            public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

            }

            @Override
            public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

            }
//  算路成功即开始导航
            @Override
            public void onCalculateRouteSuccess(int[] routeIds) {
                Toast.makeText(context,"\u00b7??\u6eee???",Toast.LENGTH_LONG).show();
                // This is the only call to startNavi in the class, so guidance begins only when a
                // calculation reports success through this int[] callback.
                mAMapNavi.startNavi(1);
            }

            @Override
            public void onCalculateRouteFailure(int errorInfo) {
                // The errorInfo code is not shown or used; the toast text is the same fixed string
                // as in the success callback.
                Toast.makeText(context,"\u00b7??\u6eee???",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStartNavi(int i) {
                Toast.makeText(context,"onStartNavi",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTrafficStatusUpdate() {
                Toast.makeText(context,"onTrafficStatusUpdate",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
                Toast.makeText(context,"onLocationChange",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onGetNavigationText(int i, String s) {
                Toast.makeText(context,"onGetNavigationText",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onGetNavigationText(String s) {
                Toast.makeText(context,"onGetNavigationText",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onEndEmulatorNavi() {
                Toast.makeText(context,"onEndEmulatorNavi",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onArriveDestination() {
                Toast.makeText(context,"onArriveDestination",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onArrivedWayPoint(int i) {
                Toast.makeText(context,"onArrivedWayPoint",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onGpsOpenStatus(boolean b) {
                Toast.makeText(context,"onGpsOpenStatus",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNaviInfoUpdate(NaviInfo naviInfo) {
                Toast.makeText(context,"onNaviInfoUpdate",Toast.LENGTH_LONG).show();
            }

            // These three traffic-facility overloads exist to satisfy the interface and do
            // nothing.
            @Override
            @Deprecated
            public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

            }
            @Override
            public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

            }
            @Override
            @Deprecated
            public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

            }

            @Override
            public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
                Toast.makeText(context,"updateAimlessModeStatistics",Toast.LENGTH_LONG).show();
            }

            @Override
            public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
                Toast.makeText(context,"updateAimlessModeCongestionInfo",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPlayRing(int i) {
                Toast.makeText(context,"onPlayRing",Toast.LENGTH_LONG).show();
            }

            @Override
            @Deprecated
            public void onNaviInfoUpdated(AMapNaviInfo arg0) {
                Toast.makeText(context,"onNaviInfoUpdated",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onReCalculateRouteForYaw() {
                Toast.makeText(context,"onReCalculateRouteForYaw",Toast.LENGTH_LONG).show();
            }
            @Override
            public void onReCalculateRouteForTrafficJam() {
                Toast.makeText(context,"onReCalculateRouteForTrafficJam",Toast.LENGTH_LONG).show();
            }
            @Override
            public void onInitNaviSuccess() {

                // Route calculation starts from this callback, so it runs only once the navigation
                // engine reports itself ready.
                Toast.makeText(context,"onInitNaviSuccess",Toast.LENGTH_LONG).show();

                // Stays 0 if strategyConvert throws; the route is then still calculated, with
                // strategy 0.
                int strategy=0;
                try {
                   // The first of the five flags is set and the other four cleared; the int
                   // returned goes straight to calculateDriveRoute.
                   strategy=mAMapNavi.strategyConvert(true,false,false,false,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both point lists must be non-empty by the time init succeeds; for example, an
                // sList with one point and an empty eList takes the else branch, so no route is
                // calculated, only the toast appears and navigation never starts.
                if(EXData.sList.size()>0&&EXData.eList.size()>0) {
                    // The null third argument means no waypoints between the start and end lists.
                    mAMapNavi.calculateDriveRoute(EXData.sList, EXData.eList, null, strategy);
                }else
                {
                    Toast.makeText(context,"??\u03bb??",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
            }

            @Override
            public void notifyParallelRoad(int i) {
                Toast.makeText(context,"notifyParallelRoad",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The AMapNaviViewListener methods from here to the end of the class are all empty apart from
     * onNaviBackClick, so the view's buttons and mode changes reach this Activity but change
     * nothing in it.
     */
    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviCancel() {

    }

    @Override
    public boolean onNaviBackClick() {
        // Returns false to the view, reporting the back click as not handled here.
        return false;
    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {
    }

    @Override
    public void onLockMap(boolean isLock) {

    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onMapTypeChanged(int mapType) {

    }
    @Override
    public void onNaviViewShowMode(int showMode ){

    }
}
