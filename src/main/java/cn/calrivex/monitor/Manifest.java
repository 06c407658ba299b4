/*
 * Holds a single custom permission name as a nested constant.
 */
package cn.calrivex.monitor;

public  final class Manifest {
    public  static final class permission {
        public static final java.lang.String monitor="getui.permission.GetuiService.cn.guangdong250.monitor";
    }
}
