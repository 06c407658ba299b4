// Stand-in for AMap's com.amap.api.maps.SupportMapFragment: a support-library Fragment (the
// code only declares a field of this type).
package com.amap.api.maps;

import android.support.v4.app.Fragment;

/**
 * Empty here, so it shows no map and has no getMap, unlike AMap's fragment.
 */
public class SupportMapFragment extends Fragment {
}
