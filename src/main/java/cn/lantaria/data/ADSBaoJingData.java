/*
 * Has getters only, so its values must be filled by something that writes the fields directly,
 * such as a reflection-based JSON reader. Missing coordinates stay 0.0 and missing strings stay
 * null.
 */
package cn.lantaria.data;

/**
 * One ADAS alarm of a vehicle (pageAction_adsAlarmMx.action listData[]): description, evidence
 * photo and video URLs (which may come wrapped in [ ]) and the position.
 */
public class ADSBaoJingData {
    private String alarmDes;
    private String imgUrl;
    private String vedioUrl;
    private double lat;
    private double lng;

    public String getAlarmDes() {
        return alarmDes;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getVedioUrl() {
        return vedioUrl;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
