/*
 * Tooltip shown when a point of a LineChart is highlighted. The constructor inflates
 * layout_markview and finds a date field and four value fields; refreshContent fills them from the
 * chart's data sets and the IncomeBean list at the touched x, and getOffset places the box above
 * the point.
 */
package cn.lantaria.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import cn.lantaria.data.IncomeBean;
import cn.calrivex.monitor.R;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;
import java.util.List;

public class LineChartMarkView extends MarkerView {

    DecimalFormat df = new DecimalFormat("0.00");

    private IAxisValueFormatter xAxisValueFormatter;
    private List<IncomeBean> beanList;

    private TextView tvDate;
    private TextView tvValue0;
    private TextView tvValue1;
    private TextView tvValue2;
    private TextView tvValue3;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     */
    public LineChartMarkView(Context context, IAxisValueFormatter xAxisValueFormatter, List<IncomeBean> beanList) {
        super(context, R.layout.layout_markview);
        this.xAxisValueFormatter = xAxisValueFormatter;
        // beanList is indexed by the touched x, so its order must match the chart entries.
        this.beanList = beanList;

        tvDate = (TextView) findViewById(R.id.tv_date);
        tvValue0 = (TextView) findViewById(R.id.tv_value0);
        tvValue1 = (TextView) findViewById(R.id.tv_value1);
        tvValue2 = (TextView) findViewById(R.id.tv_value2);
        tvValue3 = (TextView) findViewById(R.id.tv_value3);
    }

    // runs every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @SuppressLint("SetTextI18n")
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        Chart chartView = getChartView();
        // Only a LineChart gets its text refreshed; other chart types keep the previous content.
        if (chartView instanceof LineChart) {
            LineChart lineChart = (LineChart) chartView;
            LineData lineData = lineChart.getLineData();
            List<ILineDataSet> dataSets = lineData.getDataSets();
            // Values are filled only when fewer than four series are present. Each series writes
            // to the value field matching its index.
            if (dataSets.size() < 4) {
                // The fourth field is hidden because at most three series reach this branch.
                tvValue3.setVisibility(GONE);
                for (int i = 0; i < dataSets.size(); i++) {
                    LineDataSet lineDataSet = (LineDataSet) dataSets.get(i);
                    List<Entry> lineList = lineDataSet.getValues();
                    // The entry's x is used as a list index, which works because LineChartManager
                    // places each point at x equal to its position; a series shorter than the
                    // touched index throws IndexOutOfBoundsException.
                    float val = lineList.get((int) e.getX()).getY();
                    String str = val + "";
                    TextView tvValue = i == 0 ? tvValue0 : (i == 1 ? tvValue1 : tvValue2);
                    tvValue.setText(lineDataSet.getLabel() + "：" + str);
                }
            }
            // The date comes from beanList at the same index: touching x 3 shows the fourth bean's
            // trade date.
            tvDate.setText(beanList.get((int) e.getX()).getTradeDate());
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the box left by half its width and up by its full height so it sits centred above
        // the point: a 200 by 80 view is offset by (-100, -80).
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
