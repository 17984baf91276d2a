/*
 * Supplies AES-CMAC as the MAC that F.transform applies, with a 16-byte block length.
 */
package com.lanlenix.core.controller.dskpp.encryption.prf;

import java.io.IOException;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.KeyParameter;

public class CMAC_AES extends F {

	public static final int BLOCK_LENGTH = 16;

	@Override
	public int getBlockLength() {
		return BLOCK_LENGTH;
	}

	@Override
	protected byte[] mac(byte[] k, byte[] arr) throws IOException {
		// Each call builds a fresh CMac, so no key state carries between calls. k must be a valid
		// AES key length.
		CMac cmac = new CMac(new AESEngine());
		cmac.init(new KeyParameter(k));
		cmac.update(arr, 0, arr.length);
		byte[] out = new byte[cmac.getMacSize()];
		cmac.doFinal(out, 0);
		return out;
	}
}
