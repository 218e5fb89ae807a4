/*
 * Holds the JPush message permission name as a string constant.
 */
package com.norvoto.logistics.starter;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.norvoto.logistics.starter.permission.JPUSH_MESSAGE";
	}
}
