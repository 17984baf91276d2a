package com.lanlenix.core.controller.dskpp.encryption.prf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public abstract class F {

	public abstract int getBlockLength();
	
	/**
	 * Computes the MAC of the big endian encoded index followed by the salt.
	 * 
	 * @param k
	 *            the MAC key
	 * @param s
	 *            the salt
	 * @param i
	 *            the index, written as 4 bytes big endian before the salt
	 * @return the resulting MAC
	 */
	public byte[] transform(byte[] k, byte[] s, int i) throws IOException,
			NoSuchAlgorithmException, InvalidKeyException {
		/*** Converting to big endian ***/
		ByteArrayOutputStream bos = new ByteArrayOutputStream(s.length + 4);
		// Writes i as 4 big-endian bytes. For example, i = 258 gives 00 00 01 02 and i = -1 gives
		// FF FF FF FF.
		byte[] b_endian = new byte[4];

		// n runs from 3 down to 0, so the most significant byte lands at index 0.
		for (int n = b_endian.length - 1; n > -1; n--) {
			b_endian[b_endian.length - 1 - n] = (byte) (((i) >> (n * 8)) & 0xff);
		}

		bos.write(b_endian);
		bos.write(s);

		// The MAC input is the 4 index bytes followed by the salt, in that order.
		return mac(k, bos.toByteArray());
	}

	protected abstract byte[] mac(byte[] k, byte[] arr) throws IOException, NoSuchAlgorithmException, InvalidKeyException;

}
