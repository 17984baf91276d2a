package com.lanlenix.core.controller.dskpp.identifier;

/**
 * 11.3 Key Protection Types With these types, each AES256-wrap encrypted key is
 * wrapped to a MAC key that itself is either AES256-wrapped or derived from a
 * pass phrase. The actual algorithm used to compute the MAC over key generation
 * messages is transported to the server within the Encryption/KeyName element
 * of the payload header (see Section 5.14 in the overview).
 */

public class KeyProtectionType {

	/**
	 * Each type code equals its instance's position in values, from 0 to 3.
	 */
	public static final int KEY_TRANSPORT = 0;

	public static final int KEY_WRAP = 1;

	public static final int PASSPHRASE_KEY_WRAP = 2;
	
	public static final int UNKNOWN = 3;

	/**
	 * 11.4 id-dskpp-transport With this identifier, each AES256-wrap encrypted
	 * key is wrapped to a public RSA key from a user specific X.509 ID
	 * certificate. The certificate is transported to the server within the
	 * Encryption/KeyName element of the payload. When using KeyTransport, the
	 * Identifier /KeyProtectionMethod for each individual key corresponds to
	 * user/group/device specific transport keys, while the Identifier
	 * /KeyProtectionMethod for a bulk generated key is likely to be a pass
	 * phrase that is used later, by processes outside of DSKPP, to build
	 * encryption keys.
	 */
	/**
	 * id-dskpp-transport"
	 */
	public static final KeyProtectionType KEY_TRANSPORT_INSTANCE = new KeyProtectionType("urn:ietf:params:xml:schema:keyprov:dskpp:transport", KEY_TRANSPORT);

	/**
	 * 11.5 DSKPP wrap Each AES256-wrap encrypted key is wrapped with the same
	 * master key. The actual algorithm as well as the used key identifier is 
	 * transported to the server with the AES 256-wrap encrypted MAC key
	 * and is used by the client and server to compute a MAC over key generation
	 * messages. The MAC key is sent to the server within the Encryption/KeyName
	 * element of the payload header (see Section 5.14 in the overview).
	 */
	/**
	 * "id-dskpp-wrap"
	 */
	public static final KeyProtectionType KEY_WRAP_INSTANCE = new KeyProtectionType("urn:ietf:params:xml:schema:keyprov:dskpp:wrap", KEY_WRAP);

	/**
	 * 11.6 Passphrase Wrap This identifier identifies the passphrase wrap
	 * algorithms described in Section 11.6 of the overview. Each AES256-wrap
	 * encrypted key is wrapped with the PSKC ProtectionKeyType PBKDF2 key
	 * derivation function using SHA1-HMAC (see for more Details). The actual
	 * algorithm as well as the used key identifier is transported to the server
	 * with the AES 256-Wrap encrypted MAC key and is used by the client and
	 * server to compute a MAC over key generation messages. The MAC key is sent
	 * to the server within the Encryption/KeyName element of the payload header
	 * (see Section 5.14 in the Overview). When using the passphrase wrap
	 * mechanism with ProtectionKeyType PBKDF2, the PSKC Salt element must
	 * contain the user provided salt. In order to maintain support of the
	 * <Data>
	 * element (e.g. temporarily user specific shared keys), the user supplied
	 * Trigger value SHALL be used as the dynamic passphrase. When using the
	 * passphrase wrap mechanism with the ProtectionKeyType Counter, the PSKC
	 * MovingFactor element must contain the counter value.
	 */
	/** id-dskpp-passphrase-wrap */
	public static final KeyProtectionType PASSPHRASE_KEY_WRAP_INSTANCE = new KeyProtectionType("urn:ietf:params:xml:schema:keyprov:dskpp:passphrase-wrap", PASSPHRASE_KEY_WRAP);
	
	public static final KeyProtectionType UNKNOWN_INSTANCE = new KeyProtectionType("fuck up!", UNKNOWN);

	/**
	 * This must stay below the instance constants. Static fields initialise in textual order, so
	 * moving it up would fill it with nulls.
	 */
	public static final KeyProtectionType[] values = {KEY_TRANSPORT_INSTANCE,KEY_WRAP_INSTANCE,PASSPHRASE_KEY_WRAP_INSTANCE,UNKNOWN_INSTANCE};

	private String mIdentifier;

	private int mType;

	/**
	 * Private, so the four constants are the only instances. Reference comparison of types depends
	 * on this.
	 */
	private KeyProtectionType(String identifier, int type) {
		this.mIdentifier = identifier;
		this.mType = type;
	}

	/**
	 * Returns the DSKPP ID.
	 */
	public String getIdentifier() {
		return mIdentifier;
	}

	/**
	 * Returns a new base KeyProtectionMethod on every call, not one of the subclasses.
	 */
	public KeyProtectionMethod getMethod() {
		return new KeyProtectionMethod(getIdentifier());
	}

	/**
	 * Returns the integer code of this type.
	 */
	public int getType() {
		return mType;
	}

}
