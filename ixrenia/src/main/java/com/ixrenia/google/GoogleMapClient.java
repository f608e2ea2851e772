/*
 * Geocodes a city and county by a GET to a JSON geocoding service and copies the coordinates, and
 * optionally a postal code, into a fresh Address. getCoord and getCoordAndZip are thin entry
 * points over _getCoordAndZip, which builds the query, parses the body into Root and walks every
 * Result. getPostalCode and isGoodDistrict each scan a result's address components. Any failure
 * along the way yields null rather than an exception.
 */
package com.ixrenia.google;

import com.ixrenia.io.Address;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.cloud.cloudfoundry.com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class GoogleMapClient {	
	
	/**
	 * The system property lets the endpoint be replaced; its value must end so that the query text
	 * can be appended directly.
	 */
	private final String REST_SERVICE_URL = System.getProperty("google.geocode.url",
			"https://maps.googleapis.com/maps/api/geocode/json?address=");

	private static final String KEY =
			"&key=YOUR_API_KEY";
	
	private RestTemplate restTemplate = new RestTemplate();
		
	
	public LatLon getCoord(Address address) {
		
		// Passing false skips postal code extraction; the result's gps stays null when no result
		// matched the city.
		Address ret =_getCoordAndZip(address, false);		
		return ret ==null?null:ret.getGps();
	}
	
	public Address getCoordAndZip(Address address) {
		return _getCoordAndZip(address, true);
	}
	
	@JsonIgnoreProperties(ignoreUnknown = true)
	public Address _getCoordAndZip(Address address, boolean zipToo) {
		
		String city =address.getCity();
		String county =address.getCounty();
		Address ret = new Address();
		
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));
			HttpEntity<String> entity = new HttpEntity<String>(headers);
			// The query is the city, the county and the country code joined by commas, with the
			// key parameter appended; no URL encoding is applied here.
			ResponseEntity<String> result = restTemplate.exchange(REST_SERVICE_URL+city+","+county+","+"HU"+KEY,
						HttpMethod.GET, entity, String.class);
		
			ObjectMapper mapper = new ObjectMapper();
			Root root = mapper.readValue(result.getBody(), Root.class);

			// Every result is processed, so a later result that also matches overwrites the zip
			// and coordinates set by an earlier one.
			for(Result res : root.getResults()) {
				List<AddressComponent> comps = res.getAddressComponents();				
				// Only the first postal_code component within each result is taken, because of the
				// break.
				if(zipToo) {	
					for(AddressComponent comp : comps) {
						String zip =  getPostalCode(comp);
						if(zip!=null) {
							System.out.print(address.getFull() + "==>");
							ret.setZip(zip);
							System.out.println(zip);
							break;
						}
					}
				}
				
				// Coordinates are accepted only from a result that has a component whose long name
				// equals the requested city exactly, case included.
				if(isGoodDistrict(comps, city)) {
					double lat = Double.parseDouble(res.getGeometry().getLocation().getLat());
					double lon = Double.parseDouble(res.getGeometry().getLocation().getLng());
					// Both values must exceed 0.001 in magnitude, so a point at 0.0005, 19.04 is
					// dropped and gps is left unset.
					if (Math.abs(lat)> 0.001 && Math.abs(lon)> 0.001) {
						ret.setGps( new LatLon(lat, lon));
					}					
				}
			}
		}
		catch(Exception e) { 
			System.out.println(e);
			// Any exception, whether from the network, the JSON parse, a number parse or a null
			// city, makes the method return null.
			ret = null;
			System.out.println(address.getFull() + ", HU" +" ->hiba");
		}

		return ret;
	}
	
	private String getPostalCode(AddressComponent comp) {
		String ret = null;
		for(String type : comp.getTypes()) {
			if("postal_code".equals(type)) {
				ret = comp.getLongName();
				break;
			}
		}
		return ret;
	}
	
	private String getAddress(String zip, String street, String number) {
		String ret = zip + " ";
		ret += "Budapest ";
		ret += street + " ";
		ret += number;
		return ret;
	}
	
	private boolean isGoodDistrict(List<AddressComponent> comps, String name) {
		
		for(AddressComponent comp: comps) {
			if(name.equals(comp.getLongName())) {
				return true;				
			}
		}
		return false;
	}
}
