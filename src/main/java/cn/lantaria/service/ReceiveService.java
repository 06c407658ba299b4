/*
 * Takes payloads pushed through the GTIntentService push SDK and decodes each one as text. Two
 * special kinds are turned straight into broadcasts. Any other payload is checked against the
 * login's device or vehicle ids held in EXData, then split on commas into a Msgs record. A record
 * that passes the alarm-display filter is saved to msg.db, shown by the static
 * showNotificationByParam and announced with a msgapplybroadcast. onReceiveClientId keeps the push
 * client id in EXData.cid, and all state shared with the rest of the app lives in EXData static
 * fields.
 */
package cn.lantaria.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.LiveActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Msgs;
import cn.lantaria.util.AlarmType;
import cn.lantaria.util.AttrToEnglish;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.Utils;
import cn.calrivex.monitor.R;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lidroid.xutils.DbUtils;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* 接收个推服务
*/
public class ReceiveService<onStartCommand> extends GTIntentService {
	/**
	 * Static so the static showNotificationByParam can set it. Only the pre-O branch assigns it,
	 * and it stays null until that branch runs.
	 */
	public static NotificationManager mNotificationManager;//状态栏消息
	/**
	 * Finds each opening anchor tag in urlStr and logs the matched text. The matcher keeps its
	 * original input, so reassigning urlStr does not change later matches, and nothing but the
	 * logs is affected.
	 */
	static void doCheckUrl(String urlStr) {

		String patter = "<a\\s+href[^>]*>";

		Pattern pa = Pattern.compile(patter);
		Matcher ma = pa.matcher(urlStr);

		while(ma.find())   {

			System.out.println("+" + urlStr.substring(ma.start(), ma.end()));
			Log.i("url==",urlStr.substring(ma.start(), ma.end()));
			urlStr =urlStr.substring(ma.start(), ma.end());
		}

		return;
	}

	/**
	*输入推送消息
	*/
	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		Log.i("gfgfgfgf111===", EXData.msgMode+"");
		// msgMode 2 switches push off for the application and drops this payload unread.
		if(EXData.msgMode==2){
			PushManager.getInstance().turnOffPush(getApplicationContext());//不接收消息时关闭推送

			return;
		}
		byte[] payload = msg.getPayload();
		// Decoded with the platform default charset.
		String datas = new String(payload);
		Log.i("gfgfgfgf===", datas);
		try {
			// When Utils.chagang reports "cg", the payload only produces a msgapplybroadcast with
			// chagang 0 and type 0. Nothing is parsed, saved or notified.
			String cg=Utils.chagang(datas);
			if (cg != null && cg.equals("cg")) {
				Intent intentbroadcast = new Intent();
				intentbroadcast
						.setAction("cn.lantaria.chache.msgapplybroadcast");
				intentbroadcast.putExtra("chagang", 0);
				intentbroadcast.putExtra("type", 0);
				sendBroadcast(intentbroadcast);// 发送广播
				return;
			}
			// A payload that contains VIDEOMSG anywhere is passed whole in the shipin extra of the
			// lishishipin broadcast and goes no further.
			int index2=datas.indexOf("VIDEOMSG");
			if(index2>-1){
				Intent intentbroadcast = new Intent();
				intentbroadcast
						.setAction("cn.lantaria.chache.lishishipin");
				intentbroadcast.putExtra("shipin", datas);
				sendBroadcast(intentbroadcast);// 发送广播
				return;
			}
		} catch (Exception e) {
			// If either check fails, the error is only printed and the payload goes on to normal
			// parsing.
			e.printStackTrace();
		}



		// For kind 0 with loginshowtype 1, a null or empty listids ends handling before any field
		// is parsed.
		if (EXData.kind==0&&EXData.loginshowtype==1) {
   		 if(EXData.listids==null){
   			 return;
   		 }
   		 else if (EXData.listids.size()==0) {
			return;
		}

		} else if(EXData.kind==0&&EXData.loginshowtype==1){
			if (EXData.shebeiId_list ==null ||EXData.shebeiId_list .size()==0) {
				return;
			}

		}
		// A payload without BROADCAST is addressed to one device, and field 1 gives its id. For
		// example, "#x,57,MSG,..." splits so that index 1 is "57" and dcid is 57. A missing or
		// non-numeric field throws.
		if(datas.indexOf("BROADCAST")<=-1){//判断用户

			int dcid=Integer.parseInt(datas.split(",")[1]);
			// kind 0 with loginshowtype 1 checks listids. Other kind 0 logins and kind -1 check
			// shebeiId_list. kind 1 must equal vid. Any other kind drops the message.
			if (EXData.kind==0&&EXData.loginshowtype==1) {

				Log.i("gfgfgfgfyyyy===",EXData.listids.size() + "");
				if(EXData.listids==null||(EXData.listids!=null&&!EXData.listids.contains(dcid))){
					return;

				}

			}
			else if(EXData.kind==0||EXData.kind==-1){
				if(EXData.shebeiId_list ==null||(EXData.shebeiId_list !=null&&!EXData.shebeiId_list .contains(dcid))){
					return;

				}

			}
			else if(EXData.kind==1){

				// vid is an Integer. Comparing it with the int dcid unboxes it, so the test is by
				// value.
				if(EXData.vid==null||(EXData.vid!=null&&EXData.vid!=dcid)){
					return;
				}

			}
			else {
				return;
			}
		}
		Log.i("gfgfgfgfyyyy111111===",EXData.listids.size() + "");
		try {
		/**
		 * 字符串分割 url video
		 */
		String url="";
		String video="";
		String body = "";
		// The length test is what rejects blank payloads, and they skip all parsing.
		if (datas.trim() != "" && datas.trim().length() > 0) {

			// All # marks are stripped before splitting. So "#a,57,MSG,B123,T,text#" gives
			// strs[1]=57, strs[2]=MSG, strs[3]=B123, strs[4]=T and strs[5]=text. With fewer than
			// six fields this throws, and the outer catch discards the message.
			body = datas.replaceAll("#", "");
			String[] strs = body.split(",");
			String time = strs[4];
			String cid = strs[1];
			String carhum = strs[3];
			String alm = strs[5];
			String msgtype = strs[2];


			// The keyword in alm alone can admit this block, so the inner length checks still
			// guard index 6 (photo) and index 7 (video). The single | evaluates both sides.
			if ((strs != null && strs.length > 6)|(alm!=null&&alm.contains("安全辅助驾驶报警"))) {
				if (strs.length > 6) {
					// Square brackets and backslashes are removed, so [a\/b.jpg] becomes a/b.jpg.
					url = strs[6].replaceAll("[\\[\\]]", "")
							.replaceAll("\\\\", "");
					Log.i("url22211111===", url);
					url=url.split(",")[0];
				}
				if (strs.length > 7) {
					video = strs[7].replaceAll("[\\[\\]]", "")
							.replaceAll("\\\\", "");
					Log.i("url222333===", video);
					video=video.split(",")[0];
				}
			}
			Log.i("url4444===", video);
			Log.i("url5555===", url+","+video);


			// For en-US or zh-TW, alm is replaced by translated text before it is stored and
			// shown. Other locales keep the text as received.
			if("en-US".equals(AttrToEnglish.getLocaleLanguage())){
				alm=AttrToEnglish.stateReplace(alm);
			}
			else if("zh-TW".equals(AttrToEnglish.getLocaleLanguage())){
				alm=AttrToEnglish.stateReplaceTw(alm);
			}

			Msgs m = new Msgs();
			// cid is trimmed before parsing. A non-numeric id throws, and the outer catch drops
			// the message.
			m.setVhcid(Integer.parseInt(cid.trim()));
			m.setTime(time);
			m.setVhcnumber(carhum);
			m.setContent(alm);
			m.setMsgtype(msgtype);
			m.setPhoto(url);
			m.setVideo(video);


			boolean save_check = true;
			// count rises for every parsed message. msgcount rises only for MSG alarms that pass
			// the filter, and broadcastcount for BROADCAST messages, with either type matched
			// regardless of case.
			EXData.count++;
			if (m.getMsgtype().equalsIgnoreCase("MSG")) {
				// Alarms not selected in the user's shown-alarm settings are neither saved,
				// notified nor broadcast. The text as received is checked: AlarmType's keywords
				// are Chinese, the translated text would match none.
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

				// Saved rows are tagged with uid for kind 0 logins and with vid for all others.
				if(EXData.kind==0){
					m.setUid(EXData.uid);
				}
				else{
					m.setUid(EXData.vid);
				}
				try {


					// msg.db is opened again for each message. A failed save is only toasted, and
					// the notification and broadcast still follow.
					DbUtils dbUtils = DbUtils.create(getApplicationContext(), "msg.db");
					dbUtils.configAllowTransaction(true);
					dbUtils.configDebug(true);
					dbUtils.save(m);


				} catch (Exception e) {
					ToastUtils.show(getApplicationContext(), "消息添加到数据库出现错误");

				}
				showNotificationByParam(ReceiveService.this,
						EXRootActivity.class, alm, carhum, time, EXData.userSetting);

				// chagang 1 here, against 0 for cg payloads, lets receivers tell a stored message
				// from a bare signal.
				Intent intentbroadcast1 = new Intent();
				intentbroadcast1
						.setAction("cn.lantaria.chache.msgapplybroadcast");
				intentbroadcast1.putExtra("chagang", 1);
				intentbroadcast1.putExtra("type", 0);
				sendBroadcast(intentbroadcast1);// 发送广播


			}

		}
		}
		catch(Exception e){

		}
	}

	/* 处理状态栏消息 */
	public static void showNotificationByParam(Context con,
			Class className, String msg, String carnum, String time,UserSetting userSetting) {

		// The title is the plate, then the message text, for example "B123,overspeed". The body is
		// the time field.
		String mytitle = carnum + "," + msg;
		String mytext = time;
		Notification.Builder notifation;
		NotificationManager notificationManager = (NotificationManager) con.getSystemService(NOTIFICATION_SERVICE);
		// Android O and later require a channel. Creating the same id again is harmless. This
		// notification has no sound-mode handling.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
			// High importance lets the alert show as a heads-up notification on O and later.
			NotificationChannel notificationChannel = new NotificationChannel("tongzhi_01", "报警推送", NotificationManager.IMPORTANCE_HIGH);
			Log.i(LiveActivity.TAG,notificationChannel.toString());
			notificationManager.createNotificationChannel(notificationChannel);
			Intent tapIntent = new Intent(con, className);// 点击该通知后要跳转的Activity
			tapIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// Request code 0 with an equal intent means every alert shares one PendingIntent.
			PendingIntent tapPending = PendingIntent.getActivity(con, 0,
					tapIntent, PendingIntent.FLAG_IMMUTABLE);
			notifation= new Notification.Builder(con)
					.setChannelId("tongzhi_01")
					.setAutoCancel(true)
					.setContentIntent(tapPending)
					.setContentTitle(mytitle)
					.setContentText(mytext)
					.setSmallIcon(R.drawable.gps);
			// The id is fixed at 1, so each alarm replaces the previous one instead of stacking.
			notificationManager.notify(1, notifation.build());
		}
		else {
			mNotificationManager = (NotificationManager) con
					.getSystemService(Context.NOTIFICATION_SERVICE);
			long when = System.currentTimeMillis();
			// This constructor-built object is posted only below SDK 16. From 16 up, the builder
			// result replaces it.
			Notification notification = new Notification(R.drawable.gps,
					"您有新的信息", when);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			int msgMode = EXData.msgMode;
			String contentTitle = carnum + "," + msg;// 通知标题
			String contentText = time;// 通知内容
			Intent notificationIntent = new Intent(con, className);// 点击该通知后要跳转的Activity
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			PendingIntent contentItent = PendingIntent.getActivity(con, 0,
					notificationIntent, 0);
			// setLatestEventInfo is reached by reflection because newer SDKs no longer have it. A
			// failure is only printed, and the notification is posted without that content.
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
				// msgMode 0 adds the default sound. Any other mode posts silently.
				if (msgMode == 0) {
					notifation = new Notification.Builder(con).setAutoCancel(true)
							.setContentTitle(contentTitle)
							.setContentText(contentText).setContentIntent(contentItent)
							.setSmallIcon(R.drawable.gps).setDefaults(Notification.DEFAULT_SOUND)
							.setWhen(System.currentTimeMillis());
					notification = notifation.build();
				} else {
					notifation = new Notification.Builder(con).setAutoCancel(true)
							.setContentTitle(contentTitle)
							.setContentText(contentText).setContentIntent(contentItent)
							.setSmallIcon(R.drawable.gps)
							.setWhen(System.currentTimeMillis());
					notification = notifation.build();
				}

			}
			mNotificationManager.notify(1, notification);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onReceiveCommandResult(Context arg0, GTCmdMessage arg1) {

	}



	@Override
	public void onReceiveClientId(Context context, String clientId) {
		Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientId);
		// Overwritten on every callback, so EXData.cid always holds the latest client id.
		EXData.cid=clientId;
	}


	@Override
	public void onReceiveOnlineState(Context context, boolean arg1) {

	}
	@Override
	public void onReceiveServicePid(Context context, int pid) {

	}



}
