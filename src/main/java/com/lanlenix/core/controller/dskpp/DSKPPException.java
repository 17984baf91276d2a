/*
 * Checked exception that carries the StatusCode for a status response and a fatal flag. Fatal
 * exceptions skip status-response creation in AbstractDSKPP.handleOnProcessException and reach the
 * caller.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;

public class DSKPPException extends Exception {

    private static final long serialVersionUID = -4055223304753221977L;
    private StatusCode mCode;
    private boolean fatal;
    
    /**
     * This form is always non-fatal.
     */
    public DSKPPException(StatusCode statusCode, String description) {
        super(description);
        mCode = statusCode;
        this.fatal = false;
    }

    public DSKPPException(StatusCode statusCode, String description, boolean fatal) {
        super(description);
        mCode = statusCode;
        this.fatal = fatal;
    }
    
    public StatusCode getStatusCode() {
        return mCode;
    }
    
    public boolean isFatal() {
    	return this.fatal;
    }
}
