/*
 * Logs a message and throws a DSKPPException with the given status and fatal flag when the checked
 * object is null.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.logging.Logger;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;

public class DSKPPValidator {
	private static final Logger logger = Logger.getInstance();

	/**
	 * The session must be non-null whenever object is null, because its id is logged.
	 */
	public static void validateNotNull(Object object,
			String message, StatusCode statusCode,
			Session session, boolean fatal) throws DSKPPException {
		if (object == null) {
            logger.system.warning(message, session.getSessionId());
            throw new DSKPPException(statusCode, message, fatal);
		}
	}
}
