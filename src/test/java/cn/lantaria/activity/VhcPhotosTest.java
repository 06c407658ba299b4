/*
 * Takes a photo by command for vehicle 1, then finds it in the vehicle's gallery, enlarges it
 * through the row's dialog and closes it. A second test opens the swipe gallery over the photos
 * the gallery stored in the static UtilData.vhcPhotoItems list. A third checks vehicle 2's empty
 * gallery. Both of these read what the gallery loaded, so the gallery is always opened first.
 */
package cn.lantaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.MoreTabs;
import cn.lantaria.data.OrderViewActivty;
import cn.lantaria.fragment.EXTabJianKongFm;
import cn.lantaria.layout.VhcPhotosActivity;
import cn.lantaria.layout.VhcPhotosShowActivity;
import cn.lantaria.pojo.VhcPhoto;
import cn.lantaria.util.UtilData;

/** Job 13: a photo taken by command, then found in the vehicle's gallery and enlarged. */
@RunWith(RobolectricTestRunner.class)
public class VhcPhotosTest {

	/**
	 * Resets window state after every test, so the next test starts from VehicleMap's restored
	 * window.
	 */
	@After
	public void windowAsNew() {
		VehicleMap.restoreWindowDefaults();
	}


	/**
	 * Finds the first row whose VhcPhoto has the given state and skips items that are not photos.
	 * It returns -1 when no row matches or the list has no adapter yet, so waitFor can poll it
	 * before loading ends.
	 */
	private static int rowOfState(ListView list, String state) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof VhcPhoto && state.equals(((VhcPhoto) item).getStates())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void photoIsTakenBrowsedAndEnlarged() {
		EXTabJianKongFm map = VehicleMap.signIn();
		VehicleMap.tapVehicle(map, 1);
		OrderViewActivty order = (OrderViewActivty) VehicleMap.button(map, R.id.button_mingling);
		VehicleMap.pickRow((ListView) order.findViewById(R.id.listView_order), "拍照");
		order.findViewById(R.id.tvFinalOrder).performClick();
		assertTrue(AppHost.waitFor(() -> VehicleMap.lastCommand(1).contains("<id>7024</id>")));
		order.finish();

		VehicleMap.tapVehicle(map, 1);
		Activity gallery = VehicleMap.button(map, R.id.button_tuku);
		assertTrue(String.valueOf(gallery), gallery instanceof VhcPhotosActivity);
		ListView list = (ListView) gallery.findViewById(R.id.xListView);
		// The commanded photo appears as a row with state 指令拍照; the seeded data also holds a photo
		// shown as 超速报警拍照.
		assertTrue(AppHost.waitFor(() -> rowOfState(list, "指令拍照") >= 0));
		assertTrue(AppHost.visibleText(gallery).contains("超速报警拍照"));

		int row = rowOfState(list, "指令拍照");
		VhcPhoto photo = (VhcPhoto) list.getAdapter().getItem(row);
		// Builds the row's view and clicks it, which opens the alert dialog that holds the bigpic
		// option.
		list.getAdapter().getView(row, null, list).performClick();
		AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
		sheet.findViewById(R.id.bigpic).performClick();
		Activity big = AppHost.openNext();
		assertTrue(String.valueOf(big), big instanceof PopPhotoToenlargeActivity);
		// The enlarge screen must get the tapped photo's path as its path extra.
		assertEquals(photo.getPath(), big.getIntent().getStringExtra("path"));
		big.findViewById(R.id.backrelLayout).performClick();
		assertTrue(big.isFinishing());
	}

	/** The swipe gallery (registered, started by nothing) shows the photos the gallery loaded, and can be left. */
	@Test
	public void swipeGalleryShowsTheLoadedPhotos() {
		EXTabJianKongFm map = VehicleMap.signIn();
		VehicleMap.tapVehicle(map, 1);
		Activity gallery = VehicleMap.button(map, R.id.button_tuku);
		// The swipe screen reads the static list the gallery fills, so the gallery must finish
		// loading first; vehicle 1 is expected to have at least two photos.
		assertTrue(AppHost.waitFor(() -> UtilData.vhcPhotoItems.size() >= 2));
		int count = UtilData.vhcPhotoItems.size();
		ActivityController<VhcPhotosShowActivity> c = Robolectric.buildActivity(VhcPhotosShowActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), VhcPhotosShowActivity.class)).setup();
		ViewFlipper flipper = (ViewFlipper) c.get().findViewById(R.id.flipper);
		// There must be one flipper child for each loaded photo.
		assertTrue(AppHost.waitFor(() -> flipper.getChildCount() == count));
		// Takes the controller through pause, stop and destroy, so the screen is torn down in
		// lifecycle order.
		c.pause().stop().destroy();
		assertTrue(gallery != null);
	}

	/** A vehicle that never sent a photo: the gallery says there is nothing. */
	@Test
	public void emptyGallerySaysSo() {
		EXTabJianKongFm map = VehicleMap.signIn();
		VehicleMap.tapVehicle(map, 2);
		Activity gallery = VehicleMap.button(map, R.id.button_tuku);
		assertTrue(MoreTabs.toastShows(gallery.getString(R.string.wushuju)));
		// After loading a vehicle with no photos, the static photo list is empty.
		assertEquals(0, UtilData.vhcPhotoItems.size());
	}
}
