/*
 * Holds a latitude and a longitude as doubles, with a fixed text form.
 */
package com.ixrenia.google;

import java.util.Locale;

public class LatLon {

	private double lat;
	private double lon;

	public LatLon() {
	}

	public LatLon(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}

	@Override
	public String toString() {
		// Locale.ROOT keeps the decimal point a dot in every locale, and %.6f pads to six places,
		// so 47.6817 and 16.5845 print as (47.681700, 16.584500).
		return String.format(Locale.ROOT, "(%.6f, %.6f)", lat, lon);
	}
}
