package com.lanlenix.mid.clients.mobileid.profile;

import com.lanlenix.mid.clients.mobileid.ISeedHandler;

import java.util.List;

/**
 * Keeps the OTP profiles of the device.
 */
public interface IProfileManager {

	public ISeedHandler newProfile() throws ProfilesCorruptException;

	/**
	 * The readable profiles, sorted by name.
	 */
	public List<ISeedHandler> getProfiles() throws ProfilesCorruptException;

	/**
	 * Null when no readable profile has that id.
	 */
	public ISeedHandler getProfile(int profileId);

	public void deleteProfile(ISeedHandler seedHandler) throws ProfilesCorruptException;
}
