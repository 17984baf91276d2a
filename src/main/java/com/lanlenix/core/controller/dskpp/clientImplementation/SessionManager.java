/*
 * Keeps at most one session. The no-argument createSession replaces it with a new Session under a
 * fixed id, and getSession returns that session whatever id is asked for. The other methods ignore
 * their input.
 */
package com.lanlenix.core.controller.dskpp.clientImplementation;

import com.lanlenix.core.controller.dskpp.ISessionManager;
import com.lanlenix.core.controller.dskpp.Session;

public class SessionManager  implements ISessionManager {

	private Session mSession;

	public Session getSession(String sessionId) {
		return mSession;
	}

	public void deleteSession(Session session) {
		
	}

	public Session createSession(String sid) {
		return null;
	}

	public Session createSession() {
		mSession =  new Session("1234567");
		return mSession;
	}

	public void addSession(Session session) {
		
	}

}
