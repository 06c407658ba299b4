/*
 * Page of results: a total count and a list of AfListBean rows whose six fields, including both
 * times, are all strings.
 */
package cn.lantaria.data;

import java.util.List;

public class DaiSuData {

    /**
     * Primitive count, 0 when absent; not checked against the size of afList.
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

    /**
     * A different type from DaiSuAData.AfListBean despite the same name; refer to the two through
     * their enclosing classes.
     */
    public static class AfListBean {

        private String vhcCode;
        private String times;
        /**
         * Underscored names give the accessors getEnd_time and getBeg_time; as strings, these
         * times order only by their text.
         */
        private String end_time;
        private String beg_time;
        private String posinfo;
        private String cstate;

        public String getVhcCode() {
            return vhcCode;
        }

        public void setVhcCode(String vhcCode) {
            this.vhcCode = vhcCode;
        }

        public String getTimes() {
            return times;
        }

        public void setTimes(String times) {
            this.times = times;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getBeg_time() {
            return beg_time;
        }

        public void setBeg_time(String beg_time) {
            this.beg_time = beg_time;
        }

        public String getPosinfo() {
            return posinfo;
        }

        public void setPosinfo(String posinfo) {
            this.posinfo = posinfo;
        }

        public String getCstate() {
            return cstate;
        }

        public void setCstate(String cstate) {
            this.cstate = cstate;
        }
    }
}
