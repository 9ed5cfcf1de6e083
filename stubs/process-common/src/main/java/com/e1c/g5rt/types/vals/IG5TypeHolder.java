// Stand-in for the host runtime's value interface.
package com.e1c.g5rt.types.vals;

import com.e1c.g5rt.types.IG5Type;

/** A host value that knows its type. */
public interface IG5TypeHolder {

	IG5Type getG5Type();
}
