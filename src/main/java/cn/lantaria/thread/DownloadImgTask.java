/*
 * Background thread that fetches one image through ImageUtil.getBitmapFromUrl and hands the Bitmap
 * to the caller's Handler as Message.obj.
 */
package cn.lantaria.thread;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.lantaria.util.ImageUtil;

/**
 * 下载图片任务
 */
public class DownloadImgTask extends Thread {

	private Handler handler = null;
	private String url = null;

	/**
	 *
	 * @param handler 回调Handler
	 * @param url     图片路径或名称
	 */
	public DownloadImgTask(Handler handler, String url) {
		super();
		this.handler = handler;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			System.out.println("图片URL："+url);
			Bitmap bitmap = ImageUtil.getBitmapFromUrl(url);
			Message msg = new Message();
			msg.obj = bitmap;
			// Message.what stays 0, so receivers can only tell replies apart by obj; on any
			// exception no message is sent.
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
