/*
 * Robolectric shadow of Geocoder that always reports itself present and answers any coordinates
 * with at most one address, built from AppHost's city and province.
 */
package com.cyranex.game.cn;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Test shadow of the host's Geocoder: names the place AppHost.place set, wherever it is asked. */
@Implements(Geocoder.class)
public class PlaceGeocoder {

    @Implementation
    protected static boolean isPresent() {
	return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
	List<Address> answer = new ArrayList<Address>();
	// With neither field set the list comes back empty; otherwise its one address echoes the
	// coordinates that were asked for.
	if (AppHost.city != null || AppHost.province != null) {
	    Address address = new Address(Locale.CHINA);
	    address.setLatitude(latitude);
	    address.setLongitude(longitude);
	    address.setLocality(AppHost.city);
	    address.setAdminArea(AppHost.province);
	    answer.add(address);
	}
	return answer;
    }
}
