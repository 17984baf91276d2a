/*
 * Pairs the OTP encoding with the OTP length taken from configuration; HOTPKeyAlgorithm copies
 * both into each key's response format and into its seed.
 */
package com.lanlenix.core.controller.pskc;

import com.lanlenix.core.controller.dskpp.seed.OTPType;

public class KeyAlgorithmParameters
{
	private OTPType type;
	private int oTPLength;

	public KeyAlgorithmParameters(OTPType typeOfAlgorithm, int length)
	{
		type = typeOfAlgorithm;
		oTPLength = length;
	}

	public OTPType getEncoding()
	{
		return type;
	}

	public int getLength()
	{
		return oTPLength;
	}
	
	@Override
	public String toString()
	{
		return type.toString();
	}
}
