package hu.bme.ckan.jdbc.rest;

import java.io.PrintWriter;
import java.sql.DriverManager;

public class CkanDriver {

	/**
	 * Writes the line to DriverManager's log writer; nothing is written while none is set.
	 */
	public static void writeLog(String message) {
		PrintWriter writer = DriverManager.getLogWriter();
		if (writer != null) {
			writer.println(message);
		}
	}
}
