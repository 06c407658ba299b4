package cn.lantaria.tool.tree;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import cn.calrivex.monitor.R;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.Vehicle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing vehicles for a report or track: a group's check box checks or clears all its vehicles. */
@RunWith(RobolectricTestRunner.class)
public class TreeViewAdapterTest {

	private static Vehicle vehicle(int id, String name) {
		Vehicle v = new Vehicle();
		v.setId(id);
		v.setName(name);
		v.setRecvtime("2024-05-01 08:00:00");
		v.setState("行驶");
		v.setSpeed(40f);
		v.setDirect(90);
		v.setTemp(20f);
		v.setSelected(false);
		return v;
	}

	private static boolean shownChecked(android.view.View row) {
		return ((CheckBox) row.findViewById(R.id.checked_box)).isChecked();
	}

	@Test
	public void groupBoxChecksAndClearsItsVehicles() {
		Application app = RuntimeEnvironment.getApplication();
		ExpandableListView list = new ExpandableListView(app);
		Group group = new Group();
		group.setName("车队一");
		group.setSelected(false);
		Vehicle a = vehicle(1, "京A12345");
		Vehicle b = vehicle(2, "京B54321");
		TreeViewAdapter adapter = new TreeViewAdapter(app, 38);
		TreeViewAdapter.TreeNode node = new TreeViewAdapter.TreeNode();
		node.parent = group;
		node.childs.add(a);
		node.childs.add(b);
		adapter.getTreeNode().add(node);
		adapter.updateTreeNode(adapter.getTreeNode());

		CheckBox groupBox = (CheckBox) adapter.getGroupView(0, true, null, list).findViewById(R.id.checked_box);
		groupBox.performClick();
		assertTrue(group.getSelected() && a.getSelected() && b.getSelected());
		assertTrue(shownChecked(adapter.getGroupView(0, true, null, list)));
		assertTrue(shownChecked(adapter.getChildView(0, 1, true, null, list)));

		groupBox.performClick();
		assertFalse(group.getSelected() || a.getSelected() || b.getSelected());
		assertFalse(shownChecked(adapter.getChildView(0, 0, false, null, list)));
	}
}
