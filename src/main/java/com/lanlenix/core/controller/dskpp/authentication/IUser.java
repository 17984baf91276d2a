package com.lanlenix.core.controller.dskpp.authentication;

import com.lanlenix.core.controller.dskpp.seed.ISeed;

import org.bouncycastle.asn1.x509.X509CertificateStructure;

/**
 * The user of an exchange: name, passwords, and where the provisioned seed goes.
 */
public interface IUser {

	String getUserName();

	/**
	 * The passwords (or activation codes) the user may authenticate with.
	 */
	String[] getPassword();

	/**
	 * Told which of the passwords authenticated the user.
	 */
	void correctPassword(String password);

	X509CertificateStructure getCertificate();

	void store(ISeed seed);
}
