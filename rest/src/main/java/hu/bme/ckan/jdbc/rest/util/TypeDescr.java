/*
 * Turns a column's database type name into a Java type name using a fixed table filled once in the
 * static block. setType stores both the raw type and its mapped name, and getJava and toString
 * then report them.
 */
package hu.bme.ckan.jdbc.rest.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Class to convert Postgresql data types to java data types  
 * 
 * 
 */
public class TypeDescr {
	private static final Map<String, String> conversion = new HashMap<String, String>();
	
	static {
		conversion.put("int8","Long");
        conversion.put("bool","Boolean");
        conversion.put("varchar","String");
        conversion.put("float8","Double");
        conversion.put("int4","Integer");
        conversion.put("float4","Float");
        conversion.put("int2","SmallInt");
        conversion.put("text","String");
    }
	
	int index;
	String name;
	String type;
	String java;

	
	public TypeDescr() {
	}
	

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {	
		this.type = type;
		// The lookup is lowercased, so "INT4" gives Integer. A type not in the table, such as
		// "numeric", is kept unchanged as the java value.
		String strType = conversion.get(type.toLowerCase());
		this.java = (strType == null) ? type:strType;  
	}

	public String getJava() {
		return this.java;
	}
	
	@Override
	public String toString () {
		return this.java +"("+this.type+")"+" "+name;
	}
}
