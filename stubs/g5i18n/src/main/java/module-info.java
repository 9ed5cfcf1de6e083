// Stand-in for the host runtime's com.e1c.g5i18n module.
module com.e1c.g5i18n {
	exports com.e1c.g5i18n;
}
