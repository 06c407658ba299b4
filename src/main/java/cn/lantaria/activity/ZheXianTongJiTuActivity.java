/*
 * Shows one line chart of the points a report screen left in EXData.IncomeBeanlist, choosing the
 * title and series name by the "type" extra. onCreate copies the shared list and then either shows
 * an empty-state text or hands the points, one series name and one colour to LineChartManager.
 * That class draws the chart and also receives the same points for its marker view.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.data.IncomeBean;
import cn.lantaria.util.LineChartManager;
import cn.calrivex.monitor.R;

import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线统计图: the line chart of one vehicle's report, from the points the report screen left in
 * EXData.IncomeBeanlist. Extras "vhcname" and "type": 0 refuel and 1 fuel leak (ReportOildvActivity,
 * litres per event), 2 mileage (ReportDistanceActivity, km per day).
 */
public class ZheXianTongJiTuActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhexian_tongjitu);
        String vhcname = getIntent().getStringExtra("vhcname");
        // A missing type falls back to 2, and any value other than 0 or 1 is also drawn as
        // mileage.
        int type = getIntent().getIntExtra("type", 2);

        Button back = (Button) findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        // The title is the report name alone, or the vehicle name, a space and the report name
        // when a name was passed.
        String report;
        String series;
        if (type == 0) {
            report = getString(R.string.fuelStat);
            series = "加油量(L)";
        } else if (type == 1) {
            report = getString(R.string.leakStat);
            series = "漏油量(L)";
        } else {
            report = getString(R.string.lichengtongji);
            series = "里程(km)";
        }
        ((TextView) findViewById(R.id.titleTextView)).setText(vhcname == null ? report : vhcname + " " + report);
        ((TextView) findViewById(R.id.zhexian_series)).setText(series);

        LineChart lineChart = (LineChart) findViewById(R.id.lineChart);
        TextView empty = (TextView) findViewById(R.id.zhexian_empty);
        // A copy, so a report screen refilling the shared list does not change this chart.
        List<IncomeBean> points = new ArrayList<IncomeBean>(EXData.IncomeBeanlist);
        // With no points the chart is hidden and zhexian_empty is shown instead, and nothing
        // reaches LineChartManager.
        if (points.isEmpty()) {
            lineChart.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            return;
        }
        LineChartManager manager = new LineChartManager(lineChart);
        // names and colours are parallel one-entry lists: a single series named after the report,
        // drawn in one blue.
        List<String> names = new ArrayList<String>();
        names.add(series);
        List<Integer> colours = new ArrayList<Integer>();
        colours.add(Color.rgb(0x2B, 0x8D, 0xE0));
        manager.showLineChart(points, names, colours);
        // The marker view is given the same copied points that the chart was drawn from.
        manager.setMarkerView(this, points);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
