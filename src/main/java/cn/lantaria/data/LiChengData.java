/*
 * Holds a flag and a list of per-vehicle entries, each with drCount, vname, vid, totaldis and a
 * list of DrListBean rows that pair a date with daydis, all as text. Values are stored and
 * returned as given, and lists are returned by reference, so edits through a getter change this
 * object.
 */
package cn.lantaria.data;

import java.util.List;

public  class LiChengData {

    private boolean flag;
    private List<DrListAllBean> drListAll;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public List<DrListAllBean> getDrListAll() {
        return drListAll;
    }

    public void setDrListAll(List<DrListAllBean> drListAll) {
        this.drListAll = drListAll;
    }

    public static class DrListAllBean {

        /**
         * Kept separately from drList; nothing here keeps it equal to drList.size().
         */
        private int drCount;
        private String vname;
        private int vid;
        /**
         * Text, not a number, and not computed here from the daydis rows, so any total must be
         * taken as the server sent it.
         */
        private String totaldis;
        private List<DrListBean> drList;

        public String getTotaldis() {
            return totaldis;
        }

        public void setTotaldis(String totaldis) {
            this.totaldis = totaldis;
        }

        public int getDrCount() {
            return drCount;
        }

        public void setDrCount(int drCount) {
            this.drCount = drCount;
        }

        public String getVname() {
            return vname;
        }

        public void setVname(String vname) {
            this.vname = vname;
        }

        public int getVid() {
            return vid;
        }

        public void setVid(int vid) {
            this.vid = vid;
        }



        public List<DrListBean> getDrList() {
            return drList;
        }

        public void setDrList(List<DrListBean> drList) {
            this.drList = drList;
        }

        /**
         * Both values are strings, so sorting rows by date or summing daydis needs parsing by the
         * caller.
         */
        public static class DrListBean {

            private String date;
            private String daydis;

            public String getDaydis() {
                return daydis;
            }

            public void setDaydis(String daydis) {
                this.daydis = daydis;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }
        }
    }
}
