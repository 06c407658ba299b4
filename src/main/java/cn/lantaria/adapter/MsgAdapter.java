/*
 * getView binds each Msgs to an item_msg row. It picks the content colour from the broadcast flag
 * and the handled marker, and wires the row's check box to the application-wide selection list.
 * indexOf, with same for null-safe string comparison, decides both whether a box starts checked
 * and which entry a click adds or removes. This keeps the ticks on screen and
 * GlobalApplication.msglist in step even when the selection holds copies.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.lantaria.application.GlobalApplication;
import cn.lantaria.pojo.Msgs;
import cn.calrivex.monitor.R;

import java.util.List;

/**
 * 消息: alarms (broadcast false) or platform broadcasts (broadcast true), one row each with time,
 * device and content; an alarm not yet handled is drawn red, a handled one ("[已处理]" prefix) gray.
 * While GlobalApplication.IsCheckAbl is set (after a long press) each row shows its check box
 * item_cb; ticking or unticking it adds the message to or removes it from
 * GlobalApplication.msglist, the selection the screen's delete, copy, handle and position actions
 * work on.
 */
public class MsgAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<Msgs> list;
	private Resources resources;
	/**
	 * Fixed per adapter: true hides the device column and keeps all content black.
	 */
	private boolean broadcast;

	public MsgAdapter(LayoutInflater inflater, Context context, List<Msgs> list, Resources resources, boolean broadcast) {
		this.inflater = inflater;
		this.context = context;
		this.list = list;
		this.resources = resources;
		this.broadcast = broadcast;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The root is a LinearLayout: the screen walks the list's children as LinearLayouts.
			convertView = inflater.inflate(R.layout.item_msg, null);
			holder.item_cb = (CheckBox) convertView.findViewById(R.id.item_cb);
			holder.tv_msg_time = (TextView) convertView.findViewById(R.id.tv_msg_time);
			holder.tv_msg_vhcnumber = (TextView) convertView.findViewById(R.id.tv_msg_vhcnumber);
			holder.tv_msg_content = (TextView) convertView.findViewById(R.id.tv_msg_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Msgs msgs = list.get(position);
		holder.tv_msg_time.setText(msgs.getTime());
		holder.tv_msg_vhcnumber.setText(msgs.getVhcnumber());
		holder.tv_msg_vhcnumber.setVisibility(broadcast ? View.GONE : View.VISIBLE);
		String content = msgs.getContent() == null ? "" : msgs.getContent();
		holder.tv_msg_content.setText(content);
		if (broadcast) {
			holder.tv_msg_content.setTextColor(resources.getColor(R.color.black));
		} else if (content.indexOf("[已处理]") > -1) {
			holder.tv_msg_content.setTextColor(resources.getColor(R.color.gary));
		} else {
			holder.tv_msg_content.setTextColor(resources.getColor(R.color.red));
		}

		// Every bind sets a new listener that captures this row's msgs and box. It replaces the
		// listener left by the message the recycled row showed before, so a click always acts on
		// the message now shown.
		final CheckBox cb = holder.item_cb;
		// Visibility and tick are reset on every bind, because the row may be recycled from
		// another message and the check mode may have changed.
		cb.setVisibility(GlobalApplication.IsCheckAbl ? View.VISIBLE : View.GONE);
		cb.setChecked(indexOf(GlobalApplication.getInstance().msglist, msgs) > -1);
		// A click listener, not a checked-change one, so the screen's own setChecked calls
		// (select all / none) do not touch the selection.
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Msgs> selected = GlobalApplication.getInstance().msglist;
				int index = indexOf(selected, msgs);
				if (cb.isChecked()) {
					// The message is added only when no match is present, so a second click on a
					// checked box cannot enter it twice.
					if (index == -1) {
						selected.add(msgs);
					}
				} else if (index > -1) {
					// Removal is by the index indexOf found, so it drops the matching copy even
					// when that is a different instance from msgs.
					selected.remove(index);
				}
			}
		});
		return convertView;
	}

	/**
	 * The selection may hold other instances of the same message (select all reloads them from
	 * the database), so a message matches by time, device, type and content as well.
	 */
	private static int indexOf(List<Msgs> selected, Msgs msgs) {
		for (int i = 0; i < selected.size(); i++) {
			Msgs m = selected.get(i);
			// Identity matches at once. Otherwise vhcid must be equal and time, type and content
			// must compare equal null-safely. Example: two instances with vhcid 7, the same time
			// and content, and both types null match, so a reloaded copy counts as selected.
			if (m == msgs || (m.getVhcid() == msgs.getVhcid() && same(m.getTime(), msgs.getTime())
					&& same(m.getMsgtype(), msgs.getMsgtype()) && same(m.getContent(), msgs.getContent()))) {
				return i;
			}
		}
		return -1;
	}

	private static boolean same(String a, String b) {
		// Two nulls count as equal, while null against a non-null value never does.
		return a == null ? b == null : a.equals(b);
	}

	class ViewHolder {
		public CheckBox item_cb;
		public TextView tv_msg_time, tv_msg_vhcnumber, tv_msg_content;
	}
}
