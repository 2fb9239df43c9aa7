package com.obtalia.warz;

/**
 * Holds this package's custom permission name for use in code.
 */
public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.obtalia.warz.gcm.permission.C2D_MESSAGE";
	}
}
