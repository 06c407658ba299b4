/*
 * Robolectric tests that drive the more-tab pages through their widgets and check what reaches the
 * platform's tables or the next screen. Most tests sign in with MoreTabs.signIn, open a page
 * directly with AppHost.open or through MoreTabs.pickMore, tap its buttons, and then let AppHost
 * wait or idle so that background work finishes before anything is asserted. Server-side effects
 * are read back with AppHost.server().rows. Each submitted text carries System.nanoTime(), so this
 * run's row can be told apart from older rows in the same table.
 */
package cn.lantaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.LoginActivity;
import cn.lantaria.MoreTabs;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.layout.AppShowActivity;

/** Job 43: feedback, announcement, about, offline map, help and the other pages. */
@RunWith(RobolectricTestRunner.class)
public class MorePagesTest {

	/**
	 * Sets the text of the EditText with this id under the given root view. A wrong id gives a
	 * null view or a ClassCastException, which fails the test.
	 */
	private static void type(View screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void feedbackReachesThePlatform() {
		EXRootActivity root = MoreTabs.signIn();
		// The page is started with an Intent whose context is the signed-in root screen, the same
		// way the app starts it.
		EXFanKuiActivity feedback = AppHost.open(EXFanKuiActivity.class, new Intent(root, EXFanKuiActivity.class));
		View form = feedback.getWindow().getDecorView();
		// The nanoTime suffix makes the content unique, so a match on the last row can only come
		// from this submission.
		String content = "轨迹回放偶尔卡顿 " + System.nanoTime();
		type(form, R.id.etSugtitle, "回放");
		type(form, R.id.etSugtel, "13800001111");
		type(form, R.id.etqq, "12345");
		type(form, R.id.etSugcontent, content);
		feedback.findViewById(R.id.btnSubmit).performClick();

		// Waiting for the page to finish gives the submission time to complete before the toast
		// and the stored row are read.
		assertTrue(AppHost.waitFor(feedback::isFinishing));
		assertTrue(MoreTabs.toastShows(feedback.getString(R.string.fankuisuccess)));
		List<Map<String, Object>> rows = AppHost.server().rows("feedback");
		// The newest row is taken as the one just sent, which relies on the table listing rows in
		// insertion order.
		Map<String, Object> row = rows.get(rows.size() - 1);
		assertEquals(content, row.get("content"));
		assertEquals("13800001111", row.get("phone"));
		// Both ids go through String.valueOf, so a numeric session value matches the text the row
		// holds.
		assertEquals(String.valueOf(EXData.uid), row.get("userId"));
		assertEquals(String.valueOf(EXData.sid), row.get("serverId"));
	}

	@Test
	public void feedbackWithoutTitleIsNotSent() {
		EXRootActivity root = MoreTabs.signIn();
		// The count is taken before the page opens, so an unchanged count afterwards shows that
		// the missing title stopped the send.
		int before = AppHost.server().rows("feedback").size();
		EXFanKuiActivity feedback = AppHost.open(EXFanKuiActivity.class, new Intent(root, EXFanKuiActivity.class));
		type(feedback.getWindow().getDecorView(), R.id.etSugcontent, "无标题");
		feedback.findViewById(R.id.btnSubmit).performClick();
		// A fixed idle is used here instead of waitFor, because a refused send changes nothing
		// that could be waited on.
		AppHost.idle(1000);
		assertTrue(MoreTabs.toastShows(feedback.getString(R.string.inputTitel)));
		assertEquals(before, AppHost.server().rows("feedback").size());
	}

	@Test
	public void announcementReachesThePlatform() {
		EXRootActivity root = MoreTabs.signIn();
		// the platform's version is read at sign-in
		assertTrue(AppHost.waitFor(() -> GlobalApplication.getInstance().gpsonline_ver >= 20150428));
		GongGaoActivity notice = (GongGaoActivity) MoreTabs.pickMore(root, R.string.gonggao);
		int before = AppHost.server().rows("messages").size();
		// The first tap is made with the content field still empty, and the message count must
		// stay the same.
		notice.findViewById(R.id.btn_sub).performClick();
		AppHost.idle(500);
		assertEquals(before, AppHost.server().rows("messages").size());

		String text = "本周六08:00-10:00例行检修 " + System.nanoTime();
		type(notice.getWindow().getDecorView(), R.id.et_content, text);
		notice.findViewById(R.id.btn_sub).performClick();
		assertTrue(AppHost.waitFor(() -> {
			for (Map<String, Object> m : AppHost.server().rows("messages")) {
				// All values of a row are searched as one string, so the check does not depend on
				// which column holds the announcement text.
				if (String.valueOf(m.values()).contains(text)) {
					return true;
				}
			}
			return false;
		}));
	}

	@Test
	public void aboutOpensHelpOtherAppsAndAgreement() {
		LoginActivity login = AppHost.open(LoginActivity.class);
		// The trial path picks the first server and the first sub-server in the server list, hands
		// the choice back to the login screen, and then taps the trial button.
		login.findViewById(R.id.login_server).performClick();
		cn.lantaria.data.ServiceAcitvity servers = AppHost.openForResult(login, cn.lantaria.data.ServiceAcitvity.class);
		AppHost.clickItem((android.widget.AdapterView<?>) servers.findViewById(R.id.listView_service), 0);
		AppHost.clickItem((android.widget.AdapterView<?>) servers.findViewById(R.id.lvSubServer), 0);
		AppHost.returnResult(login, servers);
		login.findViewById(R.id.login_trial).performClick();
		AppHost.idle(500);
		// openNext opens the screen that the trial login asked for, which is expected to be the
		// signed-in root.
		EXRootActivity root = (EXRootActivity) AppHost.openNext();
		AppHost.idle(500);

		EXGaunYuActivity about = (EXGaunYuActivity) MoreTabs.pickMore(root, R.string.guanyu);
		// The version label is "V" followed by EXData's version name for the app.
		assertEquals("V" + EXData.getAppVersionName(about), ((TextView) about.findViewById(R.id.guanyu_version)).getText().toString());

		about.findViewById(R.id.guanyu_caozuoshuoming).performClick();
		AppShowActivity help = (AppShowActivity) AppHost.openNext();
		assertEquals(help.getString(R.string.caozuoshuoming), ((TextView) help.findViewById(R.id.caozuotitle)).getText().toString());
		WebView page = (WebView) help.findViewById(R.id.webView_shwoApp);
		// The shadow WebView records the last URL it was asked to load, because Robolectric
		// renders nothing, so only the requested address is compared.
		assertEquals("http://down.vendor.example/download/mobile/chache/android/sjcc/sjcc_sm.html", shadowOf(page).getLastLoadedUrl());

		about.findViewById(R.id.guanyu_qitaapp).performClick();
		AppShowActivity apps = (AppShowActivity) AppHost.openNext();
		assertEquals("http://app.vendor.example/WxApp/shouji.jsp?appid=app1",
				shadowOf((WebView) apps.findViewById(R.id.webView_shwoApp)).getLastLoadedUrl());

		about.findViewById(R.id.guanyu_yonghuxieyi).performClick();
		YongHuXieYiActivity agreement = (YongHuXieYiActivity) AppHost.openNext();
		// The agreement string is trimmed before the contains check, so leading or trailing
		// whitespace in the resource does not make it fail.
		assertTrue(AppHost.visibleText(agreement).contains(agreement.getString(R.string.yonghuxieyi_text).trim()));
		agreement.findViewById(R.id.back_vhcinfo).performClick();
		// The back button must finish the agreement screen itself, not just hide its content.
		assertTrue(agreement.isFinishing());
	}

	@Test
	public void placeSearchAndOtherPageOpenWhenStarted() {
		// Signing in only sets up the session; both pages are then opened directly rather than
		// through a menu.
		MoreTabs.signIn();
		SearchActivity search = AppHost.open(SearchActivity.class);
		search.findViewById(R.id.fanhui_img).performClick();
		assertTrue(search.isFinishing());

		OtherActivity other = AppHost.open(OtherActivity.class);
		assertTrue(AppHost.visibleText(other).contains("其他"));
	}
}
