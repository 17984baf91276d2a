package com.lanlenix.core.util.crypt.coder;

/**
 * Encryption and decryption symmetric cipher.<br/>
 * 
 * The abstract Cipher should be extended before implement a new cipher.
 */
public abstract class Cipher {

	/**
	 * Cipher name.
	 */
	protected String name;

	/**
	 * Encrypt the data.
	 * 
	 * @param dataIn
	 *            the data to encrypt.
	 * @param dataOut
	 *            the place to put the encrypted data.
	 * @return the output array.
	 */
	public byte[] encrypt(byte[] dataIn, byte[] dataOut) {
		return encrypt(dataIn, 0, dataOut, 0, dataIn.length);
	}

	/**
	 * Encrypt the data.
	 * 
	 * @param dataIn
	 *            the entrance data to encrypt.
	 * @param dataInOff
	 *            the entrance offset.
	 * @param dataOut
	 *            the place to put the encrypted data.
	 * @param dataOutOff
	 *            the out offset.
	 * @param len
	 *            the data length to cipher.
	 * @return the output array.
	 */
	public abstract byte[] encrypt(byte[] dataIn, int dataInOff,
			byte[] dataOut, int dataOutOff, int len);

	/**
	 * Decrypt the data.
	 * 
	 * @param dataIn
	 *            the data to decrypt.
	 * @param dataOut
	 *            the place to put the decrypted data.
	 * @return the output array.
	 */
	public byte[] decrypt(byte[] dataIn, byte[] dataOut) {
		return decrypt(dataIn, 0, dataOut, 0, dataIn.length);
	}

	/**
	 * Decrypt the data.
	 * 
	 * @param dataIn
	 *            the entrance data to decrypt.
	 * @param dataInOff
	 *            the entrance offset.
	 * @param dataOut
	 *            the place to put the decrypted data.
	 * @param dataOutOff
	 *            the out offset.
	 * @param len
	 *            the data length to decrypt.
	 * @return the output array.
	 */
	public abstract byte[] decrypt(byte[] dataIn, int dataInOff,
			byte[] dataOut, int dataOutOff, int len);

	/**
	 * Obtain the cipher name.
	 * 
	 * @return the cipher name.
	 */
	public String getName() {
		return name;
	}
}
