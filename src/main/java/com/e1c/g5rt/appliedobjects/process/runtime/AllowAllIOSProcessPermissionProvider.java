package com.e1c.g5rt.appliedobjects.process.runtime;

import java.util.List;

/**
 * Lets every command launch.
 */
final class AllowAllIOSProcessPermissionProvider implements IOSProcessPermissionProvider {

	@Override
	public void checkCanLaunch(List<String> command) {
		// every command may be launched
	}
}
