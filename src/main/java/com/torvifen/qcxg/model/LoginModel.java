package com.torvifen.qcxg.model;

import java.util.List;

/**
 * Reply of account/login, also kept as the "response" setting for auto login.
 */
public class LoginModel {

    private String id;
    private String areaid;
    private String role_id;
    private List<Integer> roles;
    private String session;

    public String getId() {
        return id;
    }

    public String getAreaid() {
        return areaid;
    }

    public String getRole_id() {
        return role_id;
    }

    public List<Integer> getRoles() {
        return roles;
    }

    public String getSession() {
        return session;
    }
}
