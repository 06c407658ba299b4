package cn.lantaria.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import cn.lantaria.db.LantariaDB;
import cn.lantaria.db.UserDAO;
import cn.lantaria.pojo.User;
import cn.calrivex.monitor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Saved accounts (login job): the row's delete icon forgets the account, as AccountManageActivity wires it. */
@RunWith(RobolectricTestRunner.class)
public class AccountAdapterTest {

	private static User user(String name) {
		User u = new User();
		u.setUserName(name);
		u.setUserPass("secret");
		u.setUserType(0);
		u.setServerId("7");
		u.setServerName("Server 7");
		u.setServerIp("127.0.0.1");
		return u;
	}

	@Test
	public void deleteIconRemovesTheAccountAndReportsItsName() {
		Application app = RuntimeEnvironment.getApplication();
		UserDAO dao = new UserDAO(new LantariaDB(app));
		dao.insert(user("fleet01"));
		dao.insert(user("fleet02"));
		// As the screen: all saved accounts, newest first.
		List<User> users = dao.selectAll();
		Collections.reverse(users);
		ArrayList<String> delItems = new ArrayList<String>();
		AccountAdapter adapter = new AccountAdapter(app, users, delItems, true, true);

		View row = adapter.getView(0, null, new FrameLayout(app));
		row.findViewById(R.id.iv_account_del).performClick();

		assertEquals(1, adapter.getCount());
		assertEquals("fleet01", users.get(0).getUserName());
		assertEquals(Collections.singletonList("fleet02"), delItems);
		List<User> left = dao.selectAll();
		assertEquals(1, left.size());
		assertEquals("fleet01", left.get(0).getUserName());
	}
}
