package com.ixrenia.model;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * A district (járás) of a county; cityname names its seat.
 */
@Entity
@Table(name = "township")
public class TownShip {

	@Id
	private long id;
	private String name;
	private String cityname;
	@ManyToOne
	private County county;
	@OneToMany(mappedBy = "township")
	private List<Town> towns;

	public String getName() {
		return name;
	}

	public String getCityname() {
		return cityname;
	}

	public County getCounty() {
		return county;
	}

	/**
	 * The name with its seat, e.g. "Soproni járás (Sopron)".
	 */
	public String getNames() {
		return name + " (" + cityname + ")";
	}

	/**
	 * A new set of the names of the district's towns, free to change.
	 */
	public Set<String> getTownNames() {
		Set<String> ret = new HashSet<String>();
		for (Town town : towns) ret.add(town.getName());
		return ret;
	}
}
