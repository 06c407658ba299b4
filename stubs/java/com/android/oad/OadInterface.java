/*
 * Stand-in for the OAD splash SDK's model handle (com.android.oad.OadInterface).
 */
package com.android.oad;

import android.view.View;

public interface OadInterface {
    View getModelView(String pkg);

    long getModelShowingTimeMs(String pkg);

    void onAdActivityStop(String pkg);
}
