/*
 * Holds one DataStore query result as filled in by DatastoreManager.sqlSearchOf: the raw record
 * array, a map from column name to type, and the column names in order. Its reads take 1-based row
 * and column numbers mapped onto that array and list.
 */
package hu.bme.ckan.jdbc.rest.io;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import hu.bme.ckan.jdbc.rest.CkanResources;
import hu.bme.ckan.jdbc.rest.util.TypeDescr;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class RestResult {
	JsonArray records;
	Map<String, TypeDescr> types;
	List<String> indexes;
	String sql;
 
	public JsonArray getRecords() {
		return records;
	}
	public void setRecords(JsonArray records) {
		this.records = records;
	}
	public Map<String, TypeDescr> getTypes() {
		return types;
	}
	public void setTypes(Map<String, TypeDescr> types) {
		this.types = types;
	}
	public String getSql() {
		return sql;
	}
	public void setSql(String sql) {
		this.sql = sql;
	}
	public List<String> getIndexes() {
		return indexes;
	}
	public void setIndexes(List<String> indexes) {
		this.indexes = indexes;
	}
	
	/**
	 * True while pos is a valid 0-based record position.
	 */
	public boolean next( int pos ) {
		if( this.records.size() > pos ) return true;
		else return false;
	}
	
	public int size() {
		return records.size();
	}
	
	/**
	 * Releases the records and the type map; indexes and sql are kept.
	 */
	public boolean close0() {
		this.records = null;
		this.types = null;
		
		return true;
	}
	
	
	
	/**
	 * row and index are 1-based; an out-of-range row or column gives null instead of an exception.
	 */
	public Object getRecordElement( int row, int index ) {
		JsonElement jobject;
		try {
			JsonObject record = records.get( row-1 ).getAsJsonObject();
			String iName = indexes.get( index-1 );
			jobject = record.get( iName );
		}
		catch( IndexOutOfBoundsException iobe ) { jobject = null; }
		
		return jobject;
	}






	/**
	 * Returns the 1-based position of name in column order, matched exactly, case included.
	 */
	public int getIndexByName(String name) throws SQLException {
		int ret = indexes.indexOf( name );
		if( ret < 0 ) throw new SQLException( CkanResources.getString("invalidColumnName")+": "+name );
		else return ret+1;
	}
}
