// Stand-in for the host runtime's readable stream value.
package com.e1c.g5rt.appliedobjects.stream.runtime;

import java.io.FilterInputStream;
import java.io.InputStream;

/** A stream that scripts read from; it reads through to the wrapped stream. */
public final class G5ReadableStream extends FilterInputStream {

	private G5ReadableStream(InputStream in) {
		super(in);
	}

	public static G5ReadableStream wrap(InputStream in) {
		return new G5ReadableStream(in);
	}
}
