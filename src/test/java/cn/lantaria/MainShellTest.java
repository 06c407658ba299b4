/*
 * Signs in through the login screen and waits until the map tab is drawn. It then presses the five
 * tab buttons and checks that exactly one fragment is shown each time, and that the statistics
 * tab's sliding pane opens and closes. Last, it checks the dictionaries, permission list and VIP
 * answer the session loaded. The @Before step closes any session first, so each test runs the
 * whole login path again.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import cn.calrivex.monitor.R;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.fragment.MapTab;
import cn.lantaria.tool.sliding.SlidingMenu;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3, the main tab shell and what it loads for the session. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

	/** Each test signs in as after a logout, whatever an earlier test left. */
	@Before
	public void loggedOut() {
		AppHost.closeSession();
	}

	@Test
	public void theTabsSwitchAndTheSessionIsLoaded() {
		// the map tab shows the fleet (its vehicle tree loaded) before the user turns to the other tabs
		EXRootActivity main = MapTab.drawn((EXRootActivity) AppHost.login(AppHost.open(LoginActivity.class), "demo", "123456"));
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tabs_rg);
		assertEquals(5, tabs.getChildCount());
		assertEquals(5, main.fragments.size());
		// The order 1, 2, 3, 4, 0 starts from the map tab already shown and ends back on it, so
		// every check is a real switch. For example, after tab 3 is checked, fragment 3 must be
		// the only one both added and visible.
		for (int i : new int[] { 1, 2, 3, 4, 0 }) {
			tabs.check(tabs.getChildAt(i).getId());
			// The pause lets the fragment transaction and the tab adapter settle before the
			// current index and EXData.pos are read.
			AppHost.idle(300);
			assertEquals(i, main.tabAdapter.getCurrentTab());
			assertEquals(i, (int) EXData.pos);
			for (int j = 0; j < main.fragments.size(); j++) {
				Fragment f = main.fragments.get(j);
				assertEquals("tab " + j + " shown", j == i, f.isAdded() && f.isVisible());
			}
		}

		// the statistics tab's side pane: the vehicle chooser comes in and goes back
		tabs.check(R.id.tab_rb_c);
		AppHost.idle(300);
		// The tongjiFm fragment's root view is itself the SlidingMenu, so the pane state is read
		// from it directly.
		SlidingMenu menu = (SlidingMenu) main.tongjiFm.getView();
		assertEquals(SlidingMenu.CENTER, menu.getCurrentTab());
		menu.findViewById(R.id.rightBtn).performClick();
		assertEquals(SlidingMenu.RIGHT, menu.getCurrentTab());
		menu.findViewById(R.id.backBtn).performClick();
		assertEquals(SlidingMenu.CENTER, menu.getCurrentTab());

		// dictionaries, permissions and the VIP answer (not VIP: ads stay on)
		assertTrue(AppHost.waitFor(() -> EXData.colorlist.size() == 3 && GlobalApplication.getInstance().intlist.size() > 0
				&& main.getSharedPreferences("gg", 0).contains("guanggao")));
		// These loads answer asynchronously, so the exact sizes are read only after the wait above
		// has seen all three signals at once.
		assertEquals(3, EXData.rylblist.size());
		assertEquals(3, EXData.hpzllist.size());
		assertEquals(4, EXData.overduetimelist.size());
		List<Integer> permissions = GlobalApplication.getInstance().intlist;
		assertTrue(permissions.containsAll(Arrays.asList(100000, 101010, 103030, 992020)));
		assertEquals(0, EXData.isvip);
		assertNotNull(EXData.VIPData);
		assertFalse(EXData.VIPData.isVip0());
		assertEquals(1, main.getSharedPreferences("gg", 0).getInt("guanggao", -1));
		assertEquals("exstatic/json", GlobalApplication.getInstance().report_method);
	}
}
