/*
 * Stands in for the client user in the engine's authentication: it holds a user name and a
 * password set by the caller, plus the seed passed to store. The seed is null until store is
 * called. The certificate and the encryption key are never kept.
 */
package com.lanlenix.core.controller.dskpp.clientImplementation;

import com.lanlenix.core.controller.dskpp.authentication.IUser;
import com.lanlenix.core.controller.dskpp.seed.ISeed;

import org.bouncycastle.asn1.x509.X509CertificateStructure;

public class User implements IUser {
	
	private String mUserName;
	private String mPassword; 
	private ISeed mSeed;

	public void store(ISeed seed) {
		mSeed = seed;
		
	}

	public ISeed getUserSeed() {
		return mSeed;
	}

	public String[] getPassword() {
		// Wraps the single password in a new one-element array on each call; the element is null
		// if setPassword was never called.
		return new String[]{mPassword};
	}

	public void correctPassword(String password) {
		
	}

	public String getUserName() {
		return mUserName;
	}

	public X509CertificateStructure getCertificate() {
		return null;
	}

	public void setEncryptionKey(byte[] key) {
		
	}

	public byte[] getEncryptionKey() {
		return null;
	}
	
	public void setPassword(String password) {
		mPassword = password;
	}

	public void setUserName(String userName) {
		mUserName = userName;
		
	}

}
