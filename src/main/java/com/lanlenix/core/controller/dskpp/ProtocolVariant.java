/*
 * Holds one protocol variant: a fixed pass type plus the key protection methods and payloads it
 * supports. Both are kept in mutable collections that callers fill after construction, through the
 * add method or the returned Vector.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.identifier.IdentifierSet;
import com.lanlenix.core.controller.dskpp.identifier.KeyProtectionMethod;

import java.util.Vector;

public class ProtocolVariant	{
	private final PassType passType;
	private final IdentifierSet keyProtectionMethods = new IdentifierSet(); // Enumeration of keyProtectionMethods
	private final Vector payloadList = new Vector();  // List of payloads supported
	
	public ProtocolVariant(PassType passType)	{						
		this.passType = passType;
	}		
	public PassType getPassType()	{
		return this.passType;
	}
	public IdentifierSet getSupportedKeyProtectionMethods()	{
		return this.keyProtectionMethods;
	}	
	public Vector getPayloadList()	{
		return this.payloadList;
	}
	public void addSupportedKeyProtectionMethod(KeyProtectionMethod keyProtectionMethod)	{
		this.keyProtectionMethods.addIdentifier(keyProtectionMethod);
	}
	/**
	 * The cast is needed because the set returns a general identifier. The K_AC iteration count
	 * logic compares this with key transport to choose 1 or 100000 for two-pass variants.
	 */
	public KeyProtectionMethod getKeyProtectionMethod() {
		return (KeyProtectionMethod)this.keyProtectionMethods.getFirstIdentifier();
	}
	public String toString()	{
		return "ProtocolVariant: "+this.passType+"("+this.keyProtectionMethods+")";
	}	
}
