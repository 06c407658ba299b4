/*
 * Lets the user type a place name, fetches AMap input tips on each text change, and hands the
 * chosen tip's name back to the caller. onTextChanged starts an asynchronous Inputtips request
 * with this activity as its listener. onGetInputtips then refills strArray, the list that the
 * SearchAdapter behind the AutoCompleteTextView reads from. onItemClick puts the picked entry into
 * the result Intent under "dizhi" with RESULT_OK and closes the screen.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lantaria.adapter.SearchAdapter;
import cn.calrivex.monitor.R;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements TextWatcher,
        Inputtips.InputtipsListener, AdapterView.OnItemClickListener {

    AutoCompleteTextView sousuAmap; // 文字输入框
    ImageView fanhui_img;
    private Context context;
    /**
     * Names shown in the drop-down. The same list object is given to adapter1 in onCreate and
     * again after each tip response, and onItemClick indexes into it by position.
     */
    private List<String> strArray;

    SearchAdapter adapter1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_sousuo1);

        sousuAmap = (AutoCompleteTextView) findViewById(R.id.sousuo_edit);
        fanhui_img = (ImageView) findViewById(R.id.fanhui_img);
        fanhui_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sousuAmap.setHint("请输入地点");
        // Makes the suggestion list as wide as the default display, not just the input box.
        sousuAmap.setDropDownWidth(this.getWindowManager().getDefaultDisplay()
                .getWidth());

        LinearLayout layout = (LinearLayout) findViewById(R.id.sousuo_view);
        context = SearchActivity.this;
        strArray = new ArrayList<String>();

        sousuAmap.addTextChangedListener(this);// 输入框文字变化的监听

        // The adapter is built over strArray while it is still empty, so nothing drops down until
        // the first tip response fills it.
        adapter1 = new SearchAdapter<String>(this, R.layout.view_autocomplete,
                strArray, -1);
        sousuAmap.setAdapter(adapter1);

        sousuAmap.setOnItemClickListener(this);

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Each keystroke sends a fresh query with the whole trimmed text, not only the changed
        // characters. The city argument is empty, and setCityLimit(true) asks for results
        // restricted to the query's city.
        InputtipsQuery inputquery = new InputtipsQuery(sousuAmap.getText()
                .toString().trim(), "");
        inputquery.setCityLimit(true);

        Inputtips inputTips = new Inputtips(context, inputquery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {

        Log.i("xian-1-1==", strArray.size() + "");
        // The old names are cleared and the adapter notified before new ones are added, so names
        // from an earlier response never mix with these.
        strArray.clear();

        adapter1.notifyDataSetChanged();

        for (int i = 0; i < tipList.size(); i++) {

            // Only tips that carry a coordinate are kept; for example, three tips where one has no
            // point give two names.
            if (tipList.get(i).getPoint() != null) {
                strArray.add(tipList.get(i).getName().toString());
            }
        }

        adapter1.setSearchAdapter(context, R.layout.view_autocomplete,
                strArray, -1);
        adapter1.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        Log.i("xian00==", strArray.size() + "");
        // position indexes strArray directly, which lines up because the adapter was handed this
        // same list.
        Log.i("xian==", strArray.get(position));

        // The keyboard is hidden before finish so it does not stay up over the caller's screen.
        hintKeyBoard();
        Intent intent = new Intent();
        intent.putExtra("dizhi", strArray.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }

    // 文字搜索后关闭页面的同时隐藏键盘
    public void hintKeyBoard() {
        // 拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            // 拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                // 表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
