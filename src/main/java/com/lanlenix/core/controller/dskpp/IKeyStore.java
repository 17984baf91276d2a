package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.provisioning.beans.pskc.DeviceInfoType;

/**
 * Pre-shared keys for the key wrap protection method. Each lookup gives null when no key is found.
 */
public interface IKeyStore {

	PreSharedKey getKey(DeviceInfoType deviceId);

	PreSharedKey getKey(String keyName);
}
