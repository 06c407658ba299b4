/*
 * Holds one flat record of 60 nullable values (37 Float, 11 String, 9 Integer, 2 Date and 1 Long)
 * with a getter and setter pair per field. It does no computation, validation or conversion, so
 * whatever a caller or mapper stores, null included, is returned unchanged. An instance is filled
 * either by the no-argument constructor followed by setters, or in one step by the positional
 * all-arguments constructor. The class can also pass through Java serialization.
 */
package cn.lantaria.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * Every field is a wrapper type rather than a primitive, so null can stand for a value that was
 * never set, as opposed to a real zero.
 */
public class OBD  implements Serializable{
	/**
	 * The ID is fixed, so streams written earlier stay readable after a recompile. Adding a field
	 * stays compatible, and that field reads back as null from old data. Changing a field's type
	 * or removing a field can make old streams unreadable.
	 */
	private static final long serialVersionUID = -3536848249894765937L;

	private Integer id;

    private Integer jznum;

    /**
     * Date is mutable and is kept by reference in both the constructor and the setter, so this
     * field and recvtime share the caller's object.
     */
    private Date createtime;

    private Date recvtime;

    /**
     * Float keeps about seven significant digits, which applies to this and every other Float
     * field. For example, 123456.78 is stored as the nearest float, 123456.78125.
     */
    private Float dis360;

    private Float veo360;

    private String vhcfeature;

    private Integer vehicleid;

    private String vhccode;

    private String vhcvin;

    private String vhctype;

    private Float alarmveo;

    private Float distanct;

    private Float veo;

    private String orderdata;

    private Integer faultcount;

    private Float enginetemp;

    private Integer enginecount;

    private Float vhcveo;

    private Float faultdis;

    private Float overoil;

    private Float overremoveoil;

    private Float batteryvoltage;

    private String xsvhccode;

    private Float loadvalue;

    private Float pressure;

    private Float corner;

    private Integer iairtemp;

    private Float site;

    private String b1s1;

    private String b1s2;

    private String faultState;

    private Float airFlow;

    private Integer airCommand;

    private Integer engineStartTime;

    private Float vacOilPre;

    private Float atmosOilPre;

    private Float fqxtzlkd;

    private Float egr_openError;

    private Float zfcxkzzl;

    private Integer fuelLevelinput;

    private Float steamPre;

    private Float atmosPre;

    private Float relAirDamperPos;

    private Float ambientAirTemp;

    private Float absAirDamperPos_B;

    private Float absAirDamperPos_C;

    private Float pedalPos_D;

    private Float pedalPos_E;

    private Float pedalPos_F;

    private Float airDamperControl;

    /**
     * This is the only Long field. The constructor and setter therefore need a long value: an int
     * literal such as 5 does not box to Long and fails to compile, while 5L works.
     */
    private Long gzdEngineRunTime;

    private Float absOilRailPre;

    private Float relACCPedalPos;

    private Float engineOilTemp;

    private String freezeFaultCode;

    private Float currentOil;

    /**
     * The name begins with two capitals, so JavaBeans introspection keeps the property name as
     * "AVOil" rather than lowercasing it to "aVOil".
     */
    private Float AVOil;

    private Float drivetime;

    private String faultCode;

    /**
     * Leaves all 60 fields null. Callers that build the record through setters start from here;
     * super() only runs Object's constructor.
     */
    public OBD() {
        super();
    }

    /**
     * The arguments are positional and follow the field declaration order exactly. Many adjacent
     * parameters are Float, so swapping two of them still compiles and silently stores the values
     * in the wrong fields. A new field must be added to the declarations, this parameter list and
     * the assignments alike, which also changes this signature for every existing caller.
     */
    public OBD(Integer id, Integer jznum, Date createtime, Date recvtime, Float dis360, Float veo360, String vhcfeature, Integer vehicleid, String vhccode, String vhcvin, String vhctype, Float alarmveo, Float distanct, Float veo, String orderdata, Integer faultcount, Float enginetemp, Integer enginecount, Float vhcveo, Float faultdis, Float overoil, Float overremoveoil, Float batteryvoltage, String xsvhccode, Float loadvalue, Float pressure, Float corner, Integer iairtemp, Float site, String b1s1, String b1s2, String faultState, Float airFlow, Integer airCommand, Integer engineStartTime, Float vacOilPre, Float atmosOilPre, Float fqxtzlkd, Float egr_openError, Float zfcxkzzl, Integer fuelLevelinput, Float steamPre, Float atmosPre, Float relAirDamperPos, Float ambientAirTemp, Float absAirDamperPos_B, Float absAirDamperPos_C, Float pedalPos_D, Float pedalPos_E, Float pedalPos_F, Float airDamperControl, Long gzdEngineRunTime, Float absOilRailPre, Float relACCPedalPos, Float engineOilTemp, String freezeFaultCode, Float currentOil, Float AVOil, Float drivetime, String faultCode) {
        // The this. prefix is required because each parameter shadows its field. Without it, the
        // value would be assigned to the parameter and the field would stay null.
        this.id = id;
        this.jznum = jznum;
        this.createtime = createtime;
        this.recvtime = recvtime;
        this.dis360 = dis360;
        this.veo360 = veo360;
        this.vhcfeature = vhcfeature;
        this.vehicleid = vehicleid;
        this.vhccode = vhccode;
        this.vhcvin = vhcvin;
        this.vhctype = vhctype;
        this.alarmveo = alarmveo;
        this.distanct = distanct;
        this.veo = veo;
        this.orderdata = orderdata;
        this.faultcount = faultcount;
        this.enginetemp = enginetemp;
        this.enginecount = enginecount;
        this.vhcveo = vhcveo;
        this.faultdis = faultdis;
        this.overoil = overoil;
        this.overremoveoil = overremoveoil;
        this.batteryvoltage = batteryvoltage;
        this.xsvhccode = xsvhccode;
        this.loadvalue = loadvalue;
        this.pressure = pressure;
        this.corner = corner;
        this.iairtemp = iairtemp;
        this.site = site;
        this.b1s1 = b1s1;
        this.b1s2 = b1s2;
        this.faultState = faultState;
        this.airFlow = airFlow;
        this.airCommand = airCommand;
        this.engineStartTime = engineStartTime;
        this.vacOilPre = vacOilPre;
        this.atmosOilPre = atmosOilPre;
        this.fqxtzlkd = fqxtzlkd;
        this.egr_openError = egr_openError;
        this.zfcxkzzl = zfcxkzzl;
        this.fuelLevelinput = fuelLevelinput;
        this.steamPre = steamPre;
        this.atmosPre = atmosPre;
        this.relAirDamperPos = relAirDamperPos;
        this.ambientAirTemp = ambientAirTemp;
        this.absAirDamperPos_B = absAirDamperPos_B;
        this.absAirDamperPos_C = absAirDamperPos_C;
        this.pedalPos_D = pedalPos_D;
        this.pedalPos_E = pedalPos_E;
        this.pedalPos_F = pedalPos_F;
        this.airDamperControl = airDamperControl;
        this.gzdEngineRunTime = gzdEngineRunTime;
        this.absOilRailPre = absOilRailPre;
        this.relACCPedalPos = relACCPedalPos;
        this.engineOilTemp = engineOilTemp;
        this.freezeFaultCode = freezeFaultCode;
        this.currentOil = currentOil;
        this.AVOil = AVOil;
        this.drivetime = drivetime;
        this.faultCode = faultCode;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Like every setter here, this accepts null or any value without checks, including negative
     * numbers and, for Float fields, NaN.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getJznum() {
        return jznum;
    }

    public void setJznum(Integer jznum) {
        this.jznum = jznum;
    }

    /**
     * Returns the stored Date itself, not a copy, so calling setTime on the result changes this
     * record.
     */
    public Date getCreatetime() {
        return createtime;
    }

    /**
     * Stores the caller's Date reference, so later changes the caller makes to that Date show up
     * through getCreatetime.
     */
    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public Date getRecvtime() {
        return recvtime;
    }

    public void setRecvtime(Date recvtime) {
        this.recvtime = recvtime;
    }

    /**
     * Returns null when the field was never set. Assigning the result to a primitive float then
     * throws NullPointerException, and the same holds for every wrapper getter.
     */
    public Float getDis360() {
        return dis360;
    }

    public void setDis360(Float dis360) {
        this.dis360 = dis360;
    }

    public Float getVeo360() {
        return veo360;
    }

    public void setVeo360(Float veo360) {
        this.veo360 = veo360;
    }

    public String getVhcfeature() {
        return vhcfeature;
    }

    public void setVhcfeature(String vhcfeature) {
        this.vhcfeature = vhcfeature;
    }

    public Integer getVehicleid() {
        return vehicleid;
    }

    public void setVehicleid(Integer vehicleid) {
        this.vehicleid = vehicleid;
    }

    public String getVhccode() {
        return vhccode;
    }

    public void setVhccode(String vhccode) {
        this.vhccode = vhccode;
    }

    public String getVhcvin() {
        return vhcvin;
    }

    public void setVhcvin(String vhcvin) {
        this.vhcvin = vhcvin;
    }

    public String getVhctype() {
        return vhctype;
    }

    public void setVhctype(String vhctype) {
        this.vhctype = vhctype;
    }

    public Float getAlarmveo() {
        return alarmveo;
    }

    public void setAlarmveo(Float alarmveo) {
        this.alarmveo = alarmveo;
    }

    public Float getDistanct() {
        return distanct;
    }

    public void setDistanct(Float distanct) {
        this.distanct = distanct;
    }

    public Float getVeo() {
        return veo;
    }

    public void setVeo(Float veo) {
        this.veo = veo;
    }

    public String getOrderdata() {
        return orderdata;
    }

    public void setOrderdata(String orderdata) {
        this.orderdata = orderdata;
    }

    /**
     * Compare returned Integer values with equals, not ==. Integer.valueOf caches only -128 to
     * 127, so two separately boxed values of 200 can be unequal under ==.
     */
    public Integer getFaultcount() {
        return faultcount;
    }

    public void setFaultcount(Integer faultcount) {
        this.faultcount = faultcount;
    }

    public Float getEnginetemp() {
        return enginetemp;
    }

    public void setEnginetemp(Float enginetemp) {
        this.enginetemp = enginetemp;
    }

    public Integer getEnginecount() {
        return enginecount;
    }

    public void setEnginecount(Integer enginecount) {
        this.enginecount = enginecount;
    }

    public Float getVhcveo() {
        return vhcveo;
    }

    public void setVhcveo(Float vhcveo) {
        this.vhcveo = vhcveo;
    }

    public Float getFaultdis() {
        return faultdis;
    }

    public void setFaultdis(Float faultdis) {
        this.faultdis = faultdis;
    }

    public Float getOveroil() {
        return overoil;
    }

    public void setOveroil(Float overoil) {
        this.overoil = overoil;
    }

    public Float getOverremoveoil() {
        return overremoveoil;
    }

    public void setOverremoveoil(Float overremoveoil) {
        this.overremoveoil = overremoveoil;
    }

    public Float getBatteryvoltage() {
        return batteryvoltage;
    }

    public void setBatteryvoltage(Float batteryvoltage) {
        this.batteryvoltage = batteryvoltage;
    }

    public String getXsvhccode() {
        return xsvhccode;
    }

    public void setXsvhccode(String xsvhccode) {
        this.xsvhccode = xsvhccode;
    }

    public Float getLoadvalue() {
        return loadvalue;
    }

    public void setLoadvalue(Float loadvalue) {
        this.loadvalue = loadvalue;
    }

    public Float getPressure() {
        return pressure;
    }

    public void setPressure(Float pressure) {
        this.pressure = pressure;
    }

    public Float getCorner() {
        return corner;
    }

    public void setCorner(Float corner) {
        this.corner = corner;
    }

    public Integer getIairtemp() {
        return iairtemp;
    }

    public void setIairtemp(Integer iairtemp) {
        this.iairtemp = iairtemp;
    }

    public Float getSite() {
        return site;
    }

    public void setSite(Float site) {
        this.site = site;
    }

    public String getB1s1() {
        return b1s1;
    }

    public void setB1s1(String b1s1) {
        this.b1s1 = b1s1;
    }

    public String getB1s2() {
        return b1s2;
    }

    public void setB1s2(String b1s2) {
        this.b1s2 = b1s2;
    }

    public String getFaultState() {
        return faultState;
    }

    public void setFaultState(String faultState) {
        this.faultState = faultState;
    }

    public Float getAirFlow() {
        return airFlow;
    }

    public void setAirFlow(Float airFlow) {
        this.airFlow = airFlow;
    }

    public Integer getAirCommand() {
        return airCommand;
    }

    public void setAirCommand(Integer airCommand) {
        this.airCommand = airCommand;
    }

    public Integer getEngineStartTime() {
        return engineStartTime;
    }

    public void setEngineStartTime(Integer engineStartTime) {
        this.engineStartTime = engineStartTime;
    }

    public Float getVacOilPre() {
        return vacOilPre;
    }

    public void setVacOilPre(Float vacOilPre) {
        this.vacOilPre = vacOilPre;
    }

    public Float getAtmosOilPre() {
        return atmosOilPre;
    }

    public void setAtmosOilPre(Float atmosOilPre) {
        this.atmosOilPre = atmosOilPre;
    }

    public Float getFqxtzlkd() {
        return fqxtzlkd;
    }

    public void setFqxtzlkd(Float fqxtzlkd) {
        this.fqxtzlkd = fqxtzlkd;
    }

    /**
     * Because of the underscore, the bean property name derived from this getter is
     * "egr_openError", not a camel-case form.
     */
    public Float getEgr_openError() {
        return egr_openError;
    }

    public void setEgr_openError(Float egr_openError) {
        this.egr_openError = egr_openError;
    }

    public Float getZfcxkzzl() {
        return zfcxkzzl;
    }

    public void setZfcxkzzl(Float zfcxkzzl) {
        this.zfcxkzzl = zfcxkzzl;
    }

    public Integer getFuelLevelinput() {
        return fuelLevelinput;
    }

    public void setFuelLevelinput(Integer fuelLevelinput) {
        this.fuelLevelinput = fuelLevelinput;
    }

    public Float getSteamPre() {
        return steamPre;
    }

    public void setSteamPre(Float steamPre) {
        this.steamPre = steamPre;
    }

    public Float getAtmosPre() {
        return atmosPre;
    }

    public void setAtmosPre(Float atmosPre) {
        this.atmosPre = atmosPre;
    }

    public Float getRelAirDamperPos() {
        return relAirDamperPos;
    }

    public void setRelAirDamperPos(Float relAirDamperPos) {
        this.relAirDamperPos = relAirDamperPos;
    }

    public Float getAmbientAirTemp() {
        return ambientAirTemp;
    }

    public void setAmbientAirTemp(Float ambientAirTemp) {
        this.ambientAirTemp = ambientAirTemp;
    }

    public Float getAbsAirDamperPos_B() {
        return absAirDamperPos_B;
    }

    public void setAbsAirDamperPos_B(Float absAirDamperPos_B) {
        this.absAirDamperPos_B = absAirDamperPos_B;
    }

    public Float getAbsAirDamperPos_C() {
        return absAirDamperPos_C;
    }

    public void setAbsAirDamperPos_C(Float absAirDamperPos_C) {
        this.absAirDamperPos_C = absAirDamperPos_C;
    }

    public Float getPedalPos_D() {
        return pedalPos_D;
    }

    public void setPedalPos_D(Float pedalPos_D) {
        this.pedalPos_D = pedalPos_D;
    }

    public Float getPedalPos_E() {
        return pedalPos_E;
    }

    public void setPedalPos_E(Float pedalPos_E) {
        this.pedalPos_E = pedalPos_E;
    }

    public Float getPedalPos_F() {
        return pedalPos_F;
    }

    public void setPedalPos_F(Float pedalPos_F) {
        this.pedalPos_F = pedalPos_F;
    }

    public Float getAirDamperControl() {
        return airDamperControl;
    }

    public void setAirDamperControl(Float airDamperControl) {
        this.airDamperControl = airDamperControl;
    }

    /**
     * Returns a Long, so code that unboxes the result needs a long target. Unboxing a null value
     * throws as with the other getters.
     */
    public Long getGzdEngineRunTime() {
        return gzdEngineRunTime;
    }

    public void setGzdEngineRunTime(Long gzdEngineRunTime) {
        this.gzdEngineRunTime = gzdEngineRunTime;
    }

    public Float getAbsOilRailPre() {
        return absOilRailPre;
    }

    public void setAbsOilRailPre(Float absOilRailPre) {
        this.absOilRailPre = absOilRailPre;
    }

    public Float getRelACCPedalPos() {
        return relACCPedalPos;
    }

    public void setRelACCPedalPos(Float relACCPedalPos) {
        this.relACCPedalPos = relACCPedalPos;
    }

    public Float getEngineOilTemp() {
        return engineOilTemp;
    }

    public void setEngineOilTemp(Float engineOilTemp) {
        this.engineOilTemp = engineOilTemp;
    }

    public String getFreezeFaultCode() {
        return freezeFaultCode;
    }

    public void setFreezeFaultCode(String freezeFaultCode) {
        this.freezeFaultCode = freezeFaultCode;
    }

    public Float getCurrentOil() {
        return currentOil;
    }

    public void setCurrentOil(Float currentOil) {
        this.currentOil = currentOil;
    }

    /**
     * The setter and getter keep the capitalised name. Mappers that rely on JavaBeans naming must
     * therefore use "AVOil" as the property.
     */
    public Float getAVOil() {
        return AVOil;
    }

    public void setAVOil(Float AVOil) {
        this.AVOil = AVOil;
    }

    public Float getDrivetime() {
        return drivetime;
    }

    public void setDrivetime(Float drivetime) {
        this.drivetime = drivetime;
    }

    public String getFaultCode() {
        return faultCode;
    }

    /**
     * Each setter changes only its own field. Setting faultCode leaves faultcount and
     * freezeFaultCode untouched, and nothing keeps them consistent.
     */
    public void setFaultCode(String faultCode) {
        this.faultCode = faultCode;
    }
}
