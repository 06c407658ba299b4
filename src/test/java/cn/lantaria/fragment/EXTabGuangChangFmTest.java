/*
 * Robolectric tests of the square tab. square() signs in, selects the tab and waits until its
 * WebView has been asked to load a page. The tests read the loaded URL through Robolectric's
 * shadow and call the registered "guangchang" JavaScript bridge directly, as the page would. They
 * also pass URLs through the WebView client's shouldOverrideUrlLoading, and start a detail screen
 * from a JavaScriptInterface built in the test.
 */
package cn.lantaria.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.MoreTabs;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.VhcDetailActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.interfaces.GuangChangInterface;
import cn.lantaria.util.JavaScriptInterface;

/** Job 40: the square tab loads the portal the platform names and answers the page's bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class EXTabGuangChangFmTest {

	/**
	 * The base address of the portal; the loaded URL adds mobile=android, the server id from
	 * EXData.sid and v=2.
	 */
	private static final String PORTAL = "http://app.vendor.example/app/guangchang.html";

	/** Signs in, taps the square tab and waits for the portal to load; returns its WebView. */
	private static WebView square() {
		EXRootActivity root = MoreTabs.signIn();
		Fragment square = MoreTabs.tab(root, R.id.tab_rb_d);
		WebView web = (WebView) square.getView().findViewById(R.id.guangchangwebview);
		assertTrue(AppHost.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
		return web;
	}

	@Test
	public void squareLoadsPortalAndBridgeAnswersThePage() throws Exception {
		WebView web = square();
		assertEquals(PORTAL + "?mobile=android&serverid=" + EXData.sid + "&v=2", shadowOf(web).getLastLoadedUrl());

		// The object registered with the WebView under the name "guangchang", used through its
		// interface.
		GuangChangInterface bridge = (GuangChangInterface) shadowOf(web).getJavascriptInterface("guangchang");
		// getUserInfo answers JSON whose uid and serverid match the signed-in values in EXData.
		JSONObject user = new JSONObject(bridge.getUserInfo());
		assertEquals(EXData.uid.intValue(), user.getInt("uid"));
		assertEquals(EXData.sid.intValue(), user.getInt("serverid"));
		// getVhcInfo looks up a vehicle id by plate, here written with a lowercase letter. The
		// test polls because the vehicle list arrives asynchronously; an unknown plate gives 0.
		assertTrue(AppHost.waitFor(() -> bridge.getVhcInfo("陕a67890") != 0));
		assertEquals(2, bridge.getVhcInfo("陕a67890"));
		assertEquals(0, bridge.getVhcInfo("陕Z00000"));

		// The page keeps a violation query on the phone and reads the phone's list back.
		bridge.updateWeiZhangInfo("{\"vid\":2,\"uid\":" + EXData.uid + ",\"city\":\"西安\",\"param\":\"engineno=123456\",\"vhcname\":\"陕A67890\"}");
		// The list is read back as a JSON array that may hold other vehicles' queries too.
		JSONArray kept = new JSONArray(bridge.getWeiZhangListInfo());
		JSONObject query = null;
		// Takes the entry for vid 2, or the last one if there are several.
		for (int i = 0; i < kept.length(); i++) {
			if (kept.getJSONObject(i).getInt("vid") == 2) {
				query = kept.getJSONObject(i);
			}
		}
		assertEquals("engineno=123456", query.getString("param"));
		// The phone stamps each stored query with a creation time in yyyy-MM-dd HH:mm:ss form.
		assertTrue(query.getString("createdate").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void alipayLinkIsHandedToAlipay() {
		WebView web = square();
		// Clears earlier starts so that the next started activity is the one the link causes.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// The client hands the link to an implicit browsable intent with no component, leaving the
		// system to choose the app that handles the scheme.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?appId=20000067");
		Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("alipays", pay.getScheme());
		assertTrue(pay.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertNull(pay.getComponent());
	}

	@Test
	public void backFromAViolationDetailReturnsToThePortal() {
		WebView web = square();
		// The client sees the detail URL first, then loadUrl records it as the last page. The back
		// button must then load the portal again with all its parameters.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.vendor.example/app/chaxun-xiangqing.html?id=7");
		web.loadUrl("http://app.vendor.example/app/chaxun-xiangqing.html?id=7");
		web.getRootView().findViewById(R.id.backpagebtn).performClick();
		assertEquals(PORTAL + "?mobile=android&serverid=" + EXData.sid + "&v=2", shadowOf(web).getLastLoadedUrl());
	}

	/** The other bridge, which no page registers: its call opens the screen it was made for. */
	@Test
	public void detailBridgeOpensItsScreenForAResult() {
		EXRootActivity root = MoreTabs.signIn();
		// startDetail(3, 1) starts the detail screen for a result with request code 1, id 3, type
		// 1 and whitch -1.
		new JavaScriptInterface(root, VhcDetailActivity.class).startDetail(3, 1);
		ShadowActivity.IntentForResult started = shadowOf(root).getNextStartedActivityForResult();
		assertEquals(VhcDetailActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, started.requestCode);
		assertEquals(3, started.intent.getIntExtra("id", 0));
		assertEquals(1, started.intent.getIntExtra("type", 0));
		assertEquals(-1, started.intent.getIntExtra("whitch", 0));
	}
}
