/*
 * Result wrapper with a message, a success flag, a time string and a list of DataBean records,
 * each a flat set of counts, names, ids and time strings; it only holds values and does no parsing
 * or checking itself.
 */
package cn.lantaria.data;

import java.util.List;

public class AddData {

    private String msg;
    /**
     * Primitive, so it is false until set, and an unset value can't be told apart from an explicit
     * false.
     */
    private boolean success;
    /**
     * Kept as text; nothing here parses or validates its format.
     */
    private String temptime;
    /**
     * Null until setData is called; getData returns this same list object, so changes made through
     * it show up here.
     */
    private List<DataBean> data;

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

    public String getTemptime() {
        return temptime;
    }

    public void setTemptime(String temptime) {
        this.temptime = temptime;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so a record can be created without an enclosing AddData.
     */
    public static class DataBean {

        /**
         * The int fields (bladenum, cabinnum, equipmentnumber, vhcid) default to 0, so a record
         * built without them reads as zero rather than missing.
         */
        private int bladenum;
        private int cabinnum;
        /**
         * All time fields in this record are plain strings with no format enforced.
         */
        private String confirmtime;
        private String drivername;
        private String enterprisename;
        private int equipmentnumber;
        private String gobacktime;
        private String gpsid;
        private String projectbatchname;
        private String projectname;
        private String transportname;
        private String updatetime;
        /**
         * vhcid is an int while gpsid is a String, so the two cannot be compared or swapped
         * without conversion.
         */
        private int vhcid;

        public int getBladenum() {
            return bladenum;
        }

        public void setBladenum(int bladenum) {
            this.bladenum = bladenum;
        }

        public int getCabinnum() {
            return cabinnum;
        }

        public void setCabinnum(int cabinnum) {
            this.cabinnum = cabinnum;
        }

        public String getConfirmtime() {
            return confirmtime;
        }

        public void setConfirmtime(String confirmtime) {
            this.confirmtime = confirmtime;
        }

        public String getDrivername() {
            return drivername;
        }

        public void setDrivername(String drivername) {
            this.drivername = drivername;
        }

        public String getEnterprisename() {
            return enterprisename;
        }

        public void setEnterprisename(String enterprisename) {
            this.enterprisename = enterprisename;
        }

        public int getEquipmentnumber() {
            return equipmentnumber;
        }

        public void setEquipmentnumber(int equipmentnumber) {
            this.equipmentnumber = equipmentnumber;
        }

        public String getGobacktime() {
            return gobacktime;
        }

        public void setGobacktime(String gobacktime) {
            this.gobacktime = gobacktime;
        }

        public String getGpsid() {
            return gpsid;
        }

        public void setGpsid(String gpsid) {
            this.gpsid = gpsid;
        }

        public String getProjectbatchname() {
            return projectbatchname;
        }

        public void setProjectbatchname(String projectbatchname) {
            this.projectbatchname = projectbatchname;
        }

        public String getProjectname() {
            return projectname;
        }

        public void setProjectname(String projectname) {
            this.projectname = projectname;
        }

        public String getTransportname() {
            return transportname;
        }

        public void setTransportname(String transportname) {
            this.transportname = transportname;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public int getVhcid() {
            return vhcid;
        }

        public void setVhcid(int vhcid) {
            this.vhcid = vhcid;
        }
    }
}
