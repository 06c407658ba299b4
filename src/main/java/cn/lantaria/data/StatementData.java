/*
 * Fetches one page of alarm statistics for a date range from the server, turns the JSON reply into
 * Vehicle objects and uses them to build an AChartEngine bar chart and a two-column ListView.
 * getChartData fills the static lists alarmVhcs_top and UtilData.vehicles_alarm. initChart,
 * getBarDataset and getBarRenderer with flag 0, and showListView, all read those lists, so they
 * show nothing new until getChartData has run. setGpsMobileService must be called before any chart
 * is built, because the renderer and dataset builders read string resources through the stored
 * activity.
 */
package cn.lantaria.data;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.lantaria.layout.StatementAlarmActivity;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图表统计
 */
public class StatementData {
    /**
     * Activity used only to look up chart title strings; it stays null until setGpsMobileService
     * runs, and getBarRenderer and getBarDataset dereference it without a check.
     */
    private static Activity lantaria_monitor;

    /**
     * Stores the activity that supplies chart resources; call this before initChart,
     * getBarRenderer or getBarDataset.
     */
    public static void setGpsMobileService(Activity lantaria_monitor) {
        StatementData.lantaria_monitor = lantaria_monitor;
    }

    public static XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer(); // 渲染器集合
    public static XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset(); // 数据集集合
    public static TimeSeries series = null; // 时间序列数据
    /**
     * Replaced by each initChart call, so it always refers to the most recently built chart.
     */
    public static GraphicalView chartView = null; // 显示图表的视图
    private static Activity theAct = null;
    /**
     * Sent as pageIndex in getChartData; PAGE_SIZE below is sent as pageSize, so together they
     * pick which slice of alarm vehicles the server returns.
     */
    public static int PAGE = 1; // 当前页数
    public static int PAGE_SIZE = 5;// 一页显示的数量
    /**
     * Overwritten from vhcCount on every reply that parses, even when the reply's flag is false.
     */
    public static int ALARMVHC_COUNT = 0; // 报警车辆总数
    /**
     * Only the start of the range uses this offset; the end always uses offset 0, so the window
     * always closes at 23:59:59 of that day.
     */
    public static int DAYS = 0;// 日期-1为昨日
    private static LinearLayout layoutChartView = null;

    /**
     * Replaced as a whole, not appended to, by each successful getChartData; read in place of the
     * caller's list whenever flag is 0.
     */
    public static List<Vehicle> alarmVhcs_top = new ArrayList<Vehicle>();

    /**
     * 获取报警统计TOP5左右的所有数据(用于设置坐标轴(主要是柱状图的名字的显示))
     */
    public static void getChartData() {
        // A fresh local list, so a parse error partway through is discarded and the shared lists
        // keep their previous contents.
        List<Vehicle> vehicles = new ArrayList<Vehicle>();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", UtilData.id + ""));
        params.add(new BasicNameValuePair("serverId", UtilData.serverId + ""));
        // The range runs from midnight of the DAYS-offset date to the last second of the offset-0
        // date; with DAYS 0 both ends fall on the same day.
        String btime = StatementAlarmActivity.todaysCalendar(0, DAYS)
                + " 00:00:00";
        String etime = StatementAlarmActivity.todaysCalendar(0, 0) + " 23:59:59";
        params.add(new BasicNameValuePair("btime", btime));
        params.add(new BasicNameValuePair("etime", etime));
        params.add(new BasicNameValuePair("pageSize", PAGE_SIZE + ""));
        params.add(new BasicNameValuePair("pageIndex", PAGE + ""));
        params.add(new BasicNameValuePair("isShow", "0"));
        String url = "vehicleAction_PhoneVehicleByuserId.action";
        // A null response skips all parsing and leaves every static field as it was.
        String response = UtilData.searchOther(params, UtilData.address + "",
                url);
        if (response != null) {
            String jsonstr = response.toString();
            System.out.println("报警统计数据jsonstr" + jsonstr);
            try {
                JSONObject o = new JSONObject(jsonstr);
                // getBoolean and getInt throw JSONException when the key is missing, which skips
                // the rest of the parse, including the list update.
                boolean flag = o.getBoolean("flag");
                ALARMVHC_COUNT = o.getInt("vhcCount"); // 报警车辆总数
                // Only a true flag replaces the vehicle lists; a false flag still updates
                // ALARMVHC_COUNT above.
                if (flag) {
                    JSONArray jsonArray = o.getJSONArray("accdata");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject accdata = jsonArray.getJSONObject(i);
                        Vehicle vehicle = new Vehicle();
                        int vhcId = accdata.getInt("id");
                        // The acccount value becomes the alarm count that the chart plots;
                        // getBarRenderer sizes the Y axis from the first vehicle's count.
                        int acbidType = accdata.getInt("acccount");
                        String vhcCode = accdata.getString("vhccode");
                        vehicle.setId(vhcId);
                        vehicle.setName(vhcCode);
                        vehicle.setAlarmCount(acbidType);
                        // 有报警详情时解析详细数据
                        if (accdata.has("detailAlarm")) {
                            JSONArray jsonArrayDetails = accdata
                                    .getJSONArray("detailAlarm"); // 报警详情
                            System.out.println("jsonArrayDetails"
                                    + jsonArrayDetails);
                            List<String> vhcBidAlarms = new ArrayList<String>();
                            for (int j = 0; j < jsonArrayDetails.length(); j++) {
                                JSONObject jsonObject2 = jsonArrayDetails
                                        .getJSONObject(j);
                                String cstate = jsonObject2.getString("cstate");// 属性
                                int direct = jsonObject2.getInt("direct");// 方向
                                String driver = jsonObject2.getString("driver");// 司机
                                double veo = jsonObject2.getDouble("veo");// 速度
                                String position = jsonObject2
                                        .getString("posinfo");// 地址
                                String recvtime = jsonObject2.getString("recvtime");// 报警时间
                                // Each entry is the time, state and address, each ending in a
                                // newline, e.g. "<recvtime>\n<cstate>\n<posinfo>\n".
                                String detailAlarm = recvtime + "\n" + cstate
                                        + "\n" + position + "\n";
                                // j always equals the list's current size here, so this inserts at
                                // the end and keeps the reply's order.
                                vhcBidAlarms.add(j, detailAlarm);
                            }
                            vehicle.setDetailAlarmInfo(vhcBidAlarms);
                        }
                        vehicles.add(vehicle);
                    }
                    // Both fields point to the same list object, so the chart and showListView
                    // read identical data.
                    alarmVhcs_top = vehicles;
                    UtilData.vehicles_alarm = vehicles;
                }
            } catch (JSONException e) {
                // Any JSON error is only printed; the vehicles already parsed are dropped.
                e.printStackTrace();
            }
        } else {
            System.out.println("报警统计数据为空");
        }
    }

    /**
     * 设置图表的渲染器(名字) 显示长条图
     *
     * @param flag 0时使用alarmVhcs_top
     */
    public static XYMultipleSeriesRenderer getBarRenderer(List<Vehicle> list,
                                                          int flag) {
        // With flag 0 the argument is ignored; with any other flag the caller's list is used and
        // must not be null, because list.size() is called below.
        if (flag == 0) {
            list = alarmVhcs_top;
        }
        // A new local renderer on each call, separate from the static renderer field.
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        SimpleSeriesRenderer r = new SimpleSeriesRenderer();
        r.setColor(Color.RED); // 长条图的颜色
        renderer.setMarginsColor(Color.WHITE);
        renderer.setApplyBackgroundColor(false);
        renderer.setBackgroundColor(Color.WHITE);// 设置背景色
        renderer.setPanEnabled(false, false);
        renderer.addSeriesRenderer(r);
        String title = lantaria_monitor.getResources().getString(
                R.string.CHART_CLBJS);
        String xTitle = lantaria_monitor.getResources().getString(
                R.string.CHART_CL);
        String yTitle = lantaria_monitor.getResources().getString(
                R.string.CHART_BJS);
        renderer.setChartTitle(title);
        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle);
        // The X range 0.5 to 5.5 centres five bars at x = 1..5, matching PAGE_SIZE and the text
        // labels placed at i + 1; panning is off, so bars beyond x = 5 are not reachable by
        // scrolling.
        renderer.setXAxisMin(0.5);
        renderer.setXAxisMax(5.5);
        renderer.setYAxisMin(0);
        // The Y maximum is taken from the first vehicle only: a count of 37 gives a top of 47, and
        // an empty list gives a fixed 50.
        if (list.size() > 0) {
            renderer.setYAxisMax(list.get(0).getAlarmCount() + 10);
        } else {
            renderer.setYAxisMax(50);
        }
        renderer.setAxisTitleTextSize(16);
        renderer.setLabelsTextSize(16);
        renderer.setShowGrid(false);
        renderer.setShowLabels(true);
        // 显示自定义标签的网格线
        renderer.setShowCustomTextGrid(true);
        // 设置在柱子上方显示值
        renderer.setDisplayChartValues(true);
        renderer.setChartValuesTextSize(15);
        renderer.setShowGrid(true); // 设置显示网格
        renderer.setFitLegend(true);// 图例自适应

        renderer.setXLabelsAngle(-25);// X轴标签倾斜角度
        // Zero numeric X labels leaves only the text labels added in the loop below.
        renderer.setXLabels(0);// X轴标签数量
        renderer.setLegendTextSize(16);// 图例字体大小
        renderer.setLabelsColor(Color.BLACK);// 底部和左右名字区域的颜色

        // 底部的名称设置
        for (int i = 0; i < list.size(); i++) {
            // Bar i is labelled with the vehicle name at x = i + 1, so the first vehicle sits at x
            // = 1.
            renderer.addTextLabel(i + 1, list.get(i).getName());
        }
        renderer.setBarSpacing(1);
        return renderer;
    }

    /**
     * Builds one series of alarm counts in list order; flag 0 swaps in alarmVhcs_top the same way
     * getBarRenderer does, so bars and labels come from the same list.
     */
    public static XYMultipleSeriesDataset getBarDataset(List<Vehicle> vehicles,
                                                        int flag) {
        if (flag == 0) {
            vehicles = alarmVhcs_top;
        }
        Log.v("cacaca ", flag + "---" + alarmVhcs_top.size());
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        String title = lantaria_monitor.getResources().getString(
                R.string.CHART_CLBJS);
        CategorySeries series = new CategorySeries(title);
        // A null or empty list still adds one empty series, keeping one series for the single
        // series renderer.
        if (vehicles != null && vehicles.size() != 0) {
            for (int i = 0; i < vehicles.size(); i++) {
                series.add(vehicles.get(i).getAlarmCount());
            }
        }
        dataset.addSeries(series.toXYSeries());
        return dataset;
    }

    /**
     * 加载图表
     *
     * @param list    flag为0时使用alarmVhcs_top
     * @param flag    0时使用alarmVhcs_top
     */
    public static void initChart(Activity context, LinearLayout layout,
                                 List<Vehicle> list, int flag) {
        System.out.println("加载报表view");
        // The dataset and the renderer each resolve flag on their own, so both must receive the
        // same list and flag to keep bars and names aligned.
        chartView = ChartFactory.getBarChartView(context,
                getBarDataset(list, flag), getBarRenderer(list, flag),
                BarChart.Type.DEFAULT);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Clearing the container first makes repeated calls replace the chart instead of stacking
        // a new one under the old.
        layout.removeAllViews();
        layout.addView(chartView, lp);
    }

    /**
     * Lists UtilData.vehicles_alarm, which getChartData sets to the same list as alarmVhcs_top;
     * the rows are empty until that has run.
     */
    public static void showListView(Activity context, ListView listView) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < UtilData.vehicles_alarm.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("tv_item_name", UtilData.vehicles_alarm.get(i).getName());
            map.put("tv_item_count", UtilData.vehicles_alarm.get(i)
                    .getAlarmCount() + "");
            list.add(map);
        }
        // The key and view-id arrays match by position: the name goes to textView_detail and the
        // count to textView_alarmnum.
        SimpleAdapter mAdapter = new SimpleAdapter(context, list,
                R.layout.layout_dis_listview_item, new String[]{
                "tv_item_name", "tv_item_count"}, new int[]{
                R.id.textView_detail, R.id.textView_alarmnum});
        mAdapter.notifyDataSetChanged();
        listView.setAdapter(mAdapter);
    }
}
