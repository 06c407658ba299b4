/*
 * Static helper behind a distance report. getChartData sends the user, server, a date range and
 * paging to a report action through UtilData.searchOther, parses the JSON into Vehicle entries and
 * publishes the list to disVhcs_top and UtilData.vehicles_dis. getBarRenderer and getBarDataset
 * turn a list, or disVhcs_top when days is 0, into an AChartEngine bar chart's style and values;
 * initChart puts that chart into a layout, and showListView binds UtilData.vehicles_dis to one
 * list row per vehicle. State is static and shared, and setGpsMobileService must run first because
 * both chart builders read string resources from that Activity.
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

public class DisStatementData {

    /**
     * Set only through setGpsMobileService; null until then, which makes the chart builders throw.
     */
    private static Activity lantaria_monitor;

    /* 图表属性 */
    public static XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer(); // renderer:绘制器
    /* 图表数据 */
    public static XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset(); // dataset:数据集
    public static TimeSeries series = null; // series:一组数据列
    /**
     * Replaced by each initChart call with the newest chart view.
     */
    public static GraphicalView chartView = null;
    private static Activity theAct = null;

    /**
     * Sent as pageIndex and pageSize; five rows per page matches the five bar slots of the x axis
     * in getBarRenderer.
     */
    public static int PAGE = 1; // 查询数据第几页
    public static int PAGE_SIZE = 5; // 每页查询数据条数
    /**
     * Total row count from drCount, read before the flag is checked, so it changes even when the
     * list does not.
     */
    public static int DISVHC_COUNT = 0;
    /**
     * Passed to todaysCalendar for the start date only; the end date always uses 0.
     */
    public static int DAYS = 0;
    private static LinearLayout layoutChartView = null;
    /**
     * Replaced as a whole by getChartData on success; getBarRenderer and getBarDataset read it
     * when days is 0.
     */
    public static List<Vehicle> disVhcs_top = new ArrayList<Vehicle>();

    public static void setGpsMobileService(Activity lantaria_monitor) {
        DisStatementData.lantaria_monitor = lantaria_monitor;
    }

    /**
     * 请求里程统计数据，并保存到disVhcs_top和UtilData.vehicles_dis
     */
    public static void getChartData() {
        JSONObject json = null;
        String jsonstr = null;
        // The local list shadows the static field, so the static list is swapped only after every
        // entry has parsed; a JSONException midway leaves the old list in place.
        List<Vehicle> disVhcs_top = new ArrayList<Vehicle>();

        List<NameValuePair> pra = new ArrayList<NameValuePair>();
        pra.add(new BasicNameValuePair("userId", UtilData.id + ""));
        pra.add(new BasicNameValuePair("serverId", UtilData.serverId + ""));

        // Start and end are padded to the first and last second of their days.
        pra.add(new BasicNameValuePair("btime", StatementAlarmActivity.todaysCalendar(0, DAYS) + " 00:00:00"));
        pra.add(new BasicNameValuePair("etime", StatementAlarmActivity.todaysCalendar(0, 0) + " 23:59:59"));
        pra.add(new BasicNameValuePair("pageSize", PAGE_SIZE + ""));
        pra.add(new BasicNameValuePair("pageIndex", PAGE + ""));
        pra.add(new BasicNameValuePair("order", "0"));

        // A null result means no data and is only logged.
        jsonstr = UtilData.searchOther(pra, UtilData.address + "", "phoneVehicleAction_dailyReport.action");

        if (jsonstr != null) {
            jsonstr = jsonstr.toString();
            Vehicle vehicle;
            System.out.println("里程统计数据jsonstr" + jsonstr);
            try {
                json = new JSONObject(jsonstr);
                // getBoolean and getInt throw JSONException on a missing key; the catch below
                // swallows it and parsing stops there.
                boolean flag = json.getBoolean("flag");
                DISVHC_COUNT = json.getInt("drCount");
                if (flag) {
                    JSONArray infolist = json.getJSONArray("drList");
                    for (int i = 0; i < infolist.length(); i++) {
                        JSONObject info = infolist.getJSONObject(i);
                        vehicle = new Vehicle();
                        int vid = info.getInt("vid");
                        // daydis is read as a double and narrowed to float.
                        Float distance = (float) info.getDouble("daydis");
                        String vname = info.getString("vname");
                        vehicle.setId(vid);
                        vehicle.setName(vname);
                        vehicle.setDistance(distance);
                        disVhcs_top.add(vehicle);
                    }
                    // Both references point to the same list, so a change through one is seen
                    // through the other.
                    DisStatementData.disVhcs_top = disVhcs_top;
                    UtilData.vehicles_dis = disVhcs_top;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("里程统计数据为空");
        }
    }


    /**
     * 获得柱状图描画器
     */
    public static XYMultipleSeriesRenderer getBarRenderer(List<Vehicle> data, int days) {

        // With days 0 the passed list is ignored in favour of disVhcs_top.
        if (days == 0) {
            data = disVhcs_top;
        }
        // A fresh renderer per call; the static renderer field is left untouched.
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

        SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
        // 设置柱子的颜色
        seriesRenderer.setColor(Color.RED);
        renderer.setMarginsColor(Color.WHITE);
        // 不使用背景色
        renderer.setApplyBackgroundColor(false);
        renderer.setBackgroundColor(Color.WHITE);
        // 禁止平移
        renderer.setPanEnabled(false, false);
        renderer.addSeriesRenderer(seriesRenderer);

        //设置标题
        String chartah = lantaria_monitor.getResources().getString(R.string.CHART_CLLC);
        String CHART_CL = lantaria_monitor.getResources().getString(R.string.CHART_CL);
        String CHART_LC = lantaria_monitor.getResources().getString(R.string.CHART_LC);
        renderer.setChartTitle(chartah);
        renderer.setXTitle(CHART_CL);
        renderer.setYTitle(CHART_LC + "(km)");

        // 手动设置坐标轴范围
        renderer.setXAxisMin(0.5);
        // The range 0.5 to 5.5 centres bars at x = 1 to 5 with half a unit on each side; with
        // panning disabled, only those five slots are in view.
        renderer.setXAxisMax(5.5);
        renderer.setYAxisMin(0);

        if (data.size() > 0) {
            // Float division, so any positive first distance takes this branch: 3500 km gives a
            // top of 4500; an empty list falls through to a top of 50. The top comes from the
            // first entry alone.
            if (data.get(0).getDistance() / 10000 > 0) {
                renderer.setYAxisMax(data.get(0).getDistance() + 1000);
            } else {
                renderer.setYAxisMax(data.get(0).getDistance() + 200);
            }
        } else {
            renderer.setYAxisMax(50);
        }

        // 设置轴标题文字的大小
        renderer.setAxisTitleTextSize(16);
        // 设置轴标签文本大小
        renderer.setLabelsTextSize(16);
        // 设置是否显示网格
        renderer.setShowGrid(false);
        // 设置是否显示刻度标签
        renderer.setShowLabels(true);
        // 显示自定义标签的网格
        renderer.setShowCustomTextGrid(true);
        renderer.setDisplayChartValues(true);
        renderer.setChartValuesTextSize(15);
        // 显示网格
        renderer.setShowGrid(true);

        renderer.setFitLegend(true);
        // 设置刻度显示角度
        renderer.setXLabelsAngle(-25);
        // No numeric x labels, so only the vehicle names added below appear on the axis.
        renderer.setXLabels(0);
        renderer.setLegendTextSize(16);
        renderer.setLabelsColor(Color.BLACK);
        for (int i = 0; i < data.size(); i++) {
            // Label i + 1 lines up with bar i because the CategorySeries values are placed at x =
            // 1, 2, 3 and so on when converted.
            renderer.addTextLabel(i + 1, data.get(i).getName());
        }
        renderer.setBarSpacing(1);
        return renderer;
    }


    /**
     * 获取柱图数据
     */
    public static XYMultipleSeriesDataset getBarDataset(List<Vehicle> disVhcs, int days) {
        if (days == 0) {
            disVhcs = disVhcs_top;
        }
        Log.v("cacaca ", days + "---" + disVhcs_top.size());
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        String label = lantaria_monitor.getResources().getString(R.string.CHART_CLLC);
        CategorySeries series = new CategorySeries(label);
        // A null or empty list still yields one empty series, keeping one series for the single
        // series renderer.
        if (disVhcs != null && disVhcs.size() != 0) {
            for (int i = 0; i < disVhcs.size(); i++) {
                series.add(disVhcs.get(i).getDistance());
            }
        }
        dataset.addSeries(series.toXYSeries());
        return dataset;
    }

    public static void initChart(Activity act, LinearLayout layoutChartView, List<Vehicle> data, int days) {

        // Dataset and renderer are built from the same data and days, so the bars and their name
        // labels match.
        chartView = ChartFactory.getBarChartView(act, getBarDataset(data, days), getBarRenderer(data, days), BarChart.Type.DEFAULT);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Clearing first makes repeated calls replace the chart instead of stacking another one.
        layoutChartView.removeAllViews();
        layoutChartView.addView(chartView, params);
    }

    public static void showListView(Activity lantaria_monitor, ListView listView) {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        // Reads UtilData.vehicles_dis, which getChartData fills, not any list passed by the
        // caller.
        for (int i = 0; i < UtilData.vehicles_dis.size(); i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("tv_item_name", UtilData.vehicles_dis.get(i).getName());
            // intValue truncates, so 12.9 km is shown as 12.
            item.put("tv_item_num", UtilData.vehicles_dis.get(i).getDistance().intValue() + "");
            data.add(item);
        }
        SimpleAdapter adapter = new SimpleAdapter(lantaria_monitor, data, R.layout.layout_dis_listview_item, new String[]{
                "tv_item_name", "tv_item_num"}, new int[]{
                R.id.textView_detail, R.id.textView_alarmnum});
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }
}
