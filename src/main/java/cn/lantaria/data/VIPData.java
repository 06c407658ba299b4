/*
 * Holds four separate VIP flags (vip0, vip1, vip2, vip4) and a description string; each flag
 * starts false and desc starts null until a setter runs, and no method ties one flag to another or
 * checks any value.
 */
package cn.lantaria.data;

/**
 * VIP权限数据
 */

public class VIPData {

    private boolean vip0;
    private boolean vip1;
    private boolean vip2;
    private boolean vip4;
    private String desc;

    public boolean isVip0() {
        return vip0;
    }

    public void setVip0(boolean vip0) {
        this.vip0 = vip0;
    }

    public boolean isVip1() {
        return vip1;
    }

    public void setVip1(boolean vip1) {
        this.vip1 = vip1;
    }

    public boolean isVip2() {
        return vip2;
    }

    public void setVip2(boolean vip2) {
        this.vip2 = vip2;
    }

    public boolean isVip4() {
        return vip4;
    }

    public void setVip4(boolean vip4) {
        this.vip4 = vip4;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
