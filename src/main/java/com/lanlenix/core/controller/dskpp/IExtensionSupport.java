package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.AbstractExtensionType;

import java.util.Vector;

/**
 * Handles the extensions of incoming messages and supplies those of outgoing ones.
 */
public interface IExtensionSupport {

	/**
	 * @return 0 when handled, 1 when the extension is unknown, 2 when it is rejected.
	 */
	int handleIncomingExtension(AbstractExtensionType extension, Session session);

	/**
	 * The AbstractExtensionType objects to attach to the message being built for the session, or
	 * null for none.
	 */
	Vector getOutgoingExtensions(Session session);
}
