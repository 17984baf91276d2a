/*
 * Represents the status values as a fixed set of shared named constants, each of which wraps its
 * text. parse looks a text up in the private STATUS_CODES table and returns the matching constant.
 * Parsed statuses are therefore the same objects as the public fields and can be compared by
 * reference. getName gives the text back for writing out.
 */
package com.lanlenix.core.controller.provisioning.beans.dskpp;

/**
 * Status=string defined enumeration:
 * "Abort"
 * "AccessDenied"
 * "AuthenticationDataInvalid"
 * "AuthenticationDataMissing"
 * "Continue"
 * "InitializationFailed"
 * "MalformedRequest"
 * "NoProtocolVariants"
 * "NoSupportedEncryptionAlgorithms"
 * "NoSupportedKeyPackages"
 * "NoSupportedKeyTypes"
 * "NoSupportedMacAlgorithms"
 * "ProvisioningPeriodExpired"
 * "Success"
 * "UnknownCriticalExtension"
 * "UnknownRequest"
 * "UnsupportedVersion"
 */
public class StatusCode {
	public static final StatusCode ACCESS_DENIED = new StatusCode("AccessDenied");
	public static final StatusCode INITIIALIZATION_FAILED = new StatusCode("InitializationFailed");
	public static final StatusCode PROVISIONING_PERIOD_EXPIRED = new StatusCode("ProvisioningPeriodExpired");
	public static final StatusCode MALFORMED_REQUEST = new StatusCode("MalformedRequest");
	public static final StatusCode ABORT = new StatusCode("Abort");
	public static final StatusCode NO_SUPPORTED_ENCRYPTION_ALGORITHMS = new StatusCode("NoSupportedEncryptionAlgorithms");
	public static final StatusCode AUTHENTICATION_DATA_INVALID = new StatusCode("AuthenticationDataInvalid");
	public static final StatusCode AUTHENTICATION_DATA_MISSING = new StatusCode("AuthenticationDataMissing");
	public static final StatusCode NO_SUPPORTED_MAC_ALGORITHMS = new StatusCode("NoSupportedMacAlgorithms");
	public static final StatusCode UNSUPPORTED_VERSION = new StatusCode("UnsupportedVersion");
	public static final StatusCode UNKNOWN_CRITICAL_EXTENSION = new StatusCode("UnknownCriticalExtension");
	public static final StatusCode CONTINUE = new StatusCode("Continue");
	public static final StatusCode NO_PROTOCOL_VARIANTS = new StatusCode("NoProtocolVariants");
	public static final StatusCode NO_SUPPORTED_KEY_TYPES = new StatusCode("NoSupportedKeyTypes");
	public static final StatusCode NO_SUPPORTED_KEY_PACKAGES = new StatusCode("NoSupportedKeyPackages");
	public static final StatusCode SUCCESS = new StatusCode("Success");
	public static final StatusCode UNKNOWN_REQUEST = new StatusCode("UnknownRequest");
	/**
	 * This is the lookup table for parse, and it lists all 17 constants above. It is declared
	 * after them so that static initialisation has already created each one; placed above them, it
	 * would fill with nulls. A constant left out of this table can never be returned by parse.
	 */
	private final static StatusCode[] STATUS_CODES = new StatusCode[] {
		ACCESS_DENIED, INITIIALIZATION_FAILED, PROVISIONING_PERIOD_EXPIRED
		,MALFORMED_REQUEST, ABORT, NO_SUPPORTED_ENCRYPTION_ALGORITHMS
		,AUTHENTICATION_DATA_INVALID, AUTHENTICATION_DATA_MISSING
		,NO_SUPPORTED_MAC_ALGORITHMS, UNSUPPORTED_VERSION
		,UNKNOWN_CRITICAL_EXTENSION, CONTINUE, NO_PROTOCOL_VARIANTS
		,NO_SUPPORTED_KEY_TYPES, NO_SUPPORTED_KEY_PACKAGES
		,SUCCESS, UNKNOWN_REQUEST
	};
	private final String mName;

	/**
	 * The constructor is public, so an instance made here is a different object from the constant
	 * with the same name, and parse never returns such instances.
	 */
	public StatusCode(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	/**
	 * Performs a linear scan with exact, case-sensitive String.equals. For example, "Abort"
	 * returns ABORT, while "abort" or null returns null. The PDU classes store that null and write
	 * it out as an empty Status.
	 */
	public static StatusCode parse(String value) {
		StatusCode result = null;
		for (int i = 0; i < STATUS_CODES.length; ++i) {
			if (STATUS_CODES[i].getName().equals(value)) {
				result = STATUS_CODES[i];
				break;
			}
		}
		return result;
	}
}
