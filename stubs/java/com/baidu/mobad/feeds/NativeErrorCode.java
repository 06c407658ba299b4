/*
 * Stand-in for the Baidu Mobads native error (com.baidu.mobad.feeds.NativeErrorCode).
 */
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    NO_AD
}
