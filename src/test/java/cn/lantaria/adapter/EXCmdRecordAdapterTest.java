package cn.lantaria.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import cn.lantaria.pojo.CmdRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Command records: "select all" in check mode marks every record for copy and delete, as CmdRecordActivity uses it. */
@RunWith(RobolectricTestRunner.class)
public class EXCmdRecordAdapterTest {

	private static CmdRecord record(String name) {
		CmdRecord r = new CmdRecord();
		r.setCmdname(name);
		r.setVhcname("粤B12345");
		r.setCreatedate("2024-01-01 08:00:00");
		return r;
	}

	@Test
	public void selectAllChecksEveryRecordAndClearUnchecksThem() {
		Application app = RuntimeEnvironment.getApplication();
		List<CmdRecord> records = new ArrayList<CmdRecord>();
		records.add(record("单次回报"));
		records.add(record("断开油路"));
		records.add(record("恢复油路"));
		EXCmdRecordAdapter adapter = new EXCmdRecordAdapter(app, records);

		adapter.setCheckboo(true); // long press
		adapter.setCheckall(true); // 全选
		assertEquals(3, adapter.getCheckedindexs().size());
		assertTrue(adapter.getCheckedindexs().values().containsAll(records));
		View row = adapter.getView(2, null, new FrameLayout(app));
		EXCmdRecordAdapter.ViewHolder holder = (EXCmdRecordAdapter.ViewHolder) row.getTag();
		assertEquals(View.VISIBLE, holder.item_checkbox.getVisibility());
		assertTrue(holder.item_checkbox.isChecked());

		adapter.setCheckall(false); // 全清
		adapter.getCheckedindexs().clear();
		row = adapter.getView(2, row, new FrameLayout(app));
		assertFalse(holder.item_checkbox.isChecked());
	}
}
