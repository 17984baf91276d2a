package com.lanlenix.core.controller.dskpp.clientImplementation;

/**
 * What GuiLogic learns in a provisioning exchange: the credentials taken from the provisioning
 * url, the server's password type and profile name and method, and the seed with its counter.
 */
public class DskppProfile {

	private String mAccountName;
	private int mAccountType = -1;
	private int mPasswordType = -1;
	private String mActivationCode;
	private byte[] mSeed;
	private long mCounter;

	public String getAccountName() {
		return mAccountName;
	}

	public void setAccountName(String accountName) {
		mAccountName = accountName;
	}

	public int getAccountType() {
		return mAccountType;
	}

	public void setAccountType(int accountType) {
		mAccountType = accountType;
	}

	public int getPasswordType() {
		return mPasswordType;
	}

	public void setPasswordType(int passwordType) {
		mPasswordType = passwordType;
	}

	public String getActivationCode() {
		return mActivationCode;
	}

	public void setActivationCode(String activationCode) {
		mActivationCode = activationCode;
	}

	public byte[] getSeed() {
		return mSeed;
	}

	public void setSeed(byte[] seed) {
		mSeed = seed;
	}

	public long getCounter() {
		return mCounter;
	}

	public void setCounter(long counter) {
		mCounter = counter;
	}
}
