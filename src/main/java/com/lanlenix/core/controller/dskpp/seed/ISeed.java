package com.lanlenix.core.controller.dskpp.seed;

/**
 * A provisioned OTP key: its secret and its counter.
 */
public interface ISeed {

	byte[] getSeed();

	long getCounter();
}
