package com.lanlenix.core.controller.dskpp;

/**
 * Creates the sessions of the exchanges and finds them again by id.
 */
public interface ISessionManager {

	Session createSession();

	/**
	 * Null when no session has that id.
	 */
	Session getSession(String sessionId);
}
