/*
 * TimerTask that, each time its Timer fires, requests the current user's vehicle tree from the
 * NBAPI endpoint and posts the GBK-decoded reply to the Handler as Message.obj. run builds the
 * address in getURL and sends it through queryStringForPost. One DefaultHttpClient, created in the
 * constructor, serves every run of the task. A null handler or IP, or a missing or empty vehicle
 * list, skips that run without sending anything.
 */
package cn.lantaria.thread;

import android.os.Handler;
import android.os.Message;

import cn.lantaria.util.GpsEvent;
import cn.lantaria.util.UtilData;

import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 定时监控
 */
public class MonitorTask extends TimerTask {
	private Handler handler = null;
	/** IP或域名 */
	private String IP = null;
	private DefaultHttpClient httpclient = null;

	public MonitorTask(Handler handler, String IP) {
		super();
		this.handler = handler;
		this.IP = IP;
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
		Message msg = new Message();
		msg.obj = result;
		handler.sendMessage(msg);
	}

	private String getURL() {
		synchronized (this) {
			System.out.println("MonitorTask.start()");
			// 用户下全部车辆
			System.out.println("用户下全部车辆：" + UtilData.all_vehicles);
			if (UtilData.all_vehicles == null
					|| UtilData.all_vehicles.size() < 1) {
				return null;
			}
			String ids = "";
			for (int i = 0; i < UtilData.all_vehicles.size(); i++) {
				ids += UtilData.all_vehicles.get(i).getId().intValue();
				if (i < UtilData.all_vehicles.size() - 1) {
					ids += ",";
				}
			}

			// Command, uid and key are joined with "&" and appended unencoded after version=,
			// unlike the Base64-encoded query the manual task builds.
			String url = GpsEvent.loadVehicleTreeInUser + "&uid="
					+ UtilData.id + "&key=YOUR_API_KEY";
			String addr = "http://" + IP + ":89/gpsonline/NBAPI?version=";
			System.out.println(url);
			url = addr + "" + url;
			return url;
		}

	}

	/**
	 * 执行查询 HttpPost
	 * 
	 * @param url
	 * @return 响应字符串
	 */
	public String queryStringForPost(String url) {
		String result = null;
		try {
			System.out.println("URL:" + url);
			HttpPost httpPost = getHttpPost(url);
			HttpResponse response = getHttpResponse(httpPost);
			System.out.println("http.response.state.code: "
					+ response.getStatusLine().getStatusCode());
			// A non-200 status or a failure yields null, which run still delivers, so the receiver
			// must accept a null obj.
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
