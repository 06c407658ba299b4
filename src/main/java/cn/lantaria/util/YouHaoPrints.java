/*
 * Prints a refuel or oil-leak report for each vehicle in a JiaYouData on a receipt printer, using
 * the lvrenyang Page and Pos classes. PrintTicket gives a Pos the page's IO and checks printer
 * status. It then lays out every line in one page area sized from the record count, prints, and
 * cuts the paper. EXData.isjiayou chooses the labels: 0 gives the refuel wording, and any other
 * value gives the leak wording. Two bitmap helpers load an asset image and scale it to a given
 * size.
 */
package cn.lantaria.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.Toast;

import cn.lantaria.data.EXData;
import cn.lantaria.data.JiaYouData;

import com.lvrenyang.io.Page;
import com.lvrenyang.io.Pos;

import java.io.IOException;
import java.io.InputStream;

public class YouHaoPrints {
    public static boolean PrintTicket(Context context, Page page, int nPrintWidth,
                                      int nPrintContent, JiaYouData jiaYouData) {
        Pos mPos = new Pos();
        // Pos sends its status and cut commands over the same IO object that page uses.
        mPos.Set(page.GetIO());
        int nOffset = 0;

        byte[] queryStatus = new byte[1];
        boolean rel = mPos.POS_RTQueryStatus(queryStatus, 4, 3000, 2);

        if (rel) {
            // This check only warns: any bit in the 0x60 mask shows the paper toast, and printing
            // continues anyway. A failed query skips the check.
            if ((((int) queryStatus[0]) & 0x60) != 0) {
                Toast.makeText(context, "请检查打印纸", 1).show();
            }
        }

        page.PageEnter();
        int nLines = 0;
        for (int j = 0; j < jiaYouData.getOdList().size(); j++) {
            // Each vehicle needs five heading lines plus one per detail record. Example: two
            // vehicles with 3 and 4 records give 17 lines, so the height is 17*50+100 = 950, with
            // a floor of 760.
            nLines += 5 + jiaYouData.getOdList().get(j).getDetailOil().size();
        }
        page.SetPrintArea(0, 0, nPrintWidth, Math.max(760, nLines * 50 + 100), 0);
        for (int j = 0; j < jiaYouData.getOdList().size(); j++) {
            if (EXData.isjiayou == 0) {
                page.DrawText("      " + jiaYouData.getOdList().get(j).getVname() + "_加油报表", nOffset, 10, 0, 0, 0, 0);
            } else {
                page.DrawText("      " + jiaYouData.getOdList().get(j).getVname() + "_漏油报表", nOffset, 10, 0, 0, 0, 0);
            }
            page.SetLineHeight(50);
            // Detail records are read newest first, so the last entry gives the start time and the
            // first gives the end time. Each vehicle needs at least one detail record.
            page.DrawText("开始时间：" + jiaYouData.getOdList().get(j).getDetailOil().get(jiaYouData.getOdList().get(j).getDetailOil().size() - 1).getCreatetime(), nOffset, 10, 0, 0, 0, 0);
            page.SetLineHeight(50);
            page.DrawText("结束时间：" + jiaYouData.getOdList().get(j).getDetailOil().get(0).getCreatetime(), nOffset, 10, 0, 0, 0, 0);
            page.SetLineHeight(50);
            if (EXData.isjiayou == 0) {
                page.DrawText("总加油量：" + jiaYouData.getOdList().get(j).getAlloildv(), nOffset, 10, 0, 0, 0, 0);
                page.SetLineHeight(50);
            } else {
                page.DrawText("总漏油量：" + jiaYouData.getOdList().get(j).getAlloildv(), nOffset, 10, 0, 0, 0, 0);
                page.SetLineHeight(50);
            }
            for (int i = 0; i < jiaYouData.getOdList().get(j).getDetailOil().size(); i++) {
                // The column heading is drawn once, just before the first record.
                if (i == 0) {
                    if (EXData.isjiayou == 0) {
                        page.DrawText("      " + "时间" + "             " + "加油（L）", nOffset, 10, 0, 0, 0, 0);
                    } else {
                        page.DrawText("      " + "时间" + "             " + "漏油（L）", nOffset, 10, 0, 0, 0, 0);
                    }
                    page.SetLineHeight(50);
                    page.DrawText(jiaYouData.getOdList().get(j).getDetailOil().get(i).getCreatetime() + "     " + jiaYouData.getOdList().get(j).getDetailOil().get(i).getOildv(), nOffset, 10, 0, 0, 0, 0);
                    page.SetLineHeight(50);
                } else {
                    page.DrawText(jiaYouData.getOdList().get(j).getDetailOil().get(i).getCreatetime() + "     " + jiaYouData.getOdList().get(j).getDetailOil().get(i).getOildv(), nOffset, 10, 0, 0, 0, 0);
                    page.SetLineHeight(50);
                }
            }
        }
        page.SetLineHeight(100);

        page.PagePrint();
        page.PageExit();

        mPos.POS_CutPaper();
        // The result says whether the IO is still open after printing, not whether each draw call
        // succeeded.
        return page.GetIO().IsOpened();
    }

    /**
     * @param context
     * @param fileName 位图文件名称
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            // A missing asset or read failure is logged and null is returned; decodeStream also
            // returns null for data it cannot decode.
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;

        // The scale factors map the original size exactly to w by h, so the aspect ratio changes
        // unless the proportions match. Example: 200x100 to 100x100 gives factors 0.5 and 1.0.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height,
                matrix, true);
        return resizedBitmap;
    }
}
