/*
 * Inflates activity_exdriver_add as its content view and adds no behavior of its own.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.calrivex.monitor.R;

public class EXDriverAddActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exdriver_add);
    }

}
