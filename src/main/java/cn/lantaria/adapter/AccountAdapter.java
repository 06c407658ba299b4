/*
 * Lists saved login accounts and lets the user delete them from each row's icon. getView fills in
 * name and server and shows the icon only when showDelImg is true. A tap calls delete, which
 * removes the entry from the shared users list, optionally removes it from the table through
 * UserDAO, records the name in delItems and redraws. setShowDelImg changes the flag, and rows pick
 * it up the next time they are bound.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lantaria.db.LantariaDB;
import cn.lantaria.db.UserDAO;
import cn.lantaria.pojo.User;
import cn.calrivex.monitor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已保存的登录帐号: name and server on each row, and a delete icon while showDelImg is set.
 * Deleting removes the account from the caller's list (so the screen's own list, which picks the
 * row on a tap, stays aligned) and adds its name to delItems, which the screen hands back.
 */
public class AccountAdapter extends BaseAdapter {

	private Context context;
	private List<User> users;
	private ArrayList<String> delItems;
	/**
	 * When set, a deleted account is also removed from the saved accounts table (user_log).
	 */
	private boolean delDb;
	/**
	 * A Boolean, so null is allowed and is treated as false.
	 */
	private Boolean showDelImg;

	public AccountAdapter(Context context, List<User> users, ArrayList<String> delItems, boolean delDb, Boolean showDelImg) {
		this.context = context;
		this.users = users;
		this.delItems = delItems;
		this.delDb = delDb;
		this.showDelImg = showDelImg;
	}

	/**
	 * Only stores the flag; rows already on screen change only after notifyDataSetChanged is
	 * called.
	 */
	public void setShowDelImg(Boolean showDelImg) {
		this.showDelImg = showDelImg;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_account, null);
			holder.tv_account_name = (TextView) convertView.findViewById(R.id.tv_account_name);
			holder.tv_account_server = (TextView) convertView.findViewById(R.id.tv_account_server);
			holder.iv_account_del = (ImageView) convertView.findViewById(R.id.iv_account_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user = users.get(position);
		holder.tv_account_name.setText(user.getUserName());
		holder.tv_account_server.setText(user.getServerName());
		holder.iv_account_del.setVisibility(showDelImg != null && showDelImg ? View.VISIBLE : View.GONE);
		// Each bind attaches a new listener holding this row's position, so a recycled row deletes
		// the entry it shows now.
		holder.iv_account_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete(position);
			}
		});
		return convertView;
	}

	private void delete(int position) {
		// Returns when the position no longer fits the list, e.g. position 4 when only three
		// entries remain after earlier removals.
		if (position < 0 || position >= users.size()) {
			return;
		}
		User user = users.remove(position);
		if (delDb) {
			// The table row is chosen by user name and user type together.
			new UserDAO(new LantariaDB(context)).delete(user.getUserName(), user.getUserType());
		}
		if (delItems != null) {
			// The name is added once per deletion, so delItems lists names in the order they were
			// removed.
			delItems.add(user.getUserName());
		}
		// getCount reads the list that was just shortened, so the redraw drops the row.
		notifyDataSetChanged();
	}

	class ViewHolder {
		public TextView tv_account_name, tv_account_server;
		public ImageView iv_account_del;
	}
}
