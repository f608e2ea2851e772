/*
 * Extends AddressForm with a postal code and a coordinate pair and renders them as one line of
 * text.
 */
package com.ixrenia.io;

import com.ixrenia.google.LatLon;

public class Address extends AddressForm {
	
	/**
	 * Starts as an empty string so that getFull can leave out the zip until one is set.
	 */
	protected String zip = "";
	protected LatLon gps;
	
	
	public Address() {
	}
	
	public Address(String county, String city) {
		this.city = city;
		this.county = county;
	}
	
	public String getZip() { return zip; }
	public void setZip(String zip) { this.zip = zip;	}
	
	public LatLon getGps() { return gps; }
	/**
	 * Always stores a new LatLon; a null argument leaves a default LatLon instead of null.
	 */
	public void setGps(LatLon gps) { 
		LatLon x = new LatLon();
		if (gps != null) {
			x.setLat(gps.getLat());
			x.setLon(gps.getLon());
		}
		this.gps = x;
	}
	
	/**
	 * Requires gps to be set first, otherwise it throws a NullPointerException.
	 */
	public void modGps(double dlat, double dlon) { 
		gps.setLat(gps.getLat()+dlat);
		gps.setLon(gps.getLon()+dlon);
	}

	@Override
	public String getCity() {
		return city;
	}
	@Override
	public void setCity(String city) {
		this.city = city;
	}
	
	@Override
	public String getCounty() {
		return county;
	}
	@Override
	public void setCounty(String county) {
		this.county = county;
	}

	/**
	 * For zip 1011, city Budapest and county Pest with no gps, the result is "1011 Budapest Pest".
	 */
	public String getFull() {
		String ret = "";
		if(!"".equals(zip)) ret += zip + " ";
		ret += city + " ";
		ret += county;
		if(gps != null) ret += " " + gps.toString();
		return ret;
	}
	
	@Override
	public String toString() {
		return getFull();
	}
}
