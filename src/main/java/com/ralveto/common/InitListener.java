package com.ralveto.common;

/**
 * Implemented by the game: told when the adapter's init is done.
 */
public interface InitListener {
    void Success(String msg);
}
