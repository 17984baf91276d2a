package com.lanlenix.mid.clients.mobileid;

import com.lanlenix.mid.clients.mobileid.settings.Setting;

/**
 * One OTP profile: its seed, client mode and challenge counter, kept under a profile id and name.
 * Profiles compare by name.
 */
public interface ISeedHandler extends Comparable<ISeedHandler> {

	/**
	 * Clears the seed and the challenge counter.
	 */
	public void reset();

	public byte[] getSeed();

	public void setSeed(byte[] seed);

	public int getChallengeCounter();

	public void setChallengeCounter(int challengeCounter);

	public void incrementChallengeCounter();

	public Setting.Value getClientMode();

	public void setClientMode(Setting.Value clientMode);

	public boolean isHasChecksumError();

	public boolean isOnTop();

	public void setOnTop(boolean onTop);

	public String getProfileName();

	public void setProfileName(String profileName);

	public int getProfileId();

	/**
	 * Stores the profile.
	 * 
	 * @return true when it was stored.
	 */
	public boolean save();

	/**
	 * Removes the stored profile data.
	 * 
	 * @return true when it was removed.
	 */
	public boolean delete();
}
