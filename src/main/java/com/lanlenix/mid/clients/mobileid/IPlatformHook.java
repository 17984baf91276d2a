package com.lanlenix.mid.clients.mobileid;

import java.io.File;

/**
 * Generates the code for a specific platform.
 * 
 */
public interface IPlatformHook {
	/**
	 * 
	 * @param file
	 *            this file contains the seed.
	 * @return unique byte code for each phone
	 */
	public byte[] generateKey(File file);

	/**
	 * 
	 * @param file
	 *            this file contains the seed.
	 * @return unique byte code for each phone, previous version
	 */
	public byte[] generateOldKey(File file);

	/**
	 * Displays a URL in the phones web browser.
	 * 
	 * @param url
	 *            webpage that will be opened in the client.
	 * @return true when successful, false when not supported
	 */
	public boolean showUrl(String url);

	/**
	 * 
	 * @return true when always on top is supported.
	 */
	public boolean supportsOnTop();

	/**
	 * Indicates if showing a URL on the platform is supported.
	 * 
	 * @return true when showing a URL is supported.
	 */
	public boolean supportsShowUrl();

}
