package com.lanlenix.core.controller.dskpp.authentication;

import com.lanlenix.core.controller.provisioning.beans.dskpp.AuthenticationDataType;

/**
 * Finds the user that authentication data names.
 */
public interface IAuthentication {

	/**
	 * Null when no user is found.
	 */
	IUser lookup(AuthenticationDataType authenticationData);
}
