package com.ixrenia.io;

import org.apache.commons.lang.StringUtils;

public class AddressForm {

	protected String city;
	protected String county;

	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}
	public void setCounty(String county) {
		this.county = county;
	}

	/**
	 * Tidies the city as typed: trims it and upper-cases its first letter.
	 */
	public void normalize() {
		city = StringUtils.capitalize(StringUtils.trim(city));
	}
}
