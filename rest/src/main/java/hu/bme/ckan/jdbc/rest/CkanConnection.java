package hu.bme.ckan.jdbc.rest;

import java.util.Properties;

/**
 * A connection to a CKAN datastore: its address "host:port/path" and the connection properties.
 */
public class CkanConnection {

	private String path;
	private Properties info;

	public CkanConnection(String path, Properties info) {
		this.path = path;
		this.info = info;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Returns the connection property, e.g. "apikey", or null when it is not set.
	 */
	public String getInfo(String key) {
		return info.getProperty(key);
	}
}
