package com.fr.base;

import java.io.Serializable;

/**
 * The licence fields of the server: who registered, for which project, how many sessions, and the
 * registration code that BaseXMLUtils.checkRegistration verifies. Data only.
 */
public class Registration implements Serializable {

    private String userName;
    private String projectName;
    private String userEmail;
    /**
     * -1 means no limit.
     */
    private int sessionNumber = 3;
    private String registrationCode = "";

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public int getSessionNumber() {
        return sessionNumber;
    }

    public void setSessionNumber(int sessionNumber) {
        this.sessionNumber = sessionNumber;
    }

    public String getRegistrationCode() {
        return registrationCode;
    }

    public void setRegistrationCode(String registrationCode) {
        this.registrationCode = registrationCode;
    }
}
