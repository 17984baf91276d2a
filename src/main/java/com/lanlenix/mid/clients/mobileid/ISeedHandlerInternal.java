package com.lanlenix.mid.clients.mobileid;

import java.io.File;

/**
 * What SeedHandler leaves to the platform: where the seed is kept and how it is loaded.
 */
public interface ISeedHandlerInternal {

	/**
	 * The file the platform key is bound to.
	 */
	public File getSeedFile();

	/**
	 * Reads the stored seed, mode and counter into the handler.
	 */
	public void loadSeed();
}
