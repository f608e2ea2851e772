package com.ixrenia.model;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A county (megye); cityname names its seat.
 */
@Entity
public class County {

	@Id
	private long id;
	private String name;
	private String cityname;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCityname() {
		return cityname;
	}

	/**
	 * The name with its seat, e.g. "Baranya (Pécs)".
	 */
	public String getNames() {
		return name + " (" + cityname + ")";
	}
}
