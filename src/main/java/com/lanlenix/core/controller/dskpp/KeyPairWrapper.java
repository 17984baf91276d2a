/*
 * Adapts java.security.KeyPair to IKeyPair by delegating getPublic and getPrivate to it. convert
 * is simply the constructor.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.encryption.IKeyPair;

import java.security.Key;
import java.security.KeyPair;

public class KeyPairWrapper implements IKeyPair {
    /**
     * The wrapped reference is stored as given; if it is null, both getters throw
     * NullPointerException.
     */
    KeyPair keyPair;
    
    
    public Key getPublic() {
        return this.keyPair.getPublic();
    }
    
    public Key getPrivate() {
        return this.keyPair.getPrivate();
    }

    public KeyPairWrapper(KeyPair keyPair) {
        this.keyPair = keyPair;
    }
    
    public static KeyPairWrapper convert(KeyPair keyPair) {
        return new KeyPairWrapper(keyPair);
    }
}
