/*
 * Base class for key algorithm implementations, built as a template. decodeToken and encodeToken
 * always call checkKey first and only then the subclass hook. A key that checkKey rejects by
 * throwing therefore never reaches onDecodeToken or onEncodeToken.
 */
package com.lanlenix.core.controller.dskpp.encryption;

import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.IConfiguration;
import com.lanlenix.core.controller.dskpp.Session;
import com.lanlenix.core.controller.dskpp.seed.ISeed;
import com.lanlenix.core.controller.provisioning.beans.pskc.DeviceInfoType;

public abstract class KeyAlgorithmFeature
{
	/**
	 * Returns the usage for this key algorithm e.g.
	 * "OTP"
	 *
	 * @return
	 */
	public abstract String getKeyUsage();

	/**
	 * Returns the maximum byte size that can be used 
	 * @return
	 */
	public abstract int getTokenSize();


	/**
	 * Returns the identifier for this algorithm
	 * @return
	 */
	public abstract String getAlgorithmId();

	/**
	 * Returns whatever the subclass hook builds; checkKey and the hook receive the same kTOKEN
	 * array.
	 */
	public ISeed decodeToken(com.lanlenix.core.controller.provisioning.beans.pskc.KeyType key, DeviceInfoType deviceInfoType, byte[] kTOKEN) throws KeyAlgorithmEncodingException
	{
		checkKey(kTOKEN);
		return onDecodeToken(key, deviceInfoType, kTOKEN);
	}

	public ISeed encodeToken(com.lanlenix.core.controller.provisioning.beans.pskc.KeyType key, Session session, IConfiguration configuration, byte[] kToken) throws KeyAlgorithmEncodingException, DSKPPException
	{
		checkKey(kToken);
		return onEncodeToken(key, session, configuration, kToken);
	}

	protected abstract ISeed onDecodeToken(com.lanlenix.core.controller.provisioning.beans.pskc.KeyType key, DeviceInfoType deviceInfoType, byte[] kTOKEN) throws KeyAlgorithmEncodingException;

	protected abstract ISeed onEncodeToken(com.lanlenix.core.controller.provisioning.beans.pskc.KeyType key, Session session, IConfiguration configuration, byte[] kToken) throws KeyAlgorithmEncodingException, DSKPPException;

	/**
	 * Rejects an unusable key by throwing KeyAlgorithmEncodingException; returning normally lets
	 * the hook run.
	 */
	protected abstract void checkKey(byte[] kToken) throws KeyAlgorithmEncodingException;
	
}
