/*
 * Returns the device id for a SIM slot. Slot 0 reads it from the default TelephonyManager; any
 * other slot tries four reflection-based strategies in order, each attempted only while the id is
 * still null. Every strategy catches its own exceptions, and the result is "" instead of null when
 * none succeeds. invokeMethod is the shared helper that looks up a declared method, makes it
 * accessible and calls it.
 */
package com.fenvezo.union.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ImeiUtil {

    public static String getImei(Context paramContext, int cardId) {
        String _imei = null;
        Object manager = null;
        Class<?> imeiUtilClass_1 = null;
        Object imeiUtilCst_1 = null;
        Method imeiMethod_1 = null;
        if (cardId == 0) {
            // "phone" is the value of Context.TELEPHONY_SERVICE; a null from getDeviceId becomes
            // "" at the end.
            String imei = ((TelephonyManager) paramContext.getSystemService("phone")).getDeviceId();
            _imei = imei;
        } else {
            // hidden TelephonyManager(Context, int) constructor for the second slot
            try {
                Class<TelephonyManager> cls = TelephonyManager.class;
                Constructor cst = cls.getDeclaredConstructor(new Class[]{Context.class, int.class});
                // The slot passed is 1 whatever cardId is, so every non-zero cardId reads the same
                // slot on this path.
                manager = cst.newInstance(new Object[]{paramContext, 1});
                String imei = ((TelephonyManager) manager).getDeviceId();
                _imei = imei;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // fall back to the hidden getSubscriberInfo(int)
            if (_imei == null) {
                try {
                    Class<TelephonyManager> cls = TelephonyManager.class;
                    Constructor<TelephonyManager> cst = cls.getDeclaredConstructor(new Class[]{Context.class});
                    manager = cst.newInstance(new Object[]{paramContext});
                    // getSubscriberInfo is called with slot 1 and its result is cast to a_2. A
                    // missing method or failed cast leaves _imei null for the next strategy.
                    Object subIDObjectCard1 = invokeMethod("getSubscriberInfo", new Class[]{int.class},
                            new Object[]{Integer.valueOf(1)}, cls, manager);
                    String imei = ((com.android.internal.telephony.a_2) subIDObjectCard1).a();
                    _imei = imei;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // MediaTek dual-SIM manager
            if (_imei == null) {
                try {
                    imeiUtilClass_1 = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
                    imeiUtilCst_1 = imeiUtilClass_1.getConstructor(Context.class).newInstance(paramContext);
                    imeiMethod_1 = imeiUtilClass_1.getMethod("getDeviceId", int.class);

                    // Both slots are queried. Only the second slot's id is used here, since
                    // cardId is not 0 on this path.
                    String strDeviceId1 = (String) imeiMethod_1.invoke(imeiUtilCst_1, 0);
                    String strDeviceId2 = (String) imeiMethod_1.invoke(imeiUtilCst_1, 1);

                    // A null second-slot id leaves _imei null, so the next strategy runs.
                    if (strDeviceId2 != null) {
                        _imei = strDeviceId2;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // MSimTelephonyManager dual-SIM manager
            if (_imei == null) {
                try {
                    Class<?> manager_MSimTelephonyManager = Class
                            .forName("android.telephony.MSimTelephonyManager");
                    Object acm = manager_MSimTelephonyManager.getConstructor()
                            .newInstance();

                    // Only this strategy passes cardId itself, together with the "phone_msim"
                    // service object.
                    Object obj = paramContext.getSystemService("phone_msim");

                    String imei = (String) invokeMethod("getDeviceId", new Class[]{Object.class, int.class},
                            new Object[]{obj, Integer.valueOf(cardId)}, manager_MSimTelephonyManager, acm);
                    _imei = imei;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (_imei == null) {
            _imei = "";
        }
        return _imei;
    }


    /**
     * getDeclaredMethod finds only methods declared on paramClass itself, not inherited ones, and
     * setAccessible allows non-public methods to be called. With a null paramObject the class is
     * passed as the receiver, which Method.invoke ignores for static methods. Returns null when
     * both class and object are null.
     */
    private static Object invokeMethod(String paramString, Class<?>[] paramArrayOfClass, Object[] paramArrayOfObject, Class<?> paramClass, Object paramObject)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if ((paramClass == null) && (paramObject == null)) {
            return null;
        }
        Method localMethod = paramClass.getDeclaredMethod(paramString, paramArrayOfClass);
        localMethod.setAccessible(true);
        new Object();
        if (paramObject == null) {
            return localMethod.invoke(paramClass, paramArrayOfObject);
        }
        return localMethod.invoke(paramObject, paramArrayOfObject);
    }
}
