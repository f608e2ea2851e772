package hu.bme.ckan.jdbc.rest;

import java.util.ResourceBundle;

/**
 * The messages of the package, from messages.properties beside this class.
 */
public class CkanResources {

	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("hu.bme.ckan.jdbc.rest.messages");

	public static String getString(String key) {
		return BUNDLE.getString(key);
	}
}
