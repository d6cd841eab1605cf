package com.brareLor.RadeHunterGlobal;

/**
 * Wrapper class for Manifest constants
 */
public final class Manifest {

	/**
	 * Wrapper class for Manifest.permission constants
	 */
	public static final class permission {
		/**
		 * The desired new permission
		 */
		public static final String C2D_MESSAGE =
				"com.brareLor.RadeHunterGlobal.permission.C2D_MESSAGE";
	}
}
