package com.lanlenix.core.util.crypt.hash;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 hash. digest(byte[]) hashes one message at once; init, update and finish hash a message
 * given in parts, whose hash digest() then returns.
 */
public class SHA1 {

	private final MessageDigest mDigest;

	private byte[] mHash;

	public SHA1() {
		try {
			mDigest = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public byte[] digest(byte[] data) {
		mDigest.reset();
		return mDigest.digest(data);
	}

	public void init() {
		mDigest.reset();
		mHash = null;
	}

	public void update(byte[] data) {
		mDigest.update(data);
	}

	public void finish() {
		mHash = mDigest.digest();
	}

	public byte[] digest() {
		return mHash;
	}
}
