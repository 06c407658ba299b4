/*
 * Plain mutable bean pairing a group name and a did value with a vehicle's name and id and an
 * alarm count.
 */
package cn.lantaria.data;

public class ADSBJData {
    private String gname;
    private String did;
    private String vname;
    private Integer vid;
    /**
     * Boxed Integer like vid, so it stays null until set, and unboxing it into an int would then
     * throw NullPointerException.
     */
    private Integer alarmCount;

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public Integer getVid() {
        return vid;
    }

    public void setVid(Integer vid) {
        this.vid = vid;
    }

    public Integer getAlarmCount() {
        return alarmCount;
    }

    public void setAlarmCount(Integer alarmCount) {
        this.alarmCount = alarmCount;
    }
}
