/*
 * Runs queries against a CKAN DataStore over its action API and turns the JSON replies into Java
 * objects. Each public query method builds a fresh Client from the host, port and path parsed in
 * the constructor. It sends a JSON body assembled by toJson and addJson, checks the reply's
 * success flag, then reads parts of its result object. sqlSearchOf also keeps the last records and
 * field types in fields that next reads, so next works only after a successful sqlSearchOf. On a
 * false success flag or a CKANException the query methods return null.
 */
package hu.bme.ckan.jdbc.rest.io;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ea.org.ckan.Client;
import ea.org.ckan.Connection;

import hu.bme.ckan.jdbc.rest.CkanConnection;
import hu.bme.ckan.jdbc.rest.CkanDriver;
import hu.bme.ckan.jdbc.rest.util.Ckan;
import hu.bme.ckan.jdbc.rest.util.TypeDescr;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.ckan.CKANException;

public class DatastoreManager {
	public static Logger LOG = Logger.getLogger(DatastoreManager.class);

	/**
	 * Connection target split out of the connection path, plus the API key passed with every
	 * request; APIKEY may be null, and the logs then show null instead of a mask.
	 */
	protected String HOST, PATH, APIKEY;
	protected int PORT;

	private String sql;
	/**
	 * Set by each successful sqlSearchOf and read by next, so they hold the last successful
	 * query's data.
	 */
	private JsonArray records;
	private Map<String, TypeDescr> types;

	/**
	 * Ckan splits the connection path into host, port and path; the API key comes from the
	 * connection property apikey.
	 */
	public DatastoreManager( CkanConnection connection ) {
		Ckan ckan = new Ckan( connection.getPath() );
		
		this.HOST = ckan.getHost();
		this.PORT = ckan.getPort();
		this.PATH = ckan.getPath();
		this.APIKEY = connection.getInfo("apikey");
	}
	


	public RestResult sqlSearchOf( String sql  ) {
		RestResult ret = null;
		String result = null;

		Client client = null;
		// A new client is built for each call with an empty second argument; the API key goes
		// along with each extra call instead.
		try{ client = new Client( new Connection( this.HOST, this.PORT, this.PATH ), "" ); }
		catch (Exception e) { e.printStackTrace(); }

		// The statement becomes a one-member object keyed sql, with Gson escaping quotes inside
		// it, so a query such as select * from "t" is sent intact.
		String full = toJson("sql", sql);
		
		CkanDriver.writeLog("CkanClient: - sqlSearch ");
		CkanDriver.writeLog("CkanClient: - url= "+HOST+":"+PORT+PATH+"datastore_search_sql");
		CkanDriver.writeLog("CkanClient: - param= "+full);
		// Only whether a key is set is logged, never the key itself.
		CkanDriver.writeLog("CkanClient: - auth= "+(APIKEY == null ? "null" : "****"));	
		
		LOG.info("datastore_search_sql\t"+full);
		
		try {
			// Sends the body to the datastore_search_sql action; a CKANException jumps to the
			// catch and leaves ret null.
			result = client.extra("datastore_search_sql", APIKEY, full);
			boolean success = getSuccess( result );

			if( success ) {
				records = getArray(result, "records");

				JsonArray arr = getArray(result, "fields");
				// anal maps each field id to its type, which RestResult and next look up by column
				// name.
				types = anal( arr );

				// Column order comes from the first record's keys and gives the 1-based positions
				// used by getRecordElement and getIndexByName.
				List<String> indexes = mapping( records );
				
				ret = new RestResult();
				ret.setRecords( records );
				ret.setTypes( types );
				ret.setIndexes( indexes );
				ret.setSql( sql );

				CkanDriver.writeLog("CkanClient: - size= "+records.size());
				CkanDriver.writeLog("CkanClient: - record[0]= "+(records.size() > 0 ? records.get(0) : null));
				CkanDriver.writeLog("CkanClient: - fields= "+Arrays.toString(indexes.toArray()));	
			}
		}
		
		catch( CKANException e ) { result = null; }
		return ret;
	}
	

	
	public List<String> allTableNames() {
		List<String> ret = null;
		String result = null;

		Client client = null;
		try{ client = new Client( new Connection( this.HOST, this.PORT, this.PATH ), "" ); }
		catch (Exception e) { e.printStackTrace(); }

		// The _table_metadata resource is queried like a table; its records carry a name and an
		// alias_of entry.
		String full = toJson("resource_id", "_table_metadata" );
		
		CkanDriver.writeLog("CkanClient: - allTableNames ");
		CkanDriver.writeLog("CkanClient: - url= "+HOST+":"+PORT+PATH+"datastore_search");
		CkanDriver.writeLog("CkanClient: - param= "+full);
		CkanDriver.writeLog("CkanClient: - auth= "+(APIKEY == null ? "null" : "****"));	
		
		LOG.info("datastore_search\t"+full);
		
		try {
			result = client.extra("datastore_search", APIKEY, full );
			boolean success = getSuccess( result );

			if( success ) {
				ret = new ArrayList<String>();
				
				JsonArray records = getArray(result,"records");
				for( int i=0; i<records.size(); i++) {
					JsonObject obj = records.get( i ).getAsJsonObject();
					JsonElement alias_of = obj.get("alias_of");
					JsonElement name = obj.get("name");
					// Only rows whose alias_of is JSON null are kept, so aliases are left out of
					// the table list.
					boolean isNull = alias_of.isJsonNull();
					if( isNull ) {
						String tn = name.getAsString();
						ret.add( tn );
					}
				}

				CkanDriver.writeLog("CkanClient: - size= "+records.size());
				CkanDriver.writeLog("CkanClient: - record[0]= "+(records.size() > 0 ? records.get(0) : null));
			}
			else return ret;
		}
		
		catch( CKANException e ) { result = null; }
		return ret;
	}




	public List<TypeDescr> allTypesOf( String table ) {
		List<TypeDescr> ret = null;
		String result = null;

		Client client = null;
		try{ client = new Client( new Connection( this.HOST, this.PORT, this.PATH ), "" ); }
		catch (Exception e) { e.printStackTrace(); }

		String full = toJson("resource_id", table );
		// limit 1 keeps the reply small, since only the fields list is read; the body becomes
		// {"resource_id":"t","limit":1} for table t.
		full = this.addJson(full, "limit", 1);
		
		CkanDriver.writeLog("CkanClient: - allTypesOf ");
		CkanDriver.writeLog("CkanClient: - url= "+HOST+":"+PORT+PATH+"datastore_search");
		CkanDriver.writeLog("CkanClient: - param= "+full);
		CkanDriver.writeLog("CkanClient: - auth= "+(APIKEY == null ? "null" : "****"));	
		
		LOG.info("datastore_search\t"+full);
		
		try {
			result = client.extra("datastore_search", APIKEY, full );
			boolean success = getSuccess( result );

			if( success ) {
				ret = new ArrayList<TypeDescr>();
				
				JsonArray fields = getArray(result,"fields");
				for( int i=0; i<fields.size(); i++) {
					JsonObject obj = fields.get( i ).getAsJsonObject();
					TypeDescr td = new TypeDescr();
					String name = obj.get("id").getAsString();
					
					// Columns whose id starts with an underscore are left out of the returned
					// list.
					if( !name.startsWith("_") ) {
						td.setType( obj.get("type").getAsString() );
						td.setName( name );
						ret.add( td );
					}
				}

				CkanDriver.writeLog("CkanClient: - size= "+fields.size());
				CkanDriver.writeLog("CkanClient: - fields[0]= "+fields.get(0).getAsJsonObject());
			}
			else return ret;
		}
		
		catch( CKANException e ) { result = null; }
		return ret;
	}



	/**
	 * Prints record i of the last sqlSearchOf result as one type, name and value line per column;
	 * i is 0-based and must be below records.size().
	 */
	public void next( int i ) {
		JsonElement element = records.get( i );
		JsonObject obj = element.getAsJsonObject();
		
		Set<Map.Entry<String, JsonElement>> entries = obj.entrySet();
		for( Map.Entry<String, JsonElement> entry: entries ) {
			String actual = entry.getKey();
			TypeDescr type = types.get( actual );

			JsonElement value = obj.get( actual );
			System.out.println( type.getJava()+" "+actual+" = "+value );
		}
	}
	
	
	


	/**
	 * Replaces each accented vowel found in chars with the letter at the same position in subst;
	 * for example Ő sits at index 5 and becomes O. The name is also echoed to standard output.
	 */
	protected String normalize( String name ) {
		String output = name;
		System.out.print( name );
		
		String chars = "ÁÉÍÓÖŐÚÜŰáéíóöőúüű";
		String subst = "AEIOOOUUUaeiooouuu";
		
		for( int i=0; i<name.length(); i++) {
			char x = name.charAt( i );
			int pos = chars.indexOf( x );
			if( pos != -1 ) output = output.replaceAll( String.valueOf( x ), String.valueOf( subst.charAt( pos ) ) );
		}
		
		return output;
	}
	

	
	/**
	 * Builds a map from each field's id to a TypeDescr holding its DataStore type; if an id
	 * repeats, the later entry replaces the earlier one.
	 */
	private static Map<String, TypeDescr> anal( JsonArray arr ) {
		Map<String, TypeDescr> ret = new HashMap<String, TypeDescr>();
		
		int len = arr.size(); 
		for( int i=0; i<len; i++ ) {
			JsonObject obj = arr.get( i ).getAsJsonObject();
			TypeDescr type = new TypeDescr();
			
			type.setType( obj.get("type").getAsString() );
			type.setName( obj.get("id").getAsString() );
			ret.put( type.getName(), type );
		}
		
		return ret;
	}
	
	
	
	// Column names in the order they appear in the first record's JSON text
	private static List<String> mapping( JsonArray arr ) {
		List<String> ret = new ArrayList<String>();
		
		
		// With no records there is no column to read, and the list stays empty.
		if( arr.size() == 0 ) return ret;
		JsonObject record0 = arr.get(0).getAsJsonObject();
			
		// The parsed record keeps its keys in the order of the text, so values holding a comma
		// or a quote do not disturb the names.
		for( String name : record0.keySet() ) {
			ret.add( name );
		}
		
		return ret;
	}

	
	
	
	/**
	 * Returns the array stored under elem inside the reply's result object, for example records or
	 * fields.
	 */
	protected static JsonArray getArray( String result, String elem ) {
		JsonElement jelement = new JsonParser().parse(result);
		JsonObject  jobject = jelement.getAsJsonObject();
		jobject = jobject.get("result").getAsJsonObject();
		

		JsonArray arr = jobject.get( elem ).getAsJsonArray();
		return arr;
	}
	
	
	protected int getId( String result ) {
		// Reads the integer id of the first record in result.records.
		JsonObject jobject = getArray( result, 0 );
		int ret = jobject.get("id").getAsInt();

		return ret;
	}
	
	
	
	/**
	 * Fills the {0}, {1} and later placeholders in base from objArray; MessageFormat quoting rules
	 * apply, so a single quote in base must be doubled to appear.
	 */
	protected String createRecord( String base, Object[] objArray ) {
		MessageFormat mf = new MessageFormat( base );
		String record = mf.format( objArray );
		
		return record;
	}

	
	
	/**
	 * Parses the reply and returns the record at index, or null when index falls outside the
	 * records array.
	 */
	protected JsonObject getArray( String result, int index ) {
		JsonElement jelement = new JsonParser().parse(result);
		JsonObject  jobject = jelement.getAsJsonObject();
		jobject = jobject.get("result").getAsJsonObject();
		

		JsonArray arr = jobject.get("records").getAsJsonArray();
		try {jobject = arr.get( index ).getAsJsonObject();}
		catch( IndexOutOfBoundsException iobe ) { jobject = null; }
		
		return jobject;
	}
	
	
	
	/**
	 * Same as getArray(result, "records").
	 */
	protected JsonArray getArray( String result ) {
		JsonElement jelement = new JsonParser().parse(result);
		JsonObject  jobject = jelement.getAsJsonObject();
		jobject = jobject.get("result").getAsJsonObject();
		

		JsonArray arr = jobject.get("records").getAsJsonArray();
		return arr;
	}

	
	
	
	/**
	 * Reads one value under the reply's result object as a string.
	 */
	protected String getX( String result, String key ) {
		JsonElement jelement = new JsonParser().parse(result);
		JsonObject  jobject = jelement.getAsJsonObject();
		jobject = jobject.get("result").getAsJsonObject();
		

		String ret = jobject.get( key ).getAsString();
		return ret;
	}

	
	
	
	/**
	 * Reads the top-level success flag; callers check it before reading anything under result.
	 */
	protected boolean getSuccess( String result) {
		JsonElement jelement = new JsonParser().parse(result);
		JsonObject  jobject = jelement.getAsJsonObject();

		boolean success = jobject.get("success").getAsBoolean();
		return success;
	}


	

	
	/**
	 * Appends key and value to the JSON object in full by dropping its closing brace. A value
	 * starting with { or [ is inserted raw, and other values are quoted through toJson. The
	 * appended part supplies the closing brace again.
	 */
	private String addJson( String full, String key, String value ) {
		String actual;

		if( value.startsWith("{") || value.startsWith("[") ) actual = "\""+key+"\":"+value+"}";
		else {
			actual = toJson( key, value );
			actual = actual.substring(1);
		}
		
		return full.substring( 0, full.length()-1 )+","+actual;
	}
	
	
	
	
	
	/**
	 * With full {"resource_id":"t"} and limit 1, Gson gives {"limit":1}, the cut leaves
	 * "limit":1}, and the result is {"resource_id":"t","limit":1}.
	 */
	private String addJson( String full, String key, int value ) {
		JsonObject json = new JsonObject();
		json.addProperty( key, value );
		String actual = json.toString();
		actual = actual.substring(1);
		
		return full.substring( 0, full.length()-1 )+","+actual;
	}
	
	
	
	
	
	
	/**
	 * For raw JSON values Gson first writes the key with an empty string so the key is escaped.
	 * Everything after the first colon is then replaced by the value and a closing brace. For
	 * example, key filters and value {"a":1} give {"filters":{"a":1}}.
	 */
	private String toJson( String key, String value ) {
		String ret = null;
		
		if( value.startsWith("{") || value.startsWith("[") ) { 
			// embed the value as raw JSON instead of a quoted string
			JsonObject json = new JsonObject();
			json.addProperty( key, "" );
			ret = json.toString();
			
			int pos = ret.indexOf(":");
			ret = ret.substring( 0, pos+1 )+value+"}";
		}
		else {
			JsonObject json = new JsonObject();
			json.addProperty( key, value );
			ret = json.toString();
		}
		
		return ret;
	}
	
	
	
	
}
