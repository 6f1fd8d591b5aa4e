/*
 * Stand-in for the skin engine, which no registry serves: only the members the app calls.
 */
package com.skin.core;

/**
 * The colours that the current skin overrides, by resource name. The built-in skin overrides none.
 */
public class SkinColor {

    /**
     * The skin's colour of that name, or -1 when the skin has none, so the app's own colour applies.
     */
    public int getColor(String name) {
        return -1;
    }
}
