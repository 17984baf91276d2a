/*
 * Base for server-to-client messages as the client receives them. Any processing error is rethrown
 * instead of becoming a status reply. The session is found from the ClientInfo session marker,
 * which the server echoed back from the client's own request.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.encryption.commons.StringUtils;
import com.lanlenix.core.controller.provisioning.beans.dskpp.ExtensionsType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.AbstractExtensionType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ClientInfoType;

public abstract class DSKPPServerResponse extends AbstractDSKPP {
    
    @Override
    protected boolean isClientRequest() {
        return false;
    }
    
    @Override
    protected AbstractDSKPP onHandleOnProcessException(Session session,
    		DSKPPException e) throws DSKPPException {
    	throw e;
    }
    
    /**
     * Returns the session for the first touched ClientInfo whose data starts with
     * CLIENT_SESSION_ID_PREFIX; later markers are ignored because of the break. For data made of
     * the prefix followed by "42", substring gives "42", which is looked up in the session
     * manager. It returns null if no marker is found, and process then aborts fatally.
     */
    @Override
    protected Session getSessionForIncomingMessage(IConfiguration configuration) {
        Session session = null;
        ExtensionsType extensionsType = getExtensionsType();   
        
        if (extensionsType == null) {
            return session;
        }
     
        AbstractExtensionType[] extensions = extensionsType.getExtensionArray();   
        
        if (extensions == null) {
            return session;
        }
        
        for (int i = 0; i < extensions.length; i++) {
            AbstractExtensionType extension = extensions[i];  
            if (!extension.isTouched()) {
                continue;
            }             
            if(extension instanceof ClientInfoType) {
                ClientInfoType cExtension = (ClientInfoType) extension;
                String value = new String(cExtension.getData().getByteArrayValue());                
                if(value != null && !StringUtils.isEmpty(value) && value.startsWith(Session.CLIENT_SESSION_ID_PREFIX) ) {
					String csession = value.substring(Session.CLIENT_SESSION_ID_PREFIX.length());
					session = configuration.getSessionManager().getSession(csession);
            		break;
                } 
            }                        
        }
        return session;
    }
}
