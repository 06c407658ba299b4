/*
 * Holds a flag and a list of per-vehicle entries, each with a count, alloildv, vid, vname and a
 * list of DetailOilBean rows that carry createtime, posinfo, cstate and oildv as text. The three
 * levels are static nested classes, so each can be created on its own. Lists start out null and
 * are stored and returned by reference, so edits through a getter change this object.
 */
package cn.lantaria.data;

import java.util.List;

public  class JiaYouData {

    /**
     * Defaults to false until set.
     */
    private boolean flag;
    private List<OdListBean> odList;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public List<OdListBean> getOdList() {
        return odList;
    }

    public void setOdList(List<OdListBean> odList) {
        this.odList = odList;
    }

    public static class OdListBean {

        /**
         * Stored on its own; nothing here keeps count equal to detailOil.size(), so a caller that
         * edits one must update the other.
         */
        private int count;
        private String alloildv;
        private int vid;
        private String vname;
        private List<DetailOilBean> detailOil;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getAlloildv() {
            return alloildv;
        }

        public void setAlloildv(String alloildv) {
            this.alloildv = alloildv;
        }

        public int getVid() {
            return vid;
        }

        public void setVid(int vid) {
            this.vid = vid;
        }

        public String getVname() {
            return vname;
        }

        public void setVname(String vname) {
            this.vname = vname;
        }

        public List<DetailOilBean> getDetailOil() {
            return detailOil;
        }

        public void setDetailOil(List<DetailOilBean> detailOil) {
            this.detailOil = detailOil;
        }

        /**
         * All four values are kept as strings, so oildv needs parsing before any arithmetic.
         */
        public static class DetailOilBean {

            private String createtime;
            private String posinfo;
            private String cstate;
            private String oildv;

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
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

            public String getOildv() {
                return oildv;
            }

            public void setOildv(String oildv) {
                this.oildv = oildv;
            }
        }
    }
}
