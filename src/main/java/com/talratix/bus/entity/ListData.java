/*
 * Holds the long row id that list row types inherit. Being a primitive, it reads 0 until set.
 */
package com.talratix.bus.entity;

/**
 * Base of the list rows (stations, line directions, pois, news): the row id.
 */
public class ListData {

    protected long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
