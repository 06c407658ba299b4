/*
 * Thread that POSTs to url through URLConnectionExecute.execute with optional form parameters and
 * delivers the resulting String to the Handler. A failure is replaced by a JSON reply with flag
 * false, code 0 and a timeout message, so receivers can parse every reply the same way.
 */
package cn.lantaria.thread;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

/**
 * 网络连接线程
 * 
 */
public class NetTask extends Thread {
	/**
	 * 地址
	 */
	private String url = null;
	/**
	 * URL请求参数
	 */
	private Map<String, String> allParams = null;
	/**
	 * 异步回调控制
	 */
	private Handler handler = null;

	/**
	 * Leaves url and handler null; call setUrl and setHandler before start, or run returns at
	 * once. Parameters can only come from the three-argument constructor.
	 */
	public NetTask() {
	}

	public NetTask(String url, Handler handler) {
		this.url = url;
		this.handler = handler;
	}

	public NetTask(String url, Handler handler, Map<String, String> allParams) {
		this.url = url;
		this.handler = handler;
		this.allParams = allParams;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		if (handler == null) {
			System.out.println("Exception:Handler must be set.");
			return;
		}
		String result = null;

		try {
			// 在此请求URL地址
			result = URLConnectionExecute.execute(url, allParams);
		} catch (Exception e) {
			System.out.println("NetTask.run.exception");
			e.printStackTrace();
			StringBuffer sb = new StringBuffer();
			sb.append("{\"flag\":false,\"code\":0,\"msg\":\"网络连接超时！\"")
					.append(",\"dataCount\":0,\"data\":\"\"}");
			result = sb.toString();
		}

		Message msg = new Message();
		msg.obj = result;
		handler.sendMessage(msg);
	}
}
