/*
 * Creates or reuses a count badge attached to a view and styles it, with smaller text for larger
 * counts. Callers keep the returned badge and pass it back on the next call.
 */
package cn.lantaria.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import cn.lantaria.service.BadgeView;

@SuppressLint("NewApi")
@TargetApi(11)
public class BadgeViewUtils {
    /**
     * Reuses belfView only while it still targets the same view; otherwise the old badge is hidden
     * and a new one is built for message.
     */
    public static BadgeView showBadgeView(Context context, BadgeView belfView, View message, int count,int position) {
    	if (belfView == null) {
    		belfView = new BadgeView(context, message);  
		}else {
			if (belfView.getTarget() != message) {
				belfView.hide();
				belfView = new BadgeView(context, message);
			}
		}
    	String countString = count + "";
        // Counts above 99 are capped at "99+". Text size is 10 for counts up to 9 (negatives
        // included), 8 for 10 to 99, and 7 above 99.
        if (count > 99) {
        	countString = "99+";  
        	belfView.setTextSize(7);
		}else if (count > 9) {
			belfView.setTextSize(8);
		}else {
			belfView.setTextSize(10);
		}
        belfView.setText(countString);
        belfView.setTextColor(Color.WHITE);
        belfView.setWidth(40); 
        belfView.setHeight(40); 
    	belfView.setBadgePosition(position);
    	belfView.setGravity(Gravity.CENTER); 
    	// show runs only when the badge is not already visible.
    	if(!belfView.isShown()){  
    		belfView.show();  
        }
    	return belfView;
    }
    public static void hideBadgeView(BadgeView belfView) {
        if (belfView != null) {
        	belfView.hide();
        }
    }
}
