package com.lanlenix.core.controller.dskpp;

/**
 * Gives the ids of newly provisioned keys.
 */
public interface IKeyIdGenerator {

	String newId();
}
