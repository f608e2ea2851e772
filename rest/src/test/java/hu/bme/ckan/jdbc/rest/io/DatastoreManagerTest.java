/*
 * Tests DatastoreManager against a local CKAN datastore server loaded from datastore.sql. The
 * tests cover SQL searches read by 1-based row and column or by column name, printing a row of the
 * last search, and listing tables with their typed columns. The server and the manager are shared
 * by every test, and next reads whatever search ran last, so each test runs its own search first.
 */
package hu.bme.ckan.jdbc.rest.io;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpServer;

import hu.bme.ckan.jdbc.rest.CkanConnection;
import hu.bme.ckan.jdbc.rest.util.TypeDescr;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.CkanDatastoreStub;

public class DatastoreManagerTest {

	private static HttpServer ckan;
	private static DatastoreManager manager;

	@BeforeClass
	public static void startCkan() throws Exception {
		ckan = CkanDatastoreStub.start(0, "src/test/resources/datastore.sql");
		String address = "localhost:" + ckan.getAddress().getPort() + "/api/3";
		manager = new DatastoreManager(new CkanConnection(address, new Properties()));
	}

	@AfterClass
	public static void stopCkan() {
		ckan.stop(0);
	}

	@Test
	public void sqlSearchReadsRowsByPositionAndName() throws SQLException {
		RestResult result = manager.sqlSearchOf("SELECT name, population FROM town ORDER BY name");
		Assert.assertEquals(2, result.size());
		// Rows and columns count from 1, and elements come back as Gson JsonElements.
		Assert.assertEquals("Győr", ((JsonElement) result.getRecordElement(1, 1)).getAsString());
		Assert.assertEquals(2, result.getIndexByName("population"));
		Assert.assertEquals(62000, ((JsonElement) result.getRecordElement(2, 2)).getAsInt());
		// A row past the end gives null instead of throwing.
		Assert.assertNull(result.getRecordElement(3, 1));
		try {
			result.getIndexByName("area");
			Assert.fail();
		}
		catch (SQLException e) {
			// An unknown column name throws SQLException with this exact message.
			Assert.assertEquals("Invalid column name: area", e.getMessage());
		}

		RestResult commaAndNoRows = manager.sqlSearchOf("SELECT 'a, b' AS label, name FROM town");
		// The comma inside the quoted literal does not split the column list; the indexes are the
		// two labels.
		Assert.assertEquals(Arrays.asList("label", "name"), commaAndNoRows.getIndexes());
		// A query with no rows gives size 0, while a query that fails on an unknown column gives
		// null.
		Assert.assertEquals(0, manager.sqlSearchOf("SELECT name FROM town WHERE area < 0").size());
		Assert.assertNull(manager.sqlSearchOf("SELECT nothing FROM town"));
	}

	@Test
	public void nextPrintsRowOfLastSearch() {
		manager.sqlSearchOf("SELECT name, area FROM town ORDER BY name");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			manager.next(1);
		}
		finally {
			System.setOut(out);
		}
		// next prints one line per column of the chosen row: Java type, column name, then the
		// value, with strings quoted. %n follows the platform's line separator, as println does.
		Assert.assertEquals(String.format("String name = \"Sopron\"%nDouble area = 169.0%n"), printed.toString());
	}

	@Test
	public void listsTablesWithoutAliasesAndTheirTypedColumns() {
		// The local server reports views as aliases, and only base tables are listed.
		Assert.assertEquals(Arrays.asList("town"), manager.allTableNames());

		List<TypeDescr> types = manager.allTypesOf("town");
		// Each column shows its Java type, its CKAN type in parentheses, and its name, in table
		// order.
		Assert.assertEquals("[String(text) name, Long(int8) population, Double(float8) area]", types.toString());
	}
}
