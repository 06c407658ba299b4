/*
 * Bridges page scripts to the host Activity: an instance registered with a WebView lets JavaScript
 * call startDetail, which opens the configured Activity class.
 */
package cn.lantaria.util;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import cn.calrivex.monitor.R;

public class JavaScriptInterface {
    private Activity context = null;
    private Class<? extends Activity> clazz = null;

    public JavaScriptInterface(Activity activity, Class<? extends Activity> cls) {
        this.context = activity;
        this.clazz = cls;
    }

    /**
     * Passes id and type as extras with whitch fixed at -1, starts clazz for a result with request
     * code 1, then plays the right-to-left slide transition.
     */
    @JavascriptInterface
    public void startDetail(int id, int type) {
        System.out.println("JS Call Java Interface...");
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("whitch", -1);
        intent.setClass(context, clazz);
        context.startActivityForResult(intent,1);
        context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

}
