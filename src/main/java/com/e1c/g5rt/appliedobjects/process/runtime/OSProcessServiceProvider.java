/*
 * Registered through AutoService as an IBslServiceProvider, it returns a new
 * AllowAllIOSProcessPermissionProvider on each getServiceInstance call.
 */
package com.e1c.g5rt.appliedobjects.process.runtime;

import com.e1c.g5rt.appliedobjects.api.IBslServiceProvider;
import com.google.auto.service.AutoService;

@AutoService(IBslServiceProvider.class)
public class OSProcessServiceProvider implements IBslServiceProvider {

	@Override
	public Object getServiceInstance() {
		return new AllowAllIOSProcessPermissionProvider();
	}
}
