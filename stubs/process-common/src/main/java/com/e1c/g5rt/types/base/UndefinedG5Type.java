// Stand-in for the host runtime's Undefined type.
package com.e1c.g5rt.types.base;

import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.vals.IG5TypeHolder;

/** The type of Undefined, whose only value is {@link #VALUE_INSTANCE}. */
public final class UndefinedG5Type implements IG5Type {

	private static final UndefinedG5Type TYPE = new UndefinedG5Type();

	public static final IG5TypeHolder VALUE_INSTANCE = () -> TYPE;

	private UndefinedG5Type() {
	}
}
