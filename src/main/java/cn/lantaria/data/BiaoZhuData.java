/*
 * The reply's data array maps onto DataBean, and each entry's markers array maps onto MarkersBean.
 * There are no field annotations, so field names must stay equal to the JSON keys. The nested
 * classes are static, so they can be created without an outer instance.
 */
package cn.lantaria.data;

import java.util.List;

/**
 * The loadMarkerTreeInUser reply as parsed by Gson: annotation groups (id, name, op) and their
 * markers (id, name, icon, remark, lat, lng).
 */
public class BiaoZhuData {

    /**
     * Null when the reply has no data key; it is an empty list only when the server sends an empty
     * array.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        /**
         * A missing op reads as false.
         */
        private boolean op;
        private List<MarkersBean> markers;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isOp() {
            return op;
        }

        public List<MarkersBean> getMarkers() {
            return markers;
        }

        public static class MarkersBean {
            private int id;
            private String name;
            private String icon;
            private String remark;
            private double lat;
            private double lng;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getRemark() {
                return remark;
            }

            public double getLat() {
                return lat;
            }

            public double getLng() {
                return lng;
            }
        }
    }
}
