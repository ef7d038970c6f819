/*
 * Pairs Gson-mapped name and icon with a checked flag that starts false and is the only value
 * changed after construction, through setChecked.
 */
package com.talratix.bus.shop.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A bank of the UnionPay bank chooser; checked is the user's choice.
 */
public class BankEntity {

    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;
    /**
     * Not annotated; flipped by setChecked as the user picks a bank.
     */
    private boolean checked;

    public BankEntity(String name, String icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
