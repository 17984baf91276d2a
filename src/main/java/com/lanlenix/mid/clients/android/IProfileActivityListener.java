package com.lanlenix.mid.clients.android;

import com.lanlenix.mid.clients.mobileid.ISeedHandler;

/**
 * What a row of the profile list asks of the profile screen.
 */
public interface IProfileActivityListener {

    public void createNewProfile();

    public void deleteProfile(ISeedHandler handler);
}
