/*
 * Thread that Base64-encodes a parameter string (as UTF-8 bytes) into the version query of the
 * NBAPI endpoint on the given host and passes HttpUtil's reply to the Handler. search also stores
 * the host in UtilData.address, so other code reading that field sees the host chosen here.
 */
package cn.lantaria.thread;

import android.os.Handler;
import android.os.Message;

import cn.lantaria.util.Base64;
import cn.lantaria.util.HttpUtil;
import cn.lantaria.util.UtilData;

/**
 * 网络连接线程:auth加密
 * 
 */
public class NetTaskEncode extends Thread {
	/**
	 * 地址
	 */
	private String url = null;
	private String params = null;
	/**
	 * 异步回调控制
	 */
	private Handler handler = null;

	public NetTaskEncode(String url, String params, Handler handler) {
		super();
		this.url = url;
		this.handler = handler;
		this.params = params;
	}

	@Override
	public void run() {
		if (handler == null) {
			System.out.println("Exception:Handler must be set.");
			return;
		}
		String result = null;

		try {
			result = search(params, url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Message msg = new Message();
		msg.obj = result;
		handler.sendMessage(msg);
	}

	/**
	 * @param parameters
	 *            auth加密字符串
	 * @param address
	 *            登录的IP或域名
	 */
	public String search(String parameters, String address) {
		try {
			if (address != null) {
				// The two listed hosts are swapped for their replacement addresses before the host
				// is stored and used; any other address passes through unchanged.
				address = address.replaceAll("192.168.203.11",
						"203.0.113.121").replaceAll("192.168.1.16",
						"203.0.113.116");
			}
			System.out.println("00000000000000:address:" + address);
			UtilData.address = address;
			System.out.println("utilData.address : " + UtilData.address + ":89/gpsonline/NBAPI?version=" + parameters);
			// Null parameters throw here, search returns null, and run then sends a null obj to
			// the Handler.
			String encoded = Base64.encode(parameters.getBytes("UTF-8"));
			String url = "http://" + address + ":89/gpsonline/NBAPI?version=";
			url = url + "" + encoded;
			System.out.println(" address : " + url);
			return HttpUtil.queryStringForPost(url);
		} catch (Exception e) {
			System.out.println("search:" + e.getMessage());
			return null;
		}
	}

}
