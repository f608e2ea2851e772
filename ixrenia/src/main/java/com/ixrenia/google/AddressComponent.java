/*
 * Jackson binding for one address part of a geocoding result: its long_name and its list of type
 * tags. Any other JSON keys are skipped.
 */
package com.ixrenia.google;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressComponent {

	@JsonProperty("long_name")
	private String longName;
	@JsonProperty
	private List<String> types;

	public String getLongName() {
		return longName;
	}

	public List<String> getTypes() {
		return types;
	}
}
