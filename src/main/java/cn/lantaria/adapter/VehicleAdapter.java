/*
 * Binds vehicle summaries, held as Maps keyed by strings such as "name", "time", "speed" and
 * "vhcid", into item_vhc_showbottom rows. One constructor copies a single page of the source list
 * and the other copies all of it. The play button starts TrackActivity with the row's vehicle id
 * and name. Location, track and show-other taps go to the ListItemClickHelp callback with the row
 * view, parent, position and the tapped view's resource id, so the receiver tells the buttons
 * apart by view id. Rows are recycled through a VhcItem holder kept as the view tag.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lantaria.layout.TrackActivity;
import cn.calrivex.monitor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 监控页面 车辆列表适配器
 */
public class VehicleAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    /**
     * Holds the most recently inflated row; it is written only while inflating in getView.
     */
    private View view;
    /**
     * Page size used by the paged constructor; with 1, each page holds a single vehicle.
     */
    public static final int VHC_PAGE_SIZE = 1;
    private List<Map> mapList;
    private ListItemClickHelp callback;
    private PackageManager pm;

    public VehicleAdapter(Context context, List<Map> mapList, int currentPage, ListItemClickHelp callback) {
        this.mContext = context;
        this.callback = callback;
        this.pm = context.getPackageManager();
        // The adapter keeps its own list, so later changes to the caller's list are not seen.
        this.mapList = new ArrayList<Map>();
        // Page slice: for currentPage 2, i starts at 2 and limit is 3, so only index 2 is copied.
        // A page past the end gives an empty adapter.
        int i = currentPage * VehicleAdapter.VHC_PAGE_SIZE;
        int limit = i + VehicleAdapter.VHC_PAGE_SIZE;
        for (; i < mapList.size() && i < limit; i++) {
            this.mapList.add(mapList.get(i));
        }
    }

    public VehicleAdapter(Context context, List<Map> mapList, ListItemClickHelp callback) {
        this.mContext = context;
        this.callback = callback;
        this.pm = context.getPackageManager();
        this.mapList = new ArrayList<Map>();
        // Copies every entry of the caller's list, with no paging.
        this.mapList.addAll(mapList);
    }


    public int getCount() {
        return mapList.size();
    }

    public Object getItem(int position) {
        return mapList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        final Map vhcInfos = mapList.get(position);
        final VhcItem vhcItem;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_vhc_showbottom, null);
            vhcItem = new VhcItem();
            vhcItem.ll_function =  (LinearLayout)view.findViewById(R.id.ll_function);
            vhcItem.iv_location = (ImageView) this.view.findViewById(R.id.iv_location);
            vhcItem.iv_track = (CheckBox) this.view.findViewById(R.id.iv_track);
            vhcItem.iv_play = (ImageView) this.view.findViewById(R.id.iv_play);
            // Attached once per inflated row, this listener reads the Map tag set at every bind,
            // so a recycled row opens the vehicle it currently shows.
            vhcItem.iv_play.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Map boundInfos = (Map) v.getTag();
                    // Needs "vhcid" to hold an Integer; the cast and unboxing throw otherwise.
                    int vhcId = (Integer) boundInfos.get("vhcid");
                    String vhcName = (String) boundInfos.get("name");
                    Intent intent = new Intent(mContext, TrackActivity.class);
                    intent.putExtra("vhcId", vhcId);
                    intent.putExtra("vhcName", vhcName);
                    mContext.startActivity(intent);
                }
            });
            vhcItem.ll_showother = (LinearLayout) this.view.findViewById(R.id.ll_showother);
            // This listener is replaced on every bind further down, so it only applies until the
            // row is first bound.
            vhcItem.ll_showother.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    System.out.println("点击了横条按钮in..  Adapter");
                }
            });
            vhcItem.showvhc_name = (TextView) this.view.findViewById(R.id.showvhc_name);
            vhcItem.showvhc_time = (TextView) this.view.findViewById(R.id.showvhc_time);
            vhcItem.showvhc_state = (TextView) this.view.findViewById(R.id.showvhc_state);
            vhcItem.showvhc_position = (TextView) this.view.findViewById(R.id.showvhc_position);
            vhcItem.showvhc_speed = (TextView) this.view.findViewById(R.id.showvhc_speed);
            vhcItem.showvhc_temp = (TextView) this.view.findViewById(R.id.showvhc_temp);
            vhcItem.showvhc_dis = (TextView) this.view.findViewById(R.id.showvhc_dis);
            vhcItem.showvhc_totaldis = (TextView) this.view.findViewById(R.id.showvhc_totaldis);
            vhcItem.showvhc_oil = (TextView) this.view.findViewById(R.id.showvhc_oil);

            vhcItem.showvhc_num = (TextView) this.view.findViewById(R.id.showvhc_num);

            // The holder is stored as the tag so the else branch can recover the child views
            // without new lookups.
            this.view.setTag(vhcItem);
            convertView = view;
        } else {
            vhcItem = (VhcItem) convertView.getTag();
        }
        // Binds the current row's Map to the play button for its shared listener.
        vhcItem.iv_play.setTag(vhcInfos);
        // These are the views' resource ids, not vehicle ids; they are what the callback receives
        // to tell the tapped control.
        final int vhcId = vhcItem.iv_location.getId();
        final int vhcId0 = vhcItem.iv_track.getId();
        final int vhcId1 = vhcItem.ll_showother.getId();
        final View theView = convertView;
        // The listeners are recreated on each bind so that the captured position and row view
        // match the vehicle now shown.
        vhcItem.iv_location.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        callback.onClick(theView, parent, position, vhcId);
                    }
                });
        vhcItem.iv_track.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        callback.onClick(theView, parent, position, vhcId0);// 显示控制
                    }
                });
        vhcItem.ll_showother.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        callback.onClick(theView, parent, position, vhcId1);
                    }
                });
        // Each key read here must be present, since toString on a missing value throws.
        vhcItem.showvhc_name.setText(vhcInfos.get("name").toString());
        vhcItem.showvhc_time.setText(vhcInfos.get("time").toString());
       
        vhcItem.showvhc_state.setText(vhcInfos.get("state").toString());
        vhcItem.showvhc_position.setText(vhcInfos.get("info").toString());
        vhcItem.showvhc_speed.setText(vhcInfos.get("speed").toString());
        vhcItem.showvhc_temp.setText(vhcInfos.get("temp").toString());
        vhcItem.showvhc_dis.setText(vhcInfos.get("distance").toString());
        vhcItem.showvhc_totaldis.setText(vhcInfos.get("totalDistance").toString());
        vhcItem.showvhc_oil.setText(vhcInfos.get("oil").toString());
        //车辆编号
        vhcItem.showvhc_num.setText(vhcInfos.get("posionNum").toString() + "/" + vhcInfos.get("vhcAmount").toString());


        return convertView;
    }

    /**
     * Holds the row's child views so recycled rows skip repeated findViewById calls.
     */
    public static class VhcItem {
        LinearLayout ll_function,ll_showother;
        ImageView iv_location, iv_play;
        CheckBox iv_track;
        TextView showvhc_position, showvhc_state, showvhc_name, showvhc_time, showvhc_temp, showvhc_dis, showvhc_speed, showvhc_oil, showvhc_totaldis, showvhc_num;
        RelativeLayout rl_s_temp, rl_oil, rl_dis_totaldis;

    }

    public void onClick(View v) {
        v.getId();

    }

}
