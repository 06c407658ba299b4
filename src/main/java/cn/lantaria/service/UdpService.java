/*
 * Runs a started background service that talks to the server over UDP at the address in EXData.sip
 * and EXData.port. One thread sends a location line every 30 seconds, built from
 * EXData.dangqianLatLng and the login ids. A second thread calls GetMsg repeatedly, and each call
 * parses, filters, stores and notifies one received message much as the push receiver does.
 * onCreate must run before onStart, so the client, ip and port exist before the threads use them.
 * onDestroy interrupts both threads, closes the socket, clears notifications and releases the wake
 * lock taken in onStart.
 */
package cn.lantaria.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Msgs;
import cn.lantaria.util.AlarmType;
import cn.lantaria.util.AttrToEnglish;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UdpClientSocket;
import cn.lantaria.util.Utils;
import cn.calrivex.monitor.R;

import com.amap.api.maps.model.LatLng;
import com.lidroid.xutils.DbUtils;

import java.lang.reflect.Method;

/**
*
* 说明:udp后台信息处理
 *
 */
public class UdpService extends Service{
	/**
	 * Created in onCreate and shared by both threads, one sending and one receiving.
	 */
	private UdpClientSocket client;
	private String ip;
	/**
	 * Text form of EXData.port, parsed back to an int on every send.
	 */
	private String port;
	/**
	 * Static so the static showNotificationByParam can set it and onDestroy can cancel through it.
	 */
	static NotificationManager mNotificationManager;
    private  PowerManager pm;
    /**
     * A partial wake lock held from onStart to onDestroy, so the CPU keeps running the loops while
     * the screen is off.
     */
    private PowerManager.WakeLock wakeLock;

	// 每30秒发送一次位置心跳
	private Thread threadxintiao = new Thread(new Runnable() {

		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					// Without a known position, latitude and longitude are both sent as "0".
					String weidu="0";
					String jingdu="0";
					LatLng dangqianLatLng = EXData.dangqianLatLng;
					if(dangqianLatLng!=null)
					{
						weidu = dangqianLatLng.latitude + "";
						jingdu = dangqianLatLng.longitude + "";
					}

					// The sender id is uid for kind 0 logins and vid for all others.
					Integer msgId = EXData.kind==0 ? EXData.uid:EXData.vid;
					int msgType=2;
					int msgTypeLoc=0;
					// For example, uid 57, kind 0, sid 9 and position 22.5,114.0 give
					// #EXMOBILE,57,LOC,22.5,114.0,0,2,9,0#.
					String sendStr = "#EXMOBILE" + "," +msgId + "," + "LOC" + "," +weidu + "," +jingdu + ","+ EXData.kind+"," +msgType + "," + EXData.sid + "," +msgTypeLoc+"#";
					client.send(ip, Integer.parseInt(port),sendStr.getBytes());
				} catch (Exception ex) {}
				try {
					// sleep clears the interrupt flag when it throws, so the explicit break is
					// what ends the loop.
					Thread.sleep(30000);
				} catch (InterruptedException ie) {
					break;
				}
			}
		}
	});
	private Thread recvthread = new Thread(new Runnable() {

		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					// msgMode 2 skips receiving. The loop keeps checking until the mode changes or
					// the thread is interrupted.
					if(EXData.msgMode==2){
						continue;//判断是否需要收取消息
					}
					
                         // GetMsg catches its own errors, so one bad message does not stop this
                         // loop.
                         GetMsg();
					
					}
				catch (Exception ex) {}
			}
		}
	});

	@Override
	public void onCreate() {
		super.onCreate();		
	        try {
	        	// The address is copied once, so later changes to EXData.sip or EXData.port do not
	        	// reach a running service.
	        	ip = EXData.sip;
				port = EXData.port + "";
				System.out.println("aaaa,"+port);
				client = new UdpClientSocket();

			} catch (Exception e) {
			}


	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);	
        try {
           if(recvthread!=null){
        	   // A Thread can be started only once. On a repeat onStart the exception lands in the
        	   // catch, so the wake lock lines below run only the first time.
        	   recvthread.start();
           }
           if(threadxintiao!=null){
        	   threadxintiao.start();
           }

            pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "示例公司");
            wakeLock.acquire();
       } catch (Exception ex) {  }
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Handles one message from client.receive. A cg payload becomes a chagang 0 broadcast.
	 * Otherwise the # marks are stripped, the fields are split on commas, and MSG alarms are
	 * filtered by the user's settings. Kept messages are saved, notified and announced with
	 * chagang 1. Unlike the push path, there is no device-id check, and count rises before the
	 * fields are read.
	 */
	public void GetMsg() {
	
		try {
			String read = client.receive();
			try {
				String cg=Utils.chagang(read);
				if (cg != null && cg.equals("cg")) {
					Intent intentbroadcast = new Intent();
					intentbroadcast
							.setAction("cn.lantaria.chache.msgapplybroadcast");
					intentbroadcast.putExtra("chagang", 0);
					intentbroadcast.putExtra("type", 0);
					sendBroadcast(intentbroadcast);// 发送广播
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			

			String url = "";
			String video = "";
			String body = "";
			if (read.trim() != "" && read.trim().length() > 0) {
				EXData.count++;

				body = read.replaceAll("#", "");
				String[] strs = body.split(",");
				// At least six comma fields are needed. Fewer throws, and the outer catch drops
				// the message.
				String time = strs[4];
				String cid = strs[1];
				String carhum = strs[3];
				String alm = strs[5];
				String msgtype = strs[2];

				// Photo and video are taken from fields 6 and 7 only when present, with brackets
				// and backslashes stripped as in the push path.
				if ((strs != null && strs.length > 6)|(alm!=null&&alm.contains("安全辅助驾驶报警"))) {

					if (strs.length > 6) {
						url = strs[6].replaceAll("[\\[\\]]", "")
								.replaceAll("\\\\", "");
						url = url.split(",")[0];
					}
					

					if (strs.length > 7) {
						video = strs[7].replaceAll("[\\[\\]]", "")
								.replaceAll("\\\\", "");
						video = video.split(",")[0];
					}
				}
				// Translation changes only the stored and shown text. The filter below reads
				// strs[5] as received.
				if("en-US".equals(AttrToEnglish.getLocaleLanguage())){
					alm=AttrToEnglish.stateReplace(alm);
				}
				else if("zh-TW".equals(AttrToEnglish.getLocaleLanguage())){
					alm=AttrToEnglish.stateReplaceTw(alm);
				}

				Msgs m = new Msgs();
				m.setVhcid(Integer.parseInt(cid.trim()));
				m.setTime(time);
				m.setVhcnumber(carhum);
				m.setContent(alm);
				m.setMsgtype(msgtype);
				m.setPhoto(url);
				m.setVideo(video);


				boolean save_check = true;
				if (m.getMsgtype().equalsIgnoreCase("MSG")) {
					boolean contains = AlarmType.outAlam(strs[5], EXData.userSetting.getShowAlarmBtns());
					/**
                     * 判断是否显示 报警消息
                     */


					if (!contains) {
						save_check = false;//该条信息为报警并且不显示 在信息列表
					}
					else{
						EXData.msgcount++;
					}
				}
				else if(m.getMsgtype().equalsIgnoreCase("BROADCAST")){
					EXData.broadcastcount++;
				}
				if (save_check == true) {

					// Rows are tagged with uid for kind 0 logins and with vid otherwise.
					if(EXData.kind==0){
						m.setUid(EXData.uid);
					}
					else{
						m.setUid(EXData.vid);
					}
					try {
							// A failed save is only toasted. The notification and broadcast still
							// follow.
							DbUtils dbUtils = DbUtils.create(getApplicationContext(), "msg.db");
							dbUtils.configAllowTransaction(true);
						    dbUtils.configDebug(true);
							dbUtils.save(m);


					} catch (Exception e) {
						ToastUtils.show(getApplicationContext(), "消息添加到数据库出现错误");

					}
					showNotificationByParam(UdpService.this,
					EXRootActivity.class, alm, carhum, time, EXData.userSetting);

					Intent intentbroadcast1 = new Intent();
					intentbroadcast1
							.setAction("cn.lantaria.chache.msgapplybroadcast");
					intentbroadcast1.putExtra("chagang", 1);
					intentbroadcast1.putExtra("type", 0);
					sendBroadcast(intentbroadcast1);// 发送广播


				}

			}

		} catch (Exception e) {
			System.out.print(e.toString());
		}
	}

	/* 处理状态栏消息 */
	@SuppressWarnings("deprecation")
	public static void showNotificationByParam(Context con,
			Class className, String msg, String carnum, String time,UserSetting userSetting) {
		// Every message uses notification id 1, so a new one replaces the last.
		mNotificationManager = (NotificationManager) con
				.getSystemService(Context.NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();
		Notification notification = new Notification(R.drawable.gps,
				"您有新的信息", when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Mode 0 turns on sound and vibration here; the builder path copies these defaults.
		if (EXData.msgMode==0) {
			notification.defaults=Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		} 
		String contentTitle = carnum + "," + msg;// 通知标题   
		String contentText = time;// 通知内容    
		Intent notificationIntent = new Intent(con, className);// 点击该通知后要跳转的Activity
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent contentItent = PendingIntent.getActivity(con, 0,
				notificationIntent, 0);
        // Below SDK 16 the content is set by reflection, and any failure is only printed.
        if (android.os.Build.VERSION.SDK_INT < 16) {
            Class<? extends Notification> c = notification.getClass();
            try {
                Method m = c.getDeclaredMethod("setLatestEventInfo",
                        Context.class, CharSequence.class, CharSequence.class,
                        PendingIntent.class);
                m.invoke(notification, con, contentTitle, contentText,
                		contentItent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
        	
            Notification.Builder notifation = new Notification.Builder(con).setAutoCancel(true)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText).setContentIntent(contentItent)
                    .setSmallIcon(R.drawable.gps)
                    .setDefaults(notification.defaults)
                    .setWhen(System.currentTimeMillis());
            notification = notifation.build();
        }
		mNotificationManager.notify(1, notification);
		
	}

	@Override
	public void onDestroy() {
		// interrupt ends both loops, which check the flag. Closing the client is what ends
		// blocking receives.
		if (recvthread != null)
			recvthread.interrupt();
		if (threadxintiao != null)
			threadxintiao.interrupt();
		if (this.client != null) {
			client.close();
		}
		// Clears every notification this app has posted, including ones from the push path, once
		// mNotificationManager has been set.
		cancelNotification(mNotificationManager);
        // Nulled after release, so a later call does not release the lock again.
        if (wakeLock != null) {  
            wakeLock.release();  
            wakeLock = null;  
        } 
		super.onDestroy();
	}

	
    /**
     * Does nothing on null. Otherwise cancelAll removes every notification this app has posted.
     */
    public static void cancelNotification(NotificationManager notificationManager){
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }
	
}
