package com.lanlenix.core.controller.dskpp.encryption.pbkdf2;

/**
 * Pseudo random function of PBKDF2 (RFC 2898), keyed by init.
 */
public interface PRF
{
    void init(byte[] P);

    byte[] doFinal(byte[] M);

    /**
     * Length of the output in bytes.
     */
    int getHLen();
}
