/*
 * Immutable carrier of the keywords. Nothing is checked, so null or empty keywords pass through
 * unchanged.
 */
package com.talratix.bus.event;

/**
 * Asks the line list to filter by the given keywords.
 */
public class SearchRouteEvent {
    String keywords;

    public SearchRouteEvent(String keywords) {
        this.keywords = keywords;
    }

    public String getKeywords() {
        return keywords;
    }
}
