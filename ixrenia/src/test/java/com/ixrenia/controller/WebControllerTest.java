/*
 * Runs the whole Spring Boot application through MockMvc against a local geocoding server started
 * once for the class. It covers town-name suggestions, the county filter, the search form and
 * results page, and the validator. The server's URL goes into a system property in @BeforeClass,
 * before the Spring context is built, because the context is only loaded when the first test runs.
 * The county filter lives in the application across requests, so any test that changes it must set
 * it back.
 */
package com.ixrenia.controller;

import static org.hamcrest.Matchers.allOf;
import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixrenia.google.LatLon;
import com.ixrenia.io.Address;
import com.ixrenia.io.AddressForm;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.validation.BeanPropertyBindingResult;

import stubs.GeocodingStub;

@RunWith(SpringRunner.class)
@SpringBootTest
@AutoConfigureMockMvc
public class WebControllerTest {

	private static HttpServer geocoding;

	@Autowired
	private MockMvc mvc;

	@Autowired
	private AddressFromValidator validator;

	@BeforeClass
	public static void startGeocoding() throws IOException {
		// Port 0 lets the system pick a free port, and the real port is then read back for the
		// URL.
		geocoding = GeocodingStub.start(0);
		// The searched address is appended after address=, so this base URL must end there and
		// match the path the local server answers.
		System.setProperty("google.geocode.url",
				"http://localhost:" + geocoding.getAddress().getPort() + "/maps/api/geocode/json?address=");
	}

	@AfterClass
	public static void stopGeocoding() {
		// Clearing the property keeps it from reaching later test classes in the same JVM once the
		// server is gone.
		System.clearProperty("google.geocode.url");
		geocoding.stop(0);
	}

	@Test
	public void citySuggestionsStartWithTheTermInAnyCase() throws Exception {
		// content().json compares leniently, so the order of the two towns is not checked. A term
		// of gy matching Győr shows the prefix match ignores case.
		mvc.perform(get("/json/city").param("term", "gy")).andExpect(content().json(
				"[{'label':'Győr','value':'Győr'},{'label':'Győrújbarát','value':'Győrújbarát'}]"));
		// A term with no match gives an empty array, not an error.
		mvc.perform(get("/json/city").param("term", "xyz")).andExpect(content().json("[]"));
	}

	@Test
	public void countyNarrowsSuggestionsUntilAllCountiesAreChosen() throws Exception {
		try {
			// A county name sent to /json/district sets the filter, and the reply is the plain
			// text success.
			mvc.perform(get("/json/district").param("term", "Baranya")).andExpect(content().string("success"));
			// Lenient matching still requires the array length, so with Baranya chosen exactly one
			// town starts with h. Its label field may be present without being listed.
			mvc.perform(get("/json/city").param("term", "h")).andExpect(content().json("[{'value':'Harkány'}]"));
		}
		finally {
			// Runs even when an assertion fails, so every later test sees all counties again.
			mvc.perform(get("/json/district").param("term", WebController.ALL_COUNTY));
		}
		// With all counties back, the same term gives four towns from several counties; their
		// order is not checked.
		mvc.perform(get("/json/city").param("term", "h")).andExpect(content().json(
				"[{'value':'Hegyeshalom'},{'value':'Harkány'},{'value':'Hajdúszoboszló'},{'value':'Hortobágy'}]"));
	}

	@Test
	public void searchShowsDistrictSeatsWithCoordinatesAndOtherTowns() throws Exception {
		// Posting the city runs the search and renders the results view. Each seat appears as
		// name, county, and coordinates in LatLon's six-decimal form, followed by the notice that
		// the town is itself the district seat and the list of other towns.
		mvc.perform(post("/").param("city", "Sopron")).andExpect(view().name("results"))
				.andExpect(content().string(allOf(containsString("<h1>Soproni járás</h1>"),
						containsString("Sopron Győr-Moson-Sopron (47.681700, 16.584500)"),
						containsString("Győr Győr-Moson-Sopron (47.687500, 17.650400)"),
						containsString("A település maga a járásközpont."),
						containsString("<li>Fertőd</li>"))));
	}

	@Test
	public void searchRejectsEmptyAndUnknownNames() throws Exception {
		// A single space counts as empty, and the index view is shown again with the message.
		mvc.perform(post("/").param("city", " ")).andExpect(view().name("index"))
				.andExpect(content().string(containsString("A településnév nem lehet üres.")));
		// A name the data does not hold is rejected as invalid rather than sent on to geocoding.
		mvc.perform(post("/").param("city", "Budapest")).andExpect(view().name("index"))
				.andExpect(content().string(containsString("Érvénytelen a településnév.")));
	}

	/**
	 * The validator bean is injected once and shared. This test validates Sopron here, then Győr
	 * on another thread, and requires that getNormed on this thread still gives Sopron, so the
	 * normalized form must be kept per thread.
	 */
	@Test
	public void concurrentSearchKeepsItsOwnNormalizedCity() throws Exception {
		AddressForm sopron = new AddressForm();
		sopron.setCity("Sopron");
		validator.validate(sopron, new BeanPropertyBindingResult(sopron, "addressForm"));
		AddressForm gyor = new AddressForm();
		gyor.setCity("Győr");
		Thread other = new Thread(() -> validator.validate(gyor, new BeanPropertyBindingResult(gyor, "addressForm")));
		other.start();
		// join ensures the other validation has finished before the assertion.
		other.join();
		assertEquals("Sopron", validator.getNormed().getCity());
	}

	@Test
	public void backToFormKeepsLastCity() throws Exception {
		MockHttpSession session = new MockHttpSession();
		// The same MockHttpSession is used for all three requests, so what the search stores in
		// the session carries over.
		mvc.perform(post("/").param("city", "Abda").session(session));
		// Posting to /xxx, the action of the results page's form, redirects to /.
		mvc.perform(post("/xxx").session(session)).andExpect(redirectedUrl("/"));
		// The form on / is filled again with the city of the earlier search.
		mvc.perform(get("/").session(session)).andExpect(content().string(containsString("value=\"Abda\"")));
	}

	@Test
	public void resultsPageRendersOnItsOwn() throws Exception {
		// /results also renders with no search before it, and it still holds the form posting to
		// /xxx.
		mvc.perform(get("/results")).andExpect(status().isOk())
				.andExpect(content().string(containsString("action=\"/xxx\"")));
	}

	/**
	 * A target that would fall on home is moved to home plus DELTA_LAT and plus DELTA_LON for
	 * target, or minus DELTA_LON for target2. hometarget is true only for a district seat.
	 * Example: with Győr at (47.6875, 17.6504), Győr's own target is (47.6875 + DELTA_LAT, 17.6504
	 * + DELTA_LON).
	 */
	@Test
	public void seatCoordinatesAndHomeTargetFollowTheEqualityCase() throws Exception {
		Map<String, Object> gyor = search("Győr");		// district and county seat
		LatLon g = gps(gyor, "home");
		assertEquals(true, gyor.get("hometarget"));
		assertEquals(shifted(g, WebController.DELTA_LON), gps(gyor, "target").toString());
		assertEquals(shifted(g, -WebController.DELTA_LON), gps(gyor, "target2").toString());

		Map<String, Object> sopron = search("Sopron");	// district seat only
		LatLon s = gps(sopron, "home");
		assertEquals(true, sopron.get("hometarget"));
		assertEquals(shifted(s, WebController.DELTA_LON), gps(sopron, "target").toString());
		// Sopron's county seat is Győr, which differs from home, so target2 is Győr's point
		// unshifted.
		assertEquals(g.toString(), gps(sopron, "target2").toString());

		Map<String, Object> abda = search("Abda");		// in the county seat's district
		assertEquals(false, abda.get("hometarget"));
		// Abda's district seat and county seat are both Győr, so target is Győr's point and
		// target2, the same point, is shifted.
		assertEquals(g.toString(), gps(abda, "target").toString());
		assertEquals(shifted(g, WebController.DELTA_LON), gps(abda, "target2").toString());

		Map<String, Object> fertod = search("Fertőd");	// in another district
		assertEquals(false, fertod.get("hometarget"));
		// Fertőd's seats, Sopron and Győr, both differ from home and from each other, so neither
		// is shifted.
		assertEquals(s.toString(), gps(fertod, "target").toString());
		assertEquals(g.toString(), gps(fertod, "target2").toString());
	}

	private Map<String, Object> search(String city) throws Exception {
		// Returns the search's model so its attributes are read directly rather than parsed from
		// the page.
		return mvc.perform(post("/").param("city", city)).andReturn().getModelAndView().getModel();
	}

	private static LatLon gps(Map<String, Object> model, String name) {
		// The home, target and target2 attributes hold Address objects, whose getGps gives their
		// LatLon.
		return ((Address) model.get(name)).getGps();
	}

	private static String shifted(LatLon gps, double deltaLon) {
		// Comparing toString forms checks to six decimals, so a tiny floating-point difference in
		// the sum does not fail the assertion.
		return new LatLon(gps.getLat() + WebController.DELTA_LAT, gps.getLon() + deltaLon).toString();
	}
}
