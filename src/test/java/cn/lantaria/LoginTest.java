/*
 * Tests the login screen's paths against the FleetServer: account, vehicle and trial logins, the
 * saved-accounts list, and two refusals. A successful path is checked through the static session
 * fields in EXData and UtilData and, for account logins, through the accounts saved by UserDAO in
 * the app's database. A refusal is checked by its toast and by the login screen starting nothing
 * and staying open. The @Before closeSession leaves no session or screens from earlier tests.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrivex.monitor.R;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.data.ServiceAcitvity;
import cn.lantaria.db.LantariaDB;
import cn.lantaria.db.UserDAO;
import cn.lantaria.layout.AccountManageActivity;
import cn.lantaria.pojo.User;
import cn.lantaria.util.UtilData;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2, sign in: account, vehicle and trial login, the server chooser and the saved accounts. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/** Each test signs in as after a logout, whatever an earlier test left. */
	@Before
	public void loggedOut() {
		AppHost.closeSession();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static List<User> savedAccounts() {
		// Opens the app's database directly, reading what the login stored without going through
		// any screen.
		return new UserDAO(new LantariaDB(RuntimeEnvironment.getApplication())).selectAll();
	}

	@Test
	public void accountLoginOpensTheMainScreenAndSavesTheAccount() {
		LoginActivity login = AppHost.open(LoginActivity.class);
		Activity main = AppHost.login(login, "demo", "123456");
		assertTrue(main instanceof EXRootActivity);
		// A successful account login finishes the login screen as well as opening the main one.
		assertTrue(login.isFinishing());
		// kind tells the login types apart: 0 here, 1 for a vehicle and -1 for trial, as the other
		// tests assert.
		assertEquals(0, EXData.kind);
		assertEquals(1001, (int) EXData.uid);
		assertEquals("127.0.0.1", EXData.sip);
		assertEquals("123456", EXData.pwd);
		assertEquals("陕西演示平台", EXData.sname);
		List<User> saved = savedAccounts();
		// A single row shows the account was saved once, together with the server it signed in on.
		assertEquals(1, saved.size());
		assertEquals("demo", saved.get(0).getUserName());
		assertEquals("127.0.0.1", saved.get(0).getServerIp());
	}

	@Test
	public void vehicleLoginUsesThePersonalServer() {
		LoginActivity login = AppHost.open(LoginActivity.class);
		// Switching to the personal tab first makes the same login button do a vehicle login.
		login.findViewById(R.id.login_tab_personal).performClick();
		Activity main = AppHost.login(login, "陕A12345", "123456");
		assertTrue(main instanceof EXRootActivity);
		assertEquals(1, EXData.kind);
		assertEquals(1, (int) EXData.vid);
		assertTrue(UtilData.isPersonalLogined);
		// The vehicle login keeps the server address under address_personal in the "data"
		// preferences.
		assertEquals("127.0.0.1", RuntimeEnvironment.getApplication().getSharedPreferences("data", 0)
				.getString("address_personal", ""));
		// a vehicle login has the track tab where the groups tab stands
		assertEquals(main.getString(R.string.ex_guiji), text(main, R.id.tab_rb_b));
	}

	@Test
	public void trialLoginAsksForAServerFirst() {
		LoginActivity login = AppHost.open(LoginActivity.class);
		// With no server chosen yet, the trial button opens the server chooser for a result
		// instead of logging in.
		login.findViewById(R.id.login_trial).performClick();
		ServiceAcitvity servers = AppHost.openForResult(login, ServiceAcitvity.class);
		AppHost.clickItem((AdapterView<?>) servers.findViewById(R.id.listView_service), 0);
		AppHost.clickItem((AdapterView<?>) servers.findViewById(R.id.lvSubServer), 0);
		AppHost.returnResult(login, servers);
		// The chosen server's name now shows on the server button, so the second trial tap goes
		// straight in.
		assertTrue(text(login, R.id.login_server).length() > 0);

		login.findViewById(R.id.login_trial).performClick();
		// No name or password is typed before this tap.
		assertTrue(AppHost.openNext() instanceof EXRootActivity);
		assertEquals(-1, EXData.kind);
		assertEquals("127.0.0.1", EXData.sip);
	}

	@Test
	public void aSavedAccountIsPickedAndDeleted() {
		// A first login saves the demo account, so the list below has a row to pick.
		assertTrue(AppHost.login(AppHost.open(LoginActivity.class), "demo", "123456") instanceof EXRootActivity);

		LoginActivity login = AppHost.open(LoginActivity.class);
		login.findViewById(R.id.login_accounts).performClick();
		AccountManageActivity accounts = AppHost.openForResult(login, AccountManageActivity.class);
		// Tapping a saved row returns it to the login screen, which fills in that account's name
		// and password.
		AppHost.clickItem((ListView) accounts.findViewById(R.id.lvAllUsers), 0);
		AppHost.returnResult(login, accounts);
		assertEquals("demo", ((EditText) login.findViewById(R.id.login_name)).getText().toString());
		assertEquals("123456", ((EditText) login.findViewById(R.id.login_pwd)).getText().toString());

		login.findViewById(R.id.login_accounts).performClick();
		accounts = AppHost.openForResult(login, AccountManageActivity.class);
		ListView list = (ListView) accounts.findViewById(R.id.lvAllUsers);
		AppHost.waitFor(() -> list.getChildCount() > 0);
		// The row is taken from the laid-out list when it has children and is otherwise built from
		// the adapter, so the delete icon can be tapped either way.
		View row = list.getChildCount() > 0 ? list.getChildAt(0) : list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.iv_account_del).performClick();
		accounts.findViewById(R.id.btnBack).performClick();
		// After the delete and the back button, the returned result clears the login fields of the
		// account that is now gone.
		AppHost.returnResult(login, accounts);
		assertTrue(savedAccounts().isEmpty());
		assertEquals("", ((EditText) login.findViewById(R.id.login_name)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.login_pwd)).getText().toString());
	}

	/** Signs in on the first server with the given name and password; the login is refused with the reason and stays. */
	private static void refused(LoginActivity login, String name, String pwd, int reason) {
		login.findViewById(R.id.login_server).performClick();
		ServiceAcitvity servers = AppHost.openForResult(login, ServiceAcitvity.class);
		AppHost.clickItem((AdapterView<?>) servers.findViewById(R.id.listView_service), 0);
		AppHost.clickItem((AdapterView<?>) servers.findViewById(R.id.lvSubServer), 0);
		AppHost.returnResult(login, servers);
		((EditText) login.findViewById(R.id.login_name)).setText(name);
		((EditText) login.findViewById(R.id.login_pwd)).setText(pwd);
		// Clears the screens the chooser left on the started list, so the null check below sees
		// only what the login tap started.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		login.findViewById(R.id.login_btn).performClick();

		assertTrue(MoreTabs.toastShows(login.getString(reason)));
		// Idles after the toast so that a late start of the main screen would still be caught.
		AppHost.idle(300);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		assertTrue(!login.isFinishing());
	}

	@Test
	public void aWrongPasswordShowsTheServersErrorAndStays() {
		AppHost.server();
		refused(AppHost.open(LoginActivity.class), "demo", "654321", R.string.nameOrPassError);
		// A refused login saves no account.
		assertTrue(savedAccounts().isEmpty());
	}

	/** 京A00002's service ended three days ago: its vehicle login is refused as expired. */
	@Test
	public void anExpiredVehicleIsRefused() {
		AppHost.server();
		LoginActivity login = AppHost.open(LoginActivity.class);
		login.findViewById(R.id.login_tab_personal).performClick();
		refused(login, "京A00002", "123456", R.string.yonghuyiguoqi);
	}
}
