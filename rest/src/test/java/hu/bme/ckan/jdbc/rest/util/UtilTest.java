/*
 * Unit tests of Ckan's address splitting and of ManagePreparedSql's placeholder numbering and
 * value filling.
 */
package hu.bme.ckan.jdbc.rest.util;

import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

public class UtilTest {

	@Test
	public void ckanSplitsAddressIntoHostPortAndActionPath() {
		Ckan ckan = new Ckan("ckan-host.example:10851/hu/api/3");
		Assert.assertEquals("http://ckan-host.example", ckan.getHost());
		Assert.assertEquals(10851, ckan.getPort());
		Assert.assertEquals("/hu/api/3/action/", ckan.getPath());
		// A path that already ends in /action/ is not extended again.
		Assert.assertEquals("/hu/api/3/action/", new Ckan("ckan-host.example:10851/hu/api/3/action/").getPath());
	}

	@Test
	public void preparedSqlNumbersPlaceholdersAndPutsValuesIn() {
		ManagePreparedSql prepared = new ManagePreparedSql();
		// The placeholders become ?1 and ?2 in order, and the result ends in a space.
		String sql = prepared.prepareSql("SELECT * FROM town WHERE name = ? AND population > ?", 2);
		Assert.assertEquals("SELECT * FROM town WHERE name = ?1 AND population > ?2 ", sql);

		Map<String, Object> values = new HashMap<String, Object>();
		values.put("?1", "Szent'Ivan");
		values.put("?2", 1000);
		// A string value is quoted with its single quote doubled, as in Szent''Ivan, while a
		// number goes in bare.
		Assert.assertEquals("SELECT * FROM town WHERE name = 'Szent''Ivan' AND population > 1000  ",
				prepared.addValues(sql, values));

		// A value holding another placeholder's text stays as it was given.
		values.put("?1", "a ?2 b");
		// The second value holds ?1, so a second replacement pass would change it; the expected
		// text proves each value is put in only once.
		values.put("?2", "c ?1 d");
		Assert.assertEquals("SELECT * FROM town WHERE name = 'a ?2 b' AND population > 'c ?1 d'  ",
				prepared.addValues(sql, values));
	}
}
