/*
 * Plain holder for one record with an id and VhcID, createtime, veo, lowSpeed, dir, dirRange,
 * height, duration, XData, YData, ZData and a lat and lng position. Getters and setters only store
 * and return values. The Integer fields stay null until set, while the double fields default to
 * 0.0, so an unset lat and lng read as the point 0,0.
 */
package cn.lantaria.data;

public class JiZhuanWanData {

    private Integer id;
    private String createtime;
    private Integer veo;
    /**
     * dirRange and dir are both kept as text; nothing here relates one to the other.
     */
    private String dirRange;
    private double ZData;
    /**
     * Text in this class, while JiaShiXingWeiData keeps duration as an Integer.
     */
    private String duration;
    private Integer height;
    private String dir;
    private double XData;
    private double lng;
    private double YData;
    private Integer VhcID;
    private double lat;
    /**
     * Boxed like veo, so comparing the two needs unboxing, which throws if either was never set.
     */
    private Integer lowSpeed;

    public Integer getLowSpeed() {
        return lowSpeed;
    }

    public void setLowSpeed(Integer lowSpeed) {
        this.lowSpeed = lowSpeed;
    }

    public Integer getVhcID() {
        return VhcID;
    }

    /**
     * The parameter differs from the field VhcID only in case, so the plain assignment writes the
     * field without this.
     */
    public void setVhcID(Integer vhcID) {
        VhcID = vhcID;
    }

    public Integer getVeo() {
        return veo;
    }

    public void setVeo(Integer veo) {
        this.veo = veo;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getDirRange() {
        return dirRange;
    }

    public void setDirRange(String dirRange) {
        this.dirRange = dirRange;
    }

    public double getZData() {
        return ZData;
    }

    public void setZData(double ZData) {
        this.ZData = ZData;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }



    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public double getXData() {
        return XData;
    }

    public void setXData(double XData) {
        this.XData = XData;
    }

    public double getYData() {
        return YData;
    }

    public void setYData(double YData) {
        this.YData = YData;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
}
