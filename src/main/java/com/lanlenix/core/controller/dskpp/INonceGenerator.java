package com.lanlenix.core.controller.dskpp;

/**
 * Source of nonces, salts and IVs.
 */
public interface INonceGenerator {

	/**
	 * Fills the whole array with random bytes.
	 */
	void generateNonce(byte[] nonce);
}
