/*
 * Lets the user pick one or more vehicles from the grouped list in EXData.getShebei_tree_datagroup
 * and hands their ids back to the calling screen. The expandable list and the search box both
 * write the same selected flags on the shared Group and Vehicle objects. The search box filters
 * EXData.shebei_map into mFilterData, which the dropdown adapter and the item-click handler then
 * read. On the back button, readSelectedVehicleIds walks the groups to collect the flagged ids
 * into a comma-separated string for the result intent.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.tree.TreeViewAdapter;
import cn.calrivex.monitor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选车
 */
public class XuancheActivity extends Activity implements View.OnClickListener {
	private ExpandableListView shebeilistview;
	private TreeViewAdapter shebeiAdapter;
	private Button backBtn;

	private Vehicle selectVehicle;
	private ArrayList<Vehicle> mFilterData;
	private AutoCompleteTextView sousuoTxt;

	/**
	 * Holds the id string last built by readSelectedVehicleIds when the back button is pressed.
	 */
	private String vhcIds = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_xuanche);

		initView();
	}


	public void initView() {
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);

		sousuoTxt= (AutoCompleteTextView) findViewById(R.id.sousuoTxt);
		sousuoTxt.setAdapter(new MyAdapter());  //设置adapter
		sousuoTxt.setThreshold(1);   //1个字符提示
		sousuoTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Once the box loses focus, the chosen vehicle shows as the hint ("name  [gprs]").
				// The typed text is emptied so that hint is visible.
				if(hasFocus) sousuoTxt.setHint("");
				else {
					if (selectVehicle != null) {
						sousuoTxt.setHint(selectVehicle.getName() + "  [" + selectVehicle.getGprs() + "]");
						sousuoTxt.setText("");
					}
				}
			}
		});
		sousuoTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {			//点击车牌检索内容，选择车辆
			public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
				// Position i indexes mFilterData, the list the filter last published, so it
				// matches the dropdown row that was tapped.
				Vehicle vhc = mFilterData.get(i);
				selectVehicle = vhc;
				sousuoTxt.setHint(selectVehicle.getName() + "  [" + selectVehicle.getGprs() + "]");
				sousuoTxt.setText("");

				// Collapses every group first, so only the group holding the match is left open.
				for (int i2 = 0; i2 < EXData.getShebei_tree_datagroup.size(); i2++) {
					shebeilistview.collapseGroup(i2);// 默认组全收起
				}
				
				// Searches group by group for the vehicle with the same id. Earlier selections are
				// kept, so this adds to them.
				for (int i2 = 0; i2 < EXData.getShebei_tree_datagroup.size(); i2++) {

					Group group = EXData.getShebei_tree_datagroup.get(i2);
					Boolean group_selected = false;

					for (int i3 = 0; i3 < group.getList().size(); i3++) {

						Vehicle vehicle = group.getList().get(i3);

						// Compares unboxed int values, not the boxed id objects.
						if (vehicle.getId().intValue() == selectVehicle.getId().intValue()) {

							vehicle.setSelected(true);
							group.setSelected(true);
							group_selected = true;

							shebeiAdapter.notifyDataSetChanged();

							shebeilistview.expandGroup(i2);
							// Gives a rough scroll offset of 100 px per row: group 2, child 3
							// scrolls to (2+3+1)*100 = 600.
							shebeilistview.scrollTo(0,(i2+i3+1)*100);

							break;
						}
					}
					if (group_selected)
						break;
				}

				((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						getCurrentFocus().getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Dropping focus fires the focus listener above, which resets the hint and text.
				sousuoTxt.clearFocus();
			}
		});

		Button clearBtn=(Button)findViewById(R.id.clearBtn);
		clearBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the selected flag on every group and vehicle, then redraws the tree.
				for (int i2 = 0; i2 < EXData.getShebei_tree_datagroup.size(); i2++) {
					Group group = EXData.getShebei_tree_datagroup.get(i2);
					group.setSelected(false);
					for (int i3 = 0; i3 < group.getList().size(); i3++) {
						Vehicle vehicle = group.getList().get(i3);
						vehicle.setSelected(false);
					
					}
				}
				shebeiAdapter.notifyDataSetChanged();
			}
		});
		shebeilistview = (ExpandableListView) findViewById(R.id.shebeilistview);
		shebeilistview.setGroupIndicator(null);
		
		shebeiAdapter = new TreeViewAdapter(XuancheActivity.this, 38);

		List<TreeViewAdapter.TreeNode> treeNode = shebeiAdapter.getTreeNode();

		// Adds one node per group, with children in the group's own list order. This lets the
		// list's group and child positions index straight into EXData.getShebei_tree_datagroup, as
		// the child-click handler does.
		for (int i2 = 0; i2 < EXData.getShebei_tree_datagroup.size(); i2++) {
			TreeViewAdapter.TreeNode node = new TreeViewAdapter.TreeNode();
			Group group = EXData.getShebei_tree_datagroup.get(i2);
			node.parent = group;

			for (int i3 = 0; i3 < group.getList().size(); i3++) {
				Vehicle vehicle = group.getList().get(i3);
				node.childs.add(vehicle);
			}
			treeNode.add(node);
		}

		shebeiAdapter.updateTreeNode(treeNode);
		shebeilistview.setAdapter(shebeiAdapter);

		shebeilistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.checked_box);
				// The checkbox's new state becomes the vehicle's selected flag.
				checkBox.toggle();
				Boolean isChecked = checkBox.isChecked();

				Vehicle vehicle = EXData.getShebei_tree_datagroup.get(groupPosition).getList().get(childPosition);
				vehicle.setSelected(isChecked);

				//组内有设备被选中则选中该组
				Group group = EXData.getShebei_tree_datagroup.get(groupPosition);
				Boolean group_selected = false;
				// The group stays selected if this vehicle or any other vehicle in it is still
				// checked. Unchecking the group's last checked vehicle leaves the flag false.
				if (vehicle.getSelected()) {
					group_selected = true;
				}

				if (group_selected == false) {
					for (int i = 0; i < group.getList().size(); i++) {
						if (group.getList().get(i).getSelected()) {
							group_selected = true;
						}
					}
				}

				CheckBox cBox = (CheckBox) parent.findViewById(R.id.checked_box);
				group.setSelected(group_selected);
				cBox.setChecked(group_selected);

				shebeiAdapter.notifyDataSetChanged();
				// Returning false reports the click as not consumed.
				return false;
			}
		});
	}

	/**
	 * Feeds the search dropdown from mFilterData, which only the filter's publishResults replaces.
	 */
	public class MyAdapter extends BaseAdapter implements Filterable {

		@Override
		public int getCount() {
			return mFilterData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns just the name, which the text view uses as the item's text.
			return mFilterData.get(position).getName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call instead of reusing convertView. Each row shows
			// "name  [gprs]" at 100 px high with 18 sp text.
			LayoutInflater inflater = LayoutInflater.from(XuancheActivity.this);
			convertView = inflater.inflate(
					android.R.layout.simple_dropdown_item_1line, null);

			TextView textView = (TextView) convertView;
			textView.setText(mFilterData.get(position).getName() + "  [" + mFilterData.get(position).getGprs() + "]");
			textView.setHeight(100);
			textView.setTextSize(18);
			return convertView;
		}

		@Override
		public Filter getFilter() {
			Filter filter = new Filter() {

				@Override
				protected FilterResults performFiltering(CharSequence prefix) {
					Log.d("AutoCompleteTest", String.format("prefix = %s", prefix));

					FilterResults filterResults = new FilterResults();
					ArrayList<Vehicle> resultList = new ArrayList<Vehicle>();

					// Keeps vehicles whose name or gprs contains the typed text, case-sensitively.
					// For example, "A1" matches the name "BA12". The map's values are copied into
					// a new list on each pass so entries can be reached by index.
					for(int i = 0; i < EXData.shebei_map.values().size(); i++){
						ArrayList arra_list_vhc = new ArrayList(EXData.shebei_map.values());
						Vehicle vhc = (Vehicle) arra_list_vhc.get(i);
						if (vhc.getName().contains(prefix) || vhc.getGprs().contains(prefix)) {
							resultList.add((Vehicle) arra_list_vhc.get(i));
						}
					}

					filterResults.values = resultList;
					filterResults.count = resultList.size();

					return filterResults;
				}

				@Override
				protected void publishResults(CharSequence constraint,
												FilterResults filterResults) {
					// Swaps in the new matches. A non-empty result refreshes the dropdown; an
					// empty one invalidates it.
					mFilterData = (ArrayList<Vehicle>) filterResults.values;

					if (filterResults.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};

			return filter;
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.backBtn: {
				// Returns the ids under "vhcIds" with result code 1. The screen finishes in both
				// branches.
				vhcIds = readSelectedVehicleIds();
				if(vhcIds != null) {
					Intent intent_data=new Intent();
					intent_data.putExtra("vhcIds", vhcIds);
					this.setResult(1, intent_data);
				}else {
					Toast.makeText(XuancheActivity.this,"请选择车辆",Toast.LENGTH_LONG).show();
				}
				this.finish();
			}
			break;
			default:
			break;
		}
	}

	public String readSelectedVehicleIds() {
		String readSelectedVehicleIds = "";
		System.out.println("EXData.getShebei_tree_datagroup.size()="+EXData.getShebei_tree_datagroup.size());
		for (int i2 = 0; i2 < EXData.getShebei_tree_datagroup.size(); i2++) {
			Group group = EXData.getShebei_tree_datagroup.get(i2);

			for (int i3 = 0; i3 < group.getList().size(); i3++) {
				Vehicle vehicle = group.getList().get(i3);
				if (vehicle.getSelected()) {
					// Adds each checked vehicle's id plus a comma, in group then child order.
					readSelectedVehicleIds = readSelectedVehicleIds + vehicle.getId() + ",";
				}
			}
		}
		// Removes the trailing comma: "5,12," becomes "5,12". With nothing selected the result
		// stays empty.
		if(readSelectedVehicleIds.length()>1)
			readSelectedVehicleIds=readSelectedVehicleIds.substring(0, readSelectedVehicleIds.length()-1);

		// When EXData.kind is 1 and a vehicle was picked through search, only that vehicle's id is
		// returned (e.g. "7"). Any checked vehicles are then ignored.
		if (EXData.kind == 1 && selectVehicle != null) {
			readSelectedVehicleIds = "" + selectVehicle.getId();
		}

		return readSelectedVehicleIds;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with a slide-out-right animation, and the key is still passed on
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(0, R.anim.slide_out_right);
		}
		return super.onKeyDown(keyCode, event);
	}
}
