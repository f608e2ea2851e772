// Stand-in for the CKAN Java client's exception (the client is served by no registry): only what
// this project calls.
package org.ckan;

public class CKANException extends Exception {

	private static final long serialVersionUID = 1L;

	public CKANException(String message) {
		super(message);
	}
}
