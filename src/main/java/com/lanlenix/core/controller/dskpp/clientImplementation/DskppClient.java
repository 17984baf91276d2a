/*
 * Drives the client side of DSKPP by delegating to an Engine built on a ClientConfiguration. The
 * client keeps a reference to the ExtentionSupport that it installs in that configuration, so
 * getExtention can read extensions the engine received. Callers first create a client hello and
 * then process the server reply. They then build the next message from the processed reply and
 * feed responses to getNextMessage until it returns null.
 */
package com.lanlenix.core.controller.dskpp.clientImplementation;

import com.lanlenix.core.controller.dskpp.AbstractDSKPP;
import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.engine.Engine;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.AbstractExtensionType;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.pskc.DeviceInfoType;

public class DskppClient {

	private Engine engine;
	private ExtentionSupport mExtentionSupport;

	public DskppClient() {
	ClientConfiguration clientConf = new ClientConfiguration();
	// The configuration must get this handler before the Engine is constructed; otherwise the
	// engine would store extensions in the default handler and getExtention could not read them.
	mExtentionSupport = new ExtentionSupport();
	clientConf.setExtentsionSupport(mExtentionSupport);
	engine = new Engine(clientConf);
	}
	
	/**
	 * Returns null if the engine throws a DSKPPException, because the exception is caught and
	 * discarded here.
	 */
	public String createClientHello(String serialNo, User user) {
		String s = null;
		try {
			DeviceInfoType devType = new DeviceInfoType("DeviceId", NamespaceHelper.DSKPP);
			devType.getSerialNo().setString(serialNo);
			s = engine.createClientHello(user, devType);
		} catch (DSKPPException e) {
			
		} 
		return s;
	}
	public String getNextMessage(String message) throws DSKPPException {
		AbstractDSKPP dskppMessage = engine.processMessage(message);
		// A null result means the engine has no further message to send, and callers use it to end
		// their send loop.
		return dskppMessage != null ? dskppMessage.encode() : null;
	}
	
	public AbstractDSKPP processIncomingMessage(String message) throws DSKPPException {
		return engine.processIncommingMessage(message);
	}
	
	/**
	 * Returns null for a null message or when the engine produces nothing, so no encoding is
	 * attempted in either case.
	 */
	public String getInitializedMessage(AbstractDSKPP message) throws DSKPPException {
		if (message != null)
		{
			AbstractDSKPP dskppMessage = engine.continueProcessMesssage(message);
			if (dskppMessage != null) {
				return dskppMessage.encode();
			}
		}
		return null;
	}

	public  AbstractExtensionType getExtention(String key) {
		return mExtentionSupport.getIncommingExtension(key);
	}


	
	
}
