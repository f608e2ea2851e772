package com.ixrenia.persistence;

import com.ixrenia.io.AddressForm;
import com.ixrenia.model.Town;
import com.ixrenia.model.TownShip;

import java.util.List;

public interface TableRepo {

	List<String> getAllCountyNames(String plus);

	void setCountyById(long id);

	TownShip getTownShipOf(AddressForm address, String plus);

	List<Town> getCityList();

	List<String> getCountyNames();

	void setCountyByName(String name, String plus);

	void deleteCounty();

	/**
	 * Loads every town and tells whether a town name stands more than once.
	 */
	boolean checkAllTowns();

	int checkTables();
}
