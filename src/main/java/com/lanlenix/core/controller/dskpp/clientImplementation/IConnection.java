package com.lanlenix.core.controller.dskpp.clientImplementation;

/**
 * Carries one DSKPP message to the provisioning server; the caller of GuiLogic hands it in.
 */
public interface IConnection {

	/**
	 * Posts postData to url and appends the server's answer to response.
	 * 
	 * @return 0 on success, otherwise an alert code.
	 */
	public int transmit(String url, String postData, StringBuffer response);
}
