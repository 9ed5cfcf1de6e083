// Stand-in for the host runtime's script exception.
package com.e1c.g5rt.xbsl.api.exceptions;

/** Reaches the script as an error: the call does not fit the current state. */
public class IllegalStateBslException extends IllegalStateException {

	public IllegalStateBslException(String message) {
		super(message);
	}

	public IllegalStateBslException(String message, Throwable cause) {
		super(message, cause);
	}
}
