package com.cyranex.game.cn.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/** The "open gps" dialog's button: opens the phone's location settings. */
class GpsDialogListener implements DialogInterface.OnClickListener {
    private final FindFighterFragment fragment;

    GpsDialogListener(FindFighterFragment fragment) {
	this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
	dialog.dismiss();
	try {
	    fragment.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	} catch (ActivityNotFoundException e) {
	    // a phone without location settings: nothing to open
	}
    }
}
