/*
 * Declares what every row-reading data source must provide: stepping through rows, column names,
 * types and sizes as separate arrays, an environment map, a table alias and a way to close it.
 */
package hu.bme.ckan.jdbc.rest.util;

import java.sql.SQLException;
import java.util.Map;

/**
 * Abstract class to manage different data readers
 * 
 */
public abstract class DataReader {

	public static final int DEFAULT_COLUMN_SIZE = 20;
	
	public abstract boolean next() throws SQLException;

	public abstract String[] getColumnNames() throws SQLException;

	public abstract void close() throws SQLException;

	public abstract Map<String, Object> getEnvironment() throws SQLException;

	public abstract String[] getColumnTypes() throws SQLException;

	public abstract int[] getColumnSizes() throws SQLException;

	public abstract String getTableAlias();

}
