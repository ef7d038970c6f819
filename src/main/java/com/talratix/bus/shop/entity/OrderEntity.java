/*
 * Immutable long id and display name set by the constructor; no field carries a Gson annotation.
 */
package com.talratix.bus.shop.entity;

/**
 * A sort order choice of the store list.
 */
public class OrderEntity {

    private long id;
    private String orderName;

    public OrderEntity(long id, String orderName) {
        this.id = id;
        this.orderName = orderName;
    }

    public long getId() {
        return id;
    }

    public String getOrderName() {
        return orderName;
    }
}
