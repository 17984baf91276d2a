package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.pskc.PSKCKeyContainer;

/**
 * Mobile KeyProv Server API - PackageFormat
 */
public class PackageFormat {

	/**
	 * Used PSKC key package
	 */
	public static final int PSKC = 0;


	/**
	 * PSKC key package instance
	 */
	public static final PackageFormat PSKC_INSTANCE =
			new PackageFormat("urn:ietf:params:xml:ns:keyprov:dskpp:pskc-key-container", new PSKCKeyContainer(), PackageFormat.PSKC);

	/**
	 * Array of existing package formats
	 */
	public static PackageFormat[] values = { PackageFormat.PSKC_INSTANCE };

	/**
	 * Package formats identifying URI
	 */
	private String mIdentifier;

	/**
	 * For consistent programming a KeyPackageFormat instance
	 */
	private KeyPackageFormat mPacker;

	/**
	 * The package formats type
	 */
	private int mType;

	/**
	 * Constructor
	 */
	private PackageFormat(String identifier, KeyPackageFormat packer, int type){
		// The constructor is private, so only the static instances exist, and values lists them.
		mIdentifier = identifier;
		mPacker = packer;
		mType = type;
	}

	/**
	 * Getter for attribute mIdentifier
	 * @return mIdentifier
	 */
	public String getIdentifier(){
		return mIdentifier;
	}

	/**
	 * Get the KeyPackageFormat implementation of this package format
	 * @return mPacker
	 */
	public KeyPackageFormat getKeyPackageFormat(){
		// Every caller gets the same packer, which is created once with PSKC_INSTANCE.
		return mPacker;
	}

	/**
	 * Get a new Key Package for this package format's identifier.
	 * @return KeyPackage
	 */
	public KeyPackage getPackage() {
		// Each call builds a new KeyPackage from the identifier.
		return new KeyPackage(getIdentifier());
	}

	/**
	 * Getter for attribute mType
	 * @return mType
	 */
	public int getType(){
		return mType;
	}
}
