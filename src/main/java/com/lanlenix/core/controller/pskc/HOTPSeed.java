/*
 * Carries the values a HOTP token needs: key id, counter, seed bytes, OTP encoding and OTP length.
 * One constructor reads them from a received key bean; the other takes them directly when a key is
 * being encoded. Both pass the seed bytes through ArrayUtils.clone, as getSeed does on the way
 * out.
 */
package com.lanlenix.core.controller.pskc;

import com.lanlenix.core.controller.dskpp.encryption.KeyAlgorithmEncodingException;
import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.dskpp.seed.ISeed;
import com.lanlenix.core.controller.dskpp.seed.OTPType;
import com.lanlenix.core.controller.provisioning.beans.pskc.AlgorithmParametersType;
import com.lanlenix.core.controller.provisioning.beans.pskc.DeviceInfoType;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyDataType;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyType;
import com.lanlenix.core.controller.provisioning.beans.pskc.ResponseFormatType;

/**
 * Class implements HOTPSeed
 * 
 */
public class HOTPSeed implements ISeed
{
	private String keyId;
	private long counter;
	private byte[] seed;
	private OTPType type;
	private int otpLen;

	public HOTPSeed(KeyType key, DeviceInfoType deviceInfoType, byte[] kTOKEN) throws KeyAlgorithmEncodingException
	{
		//the key id can be null
		keyId = key.getId();
		KeyDataType data = key.getData();
		// When the key has no data or no counter, counter keeps its default of 0.
		if (data != null && data.getCounter() != null)
			counter = data.getCounter().getPlainValue().getValue();
		seed = ArrayUtils.clone(kTOKEN);
		AlgorithmParametersType apt = key.getAlgorithmParameters();
		// These checks come after keyId, counter and seed are read, so a missing parameter block
		// or response format aborts construction with KeyAlgorithmEncodingException before type
		// and length are set.
		if (apt == null)
			throw new KeyAlgorithmEncodingException("Key without algorithm parameters received from server");
		ResponseFormatType resp = apt.getResponseFormat();
		if(resp == null)
		throw new KeyAlgorithmEncodingException("Key without response format received from server");
		type = OTPType.OTPTypeconvEnum(resp.getEncoding());
		otpLen = resp.getLength();
	}

	public HOTPSeed(String keyId, long counter, byte[] kToken, OTPType type, int otpLen)
	{
		this.keyId = keyId;
		this.counter = counter;
		seed = ArrayUtils.clone(kToken);
		this.otpLen = otpLen;
		this.type = type;
	}

	public String getKeyId()
	{
		return keyId;
	}

	public byte[] getSeed()
	{
		return ArrayUtils.clone(seed);
	}

	public long getCounter()
	{
		return counter;
	}

	public int getOTPLen()
	{
		return otpLen;
	}

	public OTPType getType()
	{
		return type;
	}

	@Override
	public String toString()
	{
		// Leaves out the counter, the OTP length and the seed bytes.
		return "HOTPSeed: KeyId(" + getKeyId() + "), Type(" + getType() + ")";
	}

}
