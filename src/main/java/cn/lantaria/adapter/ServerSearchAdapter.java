/*
 * Lists Server entries whose name or address contains a search string, showing each one's name and
 * address in its row. The constructor keeps the full server list. The shown list, results, starts
 * empty, so nothing appears until a filter run publishes matches. getData returns that same shown
 * list.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.lantaria.pojo.Server;
import cn.calrivex.monitor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于服务器搜索
 * 
 * */
public class ServerSearchAdapter extends BaseAdapter implements Filterable {

	/**
	 * The rows currently shown; publishResults replaces this list.
	 */
	private List<Server> results = new ArrayList<Server>();
	private Context context;
	private List<Server> servers = new ArrayList<Server>();

	public ServerSearchAdapter(Context context, List<Server> servers) {
		this.context = context;
		this.servers = servers;
	}

	/**
	 * Returns 0 when results is null or empty, so no rows are drawn.
	 */
	public int getCount() {
		if (results != null && results.size() > 0) {
			return results.size();
		}
		return 0;
	}

	public Object getItem(int position) {
		if (results != null && results.size() > 0) {
			return results.get(position);
		}
		// An empty string stands in for an item when there are no results.
		return "";
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_search_server, null);
		TextView tvServerName = ((TextView) convertView
				.findViewById(R.id.tvServerName));
		TextView tvServerIP = ((TextView) convertView
				.findViewById(R.id.tvServerIP));
		if (results != null && results.size() > 0) {
			Server server = results.get(position);
			if (server != null) {
				tvServerName.setText(server.getName());
				tvServerIP.setText(server.getAddress());
			}
		}
		return convertView;
	}

	public Filter getFilter() {
		// Each getFilter call builds a new Filter instance.
		Filter filter = new Filter() {

			protected FilterResults performFiltering(CharSequence constraint) {
				// 过滤前等待500毫秒
				try {
					// Blocks the filter's worker thread for 500 ms before matching; an interrupt
					// is ignored and matching goes ahead.
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				FilterResults results = new FilterResults();
				List<Server> servers = new ArrayList<Server>();
				// Keyed by the id as a string, so servers with the same id collapse to the last
				// match. Result order follows the HashMap, not the source list.
				Map<String, Server> map = new HashMap<String, Server>();
				if (ServerSearchAdapter.this.servers != null
						&& ServerSearchAdapter.this.servers.size() > 0) {
					for (Server server : ServerSearchAdapter.this.servers) {
						// Tested before each server is examined, so the loop stops once 81 matches
						// are held and at most 81 are returned.
						if (map.size() > 80) {
							break;
						}
						// Uppercasing both sides makes the match case-insensitive. The address is
						// tested only when the name does not match.
						if (server.getName().toUpperCase() != null
								&& server.getName().toUpperCase()
										.contains(constraint.toString().toUpperCase())) {
							map.put(server.getId()+"", server);
						}else if (server.getAddress().toUpperCase() != null
								&& server.getAddress().toUpperCase()
										.contains(constraint.toString().toUpperCase())) {
							map.put(server.getId()+"", server);
						}
					}
					servers = new ArrayList<Server>(map.values());
				}
				results.values = servers;
				results.count = servers.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				ServerSearchAdapter.this.results = (List<Server>) results.values;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
		return filter;
	}

	public List<Server> getData() {
		return results;
	}

}
