/*
 * Holds one app-wide mutable integer, option, starting at zero.
 */
package com.evvatia.util;

public class PublicStatic
{

	public static int option = 0;

}
