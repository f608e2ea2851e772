/*
 * Serves the town-search page, its result page and two JSON endpoints backed by
 * TableRepositoryImpl. A POST to "/" validates the city with AddressFromValidator, takes the
 * trimmed form the validator stored for this thread, finds the township, and geocodes the searched
 * town, the district centre and the county centre. The searched form is stored in the session as
 * "actual", so showForm and back2ShowForm can refill the form later. countyList is filled once in
 * init and shared by every request.
 */
package com.ixrenia.controller;

import com.ixrenia.google.GoogleMapClient;
import com.ixrenia.google.LatLon;
import com.ixrenia.io.Address;
import com.ixrenia.io.AddressForm;
import com.ixrenia.model.Town;
import com.ixrenia.model.TownShip;
import com.ixrenia.persistence.TableRepositoryImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpSession;
import javax.validation.Valid;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.servlet.config.annotation.ViewControllerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

@Controller
@SessionAttributes("actual")
public class WebController extends WebMvcConfigurerAdapter {

	public static Logger LOG = Logger.getLogger(WebController.class);

	/**
	 * DELTA_LAT and DELTA_LON are passed to modGps when a centre reuses the searched town's
	 * coordinates instead of geocoding its own.
	 */
	static final double DELTA_LAT = 0.004;
	static final double DELTA_LON = 0.003;
	static final String SEP = " ==>\t";
	static final double KORR = 0.0000461;

	/**
	 * Serves as both the first dropdown entry and the marker for a country-wide search; searchInfo
	 * always sets it as the county.
	 */
	static final String ALL_COUNTY = "- összes megye -";

	@Autowired
	TableRepositoryImpl tables;
	@Autowired
	AddressFromValidator inputValidator;

	/**
	 * Static and written only by init, so it stays null if the table check fails.
	 */
	static List<String> countyList;

	@PostConstruct
	public void init() {
		System.out.println("Application 'Telepules' started...");
		LOG.info("Application started.");
		// Only status 3 fills countyList and runs the remaining setup; any other value leaves
		// countyList null.
		int status = tables.checkTables();
		if (status == 3) {
			countyList = tables.getAllCountyNames(ALL_COUNTY);
			if (tables.checkAllTowns()) {
				System.out.println("Van település név-duplikáció!");
			}
			tables.setCountyById(0l);
			LOG.info("Initilization succeded.");
			System.out.println("Initilization succeded.");
		} else {
			LOG.info("Initilization failed.");
			System.out.println("Initilization failed.");
		}
	}

	@Override
	public void addViewControllers(ViewControllerRegistry registry) {
		registry.addViewController("/results").setViewName("results");
	}

	@GetMapping("/")
	public String showForm(AddressForm address, Model model, HttpSession session) {
		model.addAttribute("dropDownDistrict", countyList);
		// A form kept in the session from an earlier search replaces the empty bound form, so the
		// page shows the previous input again.
		AddressForm actual = (AddressForm)session.getAttribute("actual");
		if (actual != null) {
			model.addAttribute("addressForm", actual);
		}
		return "index";
	}

	@PostMapping("/")
	public String searchInfo(@Valid @ModelAttribute AddressForm addressForm, BindingResult bindingResult, Model model) {
		AddressForm address;

		// A keresés mindig az egész országra vonatkozik.
		addressForm.setCounty(ALL_COUNTY);
		// validate must run before getNormed, because getNormed returns the form that validate
		// stored for this same thread.
		inputValidator.validate(addressForm, bindingResult);
		if (bindingResult.hasErrors()) {
			return "index";
		}
		// The normed form carries only the trimmed city, so county and other fields must be set on
		// it afterwards.
		address = inputValidator.getNormed();
		LOG.info(address + SEP);

		model.addAttribute("actual", address);

		TownShip ts;
		Address target;
		Address home;
		Address target2;			// Megye kozeppont
		address.normalize();
		// Illeszkedik egy telepules a varosra es a keresett megyere.
		ts = tables.getTownShipOf(address, ALL_COUNTY);
		if (ts == null) {
			model.addAttribute("error", true);
			// This search is always country-wide, so the first message is the one that is built.
			String errorMessage = (ALL_COUNTY.equals(address.getCounty())) ? 
					  "-- " + address.getCity() + " nevű település nem létezik az "
					+ "országban. --"
					: "-- " + address.getCity() + " nevű település nem létezik "
					+ address.getCounty() + " területén. --";
			LOG.info(address + SEP + errorMessage);
			model.addAttribute("result", errorMessage);
		} else {
			model.addAttribute("error", false);

			target = new Address(ts.getCounty().getName(), ts.getCityname());								// járás központ
			target2 = new Address(ts.getCounty().getName(), ts.getCounty().getCityname());		// megye központ
			
			LOG.info(address.getCity() + SEP + ts.getNames() + " " + ts.getCounty().getNames());

			home = new Address(address.getCounty(), address.getCity());
			GoogleMapClient client = new GoogleMapClient();
			// If geocoding returns null, home keeps no coordinates, and cases 111 and 112 then
			// copy that missing value into target.
			LatLon gps = client.getCoord(home);
			if (null != gps) {
				home.setGps(gps);
			}
			model.addAttribute("home", home);
			LOG.info(address.getCity() + SEP + home.getFull());
			System.out.println("\nvaros = " + home);

			model.addAttribute("result", ts.getName());

			boolean homeEqTarget = false;
			// Checking which of the three names match decides which addresses need their own
			// geocoding call.
			int check = checkEquality(home.getCity(), target.getCity(), target2.getCity());
			switch (check) {
			// All three names match, so both centres reuse home's coordinates; the opposite
			// longitude sign keeps the two adjustments different.
			case 111:
				// 3 egyenlö település
				target.setGps(home.getGps());
				target.modGps(DELTA_LAT, DELTA_LON);
				target2.setGps(home.getGps());
				target2.modGps(DELTA_LAT, -DELTA_LON);
				homeEqTarget = true;
				break;
			// Only the district centre matches the town, so only the county centre is geocoded.
			case 112:
				// varos-járás egyenlö település
				target.setGps(home.getGps());
				target.modGps(DELTA_LAT, DELTA_LON);
				target2.setGps(client.getCoord(target2));
				homeEqTarget = true;
				break;
			// The district and county centres match, so one lookup is made and target2 reuses its
			// result.
			case 122:
				// járás = megye egyenlő település
				target.setGps(client.getCoord(target));
				target2.setGps(target.getGps());
				target2.modGps(DELTA_LAT, DELTA_LON);
				break;
			case 123:
					// 3: 123: nem egyenlö települések
				target.setGps(client.getCoord(target));
				target2.setGps(client.getCoord(target2));
				break;
			default:
				break;
			}

			model.addAttribute("hometarget", homeEqTarget);
			
			model.addAttribute("target", target);
			LOG.info(target.getCity() + SEP + target.toString());
			System.out.println("jaras = " + target);

			model.addAttribute("target2", target2);
			LOG.info(target2.getCity() + SEP + target2.toString());
			System.out.println("megye = " + target2);
			System.out.println("csak1 = " + homeEqTarget);

			// The district centre and the searched town are taken out; the county centre stays in
			// the list unless its name matches one of them.
			Set<String> others = ts.getTownNames();
			Set<String> removes = new HashSet<String>();
			removes.add(target.getCity());
			removes.add(home.getCity());
			others.removeAll(removes);
			List<String> towns = new ArrayList<String>(others);		// convert to Arraylist and sort
			Collections.sort(towns);
			model.addAttribute("others", towns);
		}
		model.addAttribute("address", address);

		return "results";
	}

	/**
	 * Compares the town with the district centre and the district centre with the county centre,
	 * never the town with the county. For example, town "A", district "A", county "B" gives 112,
	 * and town "A", district "B", county "B" gives 122.
	 */
	private int checkEquality(String town, String ts, String county) {
		int ret = 1;
		if (town.equals(ts)) {
			if (ts.equals(county)) {
				ret = 111;
			}
			else {
				ret = 112;
			}
		}
		else {
			if (ts.equals(county)) {
				ret = 122;
			}
			else {
				ret = 123;
			}
		}
		return ret;
	}

	@PostMapping("/xxx")
	public String back2ShowForm(@ModelAttribute("actual") AddressForm address, BindingResult bindingResult, Model model) {
		model.addAttribute("dropDownDistrict", countyList);
		address.setCounty(ALL_COUNTY);
		model.addAttribute("addressForm", address);
		return "redirect:/";
	}

	static final String WOVELS = "AÁEÉIÍOÓÖŐUÚÜŰ";

	/**
	 * Picks the Hungarian article by checking only whether the first character is an upper-case
	 * vowel from WOVELS.
	 */
	private String az(String noun) {
		String ret = "a";
		char c0 =  noun.charAt(0);
		for (int i = 0; i < WOVELS.length(); i++) {
			if (WOVELS.charAt(i) == c0) {
				ret = "az";
				break;
			}
		}

		return ret + " ";
	}

	@GetMapping("/results")
	public String showResult(Model model) {
		return "results";
	}

	// ----------------------------------------------------------------------
	// Automatikus kiegészítés: a megadott kezdetű települések listája.
	// ----------------------------------------------------------------------

	@ResponseBody
	@RequestMapping(value = "/json/city", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE }, headers = "Accept=*/*")
	public List<SearchBean> getCityList(@RequestParam("term") String term) {
		
        Locale locale = new Locale("hu");

        List<Town> townList = null;
        List<SearchBean> suggestTownList = null;
        String townName = "";
        SearchBean searchBean = null;

		try {
			suggestTownList = new ArrayList<SearchBean>();

			// Loads the full town list on every request and filters it here with a
			// case-insensitive prefix match in the Hungarian locale; an empty term matches every
			// town.
			townList = tables.getCityList();

            for (Town town : townList) {
                townName = town.getName();

                if (townName.toLowerCase(locale).startsWith(term.toLowerCase(locale))) {
                	searchBean = new SearchBean();
                	searchBean.setLabel(townName);
                	searchBean.setValue(townName);

                    suggestTownList.add(searchBean);
                }
            }
        } catch (Exception e) {
        }

		return suggestTownList;
	}

	
	
	@ResponseBody
	@RequestMapping(value = "/json/district", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE }, headers = "Accept=*/*")
	public String changeCounty(@RequestParam("term") String district) {
		String ret = "success";

		// Sets the repository's county from the given name, with ALL_COUNTY passed as the
		// country-wide value.
		tables.setCountyByName(district, ALL_COUNTY);
		if ("failure".equals(ret)) {
			tables.deleteCounty();
		}

		return ret;
	}
	
	
	

}
