/*
 * Jackson binding for a result's geometry. It keeps only the location and skips any other keys.
 */
package com.ixrenia.google;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Geometry {

	@JsonProperty
	private Location location;

	public Location getLocation() {
		return location;
	}
}
