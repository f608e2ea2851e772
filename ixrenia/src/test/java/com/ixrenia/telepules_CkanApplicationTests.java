/*
 * Boots the full Spring context and reads county data through CountyRepository. Only
 * shouldGetTowns runs; the other two tests are ignored.
 */
package com.ixrenia;

import com.ixrenia.model.County;
import com.ixrenia.model.Town;
import com.ixrenia.repo.CountyRepository;

import java.util.List;

import org.junit.Assert;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest
public class telepules_CkanApplicationTests {

	@Autowired
	private CountyRepository countyRepo;
	
	@Ignore
	@Test
	public void contextLoads() {
		
	}
	
	@Ignore
	@Test
	public void shouldGetCounties() {
		List <County> list = countyRepo.findAll();
		for (County county  : list) {
			System.out.println(county);
		}
		Assert.assertNotNull(list);
	}
	
	@Test
	public void shouldGetTowns() {
		// Fetches the towns of the county with id 1 and passes as long as the repository returns a
		// list, even an empty one.
		List <Town> list = countyRepo.findAllForCounty(1l);
		for (Town town : list) {
			System.out.println(town);
		}
		Assert.assertNotNull(list);
	}

}
