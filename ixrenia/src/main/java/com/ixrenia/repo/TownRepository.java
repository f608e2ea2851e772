/*
 * Spring Data JPA repository of towns. findByName is derived from its method name and returns
 * every town whose name matches exactly.
 */
package com.ixrenia.repo;

import com.ixrenia.model.Town;
import com.ixrenia.model.TownShip;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface TownRepository extends JpaRepository<Town, Long> {

	/**
	 * The district of the town of that name.
	 */
	@Query("select t.township from Town t where t.name = ?1")
	TownShip findByTown(String townName);

	List<Town> findByName(String name);
}
