package com.valvotra.app.smartprint.view;

/**
 * A fragment that wants to take the back press before its activity does.
 */
public interface HandleBackInterface {
    /**
     * @return true when the back press was handled here
     */
    boolean onBackPressed();
}
