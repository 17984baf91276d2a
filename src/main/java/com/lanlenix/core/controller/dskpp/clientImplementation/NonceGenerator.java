/*
 * Fills a caller-supplied buffer with random bytes from one SecureRandom per generator, so the
 * buffer's length sets the nonce size.
 */
package com.lanlenix.core.controller.dskpp.clientImplementation;

import com.lanlenix.core.controller.dskpp.INonceGenerator;

import java.security.SecureRandom;

public class NonceGenerator implements INonceGenerator {

	private SecureRandom mRandom;

	public NonceGenerator() {
		mRandom = new SecureRandom();
	}

	public void generateNonce(byte[] iv) {
		mRandom.nextBytes(iv);
	}

}
