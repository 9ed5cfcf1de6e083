// Stand-in for the host runtime's annotation.
package com.e1c.annotations;

/** Marks a parameter that may be null. */
public @interface Nullable {
}
