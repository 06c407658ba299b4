/*
 * Holds one alarm statistic entry as three fields, a text string, a warning type and a count, each
 * nullable and read or written through plain getters and setters with no checks.
 */
package cn.lantaria.data;

public class TongJiTuData {

    private String alarmStr;
    private Integer warningType;
    private Integer alarmCount;
    public String getAlarmStr() {
        return this.alarmStr;
    }

    public void setAlarmStr(String alarmStr) {
        this.alarmStr = alarmStr;
    }

    public Integer getWarningType() {
        return this.warningType;
    }

    public void setWarningType(Integer warningType) {
        this.warningType = warningType;
    }

    public Integer getAlarmCount() {
        return this.alarmCount;
    }

    public void setAlarmCount(Integer alarmCount) {
        this.alarmCount = alarmCount;
    }


}
