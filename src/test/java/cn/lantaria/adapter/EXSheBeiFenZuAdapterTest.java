package cn.lantaria.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Group;
import cn.calrivex.monitor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Groups tab: each group row counts the vehicles of the chosen filter (all / online / offline / overdue). */
@RunWith(RobolectricTestRunner.class)
public class EXSheBeiFenZuAdapterTest {

	@After
	public void resetFilter() {
		EXData.chooseset = 1;
	}

	private static String count(EXSheBeiFenZuAdapter adapter, Application app) {
		View row = adapter.getView(0, null, new FrameLayout(app));
		return ((TextView) row.findViewById(R.id.tv_shebei_fenzu_count)).getText().toString();
	}

	@Test
	public void groupRowCountsFollowTheFilterButtons() {
		Application app = RuntimeEnvironment.getApplication();
		Group group = new Group();
		group.setName("渣土车");
		group.setTotal(10);
		group.setOnlines(3);
		group.setOvervhcs(2);
		List<Group> groups = new ArrayList<Group>();
		groups.add(group);
		EXSheBeiFenZuAdapter adapter = new EXSheBeiFenZuAdapter(LayoutInflater.from(app));
		adapter.setDatas(groups);

		EXData.chooseset = 1; // 全部
		assertEquals("(3/10)", count(adapter, app));
		EXData.chooseset = 2; // 在线
		assertEquals("(3)", count(adapter, app));
		EXData.chooseset = 3; // 离线
		assertEquals("(7)", count(adapter, app));
		EXData.chooseset = 4; // 过期
		assertEquals("(2)", count(adapter, app));
	}
}
