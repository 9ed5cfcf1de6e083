// Stand-in for the host runtime's service interface.
package com.e1c.g5rt.appliedobjects.api;

/** Found by the host through ServiceLoader; gives the service that the host hands to scripts. */
public interface IBslServiceProvider {

	Object getServiceInstance();
}
