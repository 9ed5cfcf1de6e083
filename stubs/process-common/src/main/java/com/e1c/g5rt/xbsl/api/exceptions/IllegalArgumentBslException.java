// Stand-in for the host runtime's script exception.
package com.e1c.g5rt.xbsl.api.exceptions;

/** Reaches the script as an error: an argument is wrong. */
public class IllegalArgumentBslException extends IllegalArgumentException {

	public IllegalArgumentBslException(String message) {
		super(message);
	}
}
