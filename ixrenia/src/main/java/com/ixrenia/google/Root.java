package com.ixrenia.google;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The geocoding answer, as far as GoogleMapClient reads it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Root {

	@JsonProperty
	private List<Result> results;

	public List<Result> getResults() {
		return results;
	}
}
