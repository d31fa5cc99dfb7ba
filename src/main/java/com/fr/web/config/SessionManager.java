package com.fr.web.config;

import com.fr.base.Registration;

/**
 * The sessions of the report server: how long an unused one lives, and the registration that
 * sets how many may live at once.
 */
public class SessionManager {
    // 30 minutes, in milliseconds
    private long sessionTimeout = 30 * 60 * 1000L;
    // no registration is read or made: without one the server keeps its session limit
    private Registration registration = null;

    /**
     * In milliseconds: 1800000 for the default 30 minutes.
     */
    public long getSessionTimeout() {
        return sessionTimeout;
    }

    public Registration getRegistration() {
        // Always null, since nothing sets the field.
        return registration;
    }
}
