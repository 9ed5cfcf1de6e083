// Stand-in for the host runtime's type interface.
package com.e1c.g5rt.types;

/** A type of the host's values. */
public interface IG5Type {
}
