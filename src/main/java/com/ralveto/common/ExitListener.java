package com.ralveto.common;

/**
 * Implemented by the game and handed to exit.
 */
public interface ExitListener {
}
