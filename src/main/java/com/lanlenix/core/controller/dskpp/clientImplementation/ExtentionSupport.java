/*
 * Collects extensions received from the server so that code outside the engine can read them
 * afterwards. The engine hands each incoming extension to handleIncomingExtension, which stores
 * password and profile-name extensions under two fixed keys. The getIncommingExtension method
 * reads them back by those keys, and no outgoing extensions are offered.
 */
package com.lanlenix.core.controller.dskpp.clientImplementation;

import com.lanlenix.core.controller.dskpp.IExtensionSupport;
import com.lanlenix.core.controller.dskpp.Session;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.AbstractExtensionType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.PasswordType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ProfileNameType;

import java.util.Hashtable;
import java.util.Vector;

public class ExtentionSupport implements IExtensionSupport {
	
	public static final String PASSWORD_TYPE_EXTENSION = "com.lanlenix.core.controller.dskpp.PASSWORD_TYPE_EXTENSION";
	public static final String PROFILE_NAME_TYPE_EXTENSION = "com.lanlenix.core.controller.dskpp.PROFILE_NAME_TYPE_EXTENSION";
	
	/**
	 * Holds at most one entry per key, so a later extension of the same kind replaces the earlier
	 * one.
	 */
	private Hashtable recivedExtentions;
	
	public ExtentionSupport() {
		recivedExtentions = new Hashtable();
	}

	public int handleIncomingExtension(AbstractExtensionType extension,
			Session session) {
		// Returns 0 when the extension is stored and 1 for any other type; a null extension fails
		// both instanceof tests and also gets 1.
		int result = 0;
		if (extension instanceof PasswordType) {
			recivedExtentions.put(PASSWORD_TYPE_EXTENSION, extension);
		}
		else if (extension instanceof ProfileNameType) {
			recivedExtentions.put(PROFILE_NAME_TYPE_EXTENSION, extension);			
		}
		else {
			result = 1;
		}
		return result;
	}

	public Vector getOutgoingExtensions(Session session) {
		// Returns null rather than an empty Vector.
		return null;
	}

	public AbstractExtensionType getIncommingExtension(String key) {
		// Returns null for a key that has never been stored, and Hashtable.get throws
		// NullPointerException if the key is null.
		return (AbstractExtensionType) recivedExtentions.get(key);
	}

}
