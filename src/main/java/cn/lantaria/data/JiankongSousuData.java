/*
 * Read-only once filled: it has getters only, and its fields are named like the result keys. A
 * missing key leaves id at 0 and the strings null.
 */
package cn.lantaria.data;

/**
 * One searchVehicle result (result[]: id, vehicleName, gprsCode) in the monitor search box.
 */
public class JiankongSousuData {
    private int id;
    private String vehicleName;
    private String gprsCode;

    public int getId() {
        return id;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getGprsCode() {
        return gprsCode;
    }
}
