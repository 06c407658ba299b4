/*
 * Configures an MPAndroidChart LineChart and feeds it series. The constructor captures the chart's
 * axes and applies a fixed style: no borders, grid background or legend, a hidden right axis, and
 * axes starting at 0. The show methods turn float lists or IncomeBean values into data sets whose
 * x is the list index, styled by initLineDataSet; the setters then adjust axes, limit lines,
 * description, fill and marker and redraw. Fill and marker read the chart's current data and x
 * formatter, so they belong after a show call.
 */
package cn.lantaria.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import cn.lantaria.data.IncomeBean;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineChartManager {

    /**
     * The chart every method writes to; the axis fields hold this chart's own axis objects.
     */
    private LineChart lineChart;
    private XAxis xAxis;                //X轴
    private YAxis leftYAxis;            //左Y轴
    private YAxis rightYAxis;           //右Y轴
    private Legend legend;              //图例
    private LimitLine limitLine;        //限制线

    /**
     * 初始化LineChart
     */
    public LineChartManager(LineChart lineChart) {
        this.lineChart = lineChart;
        leftYAxis = lineChart.getAxisLeft();
        rightYAxis = lineChart.getAxisRight();
        xAxis = lineChart.getXAxis();
        // initChart fetches the same axes again, so the fields end up pointing at the chart's axes
        // either way.
        initChart(lineChart);
    }

    /**
     * 初始化chart的样式
     */
    private void initChart(LineChart lineChart) {

        /***图表设置***/
        //不绘制网格背景
        lineChart.setDrawGridBackground(false);
        //背景颜色
        lineChart.setBackgroundColor(Color.WHITE);
        //不显示边界
        lineChart.setDrawBorders(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        Description description = new Description();

        // 去掉右下角描述
        description.setEnabled(false);
        lineChart.setDescription(description);

        /***XY轴的设置***/
        xAxis = lineChart.getXAxis();
        leftYAxis = lineChart.getAxisLeft();
        rightYAxis = lineChart.getAxisRight();
        //X-Y轴的网格
        xAxis.setDrawGridLines(false);
        rightYAxis.setDrawGridLines(false);
        leftYAxis.setDrawGridLines(true);
        // Dashes of 10 on and 10 off at phase 0 for the left axis's horizontal grid lines.
        leftYAxis.enableGridDashedLine(10f, 10f, 0);
        //不显示右Y轴
        rightYAxis.setEnabled(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Index-based x values begin at 0, so the axis starts there too.
        xAxis.setAxisMinimum(0f);
        // X轴的显示间隔
        xAxis.setGranularity(1f);

        //保证Y轴从0开始，不然会上移一点
        leftYAxis.setAxisMinimum(0f);

        leftYAxis.setTextSize(10f);

        rightYAxis.setAxisMinimum(0f);

        //设置图例
        legend = lineChart.getLegend();
        //设置图例的形状
        legend.setForm(Legend.LegendForm.LINE);
        //设置图例的大小
        legend.setTextSize(12f);
        //最下面的位置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        //左右靠齐
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        //图例水平排列
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        //图例画在图表外侧
        legend.setDrawInside(false);

        //不显示图例
        legend.setEnabled(false);
    }

    /**
     * 初始化LineDataSet
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode) {
        // Circles, values and fill are all switched off below, so circle colour, radius and value
        // text size matter only if a caller turns them back on; a null mode falls back to
        // CUBIC_BEZIER.
        lineDataSet.setColor(color);

        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(1.5f);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setDrawCircles(false);
        //是否显示点上数字
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawCircleHole(false);
        //设置数据字体大小
        lineDataSet.setValueTextSize(10f);
        //是否填充显示
        lineDataSet.setDrawFilled(false);
        lineDataSet.setFormLineWidth(1f);
        lineDataSet.setFormSize(15.f);
        if (mode == null) {
            //未指定时使用圆滑曲线 CUBIC_BEZIER
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        } else {
            lineDataSet.setMode(mode);

        }
    }

    /**
     * 显示单条折线图
     */
    public void showOneLineChart(List<Float> dataList, String name, int color) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            // The list index is used as x, so points are spaced by index.
            entries.add(new Entry(i, dataList.get(i)));
        }
        // The name becomes the data set label, which LineChartMarkView prints next to each value.
        LineDataSet lineDataSet = new LineDataSet(entries, name);
        initLineDataSet(lineDataSet, color, LineDataSet.Mode.CUBIC_BEZIER);
        // Replaces any data already on the chart; axis settings and limit lines stay.
        LineData data = new LineData();
        data.addDataSet(lineDataSet);
        lineChart.setData(data);
    }

    /**
     * 最普通的样式
     * 显示多个折线图
     * 这个用来显示多条数据折线的变化
     */
    public void showMultiNormalLineChart(List<List<Float>> dataList, List<String> nameList, List<Integer> colourList) {
        //保存多条LineDataSet
        List<ILineDataSet> iSets = new ArrayList<>();
        // nameList and colourList are read at the same index i, so each must hold at least as many
        // entries as dataList; every series restarts its x at 0, so series line up by position.
        for (int i = 0; i < dataList.size(); i++) {
            List<Entry> entries = new ArrayList<>();
            for (int j = 0; j < dataList.get(i).size(); j++) {
                entries.add(new Entry(j, dataList.get(i).get(j)));
            }
            LineDataSet lineDataSet = new LineDataSet(entries, nameList.get(i));
            initLineDataSet(lineDataSet, colourList.get(i), LineDataSet.Mode.CUBIC_BEZIER);
            iSets.add(lineDataSet);
        }

        LineData mLinedata = new LineData(iSets);
        lineChart.setData(mLinedata);
    }

    /**
     * 设置X轴的数值自定义
     */
    public void setXAxisData(float min, float max, int labels) {
        //X轴自定义坐标大小
        xAxis.setAxisMinimum(min);
        // With force false the label count is a target the library may adjust to reach even steps.
        xAxis.setAxisMaximum(max);
        xAxis.setLabelCount(labels, false);

        //更新数据，刷新视图
        lineChart.invalidate();
    }

    /**
     * 设置X轴的数值(一般这个用来显示正常的)
     */
    public void setXAxisData(List<String> xAxisStr, int labels) {
        xAxis.setLabelCount(labels, false);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, AxisBase axisBase) {
                // Maps an x value to a label by truncating to int and wrapping modulo the list
                // size: with 7 labels, x 8.0 shows label 1; an empty list makes the % throw
                // ArithmeticException.
                return xAxisStr.get((int) v % xAxisStr.size());
            }
        });

        //更新数据，刷新视图
        lineChart.invalidate();
    }

    /**
     * max comes before min here; both Y axes get the same range and label target, though the right
     * axis stays hidden.
     */
    public void setYAxisData(float max, float min, int labels) {
        //左侧Y轴自定义最大值和最小值
        leftYAxis.setAxisMaximum(max);
        leftYAxis.setAxisMinimum(min);
        leftYAxis.setLabelCount(labels, false);

        //右侧Y轴自定义最大值和最小值
        rightYAxis.setAxisMaximum(max);
        rightYAxis.setAxisMinimum(min);
        rightYAxis.setLabelCount(labels, false);

        //更新数据，刷新视图
        lineChart.invalidate();
    }

    public void setYAxisData(List<String> yAxisStr, int labels) {
        // This changes the left Y axis formatter and label count.
        leftYAxis.setLabelCount(labels, false);
        leftYAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, AxisBase axisBase) {
                // Same wrap-around lookup as the X formatter, on left-axis values: with 5 labels,
                // y 12.7 becomes 12 and shows label 2.
                return yAxisStr.get((int) v % yAxisStr.size());
            }
        });


        //更新数据，刷新视图
        lineChart.invalidate();
    }

    /**
     * 设置高限制线
     */
    public void setHighLimitLine(float high, String name, int color) {
        // Each call adds another limit line to the left axis and earlier ones stay; a null name
        // falls back to a default label.
        if (name == null) {
            name = "高限制线";
        }
        LimitLine limitLine = new LimitLine(high, name);
        limitLine.setLineWidth(2f);
        limitLine.setTextSize(10f);
        limitLine.setLineColor(color);
        limitLine.setTextColor(color);
        leftYAxis.addLimitLine(limitLine);

        //更新数据，刷新视图
        lineChart.invalidate();
    }

    /**
     * 设置低限制线
     */
    public void setLowLimitLine(float low, String name, int color) {
        // Works like setHighLimitLine, so high and low lines pile up on the same left axis.
        if (name == null) {
            name = "低限制线";
        }
        LimitLine limitLine = new LimitLine(low, name);
        limitLine.setLineWidth(2f);
        limitLine.setTextSize(10f);
        limitLine.setLineColor(color);
        limitLine.setTextColor(color);
        leftYAxis.addLimitLine(limitLine);

        //更新数据，刷新视图
        lineChart.invalidate();
    }

    /**
     * 设置描述信息
     */
    public void setDescription(String str) {
        // A new Description is enabled by default, so this brings back the description that
        // initChart switched off.
        Description description = new Description();
        description.setText(str);
        lineChart.setDescription(description);
        //更新数据，刷新视图
        lineChart.invalidate();

    }

    public void setChartFillDrawable(Drawable drawable) {
        // Only the first data set is filled, and nothing happens until data has been set, so call
        // this after a show method.
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            // The cast holds for data sets built by this class, all of which are LineDataSet.
            LineDataSet lineDataSet = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            //设置曲线填充
            lineDataSet.setDrawFilled(true);
            lineDataSet.setFillDrawable(drawable);
            lineChart.invalidate();
        }
    }


    /**
     * Builds a single series from the IncomeBean values, so only the first entries of nameList and
     * colourList are used; x is each bean's index.
     */
    public void showLineChart(final List<IncomeBean> dataList, List<String> nameList, List<Integer> colourList) {
        List<List<Entry>> allLineList = new ArrayList<>();
        List<Entry> lineList1 = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            IncomeBean data = dataList.get(i);
            lineList1.add(new Entry(i, (float) data.getValue()));
        }
        allLineList.add(lineList1);
        xAxis.setLabelCount(6, false);
        xAxis.setTextSize(10f);
        xAxis.setDrawAxisLine(true);
        // Labels are each bean's trade date at index x modulo the list size; an empty dataList
        // makes the modulo throw.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // "value" represents the position of the label on the axis (x or y)
                return dataList.get((int) value % dataList.size()).getTradeDate();
            }
        });

        leftYAxis.setZeroLineColor(Color.GRAY);
        leftYAxis.setAxisLineWidth(1f);
        leftYAxis.setAxisLineColor(Color.GRAY);
        //显示的图
        LineData mLineData = new LineData();
        for (int i = 0; i < allLineList.size(); i++) {
            LineDataSet lineDataSet = new LineDataSet(allLineList.get(i), nameList.get(i));
            // LINEAR here, unlike the cubic curves used by the other show methods.
            initLineDataSet(lineDataSet, colourList.get(i), LineDataSet.Mode.LINEAR);
            mLineData.addDataSet(lineDataSet);
        }
        lineChart.setData(mLineData);
    }


    public void setMarkerView(Context context, List<IncomeBean> dataList) {
        // The marker receives whatever x formatter is set when this runs, so call it after
        // showLineChart or setXAxisData.
        LineChartMarkView markerView = new LineChartMarkView(context, xAxis.getValueFormatter(), dataList);
        markerView.setChartView(lineChart);
        lineChart.setMarker(markerView);
        lineChart.invalidate();
    }

}
