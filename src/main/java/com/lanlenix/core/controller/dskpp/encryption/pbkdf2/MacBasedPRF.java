package com.lanlenix.core.controller.dskpp.encryption.pbkdf2;

import com.lanlenix.core.controller.dskpp.encryption.Prf;

import java.security.NoSuchAlgorithmException;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

public class MacBasedPRF implements PRF{
    protected HMac mac;
    protected String macAlgorithm;

    protected int hLen;

    /**
     * Constructs a new <code>MacBasedPRF</code> object.
     * @param name The standard string name of the <code>Mac</code> algorithm
     * @throws NoSuchAlgorithmException if <code>name</code> does not identify
     * a correct PRF algorithm.
     */
    public MacBasedPRF(String name)
        throws NoSuchAlgorithmException
    {
               // Only the JCE name of the SHA-1 HMAC instance is accepted. Any other name throws,
               // so the HMac built below is always HMAC-SHA1.
               String SHA1_HMAC_JCE_ID = Prf.SHA1_HMAC_INSTANCE.getJce();
               
               if(!SHA1_HMAC_JCE_ID.equals(name)){
                    throw new NoSuchAlgorithmException(name);
               }
       

        mac = new HMac(new SHA1Digest());
        macAlgorithm = name;

        // For HMAC-SHA1 this is 20 bytes, the size of every doFinal result.
        hLen = mac.getMacSize();
    }

    /**
     * Computes the <code>MacBasedPRF</code> function for a given byte array.
     * @param M The byte array that is the message on which passed to PBKDF2_f.
     * @return the result of applying the <code>MacBasedPRF</code> function to
     * <code>M</code>.
     */
    @Override
    public byte[] doFinal(byte[] M)
    {   
           // init must have set the key first. BouncyCastle resets HMac to its keyed state after
           // doFinal, so repeated calls reuse the same key.
           mac.update(M, 0, M.length);
           byte[] outByteBuffer = new byte[mac.getMacSize()];
           mac.doFinal(outByteBuffer, 0);
           return outByteBuffer;
    }
    
    @Override
    public int getHLen()
    {
        return hLen;
    }

    @Override
    public void init(byte[] P){
        // Rekeys the shared mac and replaces any earlier key.
        mac.init(new KeyParameter(P));
    }
   
}
