package com.lanlenix.core.controller.dskpp.encryption;

import java.security.Key;

/**
 * An asymmetric key pair, such as the server's key for key transport.
 */
public interface IKeyPair {

	Key getPublic();

	Key getPrivate();
}
