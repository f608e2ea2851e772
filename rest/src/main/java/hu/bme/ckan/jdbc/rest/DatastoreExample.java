package hu.bme.ckan.jdbc.rest;

import hu.bme.ckan.jdbc.rest.io.DatastoreManager;
import hu.bme.ckan.jdbc.rest.io.RestResult;

import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

/**
 * Example: prints the datastore's tables with their typed columns, then the rows of an SQL
 * statement by column position, then one column of them by its name.
 * Arguments: the address host:port/path, the SQL, the column name.
 */
public class DatastoreExample {

	public static void main(String[] args) throws SQLException {
		DatastoreManager manager = new DatastoreManager(new CkanConnection(args[0], new Properties()));
		for (String table : manager.allTableNames()) {
			System.out.println(table + ": " + manager.allTypesOf(table));
		}

		RestResult result = manager.sqlSearchOf(args[1]);
		if (result == null) {
			System.out.println("Sikertelen lekérdezés: " + args[1]);
			return;
		}
		List<String> columns = result.getIndexes();
		System.out.println(columns);
		for (int row = 1; row <= result.size(); row++) {
			StringBuilder line = new StringBuilder();
			for (int column = 1; column <= columns.size(); column++) {
				line.append(result.getRecordElement(row, column)).append('\t');
			}
			System.out.println(line);
		}

		int index = result.getIndexByName(args[2]);
		for (int row = 1; row <= result.size(); row++) {
			System.out.println(args[2] + " = " + result.getRecordElement(row, index));
		}
	}
}
