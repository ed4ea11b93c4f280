/*
 * An empty support-library Fragment subclass that adds no behaviour of its own.
 */
package com.cyranex.game.cn.ui.activity.base;

import android.support.v4.app.Fragment;

public class LocationBaseFragment extends Fragment {
}
