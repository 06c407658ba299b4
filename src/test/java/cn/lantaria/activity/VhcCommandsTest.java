/*
 * Sends commands from a vehicle window's 命令 screen and reads the server's commands table to check
 * the XML each form builds. Forms covered: text, arming and disarming with its 5000 m limit, the
 * weekly and optimized schedules, and the electronic lock with its required cargo bill. The
 * command record is checked for its copy and delete actions and for showing only its own vehicle's
 * commands. A last test covers alarm release from JieChuBaoJingActivty. VehicleMap.button may
 * rewrite the account's window settings so that 命令 shows, and the @After method resets them.
 */
package cn.lantaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.MoreTabs;
import cn.lantaria.data.JieChuBaoJingActivty;
import cn.lantaria.data.OrderViewActivty;
import cn.lantaria.fragment.EXTabJianKongFm;

/** Job 14: commands to a vehicle, arming, alarm release, schedules, the electronic lock and the command record. */
@RunWith(RobolectricTestRunner.class)
public class VhcCommandsTest {

	@After
	public void windowAsNew() {
		// Undoes window-button changes VehicleMap.button may have stored for the account, since
		// that database lasts beyond the test.
		VehicleMap.restoreWindowDefaults();
	}


	private static EditText param(Activity order, int id) {
		// Parameter fields are looked up inside rl_three_page, the command's parameter page, so a
		// view with the same id elsewhere in the layout is not picked.
		return (EditText) order.findViewById(R.id.rl_three_page).findViewById(id);
	}

	/** The command screen of a vehicle, opened from its window's 命令 button. */
	private static OrderViewActivty commands(EXTabJianKongFm map, int vid) {
		VehicleMap.tapVehicle(map, vid);
		Activity a = VehicleMap.button(map, R.id.button_mingling);
		assertTrue(String.valueOf(a), a instanceof OrderViewActivty);
		return (OrderViewActivty) a;
	}

	private static ListView orders(Activity a) {
		return (ListView) a.findViewById(R.id.listView_order);
	}

	@Test
	public void textCommandIsSentAndReviewed() {
		EXTabJianKongFm map = VehicleMap.signIn();
		OrderViewActivty order = commands(map, 1);
		VehicleMap.pickRow(orders(order), "下发文本");
		// The suffix makes this run's text findable among older commands, e.g. 1700000004821 %
		// 10000 gives "请回队4821".
		String text = "请回队" + System.currentTimeMillis() % 10000;
		param(order, R.id.tvOperate01).setText(text);
		order.findViewById(R.id.tvFinalOrder).performClick();
		// Command 7013 carries the typed text as its single param.
		assertTrue(AppHost.waitFor(() -> VehicleMap.lastCommand(1).contains("<id>7013</id><param>" + text + "</param>")));
		assertTrue(MoreTabs.toastShows(order.getString(R.string.minglingchenggong)));

		order.findViewById(R.id.rightBtn).performClick();
		Activity record = AppHost.openNext();
		assertTrue(String.valueOf(record), record instanceof CmdRecordActivity);
		ListView list = (ListView) record.findViewById(R.id.cmdrecord_listview);
		int row = VehicleMap.rowOf(list, text);
		// The text may sit in a list row or only elsewhere on screen; either counts.
		assertTrue(AppHost.visibleText(record), row >= 0 || AppHost.visibleText(record).contains(text));
		int before = list.getAdapter().getCount();
		// Row 0 is long-pressed and then tapped before copy and delete; the copy check below shows
		// the newest command sits at row 0, and delete must drop exactly one row.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		AppHost.idle(300);
		AppHost.clickItem(list, 0);
		record.findViewById(R.id.copycmdrecordbtn).performClick();
		ClipboardManager clip = (ClipboardManager) record.getSystemService(Context.CLIPBOARD_SERVICE);
		String copied = String.valueOf(clip.getPrimaryClip().getItemAt(0).getText());
		assertTrue(copied, copied.contains("陕A12345") && copied.contains(text));
		record.findViewById(R.id.delcmdrecordbtn).performClick();
		AppHost.idle(300);
		assertEquals(before - 1, list.getAdapter().getCount());
	}

	@Test
	public void theRecordListsOnlyItsVehiclesCommands() {
		EXTabJianKongFm map = VehicleMap.signIn();
		OrderViewActivty other = commands(map, 2);
		VehicleMap.pickRow(orders(other), "下发文本");
		String text = "去二号库" + System.currentTimeMillis() % 10000;
		param(other, R.id.tvOperate01).setText(text);
		other.findViewById(R.id.tvFinalOrder).performClick();
		assertTrue(AppHost.waitFor(() -> VehicleMap.lastCommand(2).contains("<param>" + text + "</param>")));
		// Closes vehicle 2's screen before vehicle 1's is opened from the same map.
		other.finish();

		OrderViewActivty order = commands(map, 1);
		order.findViewById(R.id.rightBtn).performClick();
		Activity record = AppHost.openNext();
		ListView list = (ListView) record.findViewById(R.id.cmdrecord_listview);
		AppHost.idle(300);
		// Vehicle 2's text must appear neither as a row nor anywhere on vehicle 1's record screen.
		assertTrue(VehicleMap.rowOf(list, text) < 0);
		assertTrue(AppHost.visibleText(record), !AppHost.visibleText(record).contains(text));
	}

	@Test
	public void vehicleIsArmedAndDisarmed() {
		EXTabJianKongFm map = VehicleMap.signIn();
		OrderViewActivty order = commands(map, 1);
		VehicleMap.pickRow(orders(order), order.getString(R.string.fortification));
		param(order, R.id.tvOperate01).setText("800");
		order.findViewById(R.id.tvFinalOrder).performClick();
		assertTrue(AppHost.waitFor(order::isFinishing));
		// Arming finishes the screen with result 99 and stores the 800 m radius; replace drops a
		// ".0" in case the row holds it as a double, e.g. 800.0.
		assertEquals(99, shadowOf(order).getResultCode());
		assertEquals("800", String.valueOf(VehicleMap.vehicle(1).get("stopDefDis")).replace(".0", ""));

		OrderViewActivty again = commands(map, 1);
		VehicleMap.pickRow(orders(again), again.getString(R.string.cancelfortification));
		again.findViewById(R.id.tvFinalOrder).performClick();
		assertTrue(AppHost.waitFor(again::isFinishing));
		// Disarming finishes with result 1099 and sets the radius back to 0.
		assertEquals(1099, shadowOf(again).getResultCode());
		assertEquals("0", String.valueOf(VehicleMap.vehicle(1).get("stopDefDis")).replace(".0", ""));
	}

	@Test
	public void weeklyScheduleIsSent() {
		EXTabJianKongFm map = VehicleMap.signIn();
		OrderViewActivty order = commands(map, 4);
		VehicleMap.pickRow(orders(order), "省电模式设置");
		Activity week = AppHost.openNext();
		assertTrue(String.valueOf(week), week instanceof XingQIActivity);
		// every slot shows on, as the screen sends it; 全选 off clears them, then two are ticked
		CheckBox all = week.findViewById(R.id.quanxuan);
		assertTrue(all.isChecked() && ((CheckBox) week.findViewById(R.id.cbg2)).isChecked());
		all.performClick();
		week.findViewById(R.id.cba1).performClick(); // 周一 时段一
		week.findViewById(R.id.cbc2).performClick(); // 周三 时段二
		((EditText) week.findViewById(R.id.time)).setText("07:30");
		((EditText) week.findViewById(R.id.jiange)).setText("6");
		week.findViewById(R.id.button_fasong).performClick();
		assertTrue(AppHost.waitFor(() -> VehicleMap.lastCommand(4).contains("<id>7018</id>")));
		String cmd = VehicleMap.lastCommand(4);
		// The last param has one digit per day and slot, two slots a day from Monday: Monday slot
		// one is digit 1 and Wednesday slot two is digit 6, giving 10000100000000.
		assertTrue(cmd, cmd.contains("<param >07:30</param><param >6</param><param >10000100000000</param>"));
		assertTrue(MoreTabs.toastShows(week.getString(R.string.minglingchenggong)));
	}

	@Test
	public void optimizedWeeklyScheduleIsSent() {
		EXTabJianKongFm map = VehicleMap.signIn();
		OrderViewActivty order = commands(map, 4);
		VehicleMap.pickRow(orders(order), "优化省电模式");
		Activity week = AppHost.openNext();
		assertTrue(String.valueOf(week), week instanceof YouHuaXingQIActivity);
		((CheckBox) week.findViewById(R.id.youhua_day1)).setChecked(true);
		((CheckBox) week.findViewById(R.id.youhua_day5)).setChecked(true);
		((EditText) week.findViewById(R.id.time)).setText("07:00");
		((EditText) week.findViewById(R.id.jiange)).setText("4");
		week.findViewById(R.id.button_fasong).performClick();
		assertTrue(AppHost.waitFor(() -> VehicleMap.lastCommand(4).contains("<id>7552</id>")));
		// One digit per day here: day 1 and day 5 ticked give 1000100.
		assertTrue(VehicleMap.lastCommand(4), VehicleMap.lastCommand(4).contains("<param >07:00</param><param >4</param><param >1000100</param>"));
	}

	@Test
	public void electronicLockIsSealed() {
		EXTabJianKongFm map = VehicleMap.signIn();
		OrderViewActivty order = commands(map, 2);
		VehicleMap.pickRow(orders(order), "电子锁设置");
		Activity lock = AppHost.openNext();
		assertTrue(String.valueOf(lock), lock instanceof JieSuoActivity);
		// The lock id is already filled in for vehicle 2.
		assertEquals("013987654321", ((EditText) lock.findViewById(R.id.dianzisuoid)).getText().toString());
		((EditText) lock.findViewById(R.id.zaihuodanhaoid)).setText("HY2024");
		((EditText) lock.findViewById(R.id.caozuomima)).setText("6688");
		((EditText) lock.findViewById(R.id.xianluid)).setText("L7");
		((EditText) lock.findViewById(R.id.querenmima)).setText("6688");
		lock.findViewById(R.id.shifeng).performClick();
		lock.findViewById(R.id.sendjiechubtn).performClick();
		assertTrue(AppHost.waitFor(() -> VehicleMap.lastCommand(2).contains("<id>7011</id>")));
		// 施封 goes out as select 1, and the lock id and cargo bill are joined by a space in one
		// param.
		assertTrue(VehicleMap.lastCommand(2), VehicleMap.lastCommand(2).contains(
				"<param type=\"select\">1</param><param>013987654321 HY2024</param><param>6688</param><param>L7</param><param>6688</param>"));
		assertTrue(MoreTabs.toastShows("施封成功"));
	}

	/** A command without parameters goes out at the first tap of 发送, with the confirmation field as its one parameter. */
	@Test
	public void commandWithoutParametersIsSent() {
		EXTabJianKongFm map = VehicleMap.signIn();
		OrderViewActivty order = commands(map, 1);
		int before = VehicleMap.rows("commands", 1).size();
		VehicleMap.pickRow(orders(order), "解除报警");
		order.findViewById(R.id.tvFinalOrder).performClick();
		// Exactly one new command row for vehicle 1 shows the first tap sent it.
		assertTrue(AppHost.waitFor(() -> VehicleMap.rows("commands", 1).size() == before + 1));
		assertTrue(VehicleMap.lastCommand(1), VehicleMap.lastCommand(1).contains("<id>7029</id><param></param></cmd>"));
	}

	/** The lock form refuses to send without a cargo bill number. */
	@Test
	public void lockNeedsTheCargoBill() {
		EXTabJianKongFm map = VehicleMap.signIn();
		OrderViewActivty order = commands(map, 2);
		VehicleMap.pickRow(orders(order), "电子锁设置");
		Activity lock = AppHost.openNext();
		// The last command before the attempt must still be the last after the refusal.
		String before = VehicleMap.lastCommand(2);
		((EditText) lock.findViewById(R.id.caozuomima)).setText("6688");
		lock.findViewById(R.id.shifeng).performClick();
		lock.findViewById(R.id.sendjiechubtn).performClick();
		assertTrue(MoreTabs.toastShows("载货单号不能为空"));
		AppHost.idle(1000);
		assertEquals(before, VehicleMap.lastCommand(2));
	}

	/** A radius over 5000 m is refused before anything is sent. */
	@Test
	public void armingRadiusIsLimited() {
		EXTabJianKongFm map = VehicleMap.signIn();
		OrderViewActivty order = commands(map, 2);
		// The radius is kept as read so the server row can be compared unchanged after the
		// refusal.
		Object radius = VehicleMap.vehicle(2).get("stopDefDis");
		VehicleMap.pickRow(orders(order), order.getString(R.string.fortification));
		param(order, R.id.tvOperate01).setText("6000");
		order.findViewById(R.id.tvFinalOrder).performClick();
		assertTrue(MoreTabs.toastShows("设防范围大于5000不能设防"));
		AppHost.idle(1000);
		// A refused radius leaves the screen open, whereas a successful arming finishes it.
		assertFalse(order.isFinishing());
		assertEquals(radius, VehicleMap.vehicle(2).get("stopDefDis"));
	}

	/** How the vehicle's alarm with this id was handled (null while it is not). */
	private static Object handledWay(long vid, Object alarmId) {
		// Matches on the alarm's id as text, since the row and the raised alarm may hold it as
		// different number types.
		for (Map<String, Object> a : VehicleMap.rows("alarms", vid)) {
			if (String.valueOf(a.get("id")).equals(String.valueOf(alarmId))) {
				return a.get("handledWay");
			}
		}
		return null;
	}

	/** 解除报警 (registered, started by nothing): the release command goes out and the alarm is marked handled by it. */
	@Test
	public void alarmIsReleasedByCommand() {
		VehicleMap.signIn();
		// raiseAlarm gives back the alarm row, whose time is passed as createtime to identify
		// which alarm is released.
		Map<String, Object> alarm = AppHost.server().raiseAlarm(1, "紧急报警");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JieChuBaoJingActivty.class)
				.putExtra("vhcId", 1).putExtra("vName", "陕A12345").putExtra("createtime", String.valueOf(alarm.get("time")));
		JieChuBaoJingActivty release = AppHost.open(JieChuBaoJingActivty.class, intent);
		VehicleMap.pickRow(orders(release), "解除报警");
		release.findViewById(R.id.tvFinalOrder).performClick();
		assertTrue(AppHost.waitFor(() -> "解除报警".equals(handledWay(1, alarm.get("id")))));
		assertTrue(VehicleMap.lastCommand(1).contains("<id>7029</id>"));
		assertTrue(MoreTabs.toastShows("解除报警成功"));

		// Opened again for the next alarm, its send button sends nothing until a command is picked.
		AppHost.idle(1100); // the next alarm's time differs from the first one's by a second
		Map<String, Object> next = AppHost.server().raiseAlarm(1, "紧急报警");
		int sent = VehicleMap.rows("commands", 1).size();
		JieChuBaoJingActivty again = AppHost.open(JieChuBaoJingActivty.class,
				new Intent(intent).putExtra("createtime", String.valueOf(next.get("time"))));
		// This first tap comes before any command is picked, so it must send nothing; the count
		// below checks that only the picked release went out.
		again.findViewById(R.id.tvFinalOrder).performClick();
		VehicleMap.pickRow(orders(again), "解除报警");
		again.findViewById(R.id.tvFinalOrder).performClick();
		assertTrue(AppHost.waitFor(() -> "解除报警".equals(handledWay(1, next.get("id")))));
		assertEquals(sent + 2, VehicleMap.rows("commands", 1).size()); // the command and its release
	}
}
