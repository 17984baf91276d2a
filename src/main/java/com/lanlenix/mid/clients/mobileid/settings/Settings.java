package com.lanlenix.mid.clients.mobileid.settings;

/**
 * The stored settings of one profile: its encrypted seed text, name and id.
 */
public interface Settings {

	public String getSeed();

	public void setSeed(String seed);

	public String getProfileName();

	public void setProfileName(String profileName);

	public int getProfileId();

	/**
	 * @return true when the settings were written.
	 */
	public boolean save();

	/**
	 * @return true when the stored settings were removed.
	 */
	public boolean delete();
}
