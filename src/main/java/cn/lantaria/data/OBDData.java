/*
 * Plain data holder for one OBD report of a vehicle: door, window, lock and light states, a fault
 * count, engine, speed, temperature, pressure, fuel and distance readings, a status, OBDTime and
 * the owning VhcID. Every reading is kept as a String exactly as supplied, so parsing, units and
 * empty values are left to the code that fills or reads it. Only id and VhcID are ints, and
 * OBDTime is a java.sql.Date. Fields are public, and the accessors do no checking.
 */
package cn.lantaria.data;

import java.sql.Date;

/**
 * 保存OBD数据
 *
 */
public class OBDData {

	/**
	 * Stays 0 until setId is called, so an unset record looks the same as one whose id really is
	 * 0.
	 */
	public int id;
	public String CarDoor;
	public String CarWindow;
	public String CarDoorLock;
	public String Light;
	/**
	 * FaultNum is a String, so counting or comparing faults needs parsing first.
	 */
	public String FaultNum;
	public String OBDType;
	public String Voltage;
	public String EngineSpeed;
	public String Speed;
	public String InAirTemp;
	public String WaterTemp;
	public String CarTemp;
	public String FuelPress;
	public String Press;
	public String AirPress;
	public String AirFlow;
	public String ThrottPost;
	public String PedaPost;
	public String Runtime;
	public String Faildis;
	public String oil;
	public String EngineLoad;
	public String TermFuel;
	public String AngleBefore;
	public String Statu;
	public String mileage;
	public String PressueLF;
	public String PressueRF;
	public String PressueLB;
	public String PressueRB;
	public String DisType;
	public String RunDis;
	public String TotalFuel;
	/**
	 * java.sql.Date prints through toString as year-month-day only, so any time of day it carries
	 * does not show in that form.
	 */
	public Date OBDTime;
	/**
	 * Int key of the vehicle this report belongs to; it is 0 when never set.
	 */
	public int VhcID;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStatu() {
		return Statu;
	}

	public void setStatu(String statu) {
		// The field and the parameter differ only in the case of the first letter, so this bare
		// assignment writes the field. If the field were renamed to lower case, the line would
		// assign the parameter to itself unless this. were added. The same holds for every setter
		// of a capitalised field.
		Statu = statu;
	}

	public String getCarDoor() {
		return CarDoor;
	}

	public void setCarDoor(String carDoor) {
		CarDoor = carDoor;
	}

	public String getCarWindow() {
		return CarWindow;
	}

	public void setCarWindow(String carWindow) {
		CarWindow = carWindow;
	}

	public String getCarDoorLock() {
		return CarDoorLock;
	}

	public void setCarDoorLock(String carDoorLock) {
		CarDoorLock = carDoorLock;
	}

	public String getLight() {
		return Light;
	}

	public void setLight(String light) {
		Light = light;
	}

	public String getFaultNum() {
		return FaultNum;
	}

	public void setFaultNum(String faultNum) {
		FaultNum = faultNum;
	}

	public String getOBDType() {
		return OBDType;
	}

	public void setOBDType(String oBDType) {
		OBDType = oBDType;
	}

	public String getVoltage() {
		return Voltage;
	}

	public void setVoltage(String voltage) {
		Voltage = voltage;
	}

	public String getEngineSpeed() {
		return EngineSpeed;
	}

	public void setEngineSpeed(String engineSpeed) {
		EngineSpeed = engineSpeed;
	}

	public String getSpeed() {
		return Speed;
	}

	public void setSpeed(String speed) {
		Speed = speed;
	}

	public String getInAirTemp() {
		return InAirTemp;
	}

	public void setInAirTemp(String inAirTemp) {
		InAirTemp = inAirTemp;
	}

	public String getWaterTemp() {
		return WaterTemp;
	}

	public void setWaterTemp(String waterTemp) {
		WaterTemp = waterTemp;
	}

	public String getCarTemp() {
		return CarTemp;
	}

	public void setCarTemp(String carTemp) {
		CarTemp = carTemp;
	}

	public String getFuelPress() {
		return FuelPress;
	}

	public void setFuelPress(String fuelPress) {
		FuelPress = fuelPress;
	}

	public String getPress() {
		return Press;
	}

	public void setPress(String press) {
		Press = press;
	}

	public String getAirPress() {
		return AirPress;
	}

	public void setAirPress(String airPress) {
		AirPress = airPress;
	}

	public String getAirFlow() {
		return AirFlow;
	}

	public void setAirFlow(String airFlow) {
		AirFlow = airFlow;
	}

	public String getThrottPost() {
		return ThrottPost;
	}

	public void setThrottPost(String throttPost) {
		ThrottPost = throttPost;
	}

	public String getPedaPost() {
		return PedaPost;
	}

	public void setPedaPost(String pedaPost) {
		PedaPost = pedaPost;
	}

	public String getRuntime() {
		return Runtime;
	}

	public void setRuntime(String runtime) {
		Runtime = runtime;
	}

	public String getFaildis() {
		return Faildis;
	}

	public void setFaildis(String faildis) {
		Faildis = faildis;
	}

	public String getOil() {
		return oil;
	}

	public void setOil(String oil) {
		// Here the field and the parameter share the name oil, so this. is needed to reach the
		// field; setMileage follows the same pattern.
		this.oil = oil;
	}

	public String getEngineLoad() {
		return EngineLoad;
	}

	public void setEngineLoad(String engineLoad) {
		EngineLoad = engineLoad;
	}

	public String getTermFuel() {
		return TermFuel;
	}

	public void setTermFuel(String termFuel) {
		TermFuel = termFuel;
	}

	public String getAngleBefore() {
		return AngleBefore;
	}

	public void setAngleBefore(String angleBefore) {
		AngleBefore = angleBefore;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getPressueLF() {
		return PressueLF;
	}

	public void setPressueLF(String pressueLF) {
		PressueLF = pressueLF;
	}

	public String getPressueRF() {
		return PressueRF;
	}

	public void setPressueRF(String pressueRF) {
		PressueRF = pressueRF;
	}

	public String getPressueLB() {
		return PressueLB;
	}

	public void setPressueLB(String pressueLB) {
		PressueLB = pressueLB;
	}

	public String getPressueRB() {
		return PressueRB;
	}

	public void setPressueRB(String pressueRB) {
		PressueRB = pressueRB;
	}

	public String getDisType() {
		return DisType;
	}

	public void setDisType(String disType) {
		DisType = disType;
	}

	public String getRunDis() {
		return RunDis;
	}

	public void setRunDis(String runDis) {
		RunDis = runDis;
	}

	public String getTotalFuel() {
		return TotalFuel;
	}

	public void setTotalFuel(String totalFuel) {
		TotalFuel = totalFuel;
	}

	public Date getOBDTime() {
		return OBDTime;
	}

	public void setOBDTime(Date oBDTime) {
		// The given Date object itself is stored, so later changes to that object show up in this
		// record.
		OBDTime = oBDTime;
	}

	public int getVhcID() {
		return VhcID;
	}

	public void setVhcID(int vhcID) {
		VhcID = vhcID;
	}

}
