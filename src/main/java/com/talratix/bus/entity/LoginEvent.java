/*
 * Carries a single flag. The no-argument constructor leaves logout false, which is the case for a
 * fresh login.
 */
package com.talratix.bus.entity;

/**
 * Posted after a login stored the new tokens.
 */
public class LoginEvent {

    private boolean logout;

    public LoginEvent() {
    }

    public LoginEvent(boolean logout) {
        this.logout = logout;
    }

    public boolean isLogout() {
        return logout;
    }
}
