/*
 * Spring Data JPA repository of districts, with only the inherited CRUD methods.
 */
package com.ixrenia.repo;

import com.ixrenia.model.TownShip;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TownShipRepository extends JpaRepository<TownShip, Long> {
}
