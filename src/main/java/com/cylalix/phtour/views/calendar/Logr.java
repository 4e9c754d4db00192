package com.cylalix.phtour.views.calendar;

final class Logr {

	// Logging is disabled in this build
	public static void d(String s, Object... args) {
	}

	public static void d(String s) {
	}
}
