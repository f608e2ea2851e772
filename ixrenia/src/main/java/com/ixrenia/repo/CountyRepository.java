/*
 * Spring Data JPA repository of counties with two JPQL queries: one finds every town whose
 * district belongs to the given county, and one finds a county's id by its exact name.
 */
package com.ixrenia.repo;

import com.ixrenia.model.County;
import com.ixrenia.model.Town;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface CountyRepository extends JpaRepository<County, Long> {

	@Query("select t from Town t where t.township.county.id = ?1")
	List<Town> findAllForCounty(long countyId);

	@Query("select c.id from County c where c.name = ?1")
	long getIdByName(String name);
}
