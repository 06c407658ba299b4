/*
 * One-shot thread that builds a request address from the ids of every vehicle in
 * UtilData.all_vehicles, POSTs it with its own DefaultHttpClient, and delivers the GBK-decoded
 * reply to the Handler tagged with the caller's what code. run calls getURL, then
 * queryStringForPost. A null handler or IP, or an empty vehicle list, ends the thread without
 * sending any message.
 */
package cn.lantaria.thread;

import android.os.Handler;
import android.os.Message;

import cn.lantaria.pojo.Vehicle;
import cn.lantaria.util.Base64;
import cn.lantaria.util.GpsEvent;
import cn.lantaria.util.UtilData;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 手动监控
 */
public class ManualMonitorTask extends Thread {
	private Handler handler = null;
	private String IP = null;
	/**
	 * Copied into Message.what so one Handler can tell this task's reply from other messages.
	 */
	private int what = 0;
	private DefaultHttpClient httpclient = null;

	public ManualMonitorTask(Handler handler, String IP, int what) {
		super();
		this.handler = handler;

		this.IP = IP;
		this.what = what;
		httpclient = new DefaultHttpClient();
	}

	@Override
	public void run() {
		if (handler == null) {
			return;
		}
		if (IP == null) {
			return;
		}
		String url = getURL();
		if (url == null) {
			return;
		}
		String result = queryStringForPost(url);
		System.out.println("ManualMonitorTask.URL:" + url);
		Message msg = new Message();
		msg.obj = result;
		msg.what = what;
		handler.sendMessage(msg);

	}

	private String getURL() {

		System.out.println("MonitorTask.start()");
		// 用户下全部车辆
		List<Vehicle> all_vehicles = UtilData.all_vehicles;
		System.out.println("选择的车辆：" + UtilData.all_vehicles);
		// Ids are joined with commas and no trailing comma; for example, vehicles with ids 5 and
		// 12 give "5,12".
		if (all_vehicles.size() > 0) {
			String vhsids = "";
			for (int i = 0; i < all_vehicles.size(); i++) {
				vhsids += all_vehicles.get(i).getId().intValue();
				if (i < all_vehicles.size() - 1) {
					vhsids += ",";
				}
			}

			String url = GpsEvent.positionlast + "&" + vhsids;
			String sid = "http://" + IP + ":89/gpsonline/GpsMobileInterface?sid=";
			String addr = sid + "" + Base64.encode(url.getBytes());
			return addr;

		}
		return null;

	}

	private String queryStringForPost(String url) {
		String result = null;
		try {
			HttpPost httpPost = getHttpPost(url);
			// 成功的返回
			HttpResponse response = getHttpResponse(httpPost);

			System.out.println("http.response.state.code: "
					+ response.getStatusLine().getStatusCode());

			// Only status 200 produces a body. Any other status, or an exception, leaves result
			// null, and run still sends that null to the Handler.
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity(), "GBK");
				System.out.println("query.result:" + result);
			}
		} catch (Exception e) {
			System.out.println("Exception:" + e.getMessage());
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	private HttpResponse getHttpResponse(HttpPost httpPost) throws Exception {
		HttpResponse response = null;
		response = httpclient.execute(httpPost);
		return response;
	}

	private HttpPost getHttpPost(String url) {
		HttpPost httpPost = new HttpPost(url);
		return httpPost;
	}

}
