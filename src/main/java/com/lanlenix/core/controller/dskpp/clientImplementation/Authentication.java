/*
 * Resolves authentication data to a user without inspecting it, handing back the User given at
 * construction.
 */
package com.lanlenix.core.controller.dskpp.clientImplementation;

import com.lanlenix.core.controller.dskpp.authentication.IAuthentication;
import com.lanlenix.core.controller.dskpp.authentication.IUser;
import com.lanlenix.core.controller.provisioning.beans.dskpp.AuthenticationDataType;

public class Authentication implements IAuthentication {
	
	private User mUser;

	public Authentication(User user) {
		mUser = user;
	}
	
	/**
	 * Every call yields the same instance, null if the constructor received null.
	 */
	public IUser lookup(AuthenticationDataType authenticationData) {
		return mUser;
	}

}
