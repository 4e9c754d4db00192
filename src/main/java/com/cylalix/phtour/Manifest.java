/*
 * Holds the string names of three custom permissions under Manifest.permission, so code can check
 * or request them by constant.
 */
package com.cylalix.phtour;

public final class Manifest {
    public static final class permission {

    	public final static String SEND_DOWNLOAD_COMPLETED_INTENTS="com.cylalix.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
 		public final static String ACCESS_DOWNLOAD_MANAGER="com.cylalix.permission.ACCESS_DOWNLOAD_MANAGER";
        public final static String ACCESS_DOWNLOAD_MANAGER_ADVANCED="com.cylalix.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
    }
}
