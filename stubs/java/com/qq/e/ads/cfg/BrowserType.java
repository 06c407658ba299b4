/*
 * Stand-in for the Tencent GDT SDK's landing page browser choice (com.qq.e.ads.cfg.BrowserType).
 */
package com.qq.e.ads.cfg;

public enum BrowserType {
    Inner
}
