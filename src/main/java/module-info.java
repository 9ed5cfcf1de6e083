/**
 * Exports the process runtime package, re-exports its stream, process-common and logging
 * dependencies, and opens the package to the i18n module.
 */
module com.e1c.g5rt.appliedobjects.process.runtime {
	requires com.e1c.g5i18n;

	requires transitive org.slf4j;

	requires transitive com.e1c.g5rt.appliedobjects.process.common;
	
	requires transitive com.e1c.g5rt.appliedobjects.stream.runtime;

	requires transitive auto.service.annotations;

	exports com.e1c.g5rt.appliedobjects.process.runtime;

	opens com.e1c.g5rt.appliedobjects.process.runtime to com.e1c.g5i18n;
}
