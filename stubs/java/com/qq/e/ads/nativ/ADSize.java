/*
 * Stand-in for the Tencent GDT SDK's template size (com.qq.e.ads.nativ.ADSize): width and height
 * (-1 full width, -2 automatic).
 */
package com.qq.e.ads.nativ;

public class ADSize {
    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
