/*
 * Plain holder for one record carrying an id, failNum, failCode, failTime, a vehicle id, and the
 * gname and vname names. Every numeric field is a boxed Integer, so each stays null until set, and
 * unboxing an unset one into an int throws NullPointerException.
 */
package cn.lantaria.data;

public class GuZhangMaData {

    private Integer id;
    private Integer failNum;
    /**
     * failCode is text while failNum is a number; nothing here ties the two together.
     */
    private String failCode;
    private Integer vhcid;
    private String gname;
    private String failTime;
    private String vname;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getFailNum() {
        return failNum;
    }

    public void setFailNum(Integer failNum) {
        this.failNum = failNum;
    }

    public String getFailCode() {
        return failCode;
    }

    public void setFailCode(String failCode) {
        this.failCode = failCode;
    }

    public Integer getVhcid() {
        return vhcid;
    }

    public void setVhcid(Integer vhcid) {
        this.vhcid = vhcid;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getFailTime() {
        return failTime;
    }

    public void setFailTime(String failTime) {
        this.failTime = failTime;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }
}
