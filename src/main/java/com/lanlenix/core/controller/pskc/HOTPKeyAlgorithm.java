/*
 * Supplies the HOTP key algorithm to the key-algorithm framework: it reports a fixed algorithm
 * identifier, a 20-byte token size and key usage "OTP", and builds HOTPSeed objects. On encoding
 * it fills the outgoing key bean from the session and configuration, then returns a seed. On
 * decoding it builds the seed from a received key. checkKey rejects tokens of the wrong length.
 */
package com.lanlenix.core.controller.pskc;

import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.IConfiguration;
import com.lanlenix.core.controller.dskpp.IKeyIdGenerator;
import com.lanlenix.core.controller.dskpp.PassType;
import com.lanlenix.core.controller.dskpp.Session;
import com.lanlenix.core.controller.dskpp.encryption.KeyAlgorithmEncodingException;
import com.lanlenix.core.controller.dskpp.encryption.KeyAlgorithmFeature;
import com.lanlenix.core.controller.dskpp.seed.ISeed;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.pskc.DeviceInfoType;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyType;

/**
 * Class implements HOTPKeyAlgorithm
 *  
 */
public class HOTPKeyAlgorithm extends KeyAlgorithmFeature
{
	String keyUsage = "OTP";
	private int tokenSize = 20;
	private String algorithmIdentifier = "urn:ietf:params:xml:ns:keyprov:pskc:hotp";
	private static final String ISSUER = "Example Issuer";

	public HOTPKeyAlgorithm()
	{
	}


	public String getKeyUsage()
	{
		return keyUsage;
	}

	public int getTokenSize()
	{
		return tokenSize;
	}

	@Override
	public String getAlgorithmId()
	{
		return algorithmIdentifier;
	}

	@Override
	protected ISeed onDecodeToken(KeyType key, DeviceInfoType deviceInfoType, byte[] kTOKEN) throws KeyAlgorithmEncodingException
	{
		return new HOTPSeed(key, deviceInfoType, kTOKEN);
	}

	@Override
	protected ISeed onEncodeToken(KeyType key, Session session, IConfiguration configuration, byte[] kToken) throws KeyAlgorithmEncodingException,
			DSKPPException
	{

		// The key bean is filled before the pass type is checked below, so a two-pass or unknown
		// session still leaves these fields set when the exception is thrown.
		key.getIssuer().setString(ISSUER);
		IKeyIdGenerator kig = configuration.getKeyIdGenerator();
		String keyId = null;
		// Without a key id generator, the key id stays unset and the returned seed carries a null
		// id.
		if (kig != null)
		{
			keyId = kig.newId();
			key.setId(keyId);
		}

		KeyAlgorithmParameters params = configuration.getKeyAlgorithmParameters();

		key.setAlgorithm(getAlgorithmId());
		key.getAlgorithmParameters().getResponseFormat().setEncoding(params.getEncoding().getEnum());
		key.getAlgorithmParameters().getResponseFormat().setLength(params.getLength());
		// The same synchronized counter goes into the key data and into the seed, so both start
		// from one value.
		key.getData().getCounter().getPlainValue().setValue(session.getSynchronizedCounter());
		key.getPolicy().getKeyUsage().setKeyUsage(getKeyUsage());

		// Only four-pass gives a seed. Two-pass and unknown values abort.
		switch (session.getProtocolVariant().getPassType().getType())
		{
		case PassType.FOUR_PASS:
			return new HOTPSeed(keyId, session.getSynchronizedCounter(), kToken, params.getEncoding(), params.getLength());
		case PassType.TWO_PASS:
			throw new DSKPPException(StatusCode.ABORT, "Two Pass protocol not implemented.");
		default:
			throw new DSKPPException(StatusCode.ABORT, "Unkonwn protocol pass");
		}
	}

	@Override
	protected void checkKey(byte[] kToken) throws KeyAlgorithmEncodingException
	{
		// A null token passes; otherwise the length must equal 20, so a 16-byte token throws.
		if (kToken!=null && kToken.length != getTokenSize())
			throw new KeyAlgorithmEncodingException("KToken has incorrect size");
	}


	@Override
	public String toString()
	{
		return "HOTPKeyAlgorithm: tokenSize: " + getTokenSize() + ", keyUsage: " + getKeyUsage();
	}
}
