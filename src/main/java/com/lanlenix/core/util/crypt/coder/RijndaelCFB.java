package com.lanlenix.core.util.crypt.coder;

/**
 * Rijndael (AES) cipher in CFB feedback mode.
 */
public class RijndaelCFB extends Cipher {

	/**
	 * Underlying Rijndael cipher.
	 */
	private Rijndael cipher;

	/**
	 * IV length.
	 */
	private int ivLen;

	/**
	 * IV for encryption.
	 */
	private byte[] ivEnc;

	/**
	 * position into the IV for encryption.
	 */
	private int ivEncPos;

	/**
	 * new IV for encryption.
	 */
	private byte[] newIvEnc;

	/**
	 * IV for decryption.
	 */
	private byte[] ivDec;

	/**
	 * position into the IV for decryption.
	 */
	private int ivDecPos;

	/**
	 * new IV for decryption.
	 */
	private byte[] newIvDec;

	/**
	 * Constructor.
	 * 
	 * @param key
	 *            encryption key.
	 * @param iv
	 *            Initialization vector.
	 */
	public RijndaelCFB(byte[] key, byte[] iv) {
		ivEncPos = 0;
		ivDecPos = 0;
		name = "AES";
		ivLen = iv.length;
		ivEnc = new byte[ivLen];
		ivDec = new byte[ivLen];

		cipher = new Rijndael(key, ivLen);

		cipher.blockEncrypt(iv, 0, ivEnc, 0);
		System.arraycopy(ivEnc, 0, ivDec, 0, ivLen);

		ivDecPos = 0;
		ivEncPos = 0;
		newIvEnc = new byte[ivLen];
		newIvDec = new byte[ivLen];
	}

	@Override
	public byte[] encrypt(byte[] dataIn, int dataInOff, byte[] dataOut,
			int dataOutOff, int len) {
		byte temp;

		int read = 0;
		int maxEnc;

		while (read < len) {
			maxEnc = Math.min(len - read, ivLen - ivEncPos);

			for (int i = 0; i < maxEnc; ++i) {
				temp = (byte) (dataIn[read + dataInOff] ^ ivEnc[ivEncPos]);
				dataOut[read + dataOutOff] = temp;

				newIvEnc[ivEncPos++] = temp;
				++read;
			}

			if (ivEncPos == ivLen) {
				cipher.blockEncrypt(newIvEnc, 0, ivEnc, 0);
				ivEncPos = 0;
			}
		}

		return dataOut;
	}

	@Override
	public byte[] decrypt(byte[] dataIn, int dataInOff, byte[] dataOut,
			int dataOutOff, int len) {
		byte temp;

		int read = 0;
		int maxDec;

		while (read < len) {
			maxDec = Math.min(len - read, ivLen - ivDecPos);

			for (int i = 0; i < maxDec; ++i) {
				newIvDec[ivDecPos] = dataIn[read + dataInOff];

				temp = (byte) (dataIn[read + dataInOff] ^ ivDec[ivDecPos]);
				dataOut[read + dataOutOff] = temp;

				++read;
				++ivDecPos;
			}

			if (ivDecPos == ivLen) {
				cipher.blockEncrypt(newIvDec, 0, ivDec, 0);
				ivDecPos = 0;
			}
		}

		return dataOut;
	}
}
