package com.lanlenix.core.controller.dskpp;

import java.security.Key;

/**
 * A symmetric key shared by client and server, and the name both know it by.
 */
public interface PreSharedKey {

	Key getKey();

	String getKeyName();
}
