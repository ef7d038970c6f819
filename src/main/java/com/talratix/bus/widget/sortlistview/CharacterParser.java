/*
 * Holds one instance built when the class loads; getInstance always returns that same object.
 */
package com.talratix.bus.widget.sortlistview;

/**
 * Shared parser of Chinese names for the sorted station list.
 */
public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }
}
