// Stand-in for the host runtime's argument checks.
package com.e1c.g5rt.utils.common;

import com.e1c.g5rt.xbsl.api.exceptions.IllegalArgumentBslException;

import java.util.List;

public final class G5Preconditions {

	private G5Preconditions() {
	}

	public static void checkIsNotNullOrEmpty(List<?> value) {
		if (value == null || value.isEmpty()) {
			throw new IllegalArgumentBslException("The value must not be null or empty");
		}
	}
}
