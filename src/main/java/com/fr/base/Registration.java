package com.fr.base;

import java.io.Serializable;

/**
 * The licence fields of the server: who registered, for which project, how many sessions, and the
 * registration code that BaseXMLUtils.checkRegistration verifies. Nothing sets them: no
 * registration is made, so the defaults hold.
 */
public class Registration implements Serializable {

    /**
     * These stay null; only the session number and the code have defaults.
     */
    private String userName;
    private String projectName;
    private String userEmail;
    /**
     * -1 means no limit.
     */
    private int sessionNumber = 3;
    /**
     * Empty rather than null, so the code can be compared without a null check.
     */
    private String registrationCode = "";

    public String getUserName() {
        return userName;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public int getSessionNumber() {
        return sessionNumber;
    }

    public String getRegistrationCode() {
        return registrationCode;
    }
}
