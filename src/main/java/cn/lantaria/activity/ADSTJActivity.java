/*
 * Lists the ADS alarm records of the vehicles in the "vhcids" extra between the "btime" and
 * "etime" extras. Records are fetched page by page from the server and shown through
 * ADSBjXiangXiAdapter. onCreate reads the extras and requests page 1 through loadReportDistance,
 * and each successful response appends to ADSBaoJingDatas, which the adapter reads directly.
 * Scrolling to the footer while idle increments obdpage and fetches the next page, with isLoading
 * keeping requests from overlapping. Taps on a row's photo, video or location open
 * ADSPhotoActivity, ADSVedioActivity or ADSWeiZhiActivity with that row's data.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.adapter.ADSBjXiangXiAdapter;
import cn.lantaria.adapter.OBDTreeAdapter;
import cn.lantaria.data.ADSBaoJingData;
import cn.lantaria.data.EXData;
import cn.lantaria.data.obdtongjiData;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.calrivex.monitor.R;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADSTJActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {

    public static final String YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";
    private String vhcIds;
    private Dialog dialog;
    private String vName;
    private ListView listview;
    private OBDTreeAdapter adapter = null;
    private Integer days = 0;
    private int REQUEST_REGION_PICK = 5;
    private String btime = "";
    private String etime = "";
    /**
     * Page number sent to the server, starting at 1; the scroll handler increments it, and a
     * failed request steps it back.
     */
    private int obdpage = 1;
    /**
     * Rows per page, sent with every request.
     */
    private int obdrow = 50;
    private boolean isLast = false;
    /**
     * True from sending a request until either callback runs; the scroll handler loads nothing
     * while it is set.
     */
    private boolean isLoading = false;
    private List<obdtongjiData> obdtongjiList = new ArrayList<obdtongjiData>();
    private View view1 = null;
    /**
     * Set once a page is requested by scrolling, which switches the empty-result message from the
     * first-page text to the no-more-data text.
     */
    private boolean isbottom = false;
    /**
     * Position of the last visible list row, updated by onScroll and compared with the adapter
     * count to detect reaching the footer.
     */
    int visiableLastIndex = 0;

    TextView titleTextView;
    /**
     * Shared with the adapter: responses append to this list, and notifyDataSetChanged redraws it.
     */
    private List<ADSBaoJingData> ADSBaoJingDatas;
    ADSBjXiangXiAdapter adsBjXiangXiAdapter;
    private Button backBtn;

    private Context context;
    private Button btn_beginTime;
    private Button btn_endTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset to 1 so the first request shows the loading dialog.
        obdpage = 1;
        setContentView(R.layout.activity_pmtj);

        vhcIds = getIntent().getStringExtra("vhcids");
        vName = getIntent().getStringExtra("vName");
        btime = getIntent().getStringExtra("btime");
        etime = getIntent().getStringExtra("etime");
        System.out.print("车辆ID==" + vhcIds);
        ADSBaoJingDatas = new ArrayList<>();
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText(vName);
        listview = (ListView) findViewById(R.id.listview);
        backBtn = (Button) findViewById(R.id.btn_back);

        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ADSTJActivity.this.finish();
            }
        });
        context = ADSTJActivity.this;

        rightBtn = (TextView) findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(this);

        btn_beginTime = (Button) findViewById(R.id.btn_beginTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // The footer is inflated here but added only after the first non-empty page, which gives
        // the scroll check a position one past the last record.
        view1 = LayoutInflater.from(context).inflate(
                R.layout.footload, null);
        // 监听listview滚动

        listview.setOnScrollListener(this);
        // The request callbacks use adsBjXiangXiAdapter, which is created just below in this same
        // onCreate.
        loadReportDistance();


        adsBjXiangXiAdapter = new ADSBjXiangXiAdapter(context, ADSBaoJingDatas);
        listview.setAdapter(adsBjXiangXiAdapter);
        adsBjXiangXiAdapter.setmItemOnClickListener(new ADSBjXiangXiAdapter.ItemOnClickListener() {
            @Override
            public void itemOnClickListener1(View v, final int position) {
                // An empty image address shows tip2 instead of opening the photo screen.
                if (ADSBaoJingDatas.get(position).getImgUrl().length() > 0) {
                    String imgUrl = ADSBaoJingDatas.get(position).getImgUrl();
                    // Removes every square bracket, e.g. "[a.jpg]" becomes "a.jpg", leaving the
                    // address the photo screen loads.
                    imgUrl = imgUrl.replaceAll("[\\[\\]]", "");
                    Intent intent = new Intent();
                    intent.setClass(ADSTJActivity.this, ADSPhotoActivity.class);
                    intent.putExtra("vName", vName);
                    // The type extra is the alarm description followed by the baojing2 string; the
                    // photo screen puts it into its shared text.
                    intent.putExtra("type", ADSBaoJingDatas.get(position).getAlarmDes()+context.getString(R.string.baojing2));
                    System.out.print("图片地址=======" + imgUrl);
                    intent.putExtra("photo", imgUrl);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, context.getString(R.string.tip2), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void itemOnClickListener2(View v, final int position) {
                // A null or empty video address shows tip3 instead of opening the video screen.
                if (ADSBaoJingDatas.get(position).getVedioUrl() != null && ADSBaoJingDatas.get(position).getVedioUrl().length() > 0) {
                    String imgUrl = ADSBaoJingDatas.get(position).getVedioUrl();
                    imgUrl = imgUrl.replaceAll("[\\[\\]]", "");
                    Intent intent = new Intent();
                    intent.setClass(ADSTJActivity.this, ADSVedioActivity.class);
                    intent.putExtra("vName", vName);
                    intent.putExtra("type", ADSBaoJingDatas.get(position).getAlarmDes()+context.getString(R.string.baojing2));
                    System.out.print("视频地址=======" + imgUrl);
                    intent.putExtra("vedio", imgUrl);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, context.getString(R.string.tip3), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void itemOnClickListener3(View v, final int position) {
                // A location tap always opens the map screen, passing lat and lng exactly as the
                // record holds them.
                Intent intent = new Intent();
                intent.setClass(ADSTJActivity.this, ADSWeiZhiActivity.class);
                intent.putExtra("lat", ADSBaoJingDatas.get(position).getLat());
                intent.putExtra("lng", ADSBaoJingDatas.get(position).getLng());
                intent.putExtra("vName", vName);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the current page's request with the time range and vehicle ids. Page 1 also creates
     * and shows a loading dialog. Later pages dismiss that same dialog object, since no new one is
     * made for them.
     */
    public void loadReportDistance() {
        if (obdpage == 1) {
            dialog = UpdateUi.createLoadingDialog(ADSTJActivity.this, "正在处理数据,请稍候…");
            dialog.show();
        }
        String url = "http://" + EXData.sip + ":89/exstatic/json/pageAction_adsAlarmMx.action";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("btime", btime);
        params.addBodyParameter("etime", etime);
        params.addBodyParameter("vhcids", vhcIds);
        params.addBodyParameter("type", "");
        params.addBodyParameter("page", obdpage + "");
        params.addBodyParameter("rows", obdrow + "");
        params.addBodyParameter("mparam", "1");
        System.out.println("ADS==" + url + "?btime=" + btime + "&etime=" + etime + "&vhcids=" + vhcIds + "&type=&page="
                + obdpage + "&rows=" + obdrow + "&mparam=1");
        // Set before sending, so a scroll event during the request cannot start a second one.
        isLoading = true;
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {

                isLoading = false;
                // Rolls the page back so the next scroll to the bottom asks for the same page
                // again; page 1 stays at 1.
                if (obdpage > 1) {
                    obdpage--;
                }
                dialog.dismiss();
                ToastUtils.show(ADSTJActivity.this, getResources().getString(R.string.requestback));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                isLoading = false;
                System.out.println("请求成功");
                String result = responseInfo.result;
                System.out.println("ADS"+result);
                if (result != null) {
                    Gson gson = new Gson();
                    JSONObject object = HelpUtil.getJSONObject(result);
                    try {
                        // Records are read from the listData array; a missing key or bad JSON ends
                        // in the catch below, which prints it, and the dialog is still dismissed
                        // after.
                        JSONArray arr = object.getJSONArray("listData");
                        // An empty page means no records at all on the first request, or no more
                        // after scrolling; either way nothing is appended and no footer is added.
                        if (arr.length() == 0) {
                            if (isbottom) {
                                Toast.makeText(ADSTJActivity.this, getResources().getString(R.string.allnotmessage), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(ADSTJActivity.this, getResources().getString(R.string.notmessage), Toast.LENGTH_LONG).show();
                            }
                            dialog.dismiss();
                            return;
                        }
                        for (int i = 0; i < arr.length(); i++) {
                            // Each element is turned back into a JSON string and mapped by Gson
                            // onto ADSBaoJingData.
                            ADSBaoJingData alarms = gson.fromJson(arr.get(i).toString(), ADSBaoJingData.class);
                            ADSBaoJingDatas.add(alarms);
                        }
                        adsBjXiangXiAdapter.notifyDataSetChanged();
                        // The footer is added once; the count check keeps later pages from
                        // stacking more footers.
                        if (listview.getFooterViewsCount() == 0) {
                            listview.addFooterView(view1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dialog.dismiss();

            }
        });
    }

    /*求两个时间相减的天数*/
    public static long getBetweenDays(String s1, String s2) {
        // Counts whole days from s1 to s2, both in yyyy-MM-dd HH:mm:ss. Integer division truncates
        // toward zero, so 36 hours gives 129600 s / 86400 = 1, and minus 36 hours gives -1. An
        // unparsable string returns 0.
        long between_days = 0;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d1 = sdf.parse(s1);
            Date d2 = sdf.parse(s2);
            //得到两个日期相差的时间，即得到毫秒数
            long diff = d2.getTime() - d1.getTime();

            //得到相差的秒数
            long diff2 = diff / 1000;
            between_days = diff2 / (24 * 3600);   //天
            long hour = diff2 % (24 * 3600) / 3600; //小时
            long minutes = diff2 % 3600 / 60;    //分钟
            long second = diff2 % 60 / 60;   //秒
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return between_days;
    }


    //获取当前日期的前多少天
    public static String todaysCalendar(int flag, int calendarDay) {
        // Formats the moment calendarDay days before now. Flag 0 gives yyyy-MM-dd and any other
        // flag the full seconds pattern, e.g. calendarDay 7 steps back a week, and a negative
        // count moves forward.
        int caDay = Calendar.DATE;
        String dateStr = "";
        Date date = new Date();
        SimpleDateFormat sdff = new SimpleDateFormat(ADSTJActivity.YYYYMMDDHHMMSS);
        System.out.println("当前日期" + sdff.format(date));
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);  //需要将date数据转移到Calenddar对象中操作
        //-calendarDay表示向前几天
        ca.add(caDay, -calendarDay);

        if (0 == flag) {
            //只格式化到天
            SimpleDateFormat convert = new SimpleDateFormat("yyyy-MM-dd");
            dateStr = convert.format(ca.getTime());
        } else {
            //格式化到秒
            SimpleDateFormat convert = new SimpleDateFormat(ADSTJActivity.YYYYMMDDHHMMSS);
            dateStr = convert.format(ca.getTime());
        }


        return dateStr;
    }

    private TextView rightBtn;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 5 with result code 1 is handled. One vehicle id restarts loading from
        // page 1, several comma-separated ids show tip1, and a null or empty value shows
        // xuanceshebei.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REGION_PICK && resultCode == 1) {
            System.out.println("回调了");
            vhcIds = data.getStringExtra("vhcIds");

            obdtongjiList.clear();
            obdpage = 1;
            obdpage = 1;
            adapter.notifyDataSetChanged();
            if (vhcIds != null && vhcIds.length() > 0) {

                if (vhcIds.split(",").length == 1) {

                    loadReportDistance();
                } else {
                    // Duration 1 is the value of Toast.LENGTH_LONG.
                    Toast.makeText(ADSTJActivity.this, context.getString(R.string.tip1), 1).show();
                }
            } else {
                ToastUtils.show(context, context.getString(R.string.xuanceshebei), 2000);

            }

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page only when no request is running, the list is idle and the last
        // visible position equals the record count, which is the footer's position. For example,
        // with 50 records plus footer, first visible 40 and 11 rows visible give 50, so page 2 is
        // requested.
        Log.i("adapter11===", adsBjXiangXiAdapter.getCount() + "," + visiableLastIndex + "," + scrollState);
        if (!isLoading && adsBjXiangXiAdapter.getCount() == visiableLastIndex
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            //这是在拉到底部的时候加载更多
            System.out.print("加载更多");
            obdpage++;
            isbottom = true;
            System.out.println("开始请求下一页");
            loadReportDistance();


        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Zero-based position of the last row on screen; once the footer is added, it counts as a
        // row.
        visiableLastIndex = (firstVisibleItem + visibleItemCount) - 1;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


}
