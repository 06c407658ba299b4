/*
 * Drives the account screens end to end through AppHost against the FleetServer. A signed-in user
 * opens account info from the More tab, changes the password, logs out and signs back in with the
 * new one. Each test reads the server's accounts table to see whether a change reached it. The
 * main test sets the original password back at its end, so later tests can still sign in as
 * fleet01 with 888888.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.calrivex.monitor.R;
import cn.lantaria.activity.EXGuanLiActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.UserManagerActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.layout.support.ModifyPwdActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4: account info, change password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** Each test signs in as after a logout, whatever an earlier test left. */
	@Before
	public void loggedOut() {
		// closeSession finishes the screens of earlier logins and clears the static session
		// holders (EXData, UtilData), so this test's login loads everything afresh.
		AppHost.closeSession();
	}

	/** The More tab's list, shown. */
	private static ListView moreList(EXRootActivity main) {
		((RadioGroup) main.findViewById(R.id.tabs_rg)).check(R.id.tab_rb_e);
		// Lets the tab switch run on the main looper, so the fragment at index 4 has a view to
		// search when it is read below.
		AppHost.idle(300);
		return (ListView) main.fragments.get(4).getView().findViewById(R.id.ex_gengduoListView);
	}

	private static String pwdOf(String name) {
		// Reads the password straight from the server's rows rather than through the app; the
		// first row with that name wins, and null means no such account.
		for (Map<String, Object> a : AppHost.server().rows("accounts")) {
			if (name.equals(a.get("name"))) {
				return String.valueOf(a.get("pwd"));
			}
		}
		return null;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** More, 管理, 修改密码: types the old and the new password twice and submits. */
	private static ModifyPwdActivity changePassword(EXRootActivity main, String old, String now) {
		// Row 3 of the More list opens the management screen; the change-password item is taken as
		// the last row of that list, whatever its count.
		AppHost.clickItem(moreList(main), 3);
		EXGuanLiActivity manage = (EXGuanLiActivity) AppHost.openNext();
		ListView items = (ListView) manage.findViewById(R.id.guanli_listview);
		AppHost.clickItem(items, items.getAdapter().getCount() - 1);
		ModifyPwdActivity modify = (ModifyPwdActivity) AppHost.openNext();
		type(modify, R.id.etOldPwd, old);
		type(modify, R.id.etNewPwd_1, now);
		type(modify, R.id.etNewPwd_2, now);
		// Returns right after the tap; callers wait on isFinishing or a toast, because the
		// server's answer arrives later.
		modify.findViewById(R.id.btn_finish).performClick();
		return modify;
	}

	@Test
	public void accountInfoChangePasswordAndLogOut() {
		EXRootActivity main = (EXRootActivity) AppHost.login(AppHost.open(LoginActivity.class), "fleet01", "888888");

		// account info: More, 注销登录
		ListView more = moreList(main);
		// 注销登录 is the last row of the More list, so the index is derived from the adapter's count
		// rather than fixed.
		AppHost.clickItem(more, more.getAdapter().getCount() - 1);
		UserManagerActivity info = (UserManagerActivity) AppHost.openNext();
		assertEquals("fleet01", ((TextView) info.findViewById(R.id.loginname)).getText().toString());
		assertEquals(info.getString(R.string.erjiguanliyuan), ((TextView) info.findViewById(R.id.usertype)).getText().toString());
		assertEquals("陕西演示平台", ((TextView) info.findViewById(R.id.servername)).getText().toString());
		assertEquals("127.0.0.1", ((TextView) info.findViewById(R.id.serverIP)).getText().toString());

		// change the password: the server's store changes
		ModifyPwdActivity modify = changePassword(main, "888888", "666666");
		// Waiting for the screen to finish gives the request time to reach the server before its
		// stored password is read.
		assertTrue(AppHost.waitFor(modify::isFinishing));
		assertEquals("666666", pwdOf("fleet01"));

		// log out: back to login, the session is gone
		info.findViewById(R.id.zhuxiaoBtn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirmation is a dialog, so its OK button is looked up in the dialog's window, not
		// in the activity.
		confirm.getWindow().findViewById(R.id.btn_ok).performClick();
		assertTrue(main.isFinishing());
		// Logout leaves the session key empty and uid at 0, the same state that closeSession
		// produces.
		assertEquals("", EXData.key);
		assertEquals(0, (int) EXData.uid);
		Activity login = AppHost.openNext();
		assertTrue(login instanceof LoginActivity);
		// The login screen is started with zhuxiaologin set; the idle that follows checks that it
		// stays open rather than finishing by itself.
		assertTrue(login.getIntent().getBooleanExtra("zhuxiaologin", false));
		AppHost.idle(500);
		assertFalse(login.isFinishing());

		// the new password logs in; then the old one is set back
		main = (EXRootActivity) AppHost.login((LoginActivity) login, "fleet01", "666666");
		assertEquals(1002, (int) EXData.uid);
		// Sets the password back so the account matches what the other tests sign in with.
		modify = changePassword(main, "666666", "888888");
		assertTrue(AppHost.waitFor(modify::isFinishing));
		assertEquals("888888", pwdOf("fleet01"));
	}

	@Test
	public void aWrongOldPasswordShowsTheServersMessage() {
		EXRootActivity main = (EXRootActivity) AppHost.login(AppHost.open(LoginActivity.class), "fleet01", "888888");
		// 000000 is not fleet01's password, so the server refuses: the screen stays open and the
		// stored password is still 888888.
		ModifyPwdActivity modify = changePassword(main, "000000", "777777");
		assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("原密码错误")));
		assertFalse(modify.isFinishing());
		assertEquals("888888", pwdOf("fleet01"));
	}
}
