/*
 * Lists trip segments from FenDuanData.DtfListBean items, one xingchejilu_item row each. A row
 * shows a 1-based index, the start and end times and addresses, the duration HelpUtil works out
 * from the two times, and the distance in km. Tapping a row's right-hand panel runs the adapter's
 * own onClick, which reads start and end indexes from that panel's tag and opens
 * TrackFenDuanActivity with them. The list can be swapped through setXingChengJiLuAdapter, and row
 * holders are cached in view tags.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lantaria.activity.TrackFenDuanActivity;
import cn.lantaria.data.FenDuanData;
import cn.lantaria.util.HelpUtil;
import cn.calrivex.monitor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XingChengJiLuAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<FenDuanData.DtfListBean> list = new ArrayList<FenDuanData.DtfListBean>();

    /**
     * Leaves the empty default list and a null context; inflating rows needs the context.
     */
    public XingChengJiLuAdapter() {

    }

    public XingChengJiLuAdapter(Context context, List<FenDuanData.DtfListBean> xcjllist) {
        this.mContext = context;
        this.list = xcjllist;
    }

    /**
     * Replaces the list reference only; the view redraws with it once the adapter is refreshed.
     */
    public void setXingChengJiLuAdapter(List<FenDuanData.DtfListBean> xcjllist) {
        list = xcjllist;

    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        XCJLItem xcjlItem;
        FenDuanData.DtfListBean vhcInfos = list.get(position);
        // Only a null convertView is inflated; recycled rows reuse the holder from the tag.
        if (convertView == null) {
            xcjlItem = new XCJLItem();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.xingchejilu_item, null);
            xcjlItem.xcjlstarttime = (TextView) convertView.findViewById(R.id.xingchengstarttime);
            xcjlItem.xcjlstartaddress = (TextView) convertView.findViewById(R.id.xingchengstartaddress);
            xcjlItem.xcjlendtime = (TextView) convertView.findViewById(R.id.xingchengendtime);
            xcjlItem.xcjlendaddress = (TextView) convertView.findViewById(R.id.xingchengendaddress);
            xcjlItem.xcjllc = (TextView) convertView.findViewById(R.id.xingchenglichengtextview);
            xcjlItem.xcjltingliu = (TextView) convertView.findViewById(R.id.xingchengtingliutextview);
            xcjlItem.ItemrightLinear = (LinearLayout) convertView.findViewById(R.id.xingcheng_right_linear);
            xcjlItem.xcjlindex = (TextView) convertView.findViewById(R.id.xingchenglichengindex);
            convertView.setTag(xcjlItem);
        } else {
            xcjlItem = (XCJLItem) convertView.getTag();
        }
        //获取路线位置
        xcjlItem.xcjlindex.setText(position + 1 + "");
        //获取出发时间
        xcjlItem.xcjlstarttime.setText(vhcInfos.getBtime());
        xcjlItem.xcjlstartaddress.setText(vhcInfos.getBaddr());

        xcjlItem.xcjlendtime.setText(vhcInfos.getEtime());
        xcjlItem.xcjlendaddress.setText(vhcInfos.getEaddr());

        //设置停泊时间
        xcjlItem.xcjltingliu.setText(HelpUtil.calculateToTime(vhcInfos.getBtime(), vhcInfos.getEtime()));
        //设置里程
        System.out.println("" + vhcInfos.getDisSum());
        // Distance gets a "KM" suffix, for example 12.5 becomes "12.5KM".
        xcjlItem.xcjllc.setText(vhcInfos.getDisSum() + "KM");

        // The tag identifies the row's data for the single shared click listener, which is this
        // adapter.
        xcjlItem.ItemrightLinear.setTag(vhcInfos);
        xcjlItem.ItemrightLinear.setOnClickListener(this);


        return convertView;
    }

    public static class XCJLItem {
        public TextView xcjlstarttime;
        public TextView xcjlstartaddress;
        public TextView xcjlendtime;
        public TextView xcjlendaddress;
        public TextView xcjllc;
        public TextView xcjltingliu;
        public LinearLayout ItemrightLinear;
        public TextView xcjlindex;
    }

    @Override
    public void onClick(View v) {
        try {
            // Reads the tapped panel's tag as a Map with "startIndex" and "endIndex" keys; any
            // exception is swallowed, so a failed read makes the tap do nothing.
            Map index = (Map) v.getTag();
            int startindex = HelpUtil.convertMapIntKey(index, "startIndex");
            int endindex = HelpUtil.convertMapIntKey(index, "endIndex");
            // Passes both indexes on under the same key names they were read from.
            HelpUtil.switchActivity(mContext, TrackFenDuanActivity.class, "startIndex", startindex, "endIndex", endindex);
        } catch (Exception e) {
        }

    }


}
