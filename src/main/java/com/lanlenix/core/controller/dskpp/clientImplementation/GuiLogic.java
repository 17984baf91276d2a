package com.lanlenix.core.controller.dskpp.clientImplementation;

import com.lanlenix.core.controller.dskpp.AbstractDSKPP;
import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.seed.ISeed;
import com.lanlenix.core.controller.provisioning.ProvisioningUrl;
import com.lanlenix.core.controller.provisioning.ProvisioningUrlException;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.PasswordType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ProfileNameType;

/**
 * Runs the client side in two steps. firstPass must succeed before secondPass, which reuses the
 * connection, URL, client, user and pending message stored by the first step.
 */
public class GuiLogic {

	private DskppClient mClient = null;
	private User mUser = null;
	private AbstractDSKPP mTransmisson = null;
	private ProvisioningUrl mUrl = null;
	private DskppProfile mProfile = null;
	private IConnection mConnection = null;

	/**
	 * Resets current state of this object and performs the first passage of the Dskpp,
	 * that is, creates a ClientHello message, sends it to the provisioning server
	 * and processes the response.
	 * 
	 * 
	 * @param profile profile to store the received informations into.  Can be set to value of <code>null</code>,
	 * in that case one new profile instance will be created.
	 * 
	 * @param connection IConnection instance to handle communication with the provisioning server
	 * 
	 * @param URL provisioning url from which the user name and the activation code are retrieved
	 * @param serialNumber a string containing the serial number of the token
	 * 
	 * @return 0 on success, 8 if no connection is given, 6 if no provisioning url is given,
	 * 7 on an invalid url, a client hello that could not be built or a communication error,
	 * otherwise the result of the transmission
	 */
	public int firstPass(DskppProfile profile, IConnection connection, String URL, String serialNumber) {
		int result;

		if (connection == null) {
			return 8;
		}
		if (URL == null) {
			return 6;
		}
		mProfile = profile != null ? profile : new DskppProfile();
		mConnection = connection;
		result = 7;
		try {
			mUrl = new ProvisioningUrl(URL);
		}
		catch (ProvisioningUrlException e) {
			return result;
		}
		mClient = new DskppClient();
		mUser = new User();
		if (mUrl.getUsername() != null) {
			mUser.setUserName(mUrl.getUsername());
		} else {
			// Empty strings stand in when the URL lacks a username or activation code, so the user
			// fields are never null.
			mUser.setUserName("");
		}
		if (mUrl.getActivationCode() != null) {
			mUser.setPassword(mUrl.getActivationCode());
		} else {
			mUser.setPassword("");
		}
		String postData = mClient.createClientHello(serialNumber, mUser);
		if (postData == null) {
			return result;
		}
		StringBuffer response = new StringBuffer();


			result = mConnection.transmit(mUrl.getDskppUrl(), postData, response);
			if (result == 0 ) {
				try {
					mTransmisson = mClient.processIncomingMessage(response.toString());
				} catch (DSKPPException e) {
					result = 7;
				}
				PasswordType pwType = ((PasswordType)mClient.getExtention(ExtentionSupport.PASSWORD_TYPE_EXTENSION));
				// -1 marks that the server sent no password type extension.
				mProfile.setPasswordType(pwType == null ? -1 : pwType.getPasswordType());	
				// Stored so that secondPass uses the URL credentials instead of the caller's.
				if (mUrl.getActivationCode() != null) {
					mProfile.setActivationCode(mUrl.getActivationCode());
				}
				if (mUrl.getUsername() != null) {
					mProfile.setAccountName(mUrl.getUsername());
				}
			}
		
		
		return result;
	}


	/**
	 * Returns 7 if firstPass has not set up a profile, connection and user, or when building the message
	 * fails. Returns 9 when the server reports invalid authentication data, 0 on success, and
	 * otherwise the transmit result.
	 */
	public int secondPass(String username, String password) {
		int result = 7;
		String data;
		if (mProfile == null || mConnection == null || mUser == null) {
			return result;
		}
		// Credentials from the provisioning url take precedence over the given ones
		if (mProfile.getActivationCode() != null) {
			password = mProfile.getActivationCode();
			// The account name replaces username only together with an activation code. An account
			// name alone is ignored.
			if (mProfile.getAccountName() != null) {
				username = mProfile.getAccountName();
			}
		}
		// Updates the User object handed to createClientHello in firstPass rather than creating a
		// new one.
		mUser.setUserName(username);
		mUser.setPassword(password);
		try {
			data = mClient.getInitializedMessage(mTransmisson);
		} catch (DSKPPException e) {
			return result;
		}
		StringBuffer response = new StringBuffer();
		result = mConnection.transmit(mUrl.getDskppUrl(), data, response);
		data = response.toString();
		if (result == 0) {
			try {
				// Feeds each produced message back into the engine until none is produced. Nothing
				// in this loop is transmitted.
				do {
					data = mClient.getNextMessage(data);
    			} while (data != null);
    			ProfileNameType profileType = ((ProfileNameType)mClient.getExtention(ExtentionSupport.PROFILE_NAME_TYPE_EXTENSION));	
    			// Without a profile name extension, the account name is cleared to null,
    			// overriding the URL username, and the type is set to -1.
    			mProfile.setAccountName(profileType == null ? null: profileType.getProfileName());
    			mProfile.setAccountType(profileType == null ? -1 : profileType.getMethod());

    			ISeed userSeed = mUser.getUserSeed();
    			byte[] bs = null;
    			// A null seed stores null in the profile and leaves the counter untouched.
    			if (userSeed != null) {
    				bs = userSeed.getSeed();
    			} 
    			mProfile.setSeed(bs);
    			if (userSeed != null) {
    				mProfile.setCounter(userSeed.getCounter());
    			}
				
			} catch (DSKPPException e) {
				if (e.getStatusCode() == StatusCode.AUTHENTICATION_DATA_INVALID) {
					result = 9;
				} else {
					result = 7;
				}
			}
		}
		return result;
	}

	public String getHostUrl() { 
		return mUrl.getHostUrl();
	}
}
