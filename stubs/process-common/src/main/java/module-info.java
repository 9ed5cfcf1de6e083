// Stand-in for the host runtime's com.e1c.g5rt.appliedobjects.process.common module, carrying the
// host's other packages that the process module uses.
module com.e1c.g5rt.appliedobjects.process.common {
	requires transitive org.threeten.bp;

	exports com.e1c.annotations;
	exports com.e1c.g5rt.appliedobjects.api;
	exports com.e1c.g5rt.appliedobjects.process.common;
	exports com.e1c.g5rt.types;
	exports com.e1c.g5rt.types.base;
	exports com.e1c.g5rt.types.vals;
	exports com.e1c.g5rt.utils.common;
	exports com.e1c.g5rt.xbsl.api.exceptions;
}
