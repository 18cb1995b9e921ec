package com.ralveto.common;

/**
 * Implemented by the game: receives the result of login and pay.
 */
public interface ApiListenerInfo {
    void onSuccess(Object obj);
}
