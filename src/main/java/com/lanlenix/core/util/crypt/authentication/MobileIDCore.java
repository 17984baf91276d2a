package com.lanlenix.core.util.crypt.authentication;

import com.lanlenix.core.util.crypt.hash.SHA1;

/**
 * Main class for calculating OTP.
 */
public class MobileIDCore {

	/**
	 * Calculates OTP.
	 * 
	 * @param seedValue
	 *            Seed value stored in the terminal.
	 * @param pinSubString
	 *            PIN string added to the OTP value.
	 * @param challenge
	 *            Challenge received from the service provider server.
	 * @return OTP String of 6 hexadecimal digits, or null on error
	 */
	public static String calculateOTP(byte[] seedValue, String pinSubString,
			String challenge) {
		String otp = null;
		SHA1 digester;

		byte[] hashedChallenge;
		byte[] hashedResult;
		int result = 0;

		try {
			digester = new SHA1();

			hashedChallenge = digester.digest(challenge.getBytes());

			digester.init();
			digester.update(seedValue);
			digester.update(hashedChallenge);
			digester.finish();
			hashedResult = digester.digest();

			for (int i = 17; i < hashedResult.length; ++i) {
				result <<= 8;
				result = result | (hashedResult[i] & 0xFF);
			}
			// update the result

			result += Integer.parseInt(pinSubString);

			result &= 0xFFFFFF;

			otp = Integer.toString(result, 16);

			while (otp.length() < 6)
				otp = "0" + otp;

		} catch (Exception e) {
			otp = null;
		}
		return otp;
	}

	/**
	 * Returns the seed value unchanged.
	 */
	public static byte[] updateSeedValue(byte[] seedValue) {
		return seedValue;
	}

	/**
	 * Calculates the seed value based on the initial seed. The method has a
	 * callback function to report the progress.
	 * 
	 * @param initialSeedString
	 *            The initial seed String (terminal seed)
	 * @param callback
	 *            Callback for reporting progress, may be null.
	 * @return Initial seed value, or null on error
	 */
	public static byte[] calculateInitialSeedValue(String initialSeedString,
			MobileIDCallback callback) {
		byte[] result = null;

		try {
			SHA1 digester;
			byte[] seedBytes;
			int start = 0;

			if (initialSeedString.length() == 40) {
				initialSeedString = initialSeedString.toLowerCase();

				try {
					int value;

					seedBytes = new byte[20];

					for (int i = 0; i < seedBytes.length; i++) {
						value = Integer.parseInt(initialSeedString.substring(
								i * 2, (i * 2) + 2), 16);

						seedBytes[i] = (byte) value;
					}
					// a hex seed already counts as two hashing rounds
					start = 2;
				} catch (Exception e) {
					seedBytes = initialSeedString.getBytes();
				}
			} else
				seedBytes = initialSeedString.getBytes();

			result = seedBytes;

			digester = new SHA1();

			for (int i = start; i < 17; ++i) {
				if (callback != null)
					callback.progress((i * 100) / 17);

				result = digester.digest(result);
			}

			if (callback != null)
				callback.progress(100);
		} catch (Exception e) {

			return null;
		}

		return result;
	}
}
