/*
 * Jackson binding for a geometry's point. lat and lng are declared as strings, so JSON numbers are
 * read in as their text.
 */
package com.ixrenia.google;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Location {

	@JsonProperty
	private String lat;
	@JsonProperty
	private String lng;

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
