package com.lanlenix.core.util.crypt.coder;

import com.lanlenix.core.util.crypt.hash.SHA1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Asymmetric encryption padding scheme for RSA
 * 
 * k = length in octets of the RSA modulus (in bytes = size / 8)
 */
public class OAEP {
	/** Hash function */
	private SHA1 mHasher = new SHA1();
	/** Random number generator */
	private Random mRandom = new SecureRandom();
	/** length of hash output */
	private static final int HASH_LEN = 20;

	/**
	 * Decoding OAEP.
	 * 
	 * @param EM Encoded input
	 * @param parameter Parameter
	 * @return M Message
	 * @throws Exception Error decoding
	 */
	public byte[] decode(byte[] EM, byte[] parameter) throws Exception {
		if (EM.length < 2 * HASH_LEN + 1)
			throw new Exception("OAEP: decoding error");

		byte[] maskedSeed = new byte[HASH_LEN];
		System.arraycopy(EM, 0, maskedSeed, 0, HASH_LEN);
		byte[] maskedDB = new byte[EM.length - HASH_LEN];
		System.arraycopy(EM, HASH_LEN, maskedDB, 0, EM.length - HASH_LEN);

		byte[] seedMask = generateMask(maskedDB, HASH_LEN);
		byte[] seed = xor(maskedSeed, seedMask);

		byte[] dbMask = generateMask(seed, EM.length - HASH_LEN);
		byte[] DB = xor(maskedDB, dbMask);

		byte[] pHash = mHasher.digest(parameter);
		byte[] pHashPrime = new byte[HASH_LEN];
		System.arraycopy(DB, 0, pHashPrime, 0, HASH_LEN);

		if (!areHashesEqual(pHash, pHashPrime))
			throw new Exception("OAEP: hashing error");

		int pos = HASH_LEN;

		// skip the zero padding up to the separator byte
		while (DB[pos] != 0x01 && DB[pos] == 0) {
			pos++;
			if (pos >= DB.length)
				throw new Exception("OAEP: no message found");
		}

		pos++;
		byte[] M = new byte[DB.length - pos];

		System.arraycopy(DB, pos, M, 0, DB.length - pos);

		return M;
	}

	/**
	 * Encode OAEP.
	 * 
	 * @param M Message
	 * @param k Length of RSA modulus
	 * @param parameter Parameter
	 * @return Encoded value
	 * @throws Exception Message too long
	 */
	public byte[] encode(byte[] M, int k, byte[] parameter) throws Exception {
		if (M.length > k - 2 * HASH_LEN - 1)
			throw new Exception("OAEP: message too long");

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte[] PS = new byte[k - M.length - 2 * HASH_LEN - 1];
		byte[] pHash = mHasher.digest(parameter);

		try {
			baos.write(pHash);
			baos.write(PS);
			baos.write(0x01);
			baos.write(M);
		} catch (IOException e) {
			// ignored
		}

		byte[] DB = baos.toByteArray();

		byte[] seed = new byte[HASH_LEN];
		mRandom.nextBytes(seed);

		byte[] dbMask = generateMask(seed, k - HASH_LEN);
		byte[] maskedDB = xor(DB, dbMask);

		byte[] seedMask = generateMask(maskedDB, HASH_LEN);
		byte[] maskedSeed = xor(seed, seedMask);

		baos.reset();

		try {
			baos.write(maskedSeed);
			baos.write(maskedDB);
		} catch (IOException e) {
			// ignored
		}

		byte[] EM = baos.toByteArray();

		return EM;
	}

	/**
	 * XOR operation of two arrays.
	 *
	 * @param a1 first array
	 * @param a2 second array
	 * 
	 * @return result of xor-ing the two arrays.
	 */
	public static final byte[] xor(byte[] a1, byte[] a2) {
		int max = Math.max(a1.length, a2.length);
		byte[] result = new byte[max];
		for (int i = 0; i < max; i++)
			result[i] = (byte) (a1[i] ^ a2[i]);
		return result;
	}

	/**
	 * Mask generation function
	 *
	 * @param Z Seed for mask generation
	 * @param l Intended length in octets of the mask
	 * 
	 * @return a byte array containing the mask bytes
	 */
	public byte[] generateMask(byte[] Z, int l) {
		int k = (int) Math.ceil(l / (double) HASH_LEN);
		byte[] T = new byte[k * HASH_LEN];
		for (int counter = 0; counter < k; counter++) {
			byte[] C = intToBytes(counter);
			mHasher.init();
			mHasher.update(Z);
			mHasher.update(C);
			mHasher.finish();
			byte[] hash = mHasher.digest();
			System.arraycopy(hash, 0, T, counter * HASH_LEN, HASH_LEN);
		}
		byte[] bytesToReturn = new byte[l];
		System.arraycopy(T, 0, bytesToReturn, 0, l);
		return bytesToReturn;
	}

	/**
	 * Compare byte arrays.
	 * 
	 * @param a1 byte array.
	 * @param a2 byte array.
	 * 
	 * @return true if a1 = a2.
	 */
	private boolean areHashesEqual(byte[] a1, byte[] a2) {
		for (int i = 0; i < a1.length; i++) {
			if (a1[i] != a2[i])
				return false;
		}
		return true;
	}

	/**
	 * Converts a four byte integer to an byte array. Right shifts the integer by
	 * 0,8,16,24 and cast to byte automatically removes the excess bits.
	 *
	 * @param i integer.
	 * 
	 * @return byte array
	 */
	private static byte[] intToBytes(int i) {
		byte[] bytesToReturn = { (byte) (i >>> 24), (byte) (i >>> 16),
				(byte) (i >>> 8), (byte) (i) };
		return bytesToReturn;
	}
}
