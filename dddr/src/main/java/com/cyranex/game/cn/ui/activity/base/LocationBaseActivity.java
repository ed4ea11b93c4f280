/*
 * An empty Activity subclass that adds no behaviour of its own.
 */
package com.cyranex.game.cn.ui.activity.base;

import android.app.Activity;

public class LocationBaseActivity extends Activity {
}
