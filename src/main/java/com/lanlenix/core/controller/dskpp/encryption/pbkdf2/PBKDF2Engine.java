package com.lanlenix.core.controller.dskpp.encryption.pbkdf2;

import com.lanlenix.core.controller.provisioning.beans.dskpp.AuthenticationCodeMacType;

import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;

/**
 * PBKDF2 of RFC 2898 (section 5.2) with a MacBasedPRF.
 */
public class PBKDF2Engine
{
    private PBKDF2Parameters parameters;

    public PBKDF2Engine(PBKDF2Parameters parameters)
    {
        this.parameters = parameters;
    }

    /**
     * Derives dkLen bytes with the parameters' iteration count.
     */
    public byte[] deriveKey(String password, int dkLen) throws NoSuchAlgorithmException
    {
        return derive(password, dkLen, null, 0);
    }

    /**
     * Derives dkLen bytes with at most the parameters' iteration count, stopping after the
     * iteration in which maxSeconds have passed. The count used is recorded in authenticationCodeMac.
     */
    public byte[] deriveKey_WithTime(String password, int dkLen, AuthenticationCodeMacType authenticationCodeMac, int maxSeconds)
        throws NoSuchAlgorithmException
    {
        return derive(password, dkLen, authenticationCodeMac, System.currentTimeMillis() + maxSeconds * 1000L);
    }

    private byte[] derive(String password, int dkLen, AuthenticationCodeMacType authenticationCodeMac, long deadline)
        throws NoSuchAlgorithmException
    {
        PRF prf = new MacBasedPRF(parameters.getHashAlgorithm());
        prf.init(password.getBytes(Charset.forName(parameters.getHashCharset())));
        int hLen = prf.getHLen();
        int blocks = (dkLen + hLen - 1) / hLen;
        byte[][] u = new byte[blocks][];
        byte[][] t = new byte[blocks][];
        byte[] salt = parameters.getSalt();
        for (int i = 0; i < blocks; i++)
        {
            // U_1 = PRF(P, S || INT(i + 1))
            byte[] block = new byte[salt.length + 4];
            System.arraycopy(salt, 0, block, 0, salt.length);
            block[salt.length + 3] = (byte) (i + 1);
            block[salt.length + 2] = (byte) ((i + 1) >>> 8);
            u[i] = prf.doFinal(block);
            t[i] = u[i].clone();
        }
        // All blocks advance together, so a time limit cuts every block at the same count.
        int count = 1;
        while (count < parameters.getIterationCount() && (deadline == 0 || System.currentTimeMillis() < deadline))
        {
            for (int i = 0; i < blocks; i++)
            {
                u[i] = prf.doFinal(u[i]);
                for (int j = 0; j < hLen; j++)
                {
                    t[i][j] ^= u[i][j];
                }
            }
            count++;
        }
        if (authenticationCodeMac != null)
        {
            authenticationCodeMac.getIterationCount().setValue(count);
        }
        byte[] key = new byte[dkLen];
        for (int i = 0; i < blocks; i++)
        {
            System.arraycopy(t[i], 0, key, i * hLen, Math.min(hLen, dkLen - i * hLen));
        }
        return key;
    }
}
