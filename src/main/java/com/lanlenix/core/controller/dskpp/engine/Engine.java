package com.lanlenix.core.controller.dskpp.engine;

import com.lanlenix.core.controller.dskpp.AbstractDSKPP;
import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.IConfiguration;
import com.lanlenix.core.controller.dskpp.KeyProvClientHello;
import com.lanlenix.core.controller.dskpp.Session;
import com.lanlenix.core.controller.dskpp.authentication.IUser;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.help.XMLException;
import com.lanlenix.core.controller.provisioning.beans.pskc.DeviceInfoType;

/**
 * Encapsulates the DSKPP protocol.
 * 
 * NOT thread safe.
 */
public class Engine {

	private IConfiguration config;

	public Engine(IConfiguration config) {
		this.config = config;
	}

	/**
	 * Processes a DSKPP Message.
	 * 
	 * @param msg
	 *            the DSKPP message as xml string.
	 * @return the processed message.
	 */
	public AbstractDSKPP processMessage(String msg) throws DSKPPException {

		// A missing configuration fails with an unchecked exception rather than a DSKPPException.
		if (config == null) {
			throw new RuntimeException("config unassigned!");
		}

		AbstractDSKPP request = AbstractDSKPP.parse(msg);

		// Differs from processIncommingMessage only in the boolean passed to process.
		return request.process(config, true, msg);
	}

	public AbstractDSKPP continueProcessMesssage(AbstractDSKPP message)
			throws DSKPPException {
		// configure message
		try {
			// The message is initialised without a session, then returned as the same instance.
			// Any XML error is reported as ABORT.
			message.init(null, config);

			// return configured message
			return message;
		} catch (XMLException e) {
			// handle errors
			throw new DSKPPException(StatusCode.ABORT, "Invalid xml: "
					+ e.getMessage());
		}

	}

	/**
	 * Same steps as processMessage, but passes false to process.
	 */
	public AbstractDSKPP processIncommingMessage(String msg)
			throws DSKPPException {

		if (config == null) {
			throw new RuntimeException("config unassinged!");
		}

		// parse the message
		AbstractDSKPP request = AbstractDSKPP.parse(msg);

		return request.process(config, false, msg);
	}

	/**
	 * Creates a new key provisioning session and returns the encoded client
	 * hello message for it.
	 */
	public String createClientHello(IUser user, DeviceInfoType device)
			throws DSKPPException {

		// A new session is created on every call. The hello is initialised against that session
		// before it is encoded, and XML errors become ABORT.
		try {
			// create session
			Session session = config.getSessionManager().createSession();

			// and set the client hello
			AbstractDSKPP hello = new KeyProvClientHello(user, device);

			// init the message
			hello.init(session, config);

			// and return the encoded messsage
			return hello.encode();

		} catch (XMLException e) {
			throw new DSKPPException(StatusCode.ABORT, "invald xml: "
					+ e.getMessage());
		}
	}

}
