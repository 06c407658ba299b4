package cn.lantaria.layout;

import android.app.Activity;

/**
 * 车辆实时监控
 */
public class VhcMonitorActivity extends Activity{
}
