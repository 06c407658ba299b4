/*
 * Plain holder for a working-hours reply: cumulative and daily hours as ints, the working day as
 * text, the success flag and message, and the vehicle id. No field is checked or derived; ints
 * read 0, strings null and success false until set.
 */
package cn.lantaria.data;

public class GongZuoTime {

    private int cumulativeWorkingHours;//累计工作时长
    private String day;//工作日
    private int dayWorkingHours;//每天工作时长
    private String msg;
    private boolean success;
    /**
     * Held as a String, while GuZhangMaData and the other records here hold the vehicle id as an
     * Integer, so matching across them needs a conversion.
     */
    private String vhcid;

    public int getCumulativeWorkingHours() {
        return cumulativeWorkingHours;
    }

    public void setCumulativeWorkingHours(int cumulativeWorkingHours) {
        this.cumulativeWorkingHours = cumulativeWorkingHours;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getDayWorkingHours() {
        return dayWorkingHours;
    }

    public void setDayWorkingHours(int dayWorkingHours) {
        this.dayWorkingHours = dayWorkingHours;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getVhcid() {
        return vhcid;
    }

    public void setVhcid(String vhcid) {
        this.vhcid = vhcid;
    }
}
