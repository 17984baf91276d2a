/*
 * Encrypts and decrypts byte arrays with a JCE Cipher chosen from the algorithm identifier this
 * object holds. Both public entry points go through cipher(), which resolves an
 * EncryptionAlgorihtmId, takes its IV size and turns every checked JCE failure into a
 * DSKPPException with StatusCode.ABORT. Encryption draws an IV from the configuration's nonce
 * generator and puts it in front of the ciphertext. Decryption expects that IV-then-ciphertext
 * layout and splits it apart again. Encryption output comes from doFinal, which guesses a buffer
 * size and retries with a larger buffer when the cipher reports it too short.
 */
package com.lanlenix.core.controller.dskpp.encryption;

import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.IConfiguration;
import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.dskpp.identifier.Identifier;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encryption Algorithia
 * 
 */
public class EncryptionAlgorithm extends Identifier
{
  public EncryptionAlgorithm(String encryptionAlg)
  {
    super(encryptionAlg);
  }
  
  public EncryptionAlgorithm(String identifier, boolean localImplementation)
  {
    super(identifier, localImplementation);
  }

  /**
   * config is used only for its nonce generator, and only when the algorithm has an IV; the result
   * starts with that IV.
   */
  public byte[] encrypt(Key key, byte[] data, IConfiguration config) throws DSKPPException
  {
    return cipher(key, Cipher.ENCRYPT_MODE, data, config);
  }
  
  /**
   * Expects data in the layout encrypt produces, IV first; config is accepted but decryption never
   * reads it.
   */
  public byte[] decrypt(Key key, byte[] data, IConfiguration config) throws DSKPPException
  {
    return cipher(key, Cipher.DECRYPT_MODE, data, config);
  }

  /**
   * Only ENCRYPT_MODE and DECRYPT_MODE come from the public methods; any other opmode reaches the
   * default branch and fails with ABORT. Each JCE exception becomes an ABORT DSKPPException that
   * names the identifier, and the original exception is not attached.
   */
  private byte[] cipher(Key key, int opmode, byte[] data, IConfiguration config) throws DSKPPException
  {
    try
    {
      EncryptionAlgorihtmId eaId = EncryptionAlgorihtmId.parse(getIdentifier());
      Cipher cipher = eaId.getCipher();

      switch (opmode)
      {
      case Cipher.ENCRYPT_MODE:
        return encrypt(eaId.getIvSize(), cipher, data, opmode, key, config);

      case Cipher.DECRYPT_MODE:
        return decrypt(eaId.getIvSize(), cipher, data, opmode, key);
      
      default:
        throw new DSKPPException(StatusCode.ABORT, "Unknown Cipher mode: " + opmode);
      }
    }
    catch (IllegalBlockSizeException e)
    {
      throw new DSKPPException(StatusCode.ABORT, "Illegal block size for encryption algorithm " + getIdentifier());
    }
    catch (BadPaddingException e)
    {
      throw new DSKPPException(StatusCode.ABORT, "Bad padding when transforming data for encryption algorithm " + getIdentifier());
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new DSKPPException(StatusCode.ABORT, "Unknown encryption algorithm " + getIdentifier());
    }
    catch (NoSuchPaddingException e)
    {
      throw new DSKPPException(StatusCode.ABORT, "Unknown padding for encryption algorithm " + getIdentifier());
    }
    catch (InvalidKeyException e)
    {
      throw new DSKPPException(StatusCode.ABORT, "Invalid key provided for encryption algorithm " + getIdentifier());
    }
    catch (InvalidAlgorithmParameterException e)
    {
      throw new DSKPPException(StatusCode.ABORT, "Key provided for encryption algorithm " + getIdentifier() + " was initialized incorrectly.");
    }
  }
  
  /**
   * Decrypts the data using the default padding method.
   * 
   * @param ivSize
   *          the size of the IV vector (can be 0 if no IV is available)
   * @param cipher
   *          the cipher to use
   * @param data
   *          the encrypted data
   * @param opmode
   *          the cipher mode (probably Cipher.DECRYPT_MODE)
   * @param key
   *          the key to use.
   * @return the decrypted payload
   * @throws IllegalBlockSizeException
   * @throws BadPaddingException
   * @throws InvalidKeyException
   * @throws InvalidAlgorithmParameterException
   * @throws NoSuchPaddingException
   * @throws IllegalStateException
   * @throws NoSuchAlgorithmException
   */
  public byte[] decrypt(int ivSize, Cipher cipher, byte[] data, int opmode, Key key) throws IllegalBlockSizeException, BadPaddingException,
  		InvalidKeyException, InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalStateException, NoSuchAlgorithmException
	{
  	byte[] encryptedData = data;
  	IvParameterSpec dps = null;
  	// With ivSize 16 and 48 bytes of data, bytes 0 to 15 become the IV and bytes 16 to 47 are the
  	// 32 bytes of ciphertext.
  	if (ivSize > 0)
  	{
  		byte[] iv = ArrayUtils.subarray(data, 0, ivSize);
  		encryptedData = ArrayUtils.subarray(data, ivSize, data.length);
  		dps = new IvParameterSpec(iv, 0, iv.length);
  		cipher.init(opmode, key, dps);
  	}
  	else
  	{
  		cipher.init(opmode, key);
  	}
  	
  	// The result has exactly the length that doFinal reports, so plaintext ending in zero bytes
  	// keeps them.
  	return cipher.doFinal(encryptedData);
	}

	private byte[] encrypt(int ivSize, Cipher cipher, byte[] data, int opmode, Key key, IConfiguration config) throws InvalidKeyException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException
	{
		// Starting from an empty IV keeps the concatenation at the end valid when the algorithm
		// needs no IV, so the output is then the ciphertext alone.
		byte[] iv = new byte[0];
		IvParameterSpec dps = null;
		if (ivSize > 0)
		{
			iv = new byte[ivSize];
			config.getNonceGenerator().generateNonce(iv);
			dps = new IvParameterSpec(iv, 0, iv.length);
			cipher.init(opmode, key, dps);
		}
		else
		{
			cipher.init(opmode, key);
		}
		
  	// dps is passed on because doFinal initialises a new cipher and must use the same IV that is
  	// prepended below.
  	byte[] encryptedData = doFinal(cipher, data, dps, key, opmode);
  	
  	// decrypt reads the IV back from the first ivSize bytes, so it must travel in front of the
  	// ciphertext.
  	return ArrayUtils.addAll(iv, encryptedData);
	}
	
	/**
	 * The buffer is sized ahead of time and grown one byte per retry until doFinal accepts it. Only
	 * the bytes that doFinal wrote are returned.
	 */
	private byte[] doFinal(Cipher cipher, byte[] message, IvParameterSpec dps, Key key, int opmode) throws InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException
	{
		// The algorithm is looked up again by URI because each retry needs a new cipher from it.
		// An unknown URI becomes InvalidAlgorithmParameterException, which cipher() reports as
		// ABORT.
		EncryptionAlgorihtmId algorihtm = EncryptionAlgorihtmId.getByAlgorithmUri(getIdentifier());
		if (algorihtm == null)
			throw new InvalidAlgorithmParameterException(getIdentifier());
		
		int keyLen = algorihtm.getKeyLength();
		int outDataLength;
		int rest = 0;
		// The first guess pads up to the next multiple of the key length and adds a whole key
		// length when already aligned. With key length 16, a 20-byte message gives 20 + (16 - 4) =
		// 32 and a 32-byte message gives 48. With key length 0 the guess is just the message
		// length.
		if (keyLen > 0)
			rest = message.length % keyLen;
		outDataLength = message.length + (keyLen - rest);

		byte[] outData = new byte[outDataLength];
		int written;
		while (true)
		{
			try
			{
				// A fresh cipher is created and initialised for each attempt.
				cipher = algorihtm.getCipher();
				if (dps == null)
					cipher.init(opmode, key);
				else
					cipher.init(opmode, key, dps);
				
				written = cipher.doFinal(message, 0, message.length, outData, 0);
				break;
			}
			catch (ShortBufferException sbe)
			{
				// A buffer that is too small grows by one byte, and the whole attempt repeats with
				// a new cipher.
				outDataLength++;
				outData = new byte[outDataLength];
			}
			catch (ArrayIndexOutOfBoundsException aioore)
			{
				// Treated like a short buffer: the buffer gains one byte and the attempt repeats.
				outDataLength++;
				outData = new byte[outDataLength];
				
			}
		}

		// written can be smaller than the buffer because the guess may overshoot, so only those
		// bytes are copied out.
		return ArrayUtils.subarray(outData, 0, written);
	}
}
