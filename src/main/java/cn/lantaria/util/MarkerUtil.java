/*
 * Builds a MapMarker from one JSON object holding id, name, gid, op, remark, icon, lat and lng.
 */
package cn.lantaria.util;

import cn.lantaria.pojo.MapMarker;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkerUtil {

    /**
     * 将JSONObject转换成Marker
     *
     * @param ja 标注的JSON对象
     */
    public static MapMarker markerJsonToObj(JSONObject ja) {
        MapMarker m = new MapMarker();
        try {
            // All fields are read before any setter runs, so a missing key or bad number leaves
            // the returned marker with none of them set; the error is only printed.
            int id = ja.getInt("id");
            String name = ja.getString("name");
            int gid = ja.getInt("gid");
            boolean op = ja.getBoolean("op");
            String remark = ja.getString("remark");
            String icon = ja.getString("icon");
            // lat and lng are read as strings and then parsed, so a non-numeric value raises
            // NumberFormatException.
            Double lat = Double.valueOf(ja.getString("lat"));
            Double lng = Double.valueOf(ja.getString("lng"));
            m.setId(id);
            m.setName(name);
            m.setIcon(icon);
            m.setRemark(remark);
            m.setOp(op);
            m.setLat(lat);
            m.setLng(lng);
            m.setGid(gid);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return m;
    }


}
