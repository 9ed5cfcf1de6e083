// Stand-in for the host runtime's type of the process value.
package com.e1c.g5rt.appliedobjects.process.common;

import com.e1c.g5rt.types.IG5Type;

/** The type by which the host knows an OS process value. */
public final class OsProcessType implements IG5Type {

	public static final OsProcessType INSTANCE = new OsProcessType();

	private OsProcessType() {
	}
}
