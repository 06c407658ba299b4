/*
 * Encodes an image file as text: the file is decoded to a bitmap, recompressed to JPEG at quality
 * 100 and the bytes passed to Base64.encode. getStr turns null, empty or the literal 无 into "".
 */
package cn.lantaria.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImgOutputStream {
    private static Bitmap bim = null;

    public static String imgOutputStream(String path) {
        // A file that cannot be decoded leaves bim null, so compress throws, the catch swallows it
        // and "" is returned.
        bim = BitmapFactory.decodeFile(path);
        String s = "";
        try {
            // 将图片转换成流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 这里100表示不压缩
            bim.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bytes = baos.toByteArray();
            // 转换为字符串
            s = Base64.encode(bytes);
        } catch (Exception e) {
        }
        return s;
    }

    public static String getStr(String str) {
        if (str == null || str.length() == 0 || str.equalsIgnoreCase("") || str.equalsIgnoreCase("无")) {
            return "";
        }
        return str;
    }
}
