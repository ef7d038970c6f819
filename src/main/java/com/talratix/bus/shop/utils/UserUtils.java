/*
 * Stores the logged-in ShopUserEntity as Gson JSON under the key "user" and parses it again on
 * every getUser call. deleteUser also clears the session tokens through TokenUtils.
 */
package com.talratix.bus.shop.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talratix.bus.shop.entity.ShopUserEntity;
import com.talratix.bus.shop.http.TokenUtils;

/**
 * Keeps the logged-in user as JSON in the "user" SharedPreferences file.
 */
public class UserUtils {

    public static void saveUser(ShopUserEntity user) {
        // Saving null is ignored; logging out needs deleteUser.
        if (user == null) {
            return;
        }
        // The write is committed rather than applied, so it is on disk when the call returns.
        SPUtils.getInstance("user").put("user", new Gson().toJson(user), true);
    }

    /** The stored user, or null when logged out. */
    public static ShopUserEntity getUser() {
        String json = SPUtils.getInstance("user").getString("user", null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, ShopUserEntity.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** Logs out: removes the user and the session tokens. */
    public static void deleteUser() {
        SPUtils.getInstance("user").remove("user", true);
        TokenUtils.clearToken();
    }
}
