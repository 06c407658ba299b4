/*
 * Prints a temperature report on a receipt printer in page mode, and also loads and scales
 * bitmaps. PrintTicket binds a Pos command object to the Page's IO and checks status. It then lays
 * out header lines, averages and one row per reading, prints, cuts, and returns whether the
 * connection is still open. The bitmap helpers share no state with printing.
 */
package cn.lantaria.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.Toast;

import cn.lantaria.data.EXData;
import cn.lantaria.data.WenDuBaoBiaoData;

import com.lvrenyang.io.Page;
import com.lvrenyang.io.Pos;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class Prints {
    /**
     * Needs a non-empty reading list, since mlist.get(0) throws otherwise. paperWidth sets the
     * print-area width, and PrintType is never read.
     */
    public static boolean PrintTicket(Context context, Page page, int paperWidth, int PrintType, WenDuBaoBiaoData temps) {
        Pos pos = new Pos();
        pos.Set(page.GetIO());
        byte[] u8RTStatus = new byte[1];
        boolean bRet = false;
        // If the status query fails, bRet is false and the paper check is skipped. When the check
        // does fire, it only shows a toast and printing continues.
        bRet = pos.POS_RTQueryStatus(u8RTStatus, 0x04, 3000, 2);
        if (bRet && (u8RTStatus[0] & 0x60) != 0) {
            Toast.makeText(context, "请检查打印纸", Toast.LENGTH_LONG).show();
        }
        page.PageEnter();
        int ticketBoxWidth = paperWidth;
        // The height allows 50 dots per row plus fixed lines, with 760 as a floor. For example, 20
        // readings give (9+20)*50+100 = 1550, while 3 readings give 700, so 760 is used.
        int ticketBoxHeight = Math.max(760, (9 + temps.getOdList().size()) * 50 + 100);
        page.SetPrintArea(0, 0, ticketBoxWidth, ticketBoxHeight, 0);
        List<WenDuBaoBiaoData.OdListBean> mlist = temps.getOdList();
        page.DrawText(mlist.get(0).getVname()+"_温度报表", 0, 10, 0, 0, 0, 0);
        page.SetLineHeight(50);
        // The start time comes from the last entry and the end time from the first, so the first
        // entry is treated as the newest.
        page.DrawText("开始时间："+mlist.get(mlist.size()-1).getRecvtime(), 0, 10, 0, 0, 0, 0);
        page.SetLineHeight(50);

        page.DrawText("结束时间："+mlist.get(0).getRecvtime(), 0, 10, 0, 0, 0, 0);
        page.SetLineHeight(50);
        page.DrawText("时间间隔"+ EXData.jiange+"分钟", 0, 10, 0, 0, 0, 0);
        page.SetLineHeight(50);
        page.DrawText("平均值:", 0, 10, 0, 0, 0, 0);
        page.SetLineHeight(50);
        page.DrawText("温度  温度1  温度2", 0, 10, 0, 0, 0, 0);
        page.SetLineHeight(50);
        page.DrawText(" "+temps.getAvgtemp()+"   "+temps.getAvgtemp1()+"   "+temps.getAvgtemp2()+"", 0, 10, 0, 0, 0, 0);
        page.SetLineHeight(50);

        page.DrawText("详细列表", 0, 10, 0, 0, 0, 0);
        page.SetLineHeight(50);

        page.DrawText("时间 温度 温度1 温度2 湿度1 湿度2", 0, 0, 0, 0, 0,0);
        page.SetLineHeight(50);
        for (int i = 0; i < mlist.size(); i++) {
            // Keeps only the text after the first space of recvtime, so each recvtime must contain
            // a space or split(...)[1] throws.
            page.DrawText(mlist.get(i).getRecvtime().split(" ")[1] +"   "+ mlist.get(i).getTemp() +"   "+ mlist.get(i).getTemp1() +"   "+ mlist.get(i).getTemp2() +"   "+ mlist.get(i).getTemp3() +"   "+ mlist.get(i).getTemp4(), 0, 200, 0, 0, 0, 0);
            page.SetLineHeight(50);
        }

        page.SetLineHeight(100);
        page.PagePrint();
        page.PageExit();
        pos.POS_CutPaper();
        // Reports the IO's open state after cutting, not whether the text printed.
        return page.GetIO().IsOpened();
    }

    public static Bitmap getImageFromAssetsFile(Context context, String fileName)
    {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try
        {
            InputStream is = am.open(fileName);
            // Returns null when the asset cannot be opened, and decodeStream can also yield null.
            image = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return image;

    }

    public static Bitmap resizeImage(Bitmap bitmap, int w, int h)
    {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;

        // Scale factors are target over source: 400x200 resized to 200x100 gives 0.5 and 0.5.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0,width, height, matrix, true);

        return resizedBitmap;
    }
}
