/*
 * Carries a report result: a success flag, three average values and a list of per-record rows held
 * in the nested OdListBean. Every value apart from the flag is a String, stored and returned
 * exactly as given, and the class does no parsing, conversion or validation, so callers must turn
 * the strings into numbers themselves and allow for null fields.
 */
package cn.lantaria.data;

import java.util.List;

public class WenDuBaoBiaoData {

    /**
     * Defaults to false, so an instance that never has setFlag called reads as unsuccessful.
     */
    private boolean flag;
    /**
     * avgtemp1, avgtemp2 and avgtemp are separate strings with no link between them; none is
     * computed from the rows in odList.
     */
    private String avgtemp1;
    private String avgtemp2;
    private String avgtemp;
    /**
     * Null until setOdList runs; callers that loop over it must check for null first.
     */
    private List<OdListBean> odList;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getAvgtemp1() {
        return avgtemp1;
    }

    public void setAvgtemp1(String avgtemp1) {
        this.avgtemp1 = avgtemp1;
    }

    public String getAvgtemp2() {
        return avgtemp2;
    }

    public void setAvgtemp2(String avgtemp2) {
        this.avgtemp2 = avgtemp2;
    }

    public String getAvgtemp() {
        return avgtemp;
    }

    public void setAvgtemp(String avgtemp) {
        this.avgtemp = avgtemp;
    }

    public List<OdListBean> getOdList() {
        // Returns the stored list reference itself, so changes a caller makes to it are seen by
        // every holder of this object.
        return odList;
    }

    public void setOdList(List<OdListBean> odList) {
        // Keeps the caller's list as is, with no copy, so later changes to that list show through
        // getOdList.
        this.odList = odList;
    }

    /**
     * Static nested, so rows can be created without an outer WenDuBaoBiaoData instance; one row's
     * fields are all Strings, null by default.
     */
    public static class OdListBean {

        private String vname;
        /**
         * lng and lat are stored as text, not numbers, so any map or distance use needs parsing
         * first.
         */
        private String lng;
        private String lat;
        private String zlj;
        private String posinfo;
        private String recvtime;
        private String ave;
        private String cstate;
        private String opendoor;
        /**
         * avgTemp is a per-row field separate from the outer avgtemp; the two names differ only in
         * case.
         */
        private String avgTemp;
        private String totaldistance;
        private String oil;
        /**
         * temp1 to temp4 and temp below are five independent fields; no accessor combines them.
         */
        private String temp1;
        private String temp2;
        private String temp3;
        private String temp4;
        private String temp;

        /**
         * The accessors follow no field order; look each one up by name.
         */
        public String getOpendoor() {
            return opendoor;
        }

        public void setOpendoor(String opendoor) {
            this.opendoor = opendoor;
        }

        public String getRecvtime() {
            return recvtime;
        }

        public void setRecvtime(String recvtime) {
            this.recvtime = recvtime;
        }

        public String getCstate() {
            return cstate;
        }

        public void setCstate(String cstate) {
            this.cstate = cstate;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getVname() {
            return vname;
        }

        public void setVname(String vname) {
            this.vname = vname;
        }

        public String getTemp4() {
            return temp4;
        }

        public void setTemp4(String temp4) {
            this.temp4 = temp4;
        }

        public String getOil() {
            return oil;
        }

        public void setOil(String oil) {
            this.oil = oil;
        }

        public String getTemp1() {
            return temp1;
        }

        public void setTemp1(String temp1) {
            this.temp1 = temp1;
        }

        public String getTemp2() {
            return temp2;
        }

        public void setTemp2(String temp2) {
            this.temp2 = temp2;
        }

        public String getTemp3() {
            return temp3;
        }

        public void setTemp3(String temp3) {
            this.temp3 = temp3;
        }

        public String getTotaldistance() {
            return totaldistance;
        }

        public void setTotaldistance(String totaldistance) {
            this.totaldistance = totaldistance;
        }

        public String getPosinfo() {
            return posinfo;
        }

        public void setPosinfo(String posinfo) {
            this.posinfo = posinfo;
        }

        public String getTemp() {
            return temp;
        }

        public void setTemp(String temp) {
            this.temp = temp;
        }

        public String getZlj() {
            return zlj;
        }

        public void setZlj(String zlj) {
            this.zlj = zlj;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getAve() {
            return ave;
        }

        public void setAve(String ave) {
            this.ave = ave;
        }

        public String getAvgTemp() {
            return avgTemp;
        }

        public void setAvgTemp(String avgTemp) {
            this.avgTemp = avgTemp;
        }
    }
}
