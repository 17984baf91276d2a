/*
 * Identifier subclass for key packages whose format is fixed to PSKC_INSTANCE. equals and hashCode
 * extend Identifier's versions with that format.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.identifier.Identifier;

public class KeyPackage extends Identifier {
    /**
     * The same constant for every instance, and equals compares it by reference.
     */
    private final PackageFormat mPackageFormat = PackageFormat.PSKC_INSTANCE;

    public int hashCode() {
    	final int prime = 31;
    	int result = super.hashCode();
    	result = prime * result
    			+ ((mPackageFormat == null) ? 0 : mPackageFormat.hashCode());
    	return result;
    }

    protected KeyPackage(String id) {	
    	super(id);
    }
    
    public boolean equals(Object obj) {
    	if (this == obj)
    		return true;
    	if (!super.equals(obj))
    		return false;
    	// Because of the exact class check, an instance of a subclass is never equal to a plain
    	// KeyPackage.
    	if (getClass() != obj.getClass())
    		return false;
    	final KeyPackage other = (KeyPackage) obj;
    	if (mPackageFormat != other.mPackageFormat)
    		return false;
    	return true;
    }

    public KeyPackage(String id, boolean localImplementation) {	
    	super(id, localImplementation);
    }

	public PackageFormat getPackageFormat() {
		return mPackageFormat;
	}
}
