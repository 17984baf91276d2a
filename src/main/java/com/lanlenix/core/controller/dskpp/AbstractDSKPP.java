/*
 * Base for DSKPP protocol messages, covering both incoming and outgoing ones. parse turns XML text
 * into one of four concrete message classes, chosen by the type of the parsed bean. process
 * handles an incoming message: it finds the session, handles extensions, checks the version and
 * direction, asks onProcess for a reply, and records the raw text in the session. init builds an
 * outgoing message: it adds the session marker and the outgoing and echo extensions, encodes the
 * message and appends it to the session. The session's echo-extension vector is the shared state
 * between the two paths: process fills it and the next init drains it.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.dskpp.encryption.commons.StringUtils;
import com.lanlenix.core.controller.dskpp.logging.Logger;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.dskpp.ExtensionsType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvClientHelloPDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvClientNoncePDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvServerFinishedPDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvServerHelloPDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.AbstractExtensionType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ClientInfoType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ServerInfoType;
import com.lanlenix.core.controller.provisioning.beans.help.XMLException;

import java.util.Vector;

import nanoxml.kXMLParseException;

public abstract class AbstractDSKPP {
    public static final String DSKPP_VERSION = "1.0";
    /**
     * Set only as the last step of init. It makes a second init fail, and lets process reject a
     * reply that onProcess has already initialized.
     */
    private boolean initialized = false;

    /**
     * Holds the session parked by addSession when process runs with doInit false. The next
     * init(null, configuration) takes this session and clears the field, so the session is used
     * only once.
     */
    private Session mSession = null;
    
    private void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    private boolean isInitialized() {
        return initialized;
    }
    
    public abstract String getVersion();
    
    /**
     * XmlObject.parse picks the bean type. Either kind of parse failure becomes MALFORMED_REQUEST.
     * A well-formed document of any other bean type ends in UNKNOWN_REQUEST below.
     */
    public static AbstractDSKPP parse(String message) throws DSKPPException {
        XmlObject xmlObj;
        AbstractDSKPP dskpp = null;
        try {         
            xmlObj = XmlObject.parse(message);

            if (xmlObj instanceof KeyProvClientHelloPDU) {
                dskpp = new KeyProvClientHello((KeyProvClientHelloPDU) xmlObj); 
               
            } else if (xmlObj instanceof KeyProvServerFinishedPDU) {
                dskpp = new KeyProvServerFinished((KeyProvServerFinishedPDU) xmlObj);
             
            } else if (xmlObj instanceof KeyProvClientNoncePDU) {
                dskpp = new KeyProvClientNonce((KeyProvClientNoncePDU) xmlObj);
             
            } else if (xmlObj instanceof KeyProvServerHelloPDU) {
                dskpp = new KeyProvServerHello((KeyProvServerHelloPDU) xmlObj);
            }   
            
        } catch (XMLException e1) {
            Logger.getInstance().system.warning("Failed to parse incoming DSKPP message " + e1.getMessage(), null);          
            throw new DSKPPException(StatusCode.MALFORMED_REQUEST, "Failed to parse incoming DSKPP message");
        } catch (kXMLParseException e2){
            Logger.getInstance().system.warning("Xml parse exception " + e2.getMessage(), null);
            throw new DSKPPException(StatusCode.MALFORMED_REQUEST, "Xml parse exception" + e2.getMessage());   
        }
        
        // Null here means none of the four instanceof checks matched.
        if (dskpp == null) {
            Logger.getInstance().system.warning("Unknown DSKPP message type: " + xmlObj.toString(), null);  
            throw new DSKPPException(StatusCode.UNKNOWN_REQUEST, "Unknown DSKPP message type: " + xmlObj.toString());               
        }
               
        return dskpp;

    }
    
    /**
     * A null session falls back to the one parked by process. Passing a non-null session leaves
     * any parked session in place. The steps must run in this order: onInit lets the subclass fill
     * its fields; the session marker and extensions are added next; encode comes last so the
     * encoded text contains all of them.
     */
    public final void init(Session session, IConfiguration configuration) throws DSKPPException, XMLException {
        if (session == null) {
            if(this.mSession == null) {
            	throw new RuntimeException("session unassigned!");
            } else {
            	session = this.mSession;
            	this.mSession = null;
            }
        }
        
        if (configuration == null) {
            throw new RuntimeException("configuration unassigned!");
        }
        
        if (isInitialized()) {
            throw new RuntimeException("Already initialized!");
        }
        
        Logger.getInstance().debug.info("Initializing outgoing DSKPP message.", session.getSessionId());
        onInit(session, configuration);      
        setSessionForOutgoingMessage(session);
        handleOutgoingExtensions(configuration, session); 
        // The encoded text becomes part of the session's message history, just as process adds
        // each incoming message.
        session.addMessage(encode());
        setInitialized(true);
    }
    
    private void addSession(Session session) {
    	this.mSession = session;
    }
    
    /**
     * Returns the reply to send, or null if there is none. With doInit true the reply is
     * initialized and encoded here. With doInit false the reply only receives the session, and the
     * caller must later call init(null, configuration) on it.
     */
    public final AbstractDSKPP process(IConfiguration configuration, boolean doInit, String msg) throws DSKPPException {
        if (configuration == null) {
            throw new RuntimeException("configuration unassigned!");
        }
        
        Logger.getInstance().debug.info("Processing incoming DSKPP message.", null);
        
        // This lookup runs outside the try block, so the fatal ABORT thrown below always reaches
        // the caller and never becomes a status response.
        Session session = getSessionForIncomingMessage(configuration);
             
        if (session == null) {
            Logger.getInstance().system.warning("No applicable session for incoming DSKPP message.", null);
            throw new DSKPPException(StatusCode.ABORT, "No session could be applied to incoming message.", true);         
        }  
        
        AbstractDSKPP response;
        try {
	        // Extensions are handled before the version check. This refreshes the echo vector and
	        // lets a failing critical extension abort the message first.
	        handleIncomingExtensions(configuration, session);   
	        
	        // The comparison ignores case against DSKPP_VERSION ("1.0").
	        if (!AbstractDSKPP.DSKPP_VERSION.toLowerCase().equals(getVersion().toLowerCase())) {
	            Logger.getInstance().system.warning("Incompatible version [" + getVersion() + "] of incoming DSKPP message.", session.getSessionId());           
	            throw new DSKPPException(StatusCode.UNSUPPORTED_VERSION, "Message has unsupported version (" + getVersion() + ").");       
	        }
	        
	        if (!isAllowedRequest(configuration)) {
	            Logger.getInstance().system.warning("Incoming DSKPP message is not allowed for this configuration.", session.getSessionId());
	            throw new DSKPPException(StatusCode.MALFORMED_REQUEST, "Message is not allowed for this configuration.");           
	        }
	        
	        // For a client request, the message is recorded before onProcess, so onProcess sees it
	        // in the history. For a server message, onProcess runs first and the message is
	        // recorded afterwards.
	        if (!isClientRequest()) {
	            response = onProcess(session, configuration);
	           
	            // The reply must come back uninitialized, because init is called on it below.
	            if (response != null && response.isInitialized()) {
	                throw new RuntimeException("Response initialized!");                
	            }
	            
	            session.addMessage(msg);  
	                     
	        } else {
	            session.addMessage(msg);
	            response = onProcess(session, configuration);           
	               
	            if (response != null && response.isInitialized()) {
	                throw new RuntimeException("Responce initialized!");
	            }
	        }
	                
	        if (response != null) {
	            if(doInit) {
	            	response.init(session, configuration);
	            } else {
	            	response.addSession(session);
	            }
	        } 
        } catch (DSKPPException e) {
        	// handleOnProcessException rethrows fatal exceptions. For non-fatal ones it lets the
        	// subclass build a status response in place of the normal reply.
        	Logger.getInstance().system.warning(e.getMessage(), session.getSessionId());     
        	response = handleOnProcessException(session, e);
        	// The status response gets the session too, so a later init(null, configuration) can send it.
        	if (response != null && !doInit) {
        		response.addSession(session);
        	}
        } catch (XMLException e) {
        	// XMLException can only come from response.init here; it is rethrown as an ABORT
        	// DSKPPException.
        	Logger.getInstance().system.warning(e.getMessage(), session.getSessionId());   
        	throw new DSKPPException(StatusCode.ABORT, "Invalid xml: " + e.getMessage());
        }
                        
        return response;
    }
    
    /**
     * A fatal exception always propagates. A non-fatal one goes to the subclass, which may return
     * a status message or rethrow.
     */
    protected AbstractDSKPP handleOnProcessException(Session session, DSKPPException e) throws DSKPPException {
    	if(e.isFatal()) {
    		Logger.getInstance().system.warning("Fatal exception thrown. No status response will be generated.", session.getSessionId());
    		throw e;
    	} else {
    		return onHandleOnProcessException(session, e);
    	}    	
    }
    
    protected abstract AbstractDSKPP onHandleOnProcessException(Session session, DSKPPException e) throws DSKPPException ;
    
    /**
     * 
     * <p>Returns session pointed by extension, intended for clients or servers. 
     * @return session pointed from incoming message or null if none was found.
     */
    protected abstract Session getSessionForIncomingMessage(IConfiguration configuration);

	protected abstract void setSessionForOutgoingMessage(Session session);
    
    /**
     * A configuration accepts only messages from the other side. For example, a client
     * configuration (isClient true) gets a server message (isClientRequest false), and true !=
     * false, so the message is allowed. Two client-side values are equal and the message is
     * rejected.
     */
    private boolean isAllowedRequest(IConfiguration configuration) {
        return configuration.isClient() != isClientRequest();
    }
	
    protected abstract boolean isClientRequest();
            
    protected abstract AbstractDSKPP onProcess(Session session, IConfiguration configuration) throws DSKPPException;
    
    /**
     * The echo vector is cleared first, so echoes only ever come from the latest incoming message.
     * It is cleared even when the message has no extensions.
     */
    private void handleIncomingExtensions(IConfiguration configuration, Session session) throws DSKPPException {
        Logger.getInstance().debug.info("Handling extensions attached to incoming DSKPP message.", session.getSessionId());
        
        Vector echoExtensions = session.getEchoExtensions();
        echoExtensions.removeAllElements();
        ExtensionsType extensionsType = getExtensionsType();   
                
        if (extensionsType == null) {
            return;
        }
     
        AbstractExtensionType[] extensions = extensionsType.getExtensionArray();   
        
        if (extensions == null) {
            return;
        }
        
        for (int i = 0; i < extensions.length; i++) {
            AbstractExtensionType extension = extensions[i];  
            // Extensions not marked touched are skipped completely: they are neither echoed nor
            // handled.
            if (!extension.isTouched()) {
                continue;
            }   
            
            // && binds tighter than ||, so this reads (client request and ClientInfo) or (server
            // message and ServerInfo). Extensions from the sender's own side are queued to be
            // echoed back.
            if(isClientRequest() && extension instanceof ClientInfoType || !isClientRequest() && extension instanceof ServerInfoType) {
                echoExtensions.addElement(extension);
            }
            
            IExtensionSupport extensionSupport = configuration.getExtensionSupport();            
            
            // Without extension support, echoing still happens, but no extension is handled and no
            // critical-extension check runs.
            if (extensionSupport == null) {
                continue;
            }   
            
            if(extension instanceof ClientInfoType) {
                ClientInfoType cExtension = (ClientInfoType) extension;
                // The ClientInfo that carries the client session marker (prefix plus session id)
                // is not passed to extension support. It has already been echoed above, and the
                // session lookup reads it.
                String value = new String(cExtension.getData().getByteArrayValue());                
                if(value != null && ! StringUtils.isEmpty(value) && value.startsWith(Session.CLIENT_SESSION_ID_PREFIX) ) {
                    continue;
                } 
            }
            
            int extensionResult = extensionSupport.handleIncomingExtension(extension, session);            
            
            // For a non-critical extension the handler's result is ignored.
            if (!extension.isSetCritical()) {
                continue;
            }
                    
            // 1: extension unknown, 2: extension rejected
            switch (extensionResult) {
                case 1: {
                    Logger.getInstance().system.warning("Received critical extension was unknown.", session.getSessionId());
                    throw new DSKPPException(StatusCode.UNKNOWN_CRITICAL_EXTENSION, "Received critical extension was unknown.");                   
                }
                    
                case 2: {
                    Logger.getInstance().system.warning("Received critical extension was rejected.", session.getSessionId()); 
                    throw new DSKPPException(StatusCode.ABORT, "Received critical extension was rejected.");                 
                }                  
            }                
        }           
    }
      
    /**
     * Requires getExtensionsType to be non-null, otherwise it throws a RuntimeException. By the
     * time this runs in init, setSessionForOutgoingMessage has already added its session marker.
     */
    private void handleOutgoingExtensions(IConfiguration configuration, Session session) {
        Logger.getInstance().debug.info("Attaching extensions to outgoing DSKPP message.", session.getSessionId());
        
        ExtensionsType extensionsType = getExtensionsType();     
        
        if (extensionsType == null) {
            throw new RuntimeException("extensionsType unassigned!");
        }
        
        IExtensionSupport extensionSupport = configuration.getExtensionSupport();
        
        if (extensionSupport != null) {
            Vector outExtensions = extensionSupport.getOutgoingExtensions(session);    
            
            if (outExtensions != null) {
                // The untyped Vector is copied into a typed array sized to match it.
                AbstractExtensionType[] extensions = (AbstractExtensionType[]) ArrayUtils.toArray(outExtensions, new AbstractExtensionType[outExtensions.size()]);
                
                if (extensions != null) {
                    for (int i = 0; i < extensions.length; i++) {
                        extensionsType.addExtension(extensions[i]);
                    }
                } 
            }
        }
        
        // Echo extensions are appended after the configured ones, and then the vector is emptied,
        // so each echo is sent only once.
        addEchoExtensionsToMessage(session, extensionsType);   
    }

	/**
	 * With a null extensionsType nothing is added and the echo vector keeps its contents.
	 */
	protected void addEchoExtensionsToMessage(Session session,
			ExtensionsType extensionsType) {
		Vector echoExtensions = session.getEchoExtensions();
		
        if (extensionsType != null) {
        	for (int i = 0; i < echoExtensions.size(); i++) {
                AbstractExtensionType echo = (AbstractExtensionType) echoExtensions.elementAt(i);
                extensionsType.addExtension(echo);
            }
        	echoExtensions.removeAllElements();
        }
	}

    protected abstract ExtensionsType getExtensionsType();

    public abstract StatusCode getStatus();

    protected abstract void onInit(Session session, IConfiguration configuration) throws DSKPPException;
            
    public abstract String encode();

}
