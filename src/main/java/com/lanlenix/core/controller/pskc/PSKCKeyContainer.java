/*
 * Implements the PSKC key-package format for the four-pass protocol variant. createKeyContainer
 * fills an outgoing container with version, id and device info, then hands the key bean to the
 * session's key algorithm for encoding. unpack checks an incoming container against the session
 * and hands its first key to the same algorithm for decoding. Both paths call generateKToken,
 * which derives the token key from session state and stores the MAC key on the session. Two-pass
 * and unknown pass types abort.
 */
package com.lanlenix.core.controller.pskc;

import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.DSKPPValidator;
import com.lanlenix.core.controller.dskpp.IConfiguration;
import com.lanlenix.core.controller.dskpp.KeyPackageFormat;
import com.lanlenix.core.controller.dskpp.PackageFormat;
import com.lanlenix.core.controller.dskpp.PassType;
import com.lanlenix.core.controller.dskpp.Session;
import com.lanlenix.core.controller.dskpp.encryption.DSKPPCiphers;
import com.lanlenix.core.controller.dskpp.encryption.KeyAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.KeyAlgorithmEncodingException;
import com.lanlenix.core.controller.dskpp.seed.ISeed;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.pskc.DeviceInfoType;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyContainerType;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyPackageType;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyType;

/**
 * Class implements implementation of PSKC key container
 *  
 */
public class PSKCKeyContainer extends KeyPackageFormat
{
	private final String VERSION = "1.0";

	/**
	 * Take the keycontainer and put it into a seed impl as well as do
	 * other checks
	 * @param session
	 * @param config
	 * @param container
	 * @return
	 * @throws DSKPPException
	 * @throws KeyAlgorithmEncodingException
	 */
	@Override
	protected ISeed unpack(Session session, IConfiguration config, KeyContainerType container) throws DSKPPException, KeyAlgorithmEncodingException
	{

		if (container == null)
			throw new DSKPPException(StatusCode.ABORT, "No KeyContainer sent from DSKPP server");

		if (container.getKeyPackageArray().length < 1)
			throw new DSKPPException(StatusCode.ABORT, "No keys found in KeyContainer");

		// The unpacking below assumes that there is a single key in the package
		KeyPackageType kpt = container.getKeyPackageArray()[0];
		KeyType key = kpt.getKey();

		if (key == null)
			throw new DSKPPException(StatusCode.ABORT, "No key found in KeyContainer from DSKPP server");

		DSKPPValidator.validateNotNull(session.getKeyType(), "Key type is missing on session", StatusCode.ABORT, session, true);
		// The algorithm named in the received key is parsed and must equal the one agreed on the
		// session; a mismatch fails with NO_SUPPORTED_KEY_TYPES rather than ABORT.
		if (!session.getKeyType().getKeyAlgorithm().equals(KeyAlgorithm.parse(key.getAlgorithm())))
			throw new DSKPPException(StatusCode.NO_SUPPORTED_KEY_TYPES,
					"KeyProvServerFinished contained a KeyType that wasn't agreed on during KeyProvServerHello");

		DSKPPValidator.validateNotNull(session.getProtocolVariant(), "Protocol variant is missing on session", StatusCode.ABORT, session, true);
		switch (session.getProtocolVariant().getPassType().getType())
		{
		case PassType.FOUR_PASS:
			DSKPPValidator.validateNotNull(session.getKeyType(), "Key type is missing on session", StatusCode.ABORT, session, true);
			// generateKToken runs as an argument before createToken is called, so the MAC key is
			// already stored on the session when the token is decoded.
			return session.getKeyType().getKeyAlgorithm().createToken(key, kpt.getDeviceInfo(), generateKToken(session));
		case PassType.TWO_PASS:
			throw new DSKPPException(StatusCode.ABORT, "Two Pass protocol not implemented.");
		default:
			throw new DSKPPException(StatusCode.ABORT, "Unkonwn protocol pass");
		}
	}

	/**
	 * The K_TOKEN & K_MAC are computed using K_PROV, so they're generated in conjunction
	 * @param session
	 * @return
	 * @throws DSKPPException
	 */
	private byte[] generateKToken(Session session) throws DSKPPException
	{
		// All five session values are checked before derivation, so a missing one fails with ABORT
		// and a message naming it.
		DSKPPValidator.validateNotNull(session.getMacAlgorithm(), "Mac algorithm is missing on session", StatusCode.ABORT, session, true);
		DSKPPValidator.validateNotNull(session.getKeyType(), "Key type is missing on session", StatusCode.ABORT, session, true);
		DSKPPValidator.validateNotNull(session.getRawKey(), "Raw key is missing on session", StatusCode.ABORT, session, true);
		DSKPPValidator.validateNotNull(session.getServerNonce(), "R_S is missing on session", StatusCode.ABORT, session, true);
		DSKPPValidator.validateNotNull(session.getClientNonce(), "R_C is missing on session", StatusCode.ABORT, session, true);
		// K_PROV is derived from the MAC algorithm identifier, the key algorithm's token size, the
		// raw key, the server nonce and the client nonce, in that argument order; for
		// HOTPKeyAlgorithm the token size is 20.
		DSKPPCiphers.K_PROV kprov = DSKPPCiphers.K_PROV(session.getMacAlgorithm().getIdentifier(), session.getKeyType().getKeyAlgorithm().getTokenSize(),
				session.getRawKey(), session.getServerNonce(), session.getClientNonce());
		// Storing K_MAC here is a side effect of both unpack and createKeyContainer, so a later
		// read of the MAC key from the session sees the value from the most recent call.
		session.setK_MAC(kprov.K_MAC);
		return kprov.K_TOKEN;
	}

	/**
	 * Take a new entity and turn it into a container
	 * @param session
	 * @param configuration
	 * @param container
	 * @return
	 * @throws DSKPPException
	 * @throws KeyAlgorithmEncodingException
	 */
	@Override
	protected ISeed createKeyContainer(Session session, IConfiguration configuration, KeyContainerType container) throws DSKPPException,
			KeyAlgorithmEncodingException
	{

		// The version is the fixed "1.0", and the id is the string form of
		// PackageFormat.PSKC_INSTANCE.
		container.setVersion(VERSION);
		container.setId(PackageFormat.PSKC_INSTANCE.toString());

		KeyPackageType keyPackageType = container.getKeyPackage();

		DeviceInfoType deviceInfo = session.getDeviceId();
		// Without device info on the session, the key package keeps whatever device info it
		// already had.
		if (deviceInfo != null)
			keyPackageType.setDeviceInfo(deviceInfo);

		DSKPPValidator.validateNotNull(session.getProtocolVariant(), "Protocol variant is missing on session", StatusCode.ABORT, session, true);
		switch (session.getProtocolVariant().getPassType().getType())
		{
		case PassType.FOUR_PASS:
			DSKPPValidator.validateNotNull(session.getKeyType(), "Key type is missing on session", StatusCode.ABORT, session, true);
			// The key comes from keyPackageType.getKey(), so encodeKey fills the bean already
			// inside the container, and the returned seed is what the caller receives.
			return session.getKeyType().getKeyAlgorithm()
					.encodeKey(keyPackageType.getKey(), session, configuration, generateKToken(session));
		// Any pass type other than four-pass aborts here, including unknown values.
		default:
			throw new DSKPPException(StatusCode.ABORT, "Two Pass protocol not implemented.");
		}
	}
	
	
	@Override
	public String toString()
	{
		return "PSKCKeyContainer";
	}
}
