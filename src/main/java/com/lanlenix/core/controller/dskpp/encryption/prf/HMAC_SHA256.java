/*
 * Supplies HMAC-SHA256 as the MAC that F.transform applies. Its 32-byte block length equals the
 * digest output size.
 */
package com.lanlenix.core.controller.dskpp.encryption.prf;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

public class HMAC_SHA256 extends F {

	public static final int BLOCK_LENGTH = 32;

        @Override
        protected byte[] mac(byte[] k, byte[] arr){
                // A new HMac is made on every call, so the instance keeps no key state and calls
                // cannot interfere. Any key length is accepted.
                HMac mac = new HMac(new SHA256Digest());
                mac.init(new KeyParameter(k));
                mac.update(arr, 0, arr.length);
                byte[] outByteBuffer = new byte[mac.getMacSize()];
                mac.doFinal(outByteBuffer, 0);
                return outByteBuffer;
        }
	
	@Override
	public int getBlockLength(){
		return BLOCK_LENGTH;
	}

}
