package com.lanlenix.core.controller.dskpp.identifier;

import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.IConfiguration;
import com.lanlenix.core.controller.dskpp.Session;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyContainerType;

/**
 * 11.2 Identifier Basic Info This identifier defines the algorithm used for the
 * algorithm parameter field of the PSKC-defined MACMethod element, the
 * algorithm parameter field of
 * the PSKC-defined EncryptionMethod element, and
 * the immediate children of the PSKC-defined ProtectionKeyType.
 * These fields contain elements of custom named types that are
 * defined by the identifiers of the corresponding type. The Identifier
 * standardizes policy or algorithm information. It does not standardize other
 * default values and does not preclude the use of multiple profiles within an
 * identifier. The Identifier is the URN "id-dskpp-KeyProtectionMethod". The
 * classes in the class tree define all possible Key Protection Method elements
 * for each Protection/EncryptionMethod that are defined for use within DSKPP.
 */
public class KeyProtectionMethod extends Identifier {

	@Override
	public int hashCode() {
		final int prime = 31;
		// keyProtectionType uses its identity hash, which matches the reference comparison in
		// equals.
		int result = super.hashCode();
		result = prime * result + (keyProtectionType == null ? 0 : keyProtectionType.hashCode());

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The superclass check already requires an Identifier with the same string. Below, the
		// exact class must also match.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		KeyProtectionMethod other = (KeyProtectionMethod) obj;
		// Reference comparison is enough, since KeyProtectionType instances only come from its
		// static constants.
		if (keyProtectionType != other.keyProtectionType) {
			return false;
		}
		return true;
	}

	private KeyProtectionType keyProtectionType;

	public KeyProtectionMethod(String identifier) {
		super(identifier);

		init();
	}

	public KeyProtectionMethod(String identifier, boolean localImplementation) {
		super(identifier, localImplementation);

		init();
	}

	// looks up the protection type whose identifier matches, ignoring case
	private void init() {
		// values includes UNKNOWN_INSTANCE, so its identifier string maps to it like any other.
		// toLowerCase uses the default locale, and a null identifier throws here.
		for (int i = 0; i < KeyProtectionType.values.length; i++) {
			KeyProtectionType keyProtectionType = KeyProtectionType.values[i];
			if (keyProtectionType.getIdentifier().toLowerCase().equals(super.getIdentifier().toLowerCase())) {
				this.keyProtectionType = keyProtectionType;
				return;
			}
		}

		// With no match the type is null, not UNKNOWN_INSTANCE, and getProtectionType returns
		// null.
		this.keyProtectionType = null;
	}

	/**
	 * Populates all non optional elements in the structure with encrypted data
	 * and in case of <code>KeyTransport</code> the user specific&lt;Data&gt; inside the
	 * &lt;ds:X509Certificate&gt; element. Only implemented by subclasses; this
	 * implementation always throws.
	 * 
	 * @throws DSKPPException
	 */
	public void populateKeyContainer(Session session, IConfiguration configuration, KeyContainerType keyContainer)
			throws DSKPPException {
		// The base class always throws ABORT, so instances from KeyProtectionType.getMethod cannot
		// populate a container.
		throw new DSKPPException(StatusCode.ABORT, "Not implemented! Use subclasses instead. ");
	}

	public KeyProtectionType getProtectionType() {
		return keyProtectionType;
	}
}
