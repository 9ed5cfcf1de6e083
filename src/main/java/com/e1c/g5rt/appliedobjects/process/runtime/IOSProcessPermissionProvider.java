package com.e1c.g5rt.appliedobjects.process.runtime;

import java.util.List;

/**
 * Decides which commands may be launched. The host takes it from {@link OSProcessServiceProvider}
 * and hands it to each {@link OSProcessBuilder}.
 */
public interface IOSProcessPermissionProvider {

	/**
	 * Throws when the command with its arguments may not be launched.
	 */
	void checkCanLaunch(List<String> command);
}
