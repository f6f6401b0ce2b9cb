/*
 * Holds one Dallanex user record. Only the PIN can be changed through this class; the e-mail and
 * credential id are read-only here. Being Serializable, an instance can be carried as a serialized
 * extra.
 */
package com.dalteza.fusionapplication.feature.dallanex;

import java.io.Serializable;

/**
 * The Dallanex credential issued when the e-mailed code is verified, with the PIN the user chose.
 */
public class DallanexUserModel implements Serializable {
    private String email;
    private String firstName;
    private String lastName;
    private String credentialId;
    private String pin;

    public String getEmail() {
        return email;
    }

    public String getCredentialId() {
        return credentialId;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
