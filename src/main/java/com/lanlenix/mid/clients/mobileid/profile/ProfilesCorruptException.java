/*
 * Checked exception for unreadable profile or settings storage, carrying only a message.
 */
package com.lanlenix.mid.clients.mobileid.profile;

public class ProfilesCorruptException extends Exception {

	private static final long serialVersionUID = -1123690451143944765L;

	public ProfilesCorruptException(String errorMessage) {
		super(errorMessage);
	}
}
