/*
 * Describes each supported XML Encryption algorithm as one fixed instance that holds its URI, JCE
 * algorithm, chaining mode and padding, IV and key lengths in bytes, optional DER object id and an
 * integer type code. Callers obtain an instance by URI (parse, or getByAlgorithmUri), by DER
 * object id or from values, then use it to build a Key from raw bytes through its key creator and
 * to get a matching Cipher. Every lookup falls back to UNKNOWN_INSTANCE rather than returning
 * null. The two lookup maps are static state built lazily on first use.
 */
package com.lanlenix.core.controller.dskpp.encryption;

import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.encryption.commons.StringUtils;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class EncryptionAlgorihtmId {
	private String algUri;
	private String jceAlgorithm;
	private String jceChaning;
	private String jcePadding;
	/**
	 * Bytes of IV the cipher needs: 16 for the AES entries, 8 for triple DES, 0 for RSA.
	 */
	private int ivSize;
	/**
	 * Key length in bytes, so AES_128_CBC holds 16, not 128.
	 */
	private int keyLength;
	private String derObjectId;

	/**
	 * Turns raw key bytes into a Key in getKey, a secret or a public key depending on the entry.
	 */
	private KeyCreator keyCreator;
	/**
	 * One of the int constants below; getType exposes it, and switch statements elsewhere branch
	 * on it.
	 */
	private int type;

	/**
	 * Each code equals the index of its instance in values, for example DES3_CBC is 3 and
	 * values[3] is DES3_CBC_INSTANCE.
	 */
	public final static int AES_128_CBC = 0;
	public final static int AES_192_CBC = 1;
	public final static int AES_256_CBC = 2;
	public final static int DES3_CBC 	= 3;
	public final static int UNKNOWN		= 4;
	public final static int RSA1_5		= 5;

	public final static EncryptionAlgorihtmId AES_128_CBC_INSTANCE = new EncryptionAlgorihtmId("http://www.w3.org/2001/04/xmlenc#aes128-cbc",new SecretKeyCreator(), "AES", "CBC", "PKCS5Padding", 16, 16, "", AES_128_CBC );
	public final static EncryptionAlgorihtmId AES_192_CBC_INSTANCE = new EncryptionAlgorihtmId("http://www.w3.org/2001/04/xmlenc#aes192-cbc",new SecretKeyCreator(), "AES", "CBC", "PKCS5Padding", 16, 24, "", AES_192_CBC );
	public final static EncryptionAlgorihtmId AES_256_CBC_INSTANCE = new EncryptionAlgorihtmId("http://www.w3.org/2001/04/xmlenc#aes256-cbc",new SecretKeyCreator(), "AES", "CBC", "PKCS5Padding", 16, 32, "", AES_256_CBC );
	public final static EncryptionAlgorihtmId DES3_CBC_INSTANCE   = new EncryptionAlgorihtmId("http://www.w3.org/2001/04/xmlenc#tripledes-cbc",new SecretKeyCreator(), "DESede", "CBC", "PKCS5Padding", 8, 24, "", DES3_CBC );
	public final static EncryptionAlgorihtmId UNKNOWN_INSTANCE	  = new EncryptionAlgorihtmId("kjkjkkJ",new UnknownKeyCreator(), "kjkjkkJ", "kjkjkkJ", "kjkjkkJ", 666, 777, "kjkjkkJ", UNKNOWN );
	public final static EncryptionAlgorihtmId RSA1_5_INSTANCE	  = new EncryptionAlgorihtmId("http://www.w3.org/2001/04/xmlenc#rsa_1_5",new PublicKeyCreator(), "RSA", "NONE", "PKCS1PADDING", 0, 0, "1.2.840.113549.1.1.1", RSA1_5 );

	private static Hashtable uriMap;
	private static Hashtable derObjectIdMap;

	private EncryptionAlgorihtmId(String algUri, KeyCreator keyCreator, String jceAlgorithm, String jceChaning, String jcePadding, int ivSize, int keyLengt, String oid, int type){
		this.keyCreator = keyCreator;

		this.algUri 		= algUri;
		this.jceAlgorithm 	= jceAlgorithm;
		this.jceChaning 	= jceChaning;
		this.jcePadding 	= jcePadding;
		this.ivSize 		= ivSize;
		this.keyLength 		= keyLengt;
		this.derObjectId	= oid;

		this.type			= type;

		// The creator receives this only after every field has been assigned.
		keyCreator.init(this);
	}

	public int getIvSize(){
		return ivSize;
	}

	public String getAlgorithmUri(){
		return algUri;
	}

	/**
	 * Returns the name of the JCE element used to correctly identify the cipher
	 * @return algorithm, chaining mode and padding joined by "/", leaving out empty parts
	 */
	public String getJCEName(){
		// Example: AES_128_CBC gives "AES/CBC/PKCS5Padding" and RSA1_5 gives
		// "RSA/NONE/PKCS1PADDING"; an empty part adds no slash.
		String result = jceAlgorithm;
		result += (jceChaning.length() == 0 ? "" : "/" + jceChaning);
		result += (jcePadding.length() == 0 ? "" : "/" + jcePadding);
		return result;
	}

	/**
	 * @return The String representation of the JCE algorithm type.
	 */
	public String getKeyAlgorithm(){
		return jceAlgorithm;
	}

	public int getKeyLength(){
		return keyLength;
	}

	/**
	 * Return an {@link EncryptionAlgorihtmId} specified by algUri, compared ignoring case.
	 * @param algUri
	 * @return the matching instance, or UNKNOWN_INSTANCE
	 */
	public static EncryptionAlgorihtmId parse(String algUri){
		// Linear scan over values, comparing lower-cased URIs, so a URI in any letter case
		// matches. getByAlgorithmUri instead needs an exact match.
		for(int i = 0; i < values.length; i++){
			EncryptionAlgorihtmId id = values[i];
			if(id.getAlgorithmUri().toLowerCase().equals(algUri.toLowerCase())){
				return id;
			}
		}
		return UNKNOWN_INSTANCE;
	}

	public Key getKey(byte[] rawKey) throws DSKPPException{
		try{
			return keyCreator.create(rawKey);
		}catch(InvalidKeySpecException ispe){
			throw new DSKPPException(StatusCode.ABORT, "Failed to create key of specified type: " + ispe.getMessage());
		}catch(NoSuchAlgorithmException nsae){
			throw new DSKPPException(StatusCode.ABORT, "Failed to create key of specified type. Algorithm unknown: " + nsae.getMessage());
		}
	}

	/**
	 * Attempt to create a new cipher instance. The Cipher corresponding to getJCEName is tried first; if that
	 * algorithm is not available, a Cipher for the plain key algorithm is returned instead.
	 *
	 * @return the cipher instance
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 */
	public Cipher getCipher() throws NoSuchAlgorithmException, NoSuchPaddingException{
		try{
			// Only NoSuchAlgorithmException triggers the fallback; a NoSuchPaddingException from
			// this first attempt goes straight to the caller.
			return Cipher.getInstance(getJCEName());
		}catch(NoSuchAlgorithmException nsael){
			// The bare algorithm name, such as "DESede", leaves the mode and padding to the
			// provider's defaults.
			return Cipher.getInstance(getKeyAlgorithm());
		}
	}


	public int getType(){
		return type;
	}

	public String derObjectId(){
		return derObjectId;
	}

	public static final EncryptionAlgorihtmId[] values = new EncryptionAlgorihtmId[]{
		AES_128_CBC_INSTANCE,
		AES_192_CBC_INSTANCE,
		AES_256_CBC_INSTANCE,
		DES3_CBC_INSTANCE,
		UNKNOWN_INSTANCE,
		RSA1_5_INSTANCE
	};

	/**
	 * Synchronized, so the map is filled once even when the first calls come from several threads.
	 */
	public synchronized static EncryptionAlgorihtmId getByAlgorithmUri(String algorithmUri){
		// UNKNOWN_INSTANCE is left out of the map, so only real URIs match and everything else
		// maps to it through the null check below.
		if(uriMap == null){
			uriMap = new Hashtable();
			uriMap.put(AES_128_CBC_INSTANCE.getAlgorithmUri(), AES_128_CBC_INSTANCE);
			uriMap.put(AES_192_CBC_INSTANCE.getAlgorithmUri(), AES_192_CBC_INSTANCE);
			uriMap.put(AES_256_CBC_INSTANCE.getAlgorithmUri(), AES_256_CBC_INSTANCE);
			uriMap.put(DES3_CBC_INSTANCE.getAlgorithmUri(), DES3_CBC_INSTANCE);
			uriMap.put(RSA1_5_INSTANCE.getAlgorithmUri(), RSA1_5_INSTANCE);
		}
		EncryptionAlgorihtmId encAlg = (EncryptionAlgorihtmId)uriMap.get(algorithmUri);
		if(encAlg == null){
			encAlg = UNKNOWN_INSTANCE;
		}
		return encAlg;
	}

	/**
	 * Shares the lazy, synchronized set-up of getByAlgorithmUri with its own map.
	 */
	public synchronized static EncryptionAlgorihtmId getByDERObjectId(String derObjectId){
		if(derObjectIdMap == null){
			derObjectIdMap = new Hashtable();
			// Only non-empty object ids are registered; of the instances shown, only RSA1_5 has
			// one, so every other id returns UNKNOWN_INSTANCE.
			if(!StringUtils.isEmpty(AES_128_CBC_INSTANCE.derObjectId())){
				derObjectIdMap.put(AES_128_CBC_INSTANCE.derObjectId(), AES_128_CBC_INSTANCE);
			}
			if(!StringUtils.isEmpty(AES_192_CBC_INSTANCE.derObjectId())){
				derObjectIdMap.put(AES_192_CBC_INSTANCE.derObjectId(), AES_192_CBC_INSTANCE);
			}
			if(!StringUtils.isEmpty(AES_256_CBC_INSTANCE.derObjectId())){
				derObjectIdMap.put(AES_256_CBC_INSTANCE.derObjectId(), AES_256_CBC_INSTANCE);
			}
			if(!StringUtils.isEmpty(DES3_CBC_INSTANCE.derObjectId())){
				derObjectIdMap.put(DES3_CBC_INSTANCE.derObjectId(), DES3_CBC_INSTANCE);
			}
			if(!StringUtils.isEmpty(RSA1_5_INSTANCE.derObjectId())){
				derObjectIdMap.put(RSA1_5_INSTANCE.derObjectId(), RSA1_5_INSTANCE);
			}
		}
		EncryptionAlgorihtmId encAlg = (EncryptionAlgorihtmId)derObjectIdMap.get(derObjectId);
		if(encAlg == null){
			encAlg = UNKNOWN_INSTANCE;
		}
		return encAlg;
	}
}
