package com.lanlenix.core.controller.dskpp.encryption;

/**
 * Fake enumeration that includes the two different uses of the MAC algorithm
 * (when computing MAC1 and when computing MAC2).
 * 
 */
class MacType
{
  protected static final MacType MAC_1 = new MacType("MAC 1 computation");
  
  protected static final MacType MAC_2 = new MacType("MAC 2 computation");
  
  private String seed;

  /**
   * The constructor is private, so MAC_1 and MAC_2 are the only instances and == comparison holds.
   */
  private MacType(String macSeed)
  {
    this.seed = macSeed;
  }
  
  public String getSeed()
  {
    return seed;
  }
}
