/*
 * Listener called with a Boolean; because the argument is boxed, it may be null.
 */
package com.torvifen.qcxg.interfaces;

public interface IKeyBoardChangeListener {

    void keyBoardStateChange(Boolean isKeyBoardShow);
}
