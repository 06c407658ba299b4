/*
 * Page of results: a total count and a list of AfListBean rows, each with driver, group and
 * vehicle-code strings, an int vid, and a dsTime value held both as an int and as a string in
 * dsTimeStr.
 */
package cn.lantaria.data;

import java.util.List;

public class DaiSuAData {

    /**
     * Primitive, so 0 when absent; it is stored as given and never checked against the size of
     * afList.
     */
    private int pageAllCount;
    private List<AfListBean> afList;

    public int getPageAllCount() {
        return pageAllCount;
    }

    public void setPageAllCount(int pageAllCount) {
        this.pageAllCount = pageAllCount;
    }

    public List<AfListBean> getAfList() {
        return afList;
    }

    public void setAfList(List<AfListBean> afList) {
        this.afList = afList;
    }

    public static class AfListBean {

        private String driverName;
        private int vid;
        private String groupName;
        private String vhCode;
        /**
         * dsTime and dsTimeStr are set independently; changing one does not update the other.
         */
        private int dsTime;
        private String dsTimeStr;

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getVhCode() {
            return vhCode;
        }

        public void setVhCode(String vhCode) {
            this.vhCode = vhCode;
        }

        public int getDsTime() {
            return dsTime;
        }

        public void setDsTime(int dsTime) {
            this.dsTime = dsTime;
        }

        public String getDriverName() {
            return driverName;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public int getVid() {
            return vid;
        }

        public void setVid(int vid) {
            this.vid = vid;
        }

        public String getDsTimeStr() {
            return dsTimeStr;
        }

        public void setDsTimeStr(String dsTimeStr) {
            this.dsTimeStr = dsTimeStr;
        }
    }
}
