/*
 * Checked exception for reporting an initialization failure; each constructor passes its message
 * and cause straight to Exception.
 */
package com.ellaza.mapdal;

public class InitializationException extends java.lang.Exception {
	
	private static final long serialVersionUID = 1L;
	
	public InitializationException() {
		super();
	}

	public InitializationException(String detailMessage) {
		super(detailMessage);
	}

	public InitializationException(Throwable throwable) {
		super(throwable);
	}

	public InitializationException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
