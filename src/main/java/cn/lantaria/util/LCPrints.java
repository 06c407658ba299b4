/*
 * Prints a mileage report on a POS printer in page mode and offers two bitmap helpers. PrintTicket
 * drives a Page and a Pos command object over the same IO: a status query, then PageEnter, a print
 * area sized to the row count, a header and per-vehicle rows drawn line by line, PagePrint,
 * PageExit and a paper cut. The asset loader and resizeImage work on their own.
 */
package cn.lantaria.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.Toast;

import cn.lantaria.data.LiChengData;

import com.lvrenyang.io.Page;
import com.lvrenyang.io.Pos;

import java.io.IOException;
import java.io.InputStream;

public class LCPrints {

    public static boolean PrintTicket(Context context, Page page, int nPageWidth, int orientation, LiChengData liChengData) {
        Pos posCmd = new Pos();
        posCmd.Set(page.GetIO());

        byte[] buffer = new byte[1];
        // One status byte is queried; if either bit of mask 0x60 is set, a toast asks to check the
        // paper, and printing still goes on.
        if (posCmd.POS_RTQueryStatus(buffer, 4, 3000, 2)) {
            if ((buffer[0] & 0x60) != 0) {
                Toast.makeText(context, "请检查打印纸", Toast.LENGTH_LONG).show();
            }
        }

        page.PageEnter();
        // Four header lines plus one line per row of every vehicle, at 50 units each plus 100,
        // with 760 as the floor: 3 and 5 rows give 12 lines and 700, so 760; 20 rows give 24 lines
        // and 1300.
        int nLines = 4;
        for (int vindex = 0; vindex < liChengData.getDrListAll().size(); vindex++) {
            nLines += liChengData.getDrListAll().get(vindex).getDrList().size();
        }
        page.SetPrintArea(0, 0, nPageWidth, Math.max(760, nLines * 50 + 100), 0);

        page.DrawText("         里程报表", 0, 10, 0, 0, 0, 0);
        page.SetLineHeight(50);
        // Start time is the last row of the first vehicle and end time its first row, so rows are
        // expected newest first; an empty vehicle list or empty first row list throws
        // IndexOutOfBoundsException here.
        page.DrawText("开始时间：" + liChengData.getDrListAll().get(0).getDrList().get(liChengData.getDrListAll().get(0).getDrList().size() - 1).getDate(), 0, 10, 0, 0, 0, 0);
        page.SetLineHeight(50);
        page.DrawText("结束时间：" + liChengData.getDrListAll().get(0).getDrList().get(0).getDate(), 0, 10, 0, 0, 0, 0);
        page.SetLineHeight(50);
        page.DrawText(" 车牌   平均值  时间  里程（Km）", 0, 10, 0, 0, 0, 0);
        page.SetLineHeight(50);
        for (int vindex = 0; vindex < liChengData.getDrListAll().size(); vindex++) {

            for (int i = 0; i < liChengData.getDrListAll().get(vindex).getDrList().size(); i++) {
                //居中对齐容易收到影响
                if (i == 0) {
                    // Pads the total distance to four characters so the date column lines up: "12"
                    // gets two spaces, "1234" or longer gets none.
                    String dis = "";
                    if (liChengData.getDrListAll().get(vindex).getTotaldis().length() == 1) {
                        dis = "   ";
                    } else if (liChengData.getDrListAll().get(vindex).getTotaldis().length() == 2) {
                        dis = "  ";
                    } else if (liChengData.getDrListAll().get(vindex).getTotaldis().length() == 3) {
                        dis = " ";
                    } else if (liChengData.getDrListAll().get(vindex).getTotaldis().length() >= 4) {
                        dis = "";
                    }
                    page.DrawText(liChengData.getDrListAll().get(vindex).getVname() + "  " + liChengData.getDrListAll().get(vindex).getTotaldis() + dis + "  " + liChengData.getDrListAll().get(vindex).getDrList().get(i).getDate() + "  " +
                            liChengData.getDrListAll().get(vindex).getDrList().get(i).getDaydis(), 0, 10, 0, 0, 0, 0);
                    page.SetLineHeight(50);
                } else {
                    // Later rows of the same vehicle leave name and total blank with 16 spaces and
                    // print only the date and daily distance.
                    page.DrawText("                " + liChengData.getDrListAll().get(vindex).getDrList().get(i).getDate() + "  " +
                            liChengData.getDrListAll().get(vindex).getDrList().get(i).getDaydis(), 0, 10, 0, 0, 0, 0);
                    page.SetLineHeight(50);
                }

            }
        }

        page.SetLineHeight(100);
        page.PagePrint();
        page.PageExit();
        posCmd.POS_CutPaper();
        // The result is the IO's open state after the cut.
        return page.GetIO().IsOpened();
    }


    // 从Assets中读取图片
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        // Returns null when the asset cannot be opened; the exception is only printed.
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Width and height get separate factors, so the aspect ratio is not kept: 200x100 to
        // 100x100 gives 0.5 and 1.0.
        float scaleWidth = ((float) w) / width;
        float scaleHeight = ((float) h) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // newbmp即为缩放后的图片
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbmp;
    }
}
