package com.lanlenix.core.controller.dskpp.encryption;

import com.lanlenix.core.controller.dskpp.identifier.Identifier;

/**
 * This is an identifier for a Mac algorithm.
 * 
 */
public class MacAlgorithm extends Identifier
{
  /**
   * Holds the MAC algorithm URI as given; MacAlgorithmId.getAlgorithm builds these.
   */
  public MacAlgorithm(String identifier)
  {
    super(identifier);
  }
  
  public MacAlgorithm(String identifier, boolean localImplementation)
  {
    super(identifier, localImplementation);
  }
}
