/*
 * Identifier for the key type of a seed that converts to and from a KeyAlgorithm through its
 * identifier, with getKeyAlgorithm yielding the unknown instance when the identifier matches none.
 */
package com.lanlenix.core.controller.dskpp.encryption;

import com.lanlenix.core.controller.dskpp.identifier.Identifier;

/**
 * Key type of seeds.
 * 
 */
public class KeyType extends Identifier
{
  public KeyType(String identifier)
  {
    super(identifier);
  }
  
  public KeyType(String identifier, boolean localImplementation)
  {
    super(identifier, localImplementation);
  }
  
  public KeyType(KeyAlgorithm keyAlg, boolean localImplementation)
  {
    super(keyAlg.getIdentifier(), localImplementation);
  }

  public KeyAlgorithm getKeyAlgorithm()
  {
    return KeyAlgorithm.parse(getIdentifier());
  }
}
