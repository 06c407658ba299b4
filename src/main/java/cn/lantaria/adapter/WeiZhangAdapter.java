/*
 * Binds each WeiZhang record into an item_weizhang row: points, money, handling state, act, code,
 * city, area and time. When a record has no city, the city name given to the constructor is shown
 * instead, and the time text has its T separator turned into a space. Rows reuse a ViewHolder kept
 * in the view tag. The currindex value is only stored and returned for callers and plays no part
 * in binding.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lantaria.pojo.WeiZhang;
import cn.calrivex.monitor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 车辆违章信息数据适配器
 */
public class WeiZhangAdapter extends BaseAdapter {
    private int currindex;
    private List<WeiZhang> weizhang = new ArrayList<WeiZhang>();
    private Context context;
    private String cityname;

    public WeiZhangAdapter(Context context, List<WeiZhang> weizhang, String cityname) {
        super();
        // Keeps the caller's list by reference, replacing the empty default list, so changes made
        // by the caller show up on the next refresh.
        this.weizhang = weizhang;
        this.context = context;
        this.cityname = cityname;
    }

    public int getCount() {
        return weizhang.size();
    }

    public Object getItem(int position) {
        return weizhang.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public int getCurrindex() {
        return currindex;
    }

    public void setCurrindex(int currindex) {
        this.currindex = currindex;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Only a null convertView is inflated; recycled rows take their holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_weizhang, null);

            holder.jifen = (TextView) convertView.findViewById(R.id.jifen);
            holder.fakuan = (TextView) convertView.findViewById(R.id.fakuan);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            holder.weizhangxingwei = (TextView) convertView.findViewById(R.id.weizhangxingwei);
            holder.weizhangdaima = (TextView) convertView.findViewById(R.id.weizhangdaima);
            holder.weizhangcity = (TextView) convertView.findViewById(R.id.weizhangcity);
            holder.weizhangaddr = (TextView) convertView.findViewById(R.id.weizhangaddr);
            holder.wztime = (TextView) convertView.findViewById(R.id.wztime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WeiZhang wz = weizhang.get(position);
        // Concatenating with "" makes this call use the String overload of setText, whatever type
        // the getter returns.
        holder.jifen.setText(wz.getFen() + "");
        holder.fakuan.setText("" + wz.getMoney());
        holder.state.setText(wz.getHandled());
        holder.weizhangxingwei.setText(wz.getAct() + "");
        holder.weizhangdaima.setText(wz.getCode() + "");

        // Falls back to the constructor's city name when the record's city is null or only spaces.
        // For example, "  " becomes "" after space removal, so cityname is shown.
        holder.weizhangcity.setText(wz.getCity_name() == null ? cityname : (wz.getCity_name().replace(" ", "")).equals("") ? cityname : wz.getCity_name());
        holder.weizhangaddr.setText(wz.getArea());
        // Every "T" or "t" in the date text becomes a space, so a date and time joined by T reads
        // as two space-separated parts.
        holder.wztime.setText(wz.getWzdate().replace("T", " ").replace("t", " "));
        return convertView;
    }

    /**
     * Holder cached in the row tag so rebinding skips the findViewById lookups.
     */
    class ViewHolder {
        public TextView jifen, fakuan, state, weizhangxingwei, weizhangdaima, weizhangaddr, weizhangcity, wztime;
    }
}
