/*
 * Reward video activity fixed to landscape: the orientation hook requests landscape and sets the
 * inherited isLandscape flag.
 */
package com.fenvezo.union;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class LandscapeRewardVideoActivity extends RewardVideoActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRequestedOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        isLandscape = true;
    }
}
