/*
 * Lets the user pick one of five colours and hands the choice back to the Activity that started
 * this one. The colour rows and the back button share onClick; a row sets a name read from string
 * resources and an index from 0 to 4, then backToValues returns both with result code 666 and
 * closes. The back button closes without setting a result.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.calrivex.monitor.R;

public class CPColorActivity extends Activity implements View.OnClickListener {
    private RelativeLayout view_lan,view_huang,view_hei,view_bai,view_lv;
    private Button  backToManage;
    private Context context;
    /**
     * Starts as 1, with color as yellow, but a row click overwrites both before backToValues runs,
     * so these defaults never reach the caller.
     */
    private int colorvalue=1;
    private String color="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        color  = getString(R.string.yellow);
        setContentView(R.layout.layout_manage_color);

        context = this;

        backToManage = (Button) findViewById(R.id.backToManage);
        view_lan = (RelativeLayout) findViewById(R.id.view_lan);
        view_huang = (RelativeLayout) findViewById(R.id.view_huang);
        view_hei = (RelativeLayout) findViewById(R.id.view_hei);
        view_bai = (RelativeLayout) findViewById(R.id.view_bai);
        view_lv = (RelativeLayout) findViewById(R.id.view_lv);


        backToManage.setOnClickListener(this);
        view_lan.setOnClickListener(this);
        view_huang.setOnClickListener(this);
        view_hei.setOnClickListener(this);
        view_bai.setOnClickListener(this);
        view_lv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backToManage:
                finish();
                break;
            // Index order is blue 0, yellow 1, black 2, white 3, green 4; a caller that maps the
            // number back must use the same order.
            case R.id.view_lan:
                colorvalue=0;
                color=getString(R.string.blue);
                backToValues();
                break;
            case R.id.view_huang:
                colorvalue=1;
                color=getString(R.string.yellow);
                backToValues();
                break;
            case R.id.view_hei:
                colorvalue=2;
                color=getString(R.string.black);
                backToValues();
                break;
            case R.id.view_bai:
                colorvalue=3;
                color=getString(R.string.white);
                backToValues();
                break;
            case R.id.view_lv:
                colorvalue=4;
                color=getString(R.string.green);
                backToValues();
                break;
            default:
                break;
        }
    }

    private void backToValues() {
        Intent intent = new Intent();
        intent.putExtra("color", color);
        intent.putExtra("colorvalue", colorvalue);
        // The caller must check for 666 rather than RESULT_OK; leaving through the back button
        // sets no result, so the caller then gets RESULT_CANCELED with no data.
        setResult(666, intent);
        finish();
    }
}
