/*
 * Builds a tag-length-value string from the type's id, the UTF-8 byte length formatted by
 * StringUtils.formatIntToHex, and then the string itself.
 */
package com.lanlenix.core.controller.dskpp.encryption;

import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.encryption.commons.StringUtils;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;

import java.io.IOException;

/**
 * Tag-length-value encoding.
 * 
 */
public class TLV
{
  public static String encode(TLVType type, String string) throws DSKPPException
  {
    byte[] stringBytes;
    try
    {
      stringBytes = string.getBytes("UTF-8");
    
      // The limit counts UTF-8 bytes, not characters: "aé" has two characters but three bytes, and
      // 3 is also the length written.
      if (stringBytes.length > 255)
        throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_INVALID, type + " longer than 255 bytes.");
    
      StringBuffer buf = new StringBuffer();
      buf.append(type.getId());
      buf.append(StringUtils.formatIntToHex(stringBytes.length));
      buf.append(string);
      return buf.toString();
    }
    catch (IOException e)
    {
      // Reached only if UTF-8 were unsupported, since UnsupportedEncodingException is an
      // IOException.
      throw new DSKPPException(StatusCode.ABORT, "Failed to create TLV for password.");
    }
  }
}
