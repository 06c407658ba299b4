/*
 * Fetches one vehicle's oil data from the server and draws a bar chart of a Vehicle list with
 * AChartEngine. getChartData reads the static ID_VEHICLE and DAYS, so these must be set first, and
 * it publishes its result through UtilData.all_oilCpt_vehicles rather than returning it. initChart
 * builds a dataset and a renderer from a list; both builders always hold exactly one series, so
 * their series counts match.
 */
package cn.lantaria.data;

import android.app.Activity;
import android.graphics.Color;
import android.widget.LinearLayout;

import cn.lantaria.layout.statement.RefuelStatementActivity;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.util.UtilData;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 油耗统计
 */
public class OilStatementData {
	public static XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
	public static XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	public static TimeSeries series = null;
	public static GraphicalView chartView = null;
	private static Activity theAct = null;
	public static int PAGE = 1;
	public static int PAGE_SIZE = 5;
	public static int ID_VEHICLE = 0;
	public static int TYPE_FUEL_LEAK = -1;
	public static int ALARMVHC_COUNT = 0;
	public static int DAYS = 0;
	private static LinearLayout layoutChartView = null;
	public static List<Vehicle> refuelVhcs = new ArrayList<Vehicle>();

    /**
     * type is sent as otype. The range runs from midnight of todaysCalendar(0,DAYS) to 23:59:59 of
     * todaysCalendar(0,0), so whole days are covered; with DAYS 0 both ends fall on the same day.
     */
    public static void getChartData(int type){
		List<Vehicle> refuels=new ArrayList<Vehicle>();
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("vid",""+ID_VEHICLE));
		params.add(new BasicNameValuePair("btime",RefuelStatementActivity.todaysCalendar(0,DAYS)+ " 00:00:00"));
		params.add(new BasicNameValuePair("etime",RefuelStatementActivity.todaysCalendar(0,0)+ " 23:59:59"));
		params.add(new BasicNameValuePair("otype",""+type));
		String json_refuel=UtilData.searchOther(params,""+ EXData.sip,"phoneVehicleAction_oildv.action");
		if(json_refuel!=null){
			String jsonstr=json_refuel.toString();
			System.out.println("统计数据jsonstr"+jsonstr);
			try {
				JSONObject jsonObject=new JSONObject(jsonstr);
				boolean toastFlag = true;
				// A reply without flag counts as success; only an explicit false skips parsing and
				// leaves the previous list in place.
				if(jsonObject.has("flag")){
					toastFlag=jsonObject.getBoolean("flag");
				}
				if(toastFlag){
					JSONArray jsonArrayFeul=jsonObject.getJSONArray("odList");
					System.out.println("jsonArrayFeul"+jsonArrayFeul);
					for (int index = 0; index < jsonArrayFeul.length(); index++) {
						JSONObject jsonObjectFuel = jsonArrayFeul.getJSONObject(index);
						Vehicle refuel=new Vehicle();
						// oildv and createtime are required. If either is missing, the get call
						// throws, the catch drops the whole partial list and the old UtilData
						// value stays. posinfo and cstate are optional and default to "".
						double odb=jsonObjectFuel.getDouble("oildv");
						String oddate=jsonObjectFuel.getString("createtime");
						String eloc="";
						if(jsonObjectFuel.has("posinfo")){
							eloc=jsonObjectFuel.getString("posinfo");
						}
						String eflag="";
						if(jsonObjectFuel.has("cstate")){
							eflag=jsonObjectFuel.getString("cstate");
						}
						refuel.setFuel(odb);
						refuel.setCreatetime(oddate);
						refuel.setInfo(eloc);
						refuel.setState(eflag);
						refuels.add(refuel);
					}
					UtilData.all_oilCpt_vehicles=refuels;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			System.out.println("统计数据为空");
		}
	}
	
	public static XYMultipleSeriesRenderer getBarRenderer(List<Vehicle> data) {
		XYMultipleSeriesRenderer renderer=new XYMultipleSeriesRenderer();
		// A single-entry list gets a bare renderer with one default series renderer and no title
		// or axis setup, which still matches the one series from getBarDataset.
		if (data.size()==1) {
			renderer.addSeriesRenderer(new SimpleSeriesRenderer());
			return renderer;
		}
		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
        r.setColor(Color.RED);
        renderer.setMarginsColor(Color.WHITE);
		renderer.setApplyBackgroundColor(false);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setPanEnabled(false, false);
		renderer.addSeriesRenderer(r);
		renderer.setChartTitle("车辆报警数");
		renderer.setXTitle("车辆");
		renderer.setYTitle("报警数");
		// X runs from 0.5 to 5.5, leaving half a unit around bars at x 1 to 5; with panning off,
		// later entries stay out of view.
		renderer.setXAxisMin(0.5);
		renderer.setXAxisMax(5.5);
		renderer.setYAxisMin(0);
		// The Y ceiling follows only the first entry: a first value of 32 gives an axis up to 42,
		// and an empty list gets 50.
		if (data.size()>0)
			renderer.setYAxisMax(data.get(0).getOil() + 10);
		else
			renderer.setYAxisMax(50);
		renderer.setAxisTitleTextSize(16);
		renderer.setLabelsTextSize(16);
		renderer.setShowGrid(false);  
	    renderer.setShowLabels(true);  
	    renderer.setShowCustomTextGrid(true);  		
	    renderer.setDisplayChartValues(true);  
	    renderer.setChartValuesTextSize(15);  
	    renderer.setShowGrid(true);  
	    renderer.setFitLegend(true);	
	    renderer.setXLabelsAngle(-25);  	    
		// Numeric X labels are off, so the text labels added below are the only ones. Label i+1
		// sits under entry i because CategorySeries.toXYSeries places item i at x = i+1.
		renderer.setXLabels(0);
		renderer.setLegendTextSize(16);
		renderer.setLabelsColor(Color.BLACK);
		
		for (int i = 0; i < data.size(); i++) {
			renderer.addTextLabel(i+1, data.get(i).getName());
		}
        renderer.setBarSpacing(1);
		return renderer;
	}

	public static XYMultipleSeriesDataset getBarDataset(List<Vehicle> data) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();  
        CategorySeries series = new CategorySeries("报警数");
        
        // A null or empty list still yields one empty series, which keeps the series count at one.
        if (data!=null&&data.size()!=0)  
        for (int i = 0; i <data.size(); i++) {
        	series.add(data.get(i).getOil());
		}

        dataset.addSeries(series.toXYSeries());
        return dataset;  		
	}

	public static void initChart(Activity theAct, LinearLayout layout,List<Vehicle> data,int type) {

		System.out.println("加载报表view");
		chartView = ChartFactory.getBarChartView(theAct,
				getBarDataset(data), getBarRenderer(data), BarChart.Type.DEFAULT);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Clearing first makes repeated calls replace the chart rather than stack it. data must
		// not be null, because getBarRenderer calls size() on it without a check.
		layout.removeAllViews();
		layout.addView(chartView, lp);
		
	}
}
