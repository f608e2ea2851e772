package com.ixrenia.controller;

/**
 * One suggestion of the town-name autocomplete, in jQuery UI's shape.
 */
public class SearchBean {

	private String label;
	private String value;

	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
