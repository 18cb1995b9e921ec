package com.ralveto.common;

/**
 * Implemented by the game: told when the user logs out or switches user.
 */
public interface UserApiListenerInfo {
    void onLogout(Object obj);
}
