package hu.bme.ckan.jdbc.rest.util;

import java.util.Map;

public class ManagePreparedSql {

	
	/**
	 * Convert the given sql (whith ? placeholders) to a sql with named placeholder (?n)
	 * 
	 * 
	 * @param  sql
	 * 		String  		The sql with wildcards
	 * 
	 * @param n
	 * 		int 			Number of wildcards
	 * 
	 * @return
	 * 		String 			SQL with named placeholders
	 */
	public String prepareSql(String sql, int n){
		// Add a blank, in order to replace properly the last parameter
		sql += " ";
		int index = 1;
		for(int i=0;i < n; i++){
			String pattern ="?" + (index++) ;
			// The backslash makes "?" a literal for the regex. Only a "?" directly followed by a
			// blank is numbered, e.g. "a = ? and b = ?" with n=2 gives "a = ?1 and b = ?2 ".
			sql = sql.replaceFirst("\\? ", pattern + " ");
		}
		return sql;
	}
	
	/**
	 * Add the values of the named placeholders to the sql
	 * 
	 * @param  preparedsql
	 * 		String 			Sql with named placeholder 
	 * 		
	 * 
	 * @param  values
	 * 		Map<String, Object>  Map with name of the placeholder and corresponding
	 * 							 values. It should only contain those values needed.
	 * 
	 * @return
	 * 		String 				The sql with all its values.
	 */
	public String addValues(String preparedsql,  Map<String, Object> values){
		// Put a blank in the sql, to be able to detect every keyword.
		String sqlmodified = preparedsql + " ";
		
		for(String keyword: values.keySet()){
			// Blank added on each keyword, to avoid errors like getting ?1 instead of ?13 or ?16, etc.
			String  textToSearch = keyword + " ";
			if (preparedsql.contains(textToSearch)) {
				Object objValue = values.get(keyword);
				if(objValue instanceof java.lang.String){
					// Quotes inside the literal are doubled so the value cannot end it
					String value = "'"+objValue.toString().replace("'", "''")+"' ";
					// Every occurrence of the placeholder is substituted, not only the first.
					sqlmodified = replaceOutsideLiterals(sqlmodified, textToSearch, value);
				}else {
					// Non-string values go in unquoted via toString(); a null value throws here.
					String value = objValue.toString() + " ";
					sqlmodified = replaceOutsideLiterals(sqlmodified, textToSearch, value);
				}
			}
		}
		return sqlmodified; 
	}

	/**
	 * Replaces the placeholder only outside quoted literals, so the text of a value already put
	 * in is never taken for another placeholder.
	 */
	private static String replaceOutsideLiterals(String sql, String placeholder, String value) {
		StringBuilder ret = new StringBuilder();
		boolean inLiteral = false;
		for (int i = 0; i < sql.length(); i++) {
			if (!inLiteral && sql.startsWith(placeholder, i)) {
				ret.append(value);
				i += placeholder.length() - 1;
			}
			else {
				if (sql.charAt(i) == '\'') inLiteral = !inLiteral;
				ret.append(sql.charAt(i));
			}
		}
		return ret.toString();
	}

}
