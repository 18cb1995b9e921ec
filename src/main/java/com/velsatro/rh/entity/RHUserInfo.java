/*
 * Carries the login outcome from the adapter to the game, which receives it as a plain Object in
 * ApiListenerInfo.onSuccess and casts it to this type; the tests expect uid to hold the login's
 * open id and token its auth token.
 */
package com.velsatro.rh.entity;

/**
 * The logged-in user that login hands to the game.
 */
public class RHUserInfo {
    private String message;
    private boolean result;
    private String token;
    private String uid;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
