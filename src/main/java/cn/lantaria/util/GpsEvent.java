/*
 * Holds only string constants and no logic; callers build their requests from these texts, so
 * changing one changes every request built from it.
 */
package cn.lantaria.util;

/**
 * Request texts of the legacy polling calls. The callers add the host themselves:
 * MonitorTask and NBAPIService put loadVehicleTreeInUser right after
 * "http://&lt;host&gt;:89/gpsonline/NBAPI?version=" and append "&amp;uid=..&amp;key=..";
 * ManualMonitorTask sends Base64(positionlast + "&amp;" + "id1,id2,...") as the sid of
 * GpsMobileInterface.
 */
public class GpsEvent {

	private GpsEvent() {
	}

	/** NBAPI version 2, method loadVehicleTreeInUser (the whole vehicle tree of the user). */
	public static final String loadVehicleTreeInUser = "2&method=loadVehicleTreeInUser";

	/** GpsMobileInterface command for the last positions of the listed vehicles. */
	public static final String positionlast = "positionlast";
}
