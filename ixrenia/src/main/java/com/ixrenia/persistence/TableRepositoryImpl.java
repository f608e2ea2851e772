/*
 * Loads county and town data from the county and town repositories and keeps the currently
 * selected county's town list. countyNames and townAll are static and so shared by all instances.
 * getAllCountyNames must run before getTownShipOf and getCountyNames. checkAllTowns must run
 * before a county id of 0 is selected, because that choice takes its towns from townAll.
 */
package com.ixrenia.persistence;

import com.ixrenia.io.AddressForm;
import com.ixrenia.model.County;
import com.ixrenia.model.Town;
import com.ixrenia.model.TownShip;
import com.ixrenia.repo.CountyRepository;
import com.ixrenia.repo.TownRepository;
import com.ixrenia.repo.TownShipRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.stereotype.Component;

@Component
@ComponentScan("com.ixrenia")
public class TableRepositoryImpl implements TableRepo {
	
	

	@Autowired
	private TownRepository townRepo;

	@Autowired
	private TownShipRepository tsRepo;
	
	@Autowired
	private CountyRepository countyRepo;

	private String county;
	private long countyId;
	private static List<String> countyNames;
	private static List<Town> townAll; 
	private List<Town> cities;


	@Override
	public List<String> getAllCountyNames(String plus) {
		// The returned list is the shared countyNames itself, so the added entry also appears in
		// later getCountyNames results.
		List<String> ret = getAllCountyNames();
		ret.add(plus);
		return ret;
	}
	
	private  List<String> getAllCountyNames() {
		countyNames 
			= new ArrayList<String>();
		for(County county : countyRepo.findAll()) countyNames.add(county.getName());
		return countyNames; 
	}
	
	@Override
	public void setCountyById(long id) {
		// Id 0 means all counties; cities then points at townAll, which is null until
		// checkAllTowns has run.
		if (id == 0) {
			System.out.println("megye = mind");
			countyId = 0;
			cities = townAll;
			System.out.println("országos település adatok KÉSZ!");
		}
		else {
			System.out.println("megye = " + id);

			countyId = id;
			
			cities = countyRepo.findAllForCounty(id);				
			System.out.println("megyei település adatok KÉSZ!");
		}
	}
	
	@Override
	public TownShip getTownShipOf(AddressForm address, String plus) {
		
		TownShip ret = null;
		// The lookup uses only the city, not the loop variable; an empty countyNames returns null
		// without any query, and a match copies the county name into the address.
		for(String county :countyNames) {
			ret = townRepo.findByTown(address.getCity());
			if(ret != null) 
			{
				address.setCounty(ret.getCounty().getName());
				break;
			}
		}
		return ret;		
	}
	
	@Override
	public List<Town> getCityList() {	
		return cities;		
	}
	
	@Override
	public List<String> getCountyNames()  {
		return countyNames;
	}
	
	@Override
	public void setCountyByName(String name, String plus) {
		// The plus entry appended by getAllCountyNames selects all counties; any other name is
		// resolved to its id through the repository.
		if(plus.equals(name)) setCountyById(0);
		else setCountyById(countyRepo.getIdByName(name));		
	}
	
	@Override
	public void deleteCounty() {
	}
	 

	@Override
	public boolean checkAllTowns() {
		Set<String> set = new HashSet<String>();
		// townAll is rebuilt on each call by concatenating the towns of every county.
		townAll = new ArrayList<Town>();
		
		List<County> counties = countyRepo.findAll();
		
		for(County county : counties) {
			System.out.println(county.getName() + " ...");
			List<Town> towns = countyRepo.findAllForCounty(county.getId());
			townAll.addAll(towns);			
			for(Town town: towns) set.add(town.getName());
		}
		
		// Returns true when a town name repeats; for example, towns A, B and A give a set of 2
		// against a list of 3.
		return set.size() < townAll.size();
	}
	
	@Override
	public int checkTables()
	{
		return 3;
	}

}
