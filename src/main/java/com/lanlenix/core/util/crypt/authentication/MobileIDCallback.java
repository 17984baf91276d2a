/*
 * Lets a caller follow the progress of MobileIDCore's seed calculation.
 */
package com.lanlenix.core.util.crypt.authentication;

public interface MobileIDCallback {

	/**
	 * Receives whole percentages that rise during hashing and end at 100 on success.
	 */
	public void progress(int percent);
	
}
