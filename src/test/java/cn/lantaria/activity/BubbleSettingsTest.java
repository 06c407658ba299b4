/*
 * Checks the settings that decide which fields and function buttons appear in the map's vehicle
 * window. The VehicleMap helpers do the work: signIn returns the monitoring fragment,
 * windowButtons and bubbleFields apply choices for vehicle 1, and visibility reads a button under
 * the fragment's mapView. The choices are saved through UserSettingDB, so windowAsNew restores the
 * defaults after every test and no saved choice reaches the next one.
 */
package cn.lantaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.MoreTabs;
import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.fragment.EXTabJianKongFm;
import cn.lantaria.model.UserSetting;

/** Job 17: which fields and function buttons the vehicle window shows. */
@RunWith(RobolectricTestRunner.class)
public class BubbleSettingsTest {

	/**
	 * Runs after every test, including failing ones, so the next test starts from the default
	 * window.
	 */
	@After
	public void windowAsNew() {
		VehicleMap.restoreWindowDefaults();
	}


	/**
	 * The window's buttons sit under map.mapView; the result is one of the View visibility
	 * constants.
	 */
	private static int visibility(EXTabJianKongFm map, int id) {
		return map.mapView.findViewById(id).getVisibility();
	}

	@Test
	public void bubbleFieldsAndButtonsAreChosen() {
		EXTabJianKongFm map = VehicleMap.signIn();
		String speed = map.getString(R.string.speed);
		// Chooses the track and command buttons first, then shows speed and hides the SIM button,
		// so both sets of assertions below hold.
		VehicleMap.windowButtons(map, 1, R.id.button_guiji, R.id.button_mingling);
		VehicleMap.bubbleFields(map, 1, R.id.showspeedBtn, R.id.hiddensimBtn);
		assertTrue(AppHost.visibleText(map.getActivity()).contains(speed));
		assertEquals(View.GONE, visibility(map, R.id.button_simka));
		assertEquals(View.VISIBLE, visibility(map, R.id.button_mingling));

		// A second pass flips each choice; the track button is not touched and must stay visible.
		VehicleMap.bubbleFields(map, 1, R.id.hiddenspeedBtn, R.id.showsimBtn, R.id.hiddenMingLingBtn);
		assertFalse(AppHost.visibleText(map.getActivity()).contains(speed));
		assertEquals(View.VISIBLE, visibility(map, R.id.button_simka));
		assertEquals(View.GONE, visibility(map, R.id.button_mingling));
		assertEquals(View.VISIBLE, visibility(map, R.id.button_guiji));
		// The saved row is found by EXData.uid and EXData.kind; after this pass getSpeed reads 1
		// and bit 0x2 of getShowInfoBtns is clear.
		UserSetting saved = UserSettingDB.getInstance(map.getActivity()).findUserSettingByUVId(EXData.uid, EXData.kind);
		assertEquals(1, saved.getSpeed().intValue());
		assertEquals(0, saved.getShowInfoBtns() & 0x2);
	}

	/** The window holds at most six of these buttons: a seventh is refused and the window stays as it was. */
	@Test
	public void atMostSixWindowButtons() {
		EXTabJianKongFm map = VehicleMap.signIn();
		// Six buttons fill the window before the settings screen is opened.
		VehicleMap.windowButtons(map, 1, R.id.button_guiji, R.id.button_mingling, R.id.button_daohang, R.id.button_zhuizong,
				R.id.button_jiejing, R.id.button_hujiao);
		Activity root = map.getActivity();
		map.mapView.findViewById(R.id.button_shezhi).performClick();
		// The settings screen is started for a result from the root activity, and tapping a
		// seventh button must raise the only7 toast.
		SheZhiQiPaoActivity settings = AppHost.openForResult(root, SheZhiQiPaoActivity.class);
		settings.findViewById(R.id.showTuKuBtn).performClick();
		assertTrue(MoreTabs.toastShows(settings.getString(R.string.only7)));
		settings.findViewById(R.id.btn_back).performClick();
		// The result goes back to the root before the vehicle is tapped, so the window is rebuilt
		// from the saved choices and shows the six buttons unchanged.
		AppHost.returnResult(root, settings);
		VehicleMap.tapVehicle(map, 1);
		assertEquals(View.GONE, visibility(map, R.id.button_tuku));
		assertEquals(View.VISIBLE, visibility(map, R.id.button_hujiao));
	}
}
