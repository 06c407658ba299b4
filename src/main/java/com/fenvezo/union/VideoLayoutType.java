/*
 * Gives each video layout mode a fixed int code from 0 to 4, read back through getValue.
 */
package com.fenvezo.union;

//视频布局类型
public enum VideoLayoutType {

    Custom(0),

    Normal(1),

    PortraitFullScreen(2),

    PortraitFullScreenAboveLandingPage(3),

    LandspaceFullScreen(4);

    private int value = 0;

    private VideoLayoutType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
