package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.util.crypt.coder.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

/**
 * Converts certificates into BouncyCastle structures.
 */
public class CertificateWrapper {
    /**
     * Null in gives null out. Otherwise the DER encoding is re-read, and its top-level object must
     * be an ASN.1 SEQUENCE or the cast throws.
     */
    public static X509CertificateStructure convert(X509Certificate cert) throws CertificateEncodingException, IOException {
        
        X509CertificateStructure structure;
        
                if(cert == null) {
                    structure = null;
                }else{
                    ASN1Sequence asnCert = (ASN1Sequence) new ASN1InputStream(cert.getEncoded()).readObject();               
                    structure = new X509CertificateStructure(asnCert);
                }
                
        return structure;
    }    
    
    /**
     * Expects Base64 text of a DER certificate. Malformed DER surfaces as IOException or as a cast
     * failure.
     */
    public static X509CertificateStructure create(String certificate) throws IOException {
        //  decode the BASE64 encoded certificate into a byte[] array and create a ByteArrayInputStream
        ByteArrayInputStream inputStream
               = new ByteArrayInputStream(Base64.decode(certificate));
        ASN1InputStream aIn = new ASN1InputStream(inputStream);

        //  read the DER encoded certificate as an ASN1Sequence...
        ASN1Sequence ads = (ASN1Sequence) aIn.readObject();

        //  and finally construct a Certificate structure object from the sequence
        X509CertificateStructure cert = new X509CertificateStructure(ads);

        return cert; 
    }
}
