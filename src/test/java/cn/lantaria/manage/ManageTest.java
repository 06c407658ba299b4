/*
 * Robolectric tests that drive the management screens reached from the more tab and check the rows
 * the local platform server ends up holding. Every test signs in, opens one management list
 * through manage, and works the add, edit or delete forms. Values are chosen on picker screens
 * through pick, and pick, row and shows find list rows by the text their views display. Tests
 * change server rows and shared static caches such as UtilData.vehicle_op, so the server is
 * restarted once after the class and some tests start a new session first. Each screen is taken
 * with openForResult only after the click that starts it, and returnResult hands its result back
 * before the caller is used again.
 */
package cn.lantaria.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.MoreTabs;
import cn.lantaria.activity.CropActivity;
import cn.lantaria.activity.EXGuanLiActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.fragment.MapTab;
import cn.lantaria.manage.other.DeviceTypeShowActivity;
import cn.lantaria.manage.other.GroupShowActivity;
import cn.lantaria.manage.other.OverDateShowActivity;
import cn.lantaria.manage.other.VhcTypeShowActivity;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.ui.ToastThread;
import cn.lantaria.util.UtilData;

/** Job 44: management of clients, groups, users and vehicles, reached through the more tab's 管理. */
@RunWith(RobolectricTestRunner.class)
public class ManageTest {

	/** These tests change the platform's seed data: it is read again for the tests that follow. */
	@AfterClass
	public static void reloadPlatform() throws Exception {
		// The restart runs once after all tests, not after each one, so tests in this class see
		// each other's changes to the server rows.
		AppHost.server().stop();
		AppHost.server().start();
	}

	/** Opens 管理 on the more tab and the row given (0 clients, 1 groups, 2 users, 3 vehicles). */
	private static Activity manage(EXRootActivity root, int row) {
		// The cast fails with ClassCastException if the more tab's entry opens any other screen.
		EXGuanLiActivity hub = (EXGuanLiActivity) MoreTabs.pickMore(root, R.string.guanli);
		// The row index follows the order of the hub's list, so the numbers in the javadoc change
		// if that list is reordered.
		AppHost.clickItem((AdapterView<?>) hub.findViewById(R.id.guanli_listview), row);
		// The caller casts the returned screen to the management activity it expects for that row.
		return AppHost.openNext();
	}

	/**
	 * setText replaces the whole field in one step instead of simulating keystrokes, so an empty
	 * string clears the field.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		// EditText extends TextView, so this reads both input fields and labels.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Picks the row of a picker list whose text contains the label, then hands the result back. */
	private static void pick(Activity caller, Activity picker, int listId, String label) {
		AdapterView<?> list = (AdapterView<?>) picker.findViewById(listId);
		// The picker may fill its list only after a request, so the test waits for a matching row
		// and names the picker class if none appears.
		assertTrue(picker.getClass().getSimpleName() + " shows no " + label, AppHost.waitFor(() -> row(list, label) >= 0));
		// The row is looked up again after the wait because the list may have changed while
		// filling.
		AppHost.clickItem(list, row(list, label));
		// Some pickers finish on the tap itself, and the others only finish and set their result
		// when backToManage is pressed.
		if (!picker.isFinishing()) {
			picker.findViewById(R.id.backToManage).performClick();
		}
		// Delivers the picker's result to the caller's onActivityResult, which is how the chosen
		// value reaches the form.
		AppHost.returnResult(caller, picker);
	}

	/** The first row that shows the label (any row for ""), or -1. */
	private static int row(AdapterView<?> list, String label) {
		// A list with no adapter yet gives -1 instead of a NullPointerException, which lets
		// waitFor keep polling.
		ListAdapter a = (ListAdapter) list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Disabled rows are skipped. Each row view is built fresh with a null convertView, so
			// the search does not depend on what is on screen. Because contains("") is true, an
			// empty label matches the first enabled row holding any TextView.
			if (a.isEnabled(i) && shows(a.getView(i, null, list), label)) {
				return i;
			}
		}
		return -1;
	}

	private static boolean shows(View v, String label) {
		// Any TextView subclass counts, so a Button or EditText whose text contains the label also
		// matches.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(label)) {
			return true;
		}
		// Searches a row's layout depth-first, so a label nested in inner layouts is still found.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), label)) {
					return true;
				}
			}
		}
		return false;
	}

	private static Map<String, Object> byKey(String table, String key, Object value) {
		for (Map<String, Object> r : AppHost.server().rows(table)) {
			// The two values are compared as strings so that number types need not agree. For
			// example, byKey("vehicles", "id", 3) matches a row whose id is 3L because both give
			// "3". A null value matches a row whose field is missing or null, since both become
			// "null".
			if (String.valueOf(value).equals(String.valueOf(r.get(key)))) {
				return r;
			}
		}
		// Gives the first matching row in the server's order, or null when none matches. Tests
		// rely on that null when they wait for a deletion.
		return null;
	}

	/** Puts a picture into the phone's media store, as the gallery holds it; returns its uri. */
	private static Uri galleryPicture(byte[] png) throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "plate.png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// Inserting the row only registers the picture. The file path the media store assigned is
		// then read back from its DATA column.
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		String path;
		try (Cursor c = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			path = c.getString(0);
		}
		File file = new File(path);
		// The directory the path names may not yet exist in the test file system, so it is created
		// before writing.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// With the bytes written at the registered path, a later read of the returned uri
			// yields this picture.
			out.write(png);
		}
		return uri;
	}

	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies the whole response into memory, so this suits only small files such as the
			// photo used here.
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	@Test
	public void vehicleIsAddedFromAPlatePhoto() throws Exception {
		EXRootActivity root = MoreTabs.signIn();
		VehicleManageActivity vehicles = (VehicleManageActivity) manage(root, 3);
		vehicles.findViewById(R.id.client_add).performClick();
		VehicleAddActivity add = AppHost.openForResult(vehicles, VehicleAddActivity.class);

		// The plate picture is picked from the gallery, which holds a picture of vehicle 4's photo
		// (陕AB1234). (The camera button stops on this Android: PhoUtil.openshibieCamera hands
		// MediaStore a _data path, which the media provider refuses since Android 10.)
		add.findViewById(R.id.chepaisys).performClick();
		// The plate button opens a popup, and this takes the most recent popup the application
		// showed.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_album_bt).performClick();
		// The album button starts an activity for result. The test checks that it is a pick
		// request and answers it itself with the stored picture's uri.
		ShadowActivity.IntentForResult gallery = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// The photo is fetched from the local server and stored in the media store, so the form
		// reads it as a gallery picture.
		Uri picture = galleryPicture(fetch("http://127.0.0.1:89/gpsonline/photos/4.png"));
		shadowOf(add).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
		// Receiving the picked picture makes the add screen start the crop screen. Finishing crop
		// and returning its result is what triggers plate recognition.
		CropActivity crop = AppHost.openForResult(add, CropActivity.class);
		crop.findViewById(R.id.btn_finish).performClick();
		AppHost.returnResult(add, crop);
		// Recognition fills the plate field later, so the test waits for any text before checking
		// the exact plate and the colour label.
		assertTrue("the plate was not read", AppHost.waitFor(() -> text(add, R.id.etVhcNumber).length() > 0));
		assertEquals("陕AB1234", text(add, R.id.etVhcNumber));
		assertEquals(add.getString(R.string.yellow), text(add, R.id.tv_showCpcolor));

		type(add, R.id.etSimNumber, "14899990000");
		type(add, R.id.etFacilityID, "013999990000");
		type(add, R.id.etChezhu, "王芳");
		type(add, R.id.etPhone, "13911112222");
		add.findViewById(R.id.btnVhcType).performClick();
		// An empty label picks the first enabled type. The group picker below is matched by name
		// so the saved group id can be checked.
		pick(add, AppHost.openForResult(add, VhcTypeShowActivity.class), R.id.listView_manage_cilent, "");
		add.findViewById(R.id.btnDeviceType).performClick();
		pick(add, AppHost.openForResult(add, DeviceTypeShowActivity.class), R.id.listView_manage_cilent, "");
		add.findViewById(R.id.btnVhcGroup).performClick();
		pick(add, AppHost.openForResult(add, GroupShowActivity.class), R.id.listView_manage_cilent, "渣土车队");
		add.findViewById(R.id.btnOverTime).performClick();
		// The expiry picker uses its own list id, unlike the other pickers.
		pick(add, AppHost.openForResult(add, OverDateShowActivity.class), R.id.listView_overdate, "");
		add.findViewById(R.id.btn_finish).performClick();

		// The new vehicle is looked up by the device number typed into etFacilityID, which the
		// server stores as gprs.
		assertTrue("the vehicle was not added", AppHost.waitFor(() -> byKey("vehicles", "gprs", "013999990000") != null));
		Map<String, Object> added = byKey("vehicles", "gprs", "013999990000");
		assertEquals("陕AB1234", added.get("name"));
		assertEquals("14899990000", added.get("sim"));
		// The stored colour code the test expects for the yellow plate read above, and the id of
		// the group that was picked.
		assertEquals(1L, ((Number) added.get("cpys")).longValue());
		assertEquals("[3]", String.valueOf(added.get("groups")));
		// Owner and phone are awaited on their own rather than read with the other fields, so the
		// check holds even if they reach the server after the vehicle row.
		assertTrue(AppHost.waitFor(() -> "王芳".equals(byKey("vehicles", "gprs", "013999990000").get("owner"))));
		assertEquals("13911112222", byKey("vehicles", "gprs", "013999990000").get("phone"));

		// 继续添加, then back: the list holds each vehicle once, the new one among them
		assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.show_message_content) != null));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		add.findViewById(R.id.btn_back).performClick();
		AppHost.returnResult(vehicles, add);
		ListView list = vehicles.findViewById(R.id.listView_manage_cilent);
		List<Object> shown = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items that are not maps, such as any header items, are left out so the count matches
			// the vehicle cache.
			if (list.getAdapter().getItem(i) instanceof Map) {
				shown.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("tv_item"));
			}
		}
		// The failure message prints the shown plates, which makes a duplicated or missing row
		// visible.
		assertEquals(shown.toString(), UtilData.vehicle_op.size(), shown.size());
		// A plate that existed before the add appears once, so adding did not append the old rows
		// a second time.
		assertEquals(1, Collections.frequency(shown, "陕A12345"));

		// edited in the same visit, the new vehicle keeps the plate colour it was added with
		int row = list.getHeaderViewsCount() + new ArrayList<Vehicle>(UtilData.vehicle_op.values()).indexOf(UtilData.vehicle_op.get(
				String.valueOf(byKey("vehicles", "gprs", "013999990000").get("id"))));
		AppHost.clickItem(list, row);
		// Tapping a row opens an action dialog, and client_update in it starts the edit screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.client_update).performClick();
		VehicleUpdateActivity edit = AppHost.openForResult(vehicles, VehicleUpdateActivity.class);
		assertEquals(add.getString(R.string.yellow), text(edit, R.id.tv_showCpcolor));
		// The edit screen is treated as loaded only once its groupIntArray field is set and the
		// group label names the picked group.
		assertTrue(AppHost.waitFor(() -> ReflectionHelpers.getField(edit, "groupIntArray") != null
				&& text(edit, R.id.tv_showOwnnGroup).contains("渣土车队")));
		type(edit, R.id.etVhcNumber, "陕AB1235");
		type(edit, R.id.etSimNumber, "14899990001");
		edit.findViewById(R.id.btn_finish).performClick();
		// The test waits on the new SIM, then checks that the plate changed and the colour code
		// stayed as added.
		assertTrue(AppHost.waitFor(() -> "14899990001".equals(byKey("vehicles", "gprs", "013999990000").get("sim"))));
		assertEquals("陕AB1235", byKey("vehicles", "gprs", "013999990000").get("name"));
		assertEquals(1L, ((Number) byKey("vehicles", "gprs", "013999990000").get("cpys")).longValue());
	}

	/** Opens the edit of the group whose row shows the name, from the group list. */
	private static GroupUpdateActivity editGroup(EXRootActivity root, String name) {
		GroupManageActivity groups = (GroupManageActivity) manage(root, 1);
		AdapterView<?> list = (AdapterView<?>) groups.findViewById(R.id.listView_manage_cilent);
		assertTrue(AppHost.waitFor(() -> row(list, name) >= 0));
		AppHost.clickItem(list, row(list, name));
		ShadowDialog.getLatestDialog().findViewById(R.id.client_update).performClick();
		return AppHost.openForResult(groups, GroupUpdateActivity.class);
	}

	/** Taps the vehicle list's row that shows the plate, then the action (client_update or client_del) of its dialog. */
	private static void onVehicle(VehicleManageActivity vehicles, String plate, int action) {
		AdapterView<?> list = (AdapterView<?>) vehicles.findViewById(R.id.listView_manage_cilent);
		assertTrue(AppHost.waitFor(() -> row(list, plate) >= 0));
		AppHost.clickItem(list, row(list, plate));
		ShadowDialog.getLatestDialog().findViewById(action).performClick();
	}

	@Test
	public void groupIsRenamedAndKeepsItsClient() {
		EXRootActivity root = MoreTabs.signIn();
		GroupUpdateActivity edit = editGroup(root, "渣土车队");
		// Waits until the group's client is shown so the save is not sent before the client is
		// known.
		assertTrue(AppHost.waitFor(() -> text(edit, R.id.tv_showOwnClient).equals("西安顺达物流有限公司")));
		// only the name changes; the other tests still find the group by "渣土车队"
		type(edit, R.id.etGroupName, "渣土车队二队");
		edit.findViewById(R.id.btn_finish).performClick();
		assertTrue(AppHost.waitFor(() -> byKey("groups", "name", "渣土车队二队") != null));
		// The renamed row must still carry its client id, so the rename did not detach the group
		// from its client.
		assertEquals(1L, ((Number) byKey("groups", "name", "渣土车队二队").get("clientId")).longValue());
	}

	/** In Chinese, the vehicle types are shown by the platform's own names. */
	@Test
	public void vehicleTypesShowThePlatformsNamesInChinese() {
		// The default locale is global to the JVM, so it is saved here and restored in the finally
		// block for later tests.
		Locale phone = Locale.getDefault();
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		try {
			AppHost.loggedOut(); // a new session: the vehicle list is read afresh
			EXRootActivity root = MoreTabs.signIn();
			VehicleManageActivity vehicles = (VehicleManageActivity) manage(root, 3);
			vehicles.findViewById(R.id.client_add).performClick();
			VehicleAddActivity add = AppHost.openForResult(vehicles, VehicleAddActivity.class);
			add.findViewById(R.id.btnVhcType).performClick();
			// Picking by a Chinese type name fails unless the picker shows the platform's names
			// under this locale.
			pick(add, AppHost.openForResult(add, VhcTypeShowActivity.class), R.id.listView_manage_cilent, "冷藏车");
			assertEquals("冷藏车", text(add, R.id.tv_showVhcType));
		} finally {
			Locale.setDefault(phone);
		}
	}

	/** Groups first read by the group picker are kept for the group list, which still shows each group's client. */
	@Test
	public void aGroupReadByThePickerShowsItsClient() {
		AppHost.loggedOut(); // a new session: no group read yet
		EXRootActivity root = MoreTabs.signIn();
		UserManageActivity users = (UserManageActivity) manage(root, 2);
		users.findViewById(R.id.client_add).performClick();
		UserAddActivity add = AppHost.openForResult(users, UserAddActivity.class);
		add.findViewById(R.id.btnUserGroup).performClick();
		// In this fresh session the picker is the first screen to read the groups. The group list
		// opened next works from what the picker read.
		pick(add, AppHost.openForResult(add, GroupShowActivity.class), R.id.listView_manage_cilent, "渣土车队");
		GroupUpdateActivity edit = editGroup(root, "渣土车队");
		assertTrue(AppHost.waitFor(() -> text(edit, R.id.tv_showOwnClient).equals("西安顺达物流有限公司")));
	}

	@Test
	public void aGroupEditWithoutAUserCountIsRefused() {
		EXRootActivity root = MoreTabs.signIn();
		// A snapshot of the group row, compared whole at the end to show that nothing was written.
		Map<String, Object> before = byKey("groups", "name", "西安车队");
		GroupUpdateActivity edit = editGroup(root, "西安车队");
		assertTrue(AppHost.waitFor(() -> text(edit, R.id.tv_showOwnClient).length() > 0));
		// Clearing the user count makes the form incomplete, and the save must be refused.
		type(edit, R.id.etClientCount, "");
		edit.findViewById(R.id.btn_finish).performClick();
		assertTrue(MoreTabs.toastShows(edit.getString(R.string.updateGroupFail)));
		// Leaves time for any request the failed save might still send before the row is compared.
		AppHost.idle(500);
		assertEquals(before, byKey("groups", "name", "西安车队"));
	}

	@Test
	public void clientIsAddedEditedAndDeleted() {
		EXRootActivity root = MoreTabs.signIn();
		ClientManageActivity clients = (ClientManageActivity) manage(root, 0);
		clients.findViewById(R.id.client_add).performClick();
		ClientAddActivity add = AppHost.openForResult(clients, ClientAddActivity.class);
		type(add, R.id.etCompanyName, "渭南运输公司");
		type(add, R.id.etPhone, "09138881234");
		type(add, R.id.etAddress, "渭南市临渭区");
		add.findViewById(R.id.btn_finish).performClick();
		// The server row is awaited first, then a short idle lets the result dialog appear.
		assertTrue(AppHost.waitFor(() -> byKey("clients", "compyname", "渭南运输公司") != null));
		AppHost.idle(300);
		// btn_cancel leaves the add screen's dialog without adding another client, and the screen
		// is then handed back to the list.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		AppHost.returnResult(clients, add);

		AdapterView<?> list = (AdapterView<?>) clients.findViewById(R.id.listView_manage_cilent);
		assertTrue(AppHost.waitFor(() -> row(list, "渭南运输公司") >= 0));
		AppHost.clickItem(list, row(list, "渭南运输公司"));
		ShadowDialog.getLatestDialog().findViewById(R.id.client_update).performClick();
		ClientUpdateActivity edit = AppHost.openForResult(clients, ClientUpdateActivity.class);
		assertEquals("渭南运输公司", text(edit, R.id.etCompanyName));
		type(edit, R.id.etPhone, "09138885678");
		edit.findViewById(R.id.btn_finish).performClick();
		// The edit is confirmed by the phone stored on the server, which is looked up by the
		// unchanged company name.
		assertTrue(AppHost.waitFor(() -> "09138885678".equals(byKey("clients", "compyname", "渭南运输公司").get("phone"))));
		edit.findViewById(R.id.btn_back).performClick();
		AppHost.returnResult(clients, edit);

		// After the edit returns, the list may be reloaded, so the row is awaited again before it
		// is tapped.
		assertTrue(AppHost.waitFor(() -> row(list, "渭南运输公司") >= 0));
		AppHost.clickItem(list, row(list, "渭南运输公司"));
		ShadowDialog.getLatestDialog().findViewById(R.id.client_del).performClick();
		// Deletion asks for confirmation in a second dialog. The client is gone only when btn_ok
		// there is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(AppHost.waitFor(() -> byKey("clients", "compyname", "渭南运输公司") == null));
	}

	@Test
	public void aTakenClientNameIsRefusedWithTheServersReason() {
		EXRootActivity root = MoreTabs.signIn();
		ClientManageActivity clients = (ClientManageActivity) manage(root, 0);
		// The number of clients before the attempt, so the refusal can be checked as adding no
		// row.
		int before = AppHost.server().rows("clients").size();
		clients.findViewById(R.id.client_add).performClick();
		ClientAddActivity add = AppHost.openForResult(clients, ClientAddActivity.class);
		type(add, R.id.etCompanyName, "西安顺达物流有限公司");
		type(add, R.id.etPhone, "02911112222");
		type(add, R.id.etAddress, "西安市");
		add.findViewById(R.id.btn_finish).performClick();
		// The refusal must show the msg1 string on a toast.
		assertTrue(MoreTabs.toastShows(add.getString(R.string.msg1)));
		assertEquals(before, AppHost.server().rows("clients").size());
		// the thread that showed the toast ends once the toast has gone
		assertTrue(AppHost.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof ToastThread)));
	}

	@Test
	public void aGroupWithVehiclesIsNotDeleted() {
		EXRootActivity root = MoreTabs.signIn();
		GroupManageActivity groups = (GroupManageActivity) manage(root, 1);
		AdapterView<?> list = (AdapterView<?>) groups.findViewById(R.id.listView_manage_cilent);
		assertTrue(AppHost.waitFor(() -> row(list, "西安车队") >= 0));
		AppHost.clickItem(list, row(list, "西安车队"));
		ShadowDialog.getLatestDialog().findViewById(R.id.client_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// The server's own reason is expected as the toast text.
		assertTrue(MoreTabs.toastShows("车组下有车辆"));
		// The group row is still present after the refused delete.
		assertNotNull(byKey("groups", "name", "西安车队"));
	}

	@Test
	public void subAccountIsAddedWithItsGroups() {
		EXRootActivity root = MoreTabs.signIn();
		UserManageActivity users = (UserManageActivity) manage(root, 2);
		users.findViewById(R.id.client_add).performClick();
		UserAddActivity add = AppHost.openForResult(users, UserAddActivity.class);
		type(add, R.id.etUserName, "dispatch02");
		type(add, R.id.etUserPwd, "654321");
		type(add, R.id.etTwiceUserPwd, "654321");
		type(add, R.id.etUserCount, "2");
		type(add, R.id.etGroupCount, "2");
		type(add, R.id.etVhcCount, "5");
		add.findViewById(R.id.btnUserType).performClick();
		// The user-type picker has fixed rows rather than a list, and rl_level2 is one of them.
		cn.lantaria.manage.other.UserTypeShowActivity type = AppHost.openForResult(add, cn.lantaria.manage.other.UserTypeShowActivity.class);
		type.findViewById(R.id.rl_level2).performClick();
		AppHost.returnResult(add, type);
		add.findViewById(R.id.btnOwnClient).performClick();
		pick(add, AppHost.openForResult(add, cn.lantaria.manage.other.ClientShowActivity.class), R.id.listView_manage_cilent, "秦川冷链运输公司");
		add.findViewById(R.id.btnUserGroup).performClick();
		pick(add, AppHost.openForResult(add, GroupShowActivity.class), R.id.listView_manage_cilent, "冷链车队");
		add.findViewById(R.id.btn_finish).performClick();

		assertTrue(AppHost.waitFor(() -> byKey("accounts", "name", "dispatch02") != null));
		Map<String, Object> user = byKey("accounts", "name", "dispatch02");
		assertEquals("654321", user.get("pwd"));
		// Expects the ids of the client and the group picked above as they are stored in the seed
		// data.
		assertEquals(2L, ((Number) user.get("clientId")).longValue());
		assertEquals("[2]", String.valueOf(user.get("groups")));
	}

	@Test
	public void vehicleIsEditedThenDeleted() {
		EXRootActivity root = MoreTabs.signIn();
		// the map tab has loaded the vehicle tree (its markers drawn) before the group tab is shown
		assertTrue(AppHost.waitFor(() -> EXData.shebei_marker_map.size() == MapTab.vehicles().size()));
		// The edit screen names a vehicle's groups from the group tree the group tab loads.
		MoreTabs.tab(root, R.id.tab_rb_b);
		// Gives the group tab time to load its group tree before the management screens are
		// opened.
		AppHost.idle(1000);
		VehicleManageActivity vehicles = (VehicleManageActivity) manage(root, 3);
		onVehicle(vehicles, "陕A67890", R.id.client_update);
		VehicleUpdateActivity edit = AppHost.openForResult(vehicles, VehicleUpdateActivity.class);
		assertEquals("陕A67890", text(edit, R.id.etVhcNumber));
		// The groups are named from that tree, so the label is awaited alongside the groupIntArray
		// field.
		assertTrue(AppHost.waitFor(() -> ReflectionHelpers.getField(edit, "groupIntArray") != null
				&& text(edit, R.id.tv_showOwnnGroup).equals("西安车队")));
		type(edit, R.id.etSimNumber, "14866660000");
		edit.findViewById(R.id.btn_finish).performClick();
		// The vehicle is found on the server by its plate, which this edit leaves unchanged.
		assertTrue(AppHost.waitFor(() -> "14866660000".equals(byKey("vehicles", "name", "陕A67890").get("sim"))));
		// The edit screen's result is returned to the list before the same vehicle is chosen for
		// deletion.
		AppHost.returnResult(vehicles, edit);

		onVehicle(vehicles, "陕A67890", R.id.client_del);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(AppHost.waitFor(() -> byKey("vehicles", "name", "陕A67890") == null));
	}

	/** A vehicle that the list's cache lacks is found by the platform's search and keeps its plate colour when edited;
	 *  one deleted from search results leaves the full list, which then opens the vehicle tapped. */
	@Test
	public void vehiclesFoundBySearchAreEditedAndDeletedAsThemselves() {
		EXRootActivity root = MoreTabs.signIn();
		// Uses at least rather than equality, since earlier tests may have left more markers than
		// the map's vehicle list holds.
		assertTrue(AppHost.waitFor(() -> EXData.shebei_marker_map.size() >= MapTab.vehicles().size()));
		MoreTabs.tab(root, R.id.tab_rb_b);
		AppHost.idle(1000);
		VehicleManageActivity vehicles = (VehicleManageActivity) manage(root, 3);
		AdapterView<?> list = (AdapterView<?>) vehicles.findViewById(R.id.listView_manage_cilent);
		assertTrue(AppHost.waitFor(() -> row(list, "陕AD8888") >= 0));
		UtilData.vehicle_op.remove("3"); // as a vehicle added on the platform after the list was read
		// The search term makes the list come from the platform's search, because the cache no
		// longer holds vehicle 3.
		type(vehicles, R.id.editText_search, "AD8888");
		onVehicle(vehicles, "陕AD8888", R.id.client_update);
		VehicleUpdateActivity edit = AppHost.openForResult(vehicles, VehicleUpdateActivity.class);
		// The edit screen must show the vehicle's own plate colour even though it came from search
		// results.
		assertEquals("绿色", text(edit, R.id.tv_showCpcolor));
		assertTrue(AppHost.waitFor(() -> ReflectionHelpers.getField(edit, "groupIntArray") != null
				&& text(edit, R.id.tv_showOwnnGroup).equals("冷链车队")));
		type(edit, R.id.etSimNumber, "14877770000");
		edit.findViewById(R.id.btn_finish).performClick();
		assertTrue(AppHost.waitFor(() -> "14877770000".equals(byKey("vehicles", "id", 3).get("sim"))));
		// The stored colour code is expected to be unchanged after the edit saved only a new SIM.
		assertEquals(4L, ((Number) byKey("vehicles", "id", 3).get("cpys")).longValue());
		AppHost.returnResult(vehicles, edit);

		// Returning from the edit puts vehicle 3 back into the cache. The test waits for that
		// before searching again.
		assertTrue(AppHost.waitFor(() -> UtilData.vehicle_op.containsKey("3")));
		// A broad search term, so the delete below runs from search results.
		type(vehicles, R.id.editText_search, "陕A");
		onVehicle(vehicles, "陕AD8888", R.id.client_del);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(AppHost.waitFor(() -> byKey("vehicles", "id", 3) == null));
		// After the delete the search field is cleared and the full list shown again, with an
		// untouched vehicle back in it.
		assertTrue(AppHost.waitFor(() -> text(vehicles, R.id.editText_search).isEmpty() && row(list, "陕A12345") >= 0));
		assertEquals(-1, row(list, "陕AD8888"));
		onVehicle(vehicles, "陕A12345", R.id.client_update);
		// Tapping a row of the restored full list must open that same vehicle, not one left from
		// the search results.
		assertEquals("陕A12345", text(AppHost.openForResult(vehicles, VehicleUpdateActivity.class), R.id.etVhcNumber));
	}
}
