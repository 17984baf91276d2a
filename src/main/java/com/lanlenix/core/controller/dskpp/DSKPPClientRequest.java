/*
 * Base for client-to-server messages. It marks each message as a client request and tags every
 * outgoing one with a ClientInfo extension holding the session-id prefix plus the session id,
 * which the server echoes back so the client can find the session.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ClientInfoType;

public abstract class DSKPPClientRequest extends AbstractDSKPP {
    
    @Override
    protected boolean isClientRequest() {
        return true;
    }
    
    @Override
    protected void setSessionForOutgoingMessage(Session session) {
        ClientInfoType cSessionExtension = new ClientInfoType("Extension");
        // For a session id "42", the data is CLIENT_SESSION_ID_PREFIX followed by "42", encoded
        // with the platform default charset.
        String extensionData = Session.CLIENT_SESSION_ID_PREFIX + session.getSessionId();
        cSessionExtension.getData().setByteArrayValue(extensionData.getBytes());
        getExtensionsType().addExtension(cSessionExtension);        
    }
}
