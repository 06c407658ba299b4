/*
 * Produces a hardware serial string by trying three sources in turn, moving on only when the
 * previous one gives an empty result, and returns "" rather than null when all fail.
 * readProcSerial hex-encodes raw command output, readSocSerial converts a decimal number to hex,
 * and readEfuseSerial parses two lines of a dump read through execCommand into a fixed-width code.
 * Each reader catches its own exceptions.
 */
package com.fenvezo.union.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DeviceSerial {

    public static String getSerial() {
        String serial = readProcSerial();
        if (TextUtils.isEmpty(serial)) {
            serial = readSocSerial();
        }
        if (TextUtils.isEmpty(serial)) {
            serial = readEfuseSerial();
        }
        if (serial == null) {
            serial = "";
        }
        return serial;
    }

    /**
     * A nonzero exit status returns "". The path in the command has no leading slash, so it is
     * resolved against the process's working directory.
     */
    private static String readProcSerial() {
        String ret = "";
        // execute cat proc/rid and hex-encode its output
        InputStream is = null;
        try {
            Process pp = Runtime.getRuntime().exec("cat proc/rid");
            if (pp.waitFor() != 0) return "";
            is = pp.getInputStream();
            byte[]byteArray = new byte[is.available()];
            is.read(byteArray);
            ret = bytesToHex(byteArray);
        } catch (Exception e) {
            AdLog.printException(e);
        }finally {
            if (is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * The text must be a decimal number; newlines are removed and it is rewritten as lowercase
     * hex, so "255\n" becomes "ff". Anything that is not a decimal long throws
     * NumberFormatException, which is caught and yields "".
     */
    private static String readSocSerial() {
        String ret = "";
        InputStream is = null;
        try {
            Process pp = Runtime.getRuntime().exec("cat /sys/devices/soc0/serial_number");
            if (pp.waitFor() != 0) return "";
            is = pp.getInputStream();
            byte[]byteArray = new byte[is.available()];
            is.read(byteArray);
            String soc_serial = new String(byteArray, "UTF-8");
            soc_serial = soc_serial.replace("\n", "");
            Long soc_serial_int = Long.parseLong(soc_serial);
            ret = Long.toHexString(soc_serial_int);
        } catch (Exception e) {
            AdLog.printException(e);
        }finally {
            if (is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * The second dump path is tried only when the first yields empty text.
     */
    private static String readEfuseSerial() {
        String ret = "";
        String cpuSN_high, cpuSN_low;
        String command = "";
        try {
            command = "cat sys/class/misc/sprd_efuse_otp/dump";
            String cpuSN1 = execCommand(command);
            if (TextUtils.isEmpty(cpuSN1)) {
                command = "cat sys/class/misc/sprd_otp_ap_efuse/dump";
                cpuSN1 = execCommand(command);
            }
            // if decoding fails below, the raw dump is returned
            ret = cpuSN1;

            String[] ss = cpuSN1.split("\n");
            cpuSN_high = ss[1];
            cpuSN_low = ss[0];

            cpuSN_high = cpuSN_high.substring(5);
            cpuSN_low = cpuSN_low.substring(5);
            long cpu_sn_lo_value = Long.parseLong(cpuSN_low, 16);
            long cpu_sn_hi_value = Long.parseLong(cpuSN_high, 16);
            // Each code field is 6 bits wide and is shifted onto '0' to form one character.
            // Example: a low word of 0x041041 gives 1 in each of code1 to code4, printed as
            // "1111". year takes 5 bits of the high word, month 7 and day 7.
            long code1 = (cpu_sn_lo_value & 0x00FC0000L) >> 18;
            long code2 = (cpu_sn_lo_value & 0x0003F000L) >> 12;
            long code3 = (cpu_sn_lo_value & 0x00000FC0L) >> 6;
            long code4 = (cpu_sn_lo_value & 0x0000003FL) >> 0;
            long code5 = (cpu_sn_hi_value & 0x7E000000L) >> 25;
            long code6 = (cpu_sn_hi_value & 0x01F80000L) >> 19;
            long year = (cpu_sn_hi_value & 0x0007C000L) >> 14;
            long month = (cpu_sn_hi_value & 0x00003F80L) >> 7;
            long day = (cpu_sn_hi_value & 0x0000007FL) >> 0;
            // The numeric fields are zero-padded, so year 5, month 12 and day 3 print as
            // "05012003".
            ret = String.format("%s%s%s%s%s%s%02d%03d%03d",
                    (char) (code1 + '0'),
                    (char) (code2 + '0'),
                    (char) (code3 + '0'),
                    (char) (code4 + '0'),
                    (char) (code5 + '0'),
                    (char) (code6 + '0'),
                    year, month, day);
        }catch (Exception e){
            AdLog.printException(e);
        }

        return ret;
    }

    /**
     * Output is read to the end of the stream before waitFor. A nonzero exit is only printed, not
     * thrown, so the caller gets whatever text was produced. Every kept line ends in "\n", which
     * the split in readEfuseSerial depends on.
     */
    private static String execCommand(String command) throws IOException {
        // run the command and collect its output, skipping lines that mention efuse
        Process p = Runtime.getRuntime().exec(command);
        InputStream fis = p.getInputStream();
        InputStreamReader isr = new InputStreamReader(fis);
        BufferedReader brs = new BufferedReader(isr);// 加入缓冲 一次性读入一行数据
        String line = null;
        StringBuilder log = new StringBuilder("");
        while ((line = brs.readLine()) != null) {
            if (!line.contains("efuse")) {
                log.append(line + '\n');
            }
        }
        try {
            if (p.waitFor() != 0) {
                System.err.println("exit value = " + p.exitValue());
            }
        } catch (InterruptedException e) {
            System.err.println(e);
        }
        return log.toString();
    }

    private static String bytesToHex(byte[] bytes) {
        String sDriverSN = "";
        for (int i = 0; i < bytes.length; ++i) { // convert each byte to two hex digits
            // Masking with 0xFF maps negative bytes to 0–255; one-digit results get a leading
            // zero, so {0x0A, 0xFF} gives "0AFF" after upper-casing.
            String sTemp = Integer.toHexString(0xFF & bytes[i]);
            if (sTemp.length() == 1)
                sDriverSN = sDriverSN + "0" + sTemp;
            else
                sDriverSN = sDriverSN + sTemp;
        }
        sDriverSN = sDriverSN.toUpperCase();
        return sDriverSN;
    }

}
