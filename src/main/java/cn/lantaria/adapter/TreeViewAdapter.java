/*
 * Adapts a list of TreeNode entries to an expandable list: each node's parent object becomes a
 * group row, and its Vehicle list becomes the child rows. Callers read, replace or clear the node
 * list through GetTreeNode, UpdateTreeNode and RemoveAll, and the list view then asks for counts,
 * groups and children by position. A child row takes its vehicle from the node list, but the text
 * it shows comes from the separate vehicles list given to the constructor, matched by id. A
 * vehicle missing from that list therefore renders as an empty inflated row. Group and child ids
 * are just their positions.
 */
package cn.lantaria.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.util.AttrToEnglish;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.PhoneEnvUtils;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * @Description: 树状列表适配器
 */
@SuppressLint("SimpleDateFormat")
public  class TreeViewAdapter extends BaseExpandableListAdapter implements OnCheckedChangeListener {

    private int setSelectedItem = -1;
    private List<Group> group;
    private Context context;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Source of the displayed values; child identity comes from treeNodes, and the two are joined
     * by vehicle id in getChildView.
     */
    private List<Vehicle> vehicles;
    /**
     * Backing data for every group and child lookup, so positions passed in by the list view must
     * lie within this list and each node's childs list.
     */
    List<TreeNode> treeNodes = new ArrayList<TreeNode>();
    /**
     * One group: parent is shown as the group title through its toString, and childs holds the
     * vehicles listed under it.
     */
    public static class TreeNode {
        public Object parent;
        public List<Vehicle> childs = new ArrayList<Vehicle>();

        public TreeNode() {

        }
    }


    /**
     * Returns the live list, not a copy, so a caller adding nodes changes the adapter's data
     * directly; nothing here notifies the view.
     */
    public List<TreeNode> GetTreeNode() {
        return treeNodes;
    }


    /**
     * Keeps the caller's list by reference; later changes to that list show up in every lookup.
     */
    public void UpdateTreeNode(List<TreeNode> nodes) {
        treeNodes = nodes;
    }


    /**
     * Clears in place, which also empties any list a caller holds from GetTreeNode or passed to
     * UpdateTreeNode.
     */
    public void RemoveAll() {
        treeNodes.clear();
    }

    public Object getChild(int groupPosition, int childPosition) {
        return treeNodes.get(groupPosition).childs.get(childPosition);
    }

    public int getChildrenCount(int groupPosition) {
        return treeNodes.get(groupPosition).childs.size();
    }

    /**
     * Builds a standalone left-aligned black row 45dp high. The dp-to-pixel conversion uses the
     * adapter's context, while the view itself is created with the argument.
     */
    public TextView getTextView(Context context) {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                PhoneEnvUtils.dpTopx(TreeViewAdapter.this.context, 45));
        TextView textView = new TextView(context);
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setBackgroundResource(R.drawable.list_bg);
        textView.setTextColor(Color.BLACK);
        return textView;
    }
    //子级列表项样式设置
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater from = LayoutInflater.from(context);
        // A fresh row is inflated on every call and convertView is never reused, so no holder or
        // stale state carries over between rows.
        View view = from.inflate(R.layout.item_allvhc_s, parent, false);
        ImageView vhc_ico = (ImageView) view.findViewById(R.id.vhc_ico);
        TextView tv_vhcname = (TextView) view.findViewById(R.id.tv_vhcname);
        TextView tv_recvtime = (TextView) view.findViewById(R.id.tv_recvtime);
        TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
        TextView tv_speed = (TextView) view.findViewById(R.id.tv_speed);
        TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
        TextView tempreture = (TextView) view.findViewById(R.id.tempreture);//温度说明
        TextView showvhc_temp = (TextView) view.findViewById(R.id.showvhc_temp);
        Vehicle vhc = (Vehicle) getChild(groupPosition, childPosition);
        if (null != vehicles) {
            // Linear scan for the first vehicle whose id matches the child's id; only that match
            // fills the row.
            for (int i = 0; i < vehicles.size(); i++) {
                if (vehicles.get(i).getId().intValue() == vhc.getId().intValue()) {
                    // Fallback icon name kept when the icon lookup below throws.
                    String icoStr = "gray_0";
                    try {
                        //获取车辆图标名称
                        icoStr = EXMapTool.getVhcIcon(EXMapTool.getIconState(vhc), vhc);
                    } catch (Exception e) {
                    }
                    //根据图标类型添加前缀
                    try {
                        // Prefix chosen by the vehicle's icon code: for example, 117 gives "c_"
                        // plus the name, and 3, 5 or 6 give "r_". Any other non-zero code gives
                        // "a_", and 0 leaves the name unprefixed.
                        if (vhc.getIcon() == 116) {
                            icoStr = "b_" + icoStr;
                        } else if (vhc.getIcon() == 117) {
                            icoStr = "c_" + icoStr;
                        } else if (vhc.getIcon() == 118) {
                            icoStr = "e_" + icoStr;
                        } else if (vhc.getIcon() == 119) {
                            icoStr = "f_" + icoStr;
                        } else if (vhc.getIcon() == 3 || vhc.getIcon() == 5 || vhc.getIcon() == 6) {
                            icoStr = "r_" + icoStr;
                        } else if (vhc.getIcon() != 0) {
                            icoStr = "a_" + icoStr;
                        }
                        // Resolves the built name to a drawable id in the monitor package at
                        // runtime; a name with no matching drawable yields id 0.
                        vhc_ico.setImageResource(view.getResources().getIdentifier(icoStr, "drawable", "cn.calrivex.monitor"));
                        tv_vhcname.setText(vehicles.get(i).getName());

                      //格式化时间显示
                        String time = vehicles.get(i).getRecvtime() == null ? null : vehicles.get(i).getRecvtime().trim();
                        if (time != null && !time.equals("")) {
                            // Only the first four characters are checked, so a receive time
                            // starting with "1900" or "1989" shows as blank. A trimmed time
                            // shorter than four characters throws here and lands in the catch
                            // below.
                            if (time.substring(0, (0 + 4)).contains("1900") || time.substring(0, (0 + 4)).contains("1989")) {
                                time = "";
                            }
                        }
                        tv_recvtime.setText(time);
                       //拿到车辆的方向值
                        int direc = vehicles.get(i).getDirect();
                        //根据方向值、速度得到车辆静止或行驶状态等等的描述文本
                        UtilData.getDiscriptionString(context, direc, vehicles.get(i).getSpeed());
                        String currentstate = vehicles.get(i).getState();
                        // Picks the state text by locale: "en-US" and "zh-TW" go through their
                        // replacement helpers, and any other language shows the raw state.
                        tv_state.setText(("en-US".equals(AttrToEnglish.getLocaleLanguage()) ? AttrToEnglish.stateReplace(currentstate) : ("zh-TW".equals(AttrToEnglish.getLocaleLanguage()) ? AttrToEnglish.stateReplaceTw(currentstate) : vehicles.get(i).getState())));

                        // Speed is shown with a "km/h" suffix, for example 60 becomes "60km/h".
                        tv_speed.setText(vehicles.get(i).getSpeed().toString() + "km/h");
                        tv_info.setText(vehicles.get(i).getInfo());

                        // When CheckCalcTemp accepts the temperature, the temperature label is
                        // hidden and the value cleared; otherwise both show with a "C" suffix.
                        if (HelpUtil.CheckCalcTemp(vehicles.get(i).getTemp())) {
                            tempreture.setVisibility(View.GONE);
                            showvhc_temp.setText("");
                        } else {
                            tempreture.setVisibility(View.VISIBLE);
                            showvhc_temp.setText(vehicles.get(i).getTemp().toString() + "C");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Stops at the first id match, so duplicate ids in vehicles never overwrite
                    // the row.
                    break;
                }
            }
        }
        return view;
    }

    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        // Group rows are reused when the list view supplies one; only a null convertView inflates
        // item_allvhc_p.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = (RelativeLayout) inflater.inflate(R.layout.item_allvhc_p, null);
        }

        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                PhoneEnvUtils.dpTopx(context, 45));
        TextView title_original = (TextView) convertView.findViewById(R.id.textView_group_item);
        // A null parent on the node would throw here, since toString is called on it.
        title_original.setText("" + getGroup(groupPosition).toString());
        title_original.setTextColor(Color.BLACK);
        ImageView show_flag = (ImageView) convertView.findViewById(R.id.group_item_show_flag);
        // ico_close is the default and is swapped for ico_open when collapsed, so an expanded
        // group shows ico_close.
        show_flag.setImageResource(R.drawable.ico_close);
        //展开与闭合的图标
        if (!isExpanded) {
            show_flag.setImageResource(R.drawable.ico_open);
        }
        List<Vehicle> childs = treeNodes.get(groupPosition).childs;
        convertView.setPadding(PhoneEnvUtils.dpTopx(context, 5), 0, 0, 0);
        // Every group row gets a fixed 45dp height and 5dp of left padding, reapplied on each
        // bind.
        convertView.setLayoutParams(lp);

        return convertView;

    }
 
   // 获得某个父项的数据
    public Object getGroup(int groupPosition) {
        // Returns the node's parent object, whose toString becomes the group title.
        return treeNodes.get(groupPosition).parent;
    }

    // 获取分组的个数
    public int getGroupCount() {
        return treeNodes.size();
    }



    /**
     * The given list is kept by reference as the display source for child rows.
     */
    public TreeViewAdapter(Context context, int pageIndex, List<Vehicle> list) {
        super();
        this.context = context;
        vehicles = list;

        if (vehicles == null) {
            new Vector<Vehicle>();
        }

    }

    /**
     * Leaves context and vehicles unset; getChildView then fills nothing, and inflation needs a
     * context.
     */
    public TreeViewAdapter() {
        super();
    }

    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
    }


    /**
     * Returns false as soon as any vehicle in the list has the given id, and true for a null list
     * or no match. For example, ids [4, 7] with vhcid 7 give false.
     */
    public boolean isCanAdd(List<Vehicle> list, int vhcid) {
        if (list == null) return true;
        boolean Isadd = true;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().intValue() == vhcid) {
                Isadd = false;
                break;
            }
        }

        return Isadd;
    }

    /**
     * 获取子项Id
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * 获取组Id
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    // ID是否稳定
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 子选项是否可以选择
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
