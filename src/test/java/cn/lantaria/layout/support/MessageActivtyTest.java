/*
 * Drives the message inbox end to end against the local platform. Each test signs in, has the
 * platform raise an alarm or send a broadcast, delivers the pushes, then opens the inbox from the
 * more tab. Rows are found by a nanoTime mark in their text, because messages from earlier tests
 * stay in the list. The helpers read items through the adapter, while ticking a row's box needs a
 * long press and a layout pass first. Deleting goes through a confirm dialog, and handling an
 * alarm goes through the order screen opened for a result.
 */
package cn.lantaria.layout.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.MoreTabs;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.OrderViewActivty;
import cn.lantaria.pojo.Msgs;

/** Job 41: the message inbox of the more tab, filled by the platform's pushes. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivtyTest {

	/**
	 * Reads getContent of every adapter item in adapter order, so rows that are not laid out count
	 * too; the tests also use the list as the assertion message, so a miss shows what the inbox
	 * held.
	 */
	private static List<String> contents(ListView list) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			l.add(((Msgs) list.getAdapter().getItem(i)).getContent());
		}
		return l;
	}

	/** The row whose text ends with the mark, or -1: other messages may come in between. */
	private static int rowOf(ListView list, String mark) {
		List<String> l = contents(list);
		// Matches on the end of the text, so a row the app has prefixed still matches: a handled
		// alarm reads "[已处理]" followed by the original text, and rowOf still finds it by its mark.
		for (int i = 0; i < l.size(); i++) {
			if (l.get(i).endsWith(mark)) {
				return i;
			}
		}
		return -1;
	}

	/** Long-presses a row (the selection bar appears) and ticks its box. */
	private static void select(ListView list, int position) {
		// Calls the listener directly with a null view and the position doubling as the id; the
		// listener has to cope with the null view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		AppHost.idle(200);
		// ListView only has child views after a layout pass; getChildAt takes a visible index, so
		// this only reaches the row while it lies inside the first 1600 pixels of an unscrolled
		// list.
		list.measure(0, 0);
		list.layout(0, 0, 480, 1600);
		CheckBox box = (CheckBox) list.getChildAt(position).findViewById(R.id.item_cb);
		box.performClick();
	}

	@Test
	public void pushedAlarmIsListedAndLocatesItsVehicle() {
		EXRootActivity root = MoreTabs.signIn();
		// The nanoTime mark tells this alarm apart from alarms raised earlier against the same
		// platform.
		String mark = String.valueOf(System.nanoTime());
		AppHost.server().raiseAlarm(1, "超速报警 " + mark);
		MoreTabs.deliverPushes();

		MessageActivty inbox = (MessageActivty) MoreTabs.pickMore(root, R.string.xiaoxi);
		ListView list = (ListView) inbox.findViewById(R.id.listView_message);
		int row = rowOf(list, mark);
		assertTrue(contents(list).toString(), row >= 0);
		// The alarm was raised for vehicle id 1, and the row carries that vehicle's plate.
		assertEquals("陕A12345", ((Msgs) list.getAdapter().getItem(row)).getVhcnumber());

		AppHost.clickItem(list, row);
		assertTrue(inbox.isFinishing());
		// Clicking an alarm row finishes the inbox with result code 10010; once returnResult hands
		// that to the root, it switches to tab a and selects vehicle 1.
		assertEquals(10010, shadowOf(inbox).getResultCode());
		AppHost.returnResult(root, inbox);
		assertTrue(((RadioButton) root.findViewById(R.id.tab_rb_a)).isChecked());
		assertEquals(Integer.valueOf(1), root.jianKongFm.selectVehicle.getId());
	}

	@Test
	public void broadcastsHaveTheirOwnTabAndDeletedOnesAreGone() {
		EXRootActivity root = MoreTabs.signIn();
		String notice = "平台维护通知 " + System.nanoTime();
		AppHost.server().broadcast(notice);
		MoreTabs.deliverPushes();

		MessageActivty inbox = (MessageActivty) MoreTabs.pickMore(root, R.string.xiaoxi);
		ListView list = (ListView) inbox.findViewById(R.id.listView_message);
		// The inbox opens on the alarm tab, where the broadcast does not appear; rightBtnmess
		// switches to the broadcast tab.
		assertFalse(contents(list).contains(notice));
		inbox.findViewById(R.id.rightBtnmess).performClick();
		AppHost.idle(200);
		// the app's own notices share the tab, in the order they came
		int row = rowOf(list, notice);
		assertTrue(contents(list).toString(), row >= 0);

		select(list, row);
		inbox.findViewById(R.id.msgshanchu).performClick();
		AppHost.idle(200);
		// The latest dialog is the confirmation opened by msgshanchu.
		android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_ok).performClick();
		// The long idle lets the delete finish and its toast appear before either check.
		AppHost.idle(1500);
		assertTrue(MoreTabs.toastShows(inbox.getString(R.string.msgdelete)));
		assertFalse(contents(list).contains(notice));
	}

	@Test
	public void handledAlarmIsMarkedInTheInboxAndOnThePlatform() {
		EXRootActivity root = MoreTabs.signIn();
		// The leading space makes the alarm text end in " " plus the nanos, so both endsWith
		// checks below match this alarm only.
		String mark = " " + System.nanoTime();
		AppHost.server().raiseAlarm(1, "超速报警" + mark);
		MoreTabs.deliverPushes();
		MessageActivty inbox = (MessageActivty) MoreTabs.pickMore(root, R.string.xiaoxi);
		ListView list = (ListView) inbox.findViewById(R.id.listView_message);
		// With no row ticked, the handle button only shows a toast asking for an alarm, and no
		// screen opens.
		inbox.findViewById(R.id.msgjiejinglinear).performClick();
		assertTrue(MoreTabs.toastShows(inbox.getString(R.string.xuanzebaojing)));

		int row = rowOf(list, mark);
		select(list, row);
		inbox.findViewById(R.id.msgjiejinglinear).performClick();
		// The order screen opens for a result, carrying doAlarm and the id of the alarm's vehicle.
		OrderViewActivty order = AppHost.openForResult(inbox, OrderViewActivty.class);
		Intent handle = order.getIntent();
		assertEquals("doAlarm", handle.getStringExtra("doAlarm"));
		assertEquals(1, handle.getIntExtra("vhcId", -1));
		ListView commands = (ListView) order.findViewById(R.id.listView_order);
		int text = -1;
		// Keeps the index of the last command whose text is the text-sending command.
		for (int i = 0; i < commands.getAdapter().getCount(); i++) {
			if ("下发文本".equals(String.valueOf(commands.getAdapter().getItem(i)))) {
				text = i;
			}
		}
		AppHost.clickItem(commands, text);
		((android.widget.EditText) order.findViewById(R.id.tvOperate01)).setText("请减速慢行");
		order.findViewById(R.id.tvFinalOrder).performClick();
		AppHost.idle(1000);
		order.findViewById(R.id.button_back).performClick();
		// Going back hands the order screen's result to the inbox, which then marks the row.
		AppHost.returnResult(inbox, order);

		// The row is looked up again because its text has changed since the selection.
		Msgs handled = (Msgs) list.getAdapter().getItem(rowOf(list, mark));
		assertTrue(handled.getContent(), handled.getContent().startsWith("[已处理]") && handled.getContent().endsWith(mark));
		// Polls until the platform's alarm whose cstate ends with the mark reports handled as "1";
		// the lambda returns false while no such alarm row exists, so the wait goes on.
		assertTrue(AppHost.waitFor(() -> {
			for (java.util.Map<String, Object> a : AppHost.server().rows("alarms")) {
				if (String.valueOf(a.get("cstate")).endsWith(mark)) {
					return "1".equals(String.valueOf(a.get("handled")));
				}
			}
			return false;
		}));
	}
}
