/*
 * Stand-in for the AMap search SDK's AMapException (checked, as callers catch it). The stand-in
 * searches have no network or key to fail on, so none throws it.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {

	private static final long serialVersionUID = 1L;
}
