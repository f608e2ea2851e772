/*
 * Jackson binding for one geocoding result: its address components and its geometry, the two parts
 * this program reads. Other keys are skipped.
 */
package com.ixrenia.google;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Result {

	@JsonProperty("address_components")
	private List<AddressComponent> addressComponents;
	@JsonProperty
	private Geometry geometry;

	public List<AddressComponent> getAddressComponents() {
		return addressComponents;
	}

	public Geometry getGeometry() {
		return geometry;
	}
}
