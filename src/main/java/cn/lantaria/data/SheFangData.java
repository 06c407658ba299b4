/*
 * Filled through setters and read back when the area is drawn: lat and lng give the centre, and
 * dis gives the radius as a whole number of metres.
 */
package cn.lantaria.data;

/**
 * An armed vehicle drawn on the map: its id, the arming centre and the radius in metres.
 */
public class SheFangData {
    /**
     * Boxed, so it stays null until setVhcId is called.
     */
    private Integer vhcId;
    private double lat;
    private double lng;
    private int dis;

    public void setVhcId(Integer vhcId) {
        this.vhcId = vhcId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getDis() {
        return dis;
    }

    public void setDis(int dis) {
        this.dis = dis;
    }
}
