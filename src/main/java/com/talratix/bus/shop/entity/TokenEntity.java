/*
 * Plain holder for an authorize string and a ref_token string; getRefToken and setRefToken read
 * and write the ref_token field.
 */
package com.talratix.bus.shop.entity;

public class TokenEntity{

    private String authorize;
    private String ref_token;

    public String getAuthorize() {
        return authorize;
    }

    public void setAuthorize(String authorize) {
        this.authorize = authorize;
    }

    public String getRefToken() {
        return ref_token;
    }

    public void setRefToken(String ref_token) {
        this.ref_token = ref_token;
    }
}
