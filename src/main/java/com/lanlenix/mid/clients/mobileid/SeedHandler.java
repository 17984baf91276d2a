package com.lanlenix.mid.clients.mobileid;

import com.lanlenix.core.util.crypt.coder.RijndaelCFB;
import com.lanlenix.core.util.crypt.hash.SHA1;
import com.lanlenix.mid.clients.mobileid.settings.Setting;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.Collator;
import java.util.Locale;

public abstract class SeedHandler implements ISeedHandler, ISeedHandlerInternal {

	// SeedHandler fields
	private byte[] mInitVector = null;

	private byte[] mEncryptionKey = null;

	private byte[] mSeed = null;

	private Setting.Value mClientMode = Setting.Value.NONE;

	private int mChallengeCounter = 0;

	private boolean mHasChecksumError = false;

	private boolean mOnTop = false;

	// the platform where the code is executed must supply code uniqueness for
	// each phone
	private IPlatformHook mPlatformHook;

	private SeedHandler() {

	}

	/**
	 * @param hook
	 *            platform hook that supplies the device specific key.
	 */
	protected SeedHandler(IPlatformHook hook) {
		mPlatformHook = hook;
	}

	/**
	 * Called by the initializing subclass, this methods initializes the
	 * <code>SeedHandler</code> and loads the seed.
	 */
	protected void init() {
		byte[] key = getPlatformHook().generateKey(getSeedFile());
		// divide the <code>Key</code> into a <code>EncryptionKey</code> and a
		// <code>InitVector</code>.

		mEncryptionKey = new byte[32];

		// Key bytes after the first 32 become the init vector; a key shorter than 32 bytes gives a
		// negative size and throws NegativeArraySizeException.
		mInitVector = new byte[key.length - mEncryptionKey.length];
		System.arraycopy(key, 0, mEncryptionKey, 0, mEncryptionKey.length);
		System.arraycopy(key, mEncryptionKey.length, mInitVector, 0,
				mInitVector.length);
		// Cleared before loading so that state from an earlier init does not carry into loadSeed.
		mSeed = null;
		mClientMode = Setting.Value.NONE;
		mChallengeCounter = 0;

		loadSeed();
	}

	/**
	 * Encrypts the seed together with client mode, challenge counter and a
	 * checksum.
	 * 
	 * @return the encrypted 32 byte block.
	 * @throws IOException
	 *             when writing or reading from a stream fails.
	 */
	protected byte[] getEncryptedSeed() throws IOException {
		// add (plain)seed and checksum to this stream which will be encrypted
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		DataOutputStream ds = new DataOutputStream(bs);

		// write seed into the stream
		ds.write(mSeed);

		// write client mode into the stream
		ds.write(mClientMode.getInt());

		// write challenge counter
		ds.writeInt(mChallengeCounter);

		// Create a checksum of this seed, filling the remaining bytes of the
		// 32 byte block.
		SHA1 sha = new SHA1();
		// Block layout is seed, 1 mode byte, 4 counter bytes (big-endian), then the leading digest
		// bytes as checksum. With a 20 byte seed the checksum is 32 - 20 - 1 - 4 = 7 bytes.
		ds.write(sha.digest(mSeed), 0, 32 - mSeed.length - 1 - 4);

		// Encrypt the seed with the Rijndael algorithm. First convert the
		// stream to a byte array...
		byte[] plainSeed = bs.toByteArray();
		// Output is fixed at 32 bytes, the plain block length only for a 20 byte seed.
		byte[] encryptedSeed = new byte[32];

		RijndaelCFB cipher = new RijndaelCFB(mEncryptionKey, mInitVector);
		cipher.encrypt(plainSeed, encryptedSeed);

		ds.close();
		return encryptedSeed;
	}

	/**
	 * Decrypts the seed with the own key and reads the client mode, the
	 * challenge counter and whether the checksum fails.
	 * 
	 * @param encryptedSeed
	 */
	protected void decryptSeed(byte[] encryptedSeed) throws IOException {
		decryptSeed(encryptedSeed, mEncryptionKey, mInitVector);
	}

	/**
	 * Decrypts the seed with the given key and reads the client mode, the
	 * challenge counter and whether the checksum fails.
	 * 
	 * @param encryptedSeed
	 */
	protected void decryptSeed(byte[] encryptedSeed, byte[] encryptionkey,
			byte[] initVector) throws IOException {
		// decrypt the seed
		byte[] decryptedSeed = new byte[encryptedSeed.length];
		RijndaelCFB cipher = new RijndaelCFB(encryptionkey, initVector);
		cipher.decrypt(encryptedSeed, decryptedSeed);

		// Reads the same layout getEncryptedSeed writes, with a seed of 20 bytes.
		byte[] seed = new byte[20];
		// Use this input stream to read the input in bytes or int's
		DataInputStream ds = new DataInputStream(new ByteArrayInputStream(
				decryptedSeed));
		// Read the first 20 bytes into the seed array
		ds.readFully(seed);

		// read client mode
		int clientMode = ds.read() & 0xFF;
		// read() returns -1 at end of stream; the mask turns that into 255.
		mClientMode = Setting.Value.intToValue(clientMode);

		// read the challenge counter
		mChallengeCounter = ds.readInt();

		// Create a checksum to compare with the receive checksum
		SHA1 sha = new SHA1();
		byte[] digest = sha.digest(seed);

		// check the checksum
		for (int i = seed.length + 1 + 4; i < decryptedSeed.length; i++) {
			// For a 32 byte block, bytes 25 to 31 are compared with digest bytes 0 to 6.
			if (decryptedSeed[i] != digest[i - seed.length - 1 - 4]) {
				// The flag is only set here, never cleared by a later decrypt, and the seed is
				// stored even on mismatch.
				mHasChecksumError = true;
			}
		}

		setSeed(seed);
	}

	protected void parseClientMode(String clientModeString) {
		if (clientModeString == null) {
			this.setClientMode(Setting.Value.NONE);
		} else if (clientModeString.toLowerCase().startsWith("s")) {
			this.setClientMode(Setting.Value.SYNCHRONIZED);
		} else if (clientModeString.toLowerCase().startsWith("c")) {
			this.setClientMode(Setting.Value.CHALLENGE);
		} else {
			this.setClientMode(Setting.Value.NONE);
		}
	}

	public void setHasChecksumError(boolean hasChecksumError) {
		this.mHasChecksumError = hasChecksumError;
	}

	protected IPlatformHook getPlatformHook() {
		return mPlatformHook;
	}

	@Override
	public void reset() {
		setSeed(null);
		setChallengeCounter(0);
	}

	@Override
	public byte[] getSeed() {
		return mSeed;
	}

	@Override
	public int getChallengeCounter() {
		return mChallengeCounter;
	}

	@Override
	public void incrementChallengeCounter() {
		// Wraps to 0 after 99999999, so the counter never exceeds eight decimal digits.
		mChallengeCounter = ((mChallengeCounter + 1) % 100000000);
	}

	@Override
	public void setSeed(byte[] seed) {
		mSeed = seed;
	}

	@Override
	public void setChallengeCounter(int challengeCounter) {
		mChallengeCounter = challengeCounter;
	}

	@Override
	public void setClientMode(Setting.Value clientMode) {
		mClientMode = clientMode;
	}

	@Override
	public Setting.Value getClientMode() {
		return mClientMode;
	}

	@Override
	public boolean isHasChecksumError() {
		return mHasChecksumError;
	}

	@Override
	public boolean isOnTop() {
		return mOnTop;
	}

	@Override
	public void setOnTop(boolean onTop) {
		mOnTop = onTop;
	}

	@Override
	public int compareTo(ISeedHandler another) {
		// Orders profiles by name with the collator of the default locale.
		return Collator.getInstance(Locale.getDefault()).compare(
				getProfileName(), another.getProfileName());
	}
}
