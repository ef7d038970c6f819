/*
 * Passes straight through to UserUtils, so it reads and logs out the same stored user.
 */
package com.talratix.bus.utils;

import com.talratix.bus.shop.entity.ShopUserEntity;
import com.talratix.bus.shop.utils.UserUtils;

/**
 * The logged-in user, as stored at login by UserUtils.
 */
public class UserManager {

    /** The user, or null when nobody is logged in. */
    public static ShopUserEntity getUser() {
        return UserUtils.getUser();
    }

    /** Logs out: forgets the user and the session tokens. */
    public static void deleteUser() {
        UserUtils.deleteUser();
    }
}
