/*
 * Unlike LoginEvent, the flag can also be set after construction. False, the default, means the
 * user info changed rather than a logout.
 */
package com.talratix.bus.entity;

/**
 * Posted when the stored user changed: new info, or logged out.
 */
public class UserInfoEvent {

    private boolean logout;

    public UserInfoEvent() {
    }

    public UserInfoEvent(boolean logout) {
        this.logout = logout;
    }

    public boolean isLogout() {
        return logout;
    }

    public void setLogout(boolean logout) {
        this.logout = logout;
    }
}
