/*
 * Template for key package formats. unPack checks that a package is present and hands its key
 * container to the subclass's unpack. pack hands the container to createKeyContainer. Both paths
 * return the resulting ISeed.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.encryption.KeyAlgorithmEncodingException;
import com.lanlenix.core.controller.dskpp.seed.ISeed;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyPackageType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyContainerType;

public abstract class KeyPackageFormat {
   
    /**
     * A null package is rejected with ABORT "Missing key package". The container itself is passed
     * on without a null check.
     */
    public ISeed unPack(Session session, IConfiguration config, KeyPackageType keyPackageType) throws DSKPPException, KeyAlgorithmEncodingException {
        if (keyPackageType == null) {
            throw new DSKPPException(StatusCode.ABORT, "Missing key package");   
        }  
        
        KeyContainerType container = keyPackageType.getKeyContainer();
        return unpack(session, config, container);
    }

	/**
	 * Unlike unPack, there is no null check here, so a null keyPackage throws NullPointerException
	 * instead of a DSKPPException.
	 */
	public ISeed pack(Session session, IConfiguration configuration, KeyPackageType keyPackage) throws DSKPPException,
	KeyAlgorithmEncodingException {
		return createKeyContainer(session, configuration, keyPackage.getKeyContainer());
	}

	protected abstract ISeed createKeyContainer(Session session,
			IConfiguration configuration, KeyContainerType keyContainer) throws DSKPPException,
			KeyAlgorithmEncodingException;

	protected abstract ISeed unpack(Session session, IConfiguration config, KeyContainerType keyContainer) throws DSKPPException, KeyAlgorithmEncodingException;      
 }
