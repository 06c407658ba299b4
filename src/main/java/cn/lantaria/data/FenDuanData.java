/*
 * Holds one page of records together with the page count reported with them. Each DtfListBean
 * keeps an int id and text fields for start and end address, btime and etime, time taken, top
 * speed, mileage, oildv, and the vehicle and group names. Nothing here parses or checks them, so
 * values come back exactly as set. The outer list is stored and returned by reference, so a caller
 * that edits the returned list edits this object's list.
 */
package cn.lantaria.data;

import java.util.List;

public class FenDuanData {

    /**
     * Defaults to 0 until set, which cannot be told apart from a reported count of zero.
     */
    private int pageAllCount;
    /**
     * Null until setDtfList runs, so callers must check for null as well as for an empty list.
     */
    private List<DtfListBean> dtfList;

    public int getPageAllCount() {
        return pageAllCount;
    }

    public void setPageAllCount(int pageAllCount) {
        this.pageAllCount = pageAllCount;
    }

    public List<DtfListBean> getDtfList() {
        return dtfList;
    }

    public void setDtfList(List<DtfListBean> dtfList) {
        this.dtfList = dtfList;
    }

    /**
     * Static nested class, so records can be built without an outer FenDuanData instance.
     */
    public static class DtfListBean {

        /**
         * The only numeric field; distance, times and speed are all strings, so any sum or
         * comparison needs parsing by the caller, and an unset field reads as null.
         */
        private int id;
        private String distance;
        private String eaddr;   //终点地址
        private String timeTaken;   //用时
        private String maveo;   //最高车速
        private String baddr;   //起点地址
        private String disSum;  //里程
        private String vname;   //设备名称
        private String dname;   //组名
        private String gname;   //分组名称

        public String getDname() {
            return dname;
        }

        public void setDname(String dname) {
            this.dname = dname;
        }

        public String getDisSum() {
            return disSum;
        }

        public void setDisSum(String disSum) {
            this.disSum = disSum;
        }

        public String getGname() {
            return gname;
        }

        public void setGname(String gname) {
            this.gname = gname;
        }

        /**
         * Declared after some of the accessors but part of the same record; the order of
         * declaration has no effect on behavior.
         */
        private String btime;
        private String etime;
        private String oildv;

        public String getBtime() {
            return btime;
        }

        public void setBtime(String btime) {
            this.btime = btime;
        }

        public String getEtime() {
            return etime;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }

        public String getOildv() {
            return oildv;
        }

        public void setOildv(String oildv) {
            this.oildv = oildv;
        }

        public String getMaveo() {
            return maveo;
        }

        public void setMaveo(String maveo) {
            this.maveo = maveo;
        }



        public String getBaddr() {
            return baddr;
        }

        public void setBaddr(String baddr) {
            this.baddr = baddr;
        }

        public String getVname() {
            return vname;
        }

        public void setVname(String vname) {
            this.vname = vname;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getEaddr() {
            return eaddr;
        }

        public void setEaddr(String eaddr) {
            this.eaddr = eaddr;
        }

        public String getTimeTaken() {
            return timeTaken;
        }

        public void setTimeTaken(String timeTaken) {
            this.timeTaken = timeTaken;
        }


    }
}
