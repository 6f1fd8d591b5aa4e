/*
 * Stand-in for the skin engine, which no registry serves: only the members the app calls. No skin
 * package is loaded here, so the current skin is the built-in one.
 */
package com.skin.core;

public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    private final SkinColor skinColor = new SkinColor();

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public SkinColor getSkinColor() {
        return skinColor;
    }
}
