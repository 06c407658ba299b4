package cn.lantaria.util;

import android.app.Activity;
import android.content.Intent;

import com.amap.api.navi.R;

public class JavaScriptInterface {
    private Activity context = null;
    private Class<? extends Activity> clazz = null;

    public JavaScriptInterface(Activity activity, Class<? extends Activity> cls) {
        this.context = activity;
        this.clazz = cls;
    }

    /**
     * Opens the detail screen given at construction with the id and type as extras and "whitch"
     * fixed at -1; the result returns to the activity with request code 1.
     */
    public void startDetail(int id, int type) {
        System.out.println("JS Call Java Interface...");
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("whitch", -1);
        intent.setClass(context, clazz);
        context.startActivityForResult(intent,1);
        // The transition animations are passed as attribute ids from the navigation library's R
        // class.
        context.overridePendingTransition(R.attr.amap_navi_color_text_search_header_input, R.attr.amap_navi_img_delIcon_input);
    }

}
