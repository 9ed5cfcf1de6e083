// Stand-in for the host runtime's com.e1c.g5rt.appliedobjects.stream.runtime module.
module com.e1c.g5rt.appliedobjects.stream.runtime {
	exports com.e1c.g5rt.appliedobjects.stream.runtime;
}
