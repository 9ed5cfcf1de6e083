// Stand-in for the host runtime's writable stream value.
package com.e1c.g5rt.appliedobjects.stream.runtime;

import java.io.FilterOutputStream;
import java.io.OutputStream;

/** A stream that scripts write to; it writes through to the wrapped stream. */
public final class G5WritableStream extends FilterOutputStream {

	private G5WritableStream(OutputStream out) {
		super(out);
	}

	public static G5WritableStream wrap(OutputStream out) {
		return new G5WritableStream(out);
	}
}
