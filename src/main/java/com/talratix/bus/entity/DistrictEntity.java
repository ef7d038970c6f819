/*
 * Plain mutable bean for one district row. Every field is a string except order, and unset fields
 * stay null, or 0 for order.
 */
package com.talratix.bus.entity;

/**
 * A row of ytcx_district.
 */
public class DistrictEntity {

    private String id;
    private String parentId;
    private String code;
    private String name;
    /**
     * A primitive int, so a row with no order set reads as 0, not null.
     */
    private int order;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
