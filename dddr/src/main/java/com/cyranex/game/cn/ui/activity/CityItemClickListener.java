package com.cyranex.game.cn.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.cyranex.game.cn.common.AppConfig;

/** A tapped city becomes the app's city; the screen closes. Letter rows are not cities. */
class CityItemClickListener implements AdapterView.OnItemClickListener {
    private final CitySelectionActivity activity;

    CityItemClickListener(CitySelectionActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	if (activity.sectionPositions.contains(position)) {
	    return;
	}
	AppConfig.city = (String) parent.getItemAtPosition(position);
	activity.finish();
    }
}
