/*
 * Plain holder for one record with an id and VhcID, jiasuTime, PreSpeed, FinalSpeed, PreRpm,
 * FinalRpm, veo, duration, height, dir, XData, YData, ZData and a lat and lng position. Getters
 * and setters store and return values unchanged. PreSpeed is a double while FinalSpeed is an
 * Integer, so a comparison between them unboxes FinalSpeed and throws NullPointerException if it
 * was never set.
 */
package cn.lantaria.data;

public class JiaShiXingWeiData {

    private Integer id;
    private String jiasuTime;
    private double PreSpeed;
    private Integer FinalSpeed;
    private double ZData;
    /**
     * An Integer here, unlike the String duration in JiZhuanWanData.
     */
    private Integer duration;
    private Integer height;
    private String dir;
    private double XData;
    private double lng;
    private double YData;
    private Integer PreRpm;
    private Integer VhcID;
    private Integer veo;
    private Integer FinalRpm;
    /**
     * Like the other double fields, defaults to 0.0, so an unset position cannot be told from 0,0
     * by its value alone.
     */
    private double lat;

    public Integer getPreRpm() {
        return PreRpm;
    }

    /**
     * Fields with capitalized names are assigned without this, since each parameter differs from
     * its field by case alone.
     */
    public void setPreRpm(Integer preRpm) {
        PreRpm = preRpm;
    }

    public Integer getVhcID() {
        return VhcID;
    }

    public void setVhcID(Integer vhcID) {
        VhcID = vhcID;
    }

    public Integer getFinalRpm() {
        return FinalRpm;
    }

    public void setFinalRpm(Integer finalRpm) {
        FinalRpm = finalRpm;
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

    public Integer getFinalSpeed() {
        return FinalSpeed;
    }

    public void setFinalSpeed(Integer finalSpeed) {
        FinalSpeed = finalSpeed;
    }

    public double getZData() {
        return ZData;
    }

    public void setZData(double ZData) {
        this.ZData = ZData;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public String getJiasuTime() {
        return jiasuTime;
    }

    public void setJiasuTime(String jiasuTime) {
        this.jiasuTime = jiasuTime;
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

    public double getPreSpeed() {
        return PreSpeed;
    }

    public void setPreSpeed(double preSpeed) {
        PreSpeed = preSpeed;
    }
}
