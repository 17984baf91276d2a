package com.lanlenix.core.controller.dskpp.encryption;

import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.dskpp.encryption.pbkdf2.PBKDF2Engine;
import com.lanlenix.core.controller.dskpp.encryption.pbkdf2.PBKDF2Parameters;
import com.lanlenix.core.controller.dskpp.encryption.prf.CMAC_AES;
import com.lanlenix.core.controller.dskpp.encryption.prf.F;
import com.lanlenix.core.controller.dskpp.encryption.prf.HMAC_SHA256;
import com.lanlenix.core.controller.provisioning.beans.dskpp.AuthenticationCodeMacType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

import org.bouncycastle.crypto.digests.SHA256Digest;

/**
 * Static helpers for DSKPP key derivation and MAC computation. Strings that feed a MAC are encoded
 * as UTF-8, so both sides hash the same bytes.
 */
public class DSKPPCiphers {
	
	private static final String 	MAC_STRING_ENCODING				= "UTF-8";
		

	/**
	 * Creates a new key from a password using PBKDF2. For 3DES keys the parity bits of the derived key are set.
	 * 
	 * @param prf - The PBKDF2 pseudo random function to use when deriving keys. If null - HmacSHA1 will be used.
	 * @param algId - The encryption algorithm the derived key is intended for.
	 * @param password - The password to derive the key from.
	 * @param salt - The salt to use in the key derivation.
	 * @param iterationCount - The number of PBKDF2 iterations.
	 * @param keyLength - The length of the key to derive.
	 * @return The derived key.
	 * @throws DSKPPException
	 */
	public static byte[] PBKDF2(Prf prf, EncryptionAlgorihtmId algId, String password, byte[] salt, int iterationCount, int keyLength) throws DSKPPException{
		
		// Both argument checks run before any derivation and fail with MALFORMED_REQUEST.
		if(iterationCount < 1){
			throw new DSKPPException(StatusCode.MALFORMED_REQUEST, "PBKDF2 key generation with zero or negative iteration count is not allowed.");			
		}
		if(keyLength < 1){
			throw new DSKPPException(StatusCode.MALFORMED_REQUEST, "PBKDF2 key generation with zero or negative key size is not allowed.");			
		}
		try{
			if(prf == null)
				prf = Prf.SHA1_HMAC_INSTANCE;
			PBKDF2Parameters params = new PBKDF2Parameters(prf.getJce(), "UTF8", salt, iterationCount);
			PBKDF2Engine engine = new PBKDF2Engine(params);
			// The key is derived before the algorithm type is checked. An unsupported algId
			// therefore fails only after the full PBKDF2 run. algId must not be null.
			byte[] key = engine.deriveKey(password, keyLength);
			
			// AES keys are returned exactly as derived, and only 3DES keys are altered. RSA1_5 and
			// UNKNOWN types are rejected here. keyLength is not compared with algId's key length.
			switch(algId.getType()){
			case EncryptionAlgorihtmId.AES_128_CBC:
			case EncryptionAlgorihtmId.AES_192_CBC:
			case EncryptionAlgorihtmId.AES_256_CBC:
				break;
			case EncryptionAlgorihtmId.DES3_CBC:
				// Changes the key in place.
				setDESParityBits(key);
				break;
			default:
				throw new DSKPPException(StatusCode.NO_SUPPORTED_ENCRYPTION_ALGORITHMS, "Unknown Key type used when generating key using PBKDF2");
			}
			return key;
		}catch(NoSuchAlgorithmException noAlgEx){
			throw new DSKPPException(StatusCode.ABORT, "Unknown Algorithm when generating key from password: " + prf.getUri());
		}
	}

	/**
	 * Sets the parity bit of every byte in a DES key. 
	 * 
	 * @param key
	 */
	private static void setDESParityBits(byte[] key){
		for(int i = 0; i < key.length; i++){
			boolean cPar = false;
			for(int j = 0; j < 8; j++){
				if((key[i] & (1 << j)) != 0){
					if(!cPar){
						cPar = true;
					}else{
						cPar = false;
					}
				}
			}
			// Only bit 0 of each byte is rewritten. Bits 1 to 7 stay as derived.
			if(cPar){
				key[i] |= 0x01;
			}else{
				key[i] &= 0xFE;
			}
		}
	}
	
	
	/**
	 * Generates the MAC key (K<sub>AC</sub>) from a password and K using PBKDF2.
	 * 
	 * 
	 * @param prf - the PBKDF2 pseudo random function to use when generating K<sub>AC</sub>. If null HmacSHA1 will be used.
	 * @param password - password string.
     * @param k - K value provided by the server.
	 * @param iterationCount - iterationCount to use in the PBKDF2 Key generation.
 	 * @param authenticationDataMac - Receives the iteration count used, and is handed to the time limited key derivation
	 * @param maxDerivetionTimeLimit - The time limit of the key derivation, 0 for none
	 * @return The derived 16 byte K<sub>AC</sub>.
	 * @throws DSKPPException
	 */
	public static byte[] K_AC(Prf prf, String password, byte[] k, int iterationCount, AuthenticationCodeMacType authenticationDataMac, int maxDerivetionTimeLimit) throws DSKPPException{
		if(password == null){
			throw new DSKPPException(StatusCode.ABORT, "No password provided in MAC key generation");
		}
		if(k == null){
			throw new DSKPPException(StatusCode.ABORT, "No K provided in MAC key generation");
		}
		if(iterationCount < 1){
			throw new DSKPPException(StatusCode.ABORT, "Iteration count to MAC key generation must be a positive number.");
		}
		try{
			Prf pbkdf2Prf = prf;
			if(pbkdf2Prf == null){
				pbkdf2Prf = Prf.SHA1_HMAC_INSTANCE;
			}
			// Writing k into a fresh stream gives PBKDF2 a copy of k as the salt, so later changes
			// to the caller's array do not affect it.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(k);

			PBKDF2Parameters params = new PBKDF2Parameters(pbkdf2Prf.getJce(), MAC_STRING_ENCODING, baos.toByteArray(), iterationCount);
			PBKDF2Engine engine = new PBKDF2Engine(params);
			// With a non-zero limit, the time-limited derivation is handed authenticationDataMac.
			// With no limit, the given count is recorded directly.
			if(maxDerivetionTimeLimit != 0){
				return engine.deriveKey_WithTime(TLV.encode(TLVType.PASSWORD_INSTANCE, password), 16, authenticationDataMac, maxDerivetionTimeLimit);
			}else{
				// authenticationDataMac must not be null on this path. It records the iteration
				// count actually used.
				authenticationDataMac.getIterationCount().setValue(iterationCount);
				// The password is TLV-encoded before derivation. The result is always 16 bytes.
				return engine.deriveKey(TLV.encode(TLVType.PASSWORD_INSTANCE, password), 16);
			}
		}catch(IOException ioe){
			throw new DSKPPException(StatusCode.ABORT, "Internal error when generating K_AC for DSKPP.");			
		}catch(NoSuchAlgorithmException nse){
			throw new DSKPPException(StatusCode.ABORT, "Unknown algorithm when generating K_AC for DSKPP:" + prf);
		}
	}
	

	/**
	 * The dskppPrf method calculates a pseudo random value used to generate a Message Authenticity Code.
	 * 
	 * @param alg - URI for selecting pseudorandom function used to generate the MAC.
	 * @param k - A server or client provided K.
	 * @param s - A generated input value
	 * @param dsLen - The number of bytes to generate.
	 * @return Returns a generated value of the specified length
	 * @throws DSKPPException
	 */
	public static byte[] DSKPP_PRF(String alg, byte[] k, byte[] s, int dsLen) throws DSKPPException{
		MacAlgorithmId macAlg = MacAlgorithmId.parse(alg);
		
		if(dsLen > Integer.MAX_VALUE){
			throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_INVALID, "Size of key to generate, too large");
		}
		// k is the PRF key and s its input. A null for either aborts before any work is done.
		if(k == null){
			throw new DSKPPException(StatusCode.ABORT, "Trying DSKPP_PRF without a key");
		}
		if(s == null){
			throw new DSKPPException(StatusCode.ABORT, "Trying DSKPP_PRF without a salt");
		}
		
		try{
			F prfAlg;
			// HMAC-SHA-256 and CMAC-AES are the only supported PRFs. Any other parsed type, including
			// unknown, is rejected with AUTHENTICATION_DATA_INVALID.
			switch(macAlg.getType()){
			case MacAlgorithmId.DSKPP_SHA256:
				prfAlg = new HMAC_SHA256();
				break;
			case MacAlgorithmId.DSKPP_AES:
				prfAlg = new CMAC_AES();
				break;				
			default:
				throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_INVALID, "Trying DSKPP_PRF with unknown algorithm: " + alg);
			}
			int bLen = prfAlg.getBlockLength();			// Size of a block produced by this alg.
			// Example: bLen 32 and dsLen 40 give n = 2 and j = 8, i.e. one full block plus 8
			// bytes. For positive dsLen, j is always between 1 and bLen. dsLen 0 gives n = 0 and
			// an empty result.
			int n = (bLen - 1 + dsLen)/bLen;				// Number of blocks needed, rounded up
			int j = dsLen - (n-1) * bLen;					// Size of the last output block to add
			ByteArrayOutputStream DS = new ByteArrayOutputStream();
			for(int i = 0; i < n; i++){
				// The block counter starts at 0. Both sides must use the same numbering for the
				// outputs to match.
				byte[] out = prfAlg.transform(k, s, i);
				if(i + 1 == n){
					// only the first j bytes of the last block are used
					DS.write(ArrayUtils.subarray(out, 0, j));
				}else
					DS.write(out);
			}
			return DS.toByteArray();
		}catch(IOException ioe){
			throw new DSKPPException(StatusCode.ABORT, "Internal error in DSKPP_PRF");
		}catch(InvalidKeyException iex){
			throw new DSKPPException(StatusCode.ABORT, "Internal error in DSKPP_PRF when initializing using key. " + iex.getMessage());
		}catch(NoSuchAlgorithmException nex){
			throw new DSKPPException(StatusCode.ABORT, "Internal error in DSKPP_PRF when initializing using algorithm. " + nex.getMessage());
		}
	}
	
	
	/**
	 * Generates a new MAC to be sent to the client.
	 *
	 * @param macType - The MAC type to use when generating the MAC
	 * @param K_AC - Secret shared between the server and client used to generate the MAC
	 * @param clientId
	 * @param ADNonce - Shared nonce received from the client
	 * @return The generated MAC
	 * @throws DSKPPException
	 */
	public static byte[] MAC(String macType, byte[] K_AC, String clientId, byte[] ADNonce) throws DSKPPException{
		try{
			if(clientId == null){
				throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_MISSING, "Trying to (re)create MAC without clientId");
			}
			if(ADNonce == null){
				throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_MISSING, "Trying to (re)create MAC without ADNonce");
			}
			ByteArrayOutputStream salt = new ByteArrayOutputStream();
			// The salt is the UTF-8 TLV encoding of clientId followed by ADNonce, and reordering
			// them changes the MAC. A null K_AC is rejected inside DSKPP_PRF.
			salt.write(TLV.encode(TLVType.USERNAME_INSTANCE, clientId).getBytes(MAC_STRING_ENCODING));
			salt.write(ADNonce);
			// The MAC is always 16 bytes.
			return DSKPP_PRF(macType, K_AC, salt.toByteArray(), 16);
		}catch(IOException ioe){
			throw new DSKPPException(StatusCode.ABORT, "Internal error when creating MAC for DSKPP message");
		}
	}
	
	
	/**
	 * This method generates a MAC key and token key using DSKPP Key Generation.
	 * 
	 * @param dskppPrfAlg - Algorithm to use when generating the keys from K
	 * @param k_tokenLength - Key length of K_TOKEN
	 * @param K - K from the server / client
	 * @param R_S - Nonce from server
	 * @param R_C - Nonce from client
	 * @return The generated K_MAC and K_TOKEN
	 * @throws DSKPPException
	 */
	public static K_PROV K_PROV(String dskppPrfAlg, int k_tokenLength, byte[] K, byte[] R_S, byte[] R_C) throws DSKPPException{
		try{
			// An unknown PRF is rejected before the argument checks, with
			// NO_SUPPORTED_ENCRYPTION_ALGORITHMS.
			MacAlgorithmId prfAlg = MacAlgorithmId.parse(dskppPrfAlg);
			if(MacAlgorithmId.UNKNOWN_INSTANCE.equals(prfAlg)){
				throw new DSKPPException(StatusCode.NO_SUPPORTED_ENCRYPTION_ALGORITHMS, "Unknown Prf Algorithm: " + dskppPrfAlg);
			}
			
			if(k_tokenLength < 1){
				throw new DSKPPException(StatusCode.ABORT, "Invalid token lenght");
			}			
			if(K == null){
				throw new DSKPPException(StatusCode.ABORT, "No Key provided to generate K_PROV for DSKPPP from");
			}			
			if(R_C == null){
				throw new DSKPPException(StatusCode.ABORT, "No R_C provided to generate K_PROV for DSKPPP from");
			}			
			if(R_S == null){
				throw new DSKPPException(StatusCode.ABORT, "No R_S provided to generate K_PROV for DSKPPP from");
			}
			// Twice the token key length rounded up to whole blocks: the first half holds K_MAC, the second K_TOKEN.
			int blockLength = prfAlg.getBlockLength();
			// The token length rounded up to whole blocks, then doubled. Example: k_tokenLength 20
			// and blockLength 16 give (1 + 1) * 2 * 16 = 64 bytes.
			int kProvLength = (((k_tokenLength / blockLength) + ((k_tokenLength % blockLength)+blockLength-1)/blockLength)*2*blockLength); 

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// getBytes() uses the platform default charset. The PRF input is this prefix, then K,
			// then R_S, in that order.
			baos.write("Key generation".getBytes());
			baos.write(K);
			baos.write(R_S);

			// R_C is the PRF key here, not K.
			byte[] K_PROV = DSKPP_PRF(dskppPrfAlg, R_C, baos.toByteArray(), kProvLength);
			// K_MAC is only the first blockLength bytes of the first half. K_TOKEN is
			// k_tokenLength bytes starting at the midpoint. In the 64-byte example, K_MAC is bytes
			// 0-15 and K_TOKEN is bytes 32-51.
			return new K_PROV(ArrayUtils.subarray(K_PROV, 0, blockLength) ,ArrayUtils.subarray(K_PROV, K_PROV.length/2 , K_PROV.length/2 + k_tokenLength));
		}catch(IOException ioe){
			throw new DSKPPException(StatusCode.ABORT, "Internal error when creating K_PROV for DSKPP message");
		}
	}
	
	
	
	
	/**
	 * Plain holder. The constructor stores the arrays as given, without copying.
	 */
	public static class K_PROV{
		public byte[] K_MAC;
		public byte[] K_TOKEN;
		public K_PROV(byte[] K_MAC, byte[] K_TOKEN){
			this.K_MAC = K_MAC;
			this.K_TOKEN = K_TOKEN;
		}
	}

	
	/**
	 * MAC1 is used to verify the authenticity of a message.
	 * 
	 * @param alg
	 * @param K_MAC
	 * @param msgs
	 * @return The generated MAC
	 * @throws DSKPPException
	 */
	public static byte[] MAC1(String alg, byte[] K_MAC, Vector msgs) throws DSKPPException{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		SHA256Digest SHAdigest = new SHA256Digest();

		try{

			// Every element must be a String, or the cast throws ClassCastException. Messages are
			// hashed back to back with no separators, so their order matters. An empty vector
			// yields the digest of empty input.
			for(int i = 0; i < msgs.size(); i++){
				byte[] bytes = ((String)msgs.elementAt(i)).getBytes(MAC_STRING_ENCODING);
				SHAdigest.update(bytes, 0, bytes.length);
			}

			byte[] digest = new byte[32];   // SHA256Digest - 32 bytes long.
			SHAdigest.doFinal(digest, 0);

			baos.write(MacType.MAC_1.getSeed().getBytes(MAC_STRING_ENCODING));
			baos.write(digest);

			// The output length equals the 32-byte digest length.
			return DSKPP_PRF(alg, K_MAC, baos.toByteArray(), digest.length);
		}catch(UnsupportedEncodingException e){
			throw new DSKPPException(StatusCode.NO_SUPPORTED_MAC_ALGORITHMS, "Failed to create mac1 for: " + alg);
		}catch(IOException e){
			throw new DSKPPException(StatusCode.NO_SUPPORTED_MAC_ALGORITHMS, "Failed to create mac1 due to I/O problems for alg: " + alg);
		}
	}
	
	/**
	 * Creates a MAC2.
	 *
	 * @param alg - The MAC algorithm to use when computing the MAC value. <ul><li>HMAC-SHA-256</li><li>CMAC-AES-128</li></ul>
	 * @param K_MAC - The shared MAC key used for MAC generation
	 * @param serverId - {@link String} value of the serverId
	 * @param R
	 * @param dsLen - 16 or larger
	 * @return The generated MAC
	 * @throws DSKPPException
	 */
	public static byte[] MACServer(String alg, byte[] K_MAC, String serverId, byte[] R, int dsLen) throws DSKPPException {
		if(serverId == null){
			throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_MISSING, "Trying to (re)create MAC without server id");
		}
		if(K_MAC == null){
			throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_MISSING, "Trying to (re)create MAC without K_MAC");
		}
		if(R == null){
			throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_MISSING, "Trying to (re)create MAC without R (Pseudo random data)");
		}
		// A dsLen of exactly 16 is accepted.
		if(dsLen < 16){
			throw new DSKPPException(StatusCode.ABORT, "Generated Server MAC must be larger than 16");
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try{
			// The PRF input is the MAC_2 seed, then serverId as UTF-8, then R, in that order.
			baos.write(MacType.MAC_2.getSeed().getBytes(MAC_STRING_ENCODING));
			baos.write(serverId.getBytes(MAC_STRING_ENCODING));
			baos.write(R);
			return DSKPP_PRF(alg, K_MAC, baos.toByteArray(), dsLen);
		}catch(UnsupportedEncodingException e){
			throw new DSKPPException(StatusCode.NO_SUPPORTED_MAC_ALGORITHMS, "Failed to create mac1 for: " + alg);
		}catch(IOException e){
			throw new DSKPPException(StatusCode.NO_SUPPORTED_MAC_ALGORITHMS, "Failed to create mac1 due to I/O problems for alg: " + alg);
		}

	}
}
