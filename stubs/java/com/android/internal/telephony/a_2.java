/*
 * Stand-in for a vendor-internal telephony type (com.android.internal.telephony.a_2) that some
 * devices return from TelephonyManager.getSubscriberInfo; ImeiUtil casts to it and reads a().
 * No platform here has it, so it answers as a device without it: no identifier (null), and
 * ImeiUtil goes on to its next source.
 */
package com.android.internal.telephony;

public class a_2 {
    public String a() {
        return null;
    }
}
