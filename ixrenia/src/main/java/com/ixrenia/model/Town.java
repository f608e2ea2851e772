/*
 * JPA entity for a town, linked many-to-one to its district; toString gives the id and the name.
 */
package com.ixrenia.model;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class Town {

	@Id
	private long id;
	private String name;
	@ManyToOne
	private TownShip township;

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return id + " " + name;
	}
}
