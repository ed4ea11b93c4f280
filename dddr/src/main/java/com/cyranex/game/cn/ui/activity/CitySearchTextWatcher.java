/*
 * Filters the city list as the search field changes: after each edit it builds a new CityFilter of
 * CitySelectionActivity and filters by the whole current text. The other two callbacks do nothing.
 */
package com.cyranex.game.cn.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/** Filters the city list by the typed prefix. */
class CitySearchTextWatcher implements TextWatcher {
    private final CitySelectionActivity activity;

    CitySearchTextWatcher(CitySelectionActivity activity) {
	this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
	activity.new CityFilter().filter(s.toString());
    }
}
