// Stand-in for Google's geocoding service (it can't be reached here): a small HTTP server that looks
// the city of GET /maps/api/geocode/json?address=<city>,<county>,HU up in its own gazetteer
// (gazetteer.txt beside it: name;postal code;latitude;longitude) and answers in Google's JSON, as
// far as this project reads it.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class GeocodingStub {

	/**
	 * Starts the server on the port (0 picks a free one).
	 */
	public static HttpServer start(int port) throws IOException {
		Map<String, String[]> places = new HashMap<String, String[]>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(GeocodingStub.class.getResourceAsStream("gazetteer.txt"), UTF_8))) {
			in.lines().map(line -> line.split(";")).forEach(place -> places.put(place[0], place));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/maps/api/geocode/json", exchange -> {
			String address = "";
			for (String parameter : exchange.getRequestURI().getRawQuery().split("&")) {
				if (parameter.startsWith("address=")) {
					address = URLDecoder.decode(parameter.substring("address=".length()), UTF_8);
				}
			}
			String[] place = places.get(address.split(",")[0].trim());
			JsonArray results = new JsonArray();
			if (place != null) {
				JsonArray components = new JsonArray();
				components.add(component(place[0], "locality"));
				components.add(component(place[1], "postal_code"));
				JsonObject location = new JsonObject();
				location.addProperty("lat", Double.parseDouble(place[2]));
				location.addProperty("lng", Double.parseDouble(place[3]));
				JsonObject geometry = new JsonObject();
				geometry.add("location", location);
				JsonObject result = new JsonObject();
				result.add("address_components", components);
				result.add("geometry", geometry);
				results.add(result);
			}
			JsonObject reply = new JsonObject();
			reply.add("results", results);
			reply.addProperty("status", place == null ? "ZERO_RESULTS" : "OK");
			CkanDatastoreStub.send(exchange, 200, reply.toString());
		});
		server.start();
		return server;
	}

	private static JsonObject component(String name, String type) {
		JsonObject component = new JsonObject();
		component.addProperty("long_name", name);
		component.addProperty("short_name", name);
		JsonArray types = new JsonArray();
		types.add(type);
		component.add("types", types);
		return component;
	}

	/**
	 * Argument: the port.
	 */
	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("Geocoding stand-in: http://localhost:" + server.getAddress().getPort() + "/maps/api/geocode/json?address=");
	}
}
