/*
 * Caches a config entity as JSON in the "shop" preferences file and reads it back. A save first
 * compares the incoming hash with the hash parsed from the cache, so every save, getHash and
 * getCommonConfig call re-reads and re-parses the stored string.
 */
package com.talratix.bus.shop.http;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talratix.bus.shop.entity.CommonConfigEntity;

public class CommonConfigUtils {

	public static void saveCommonConfig(CommonConfigEntity commonConfig) {
		if (commonConfig == null || commonConfig.getHash() == null) {
			return;
		}

		// An equal hash skips the write. A null cached hash never equals a non-null one, so the
		// first save always writes.
		if (commonConfig.getHash().equals(getHash())) {
			return;
		}

		SPUtils sp = SPUtils.getInstance("shop");

		Gson gson = new Gson();

		String json = gson.toJson(commonConfig);

		sp.put("commonConfig", json, true);

	}

	public static CommonConfigEntity getCommonConfig() {
		SPUtils sp = SPUtils.getInstance("shop");
		String cache = sp.getString("commonConfig", null);
		CommonConfigEntity commonConfig = null;

		if (!TextUtils.isEmpty(cache)) {
			try {
				commonConfig = new Gson().fromJson(cache, CommonConfigEntity.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}

		return commonConfig;
	}

	public static String getHash() {
		CommonConfigEntity commonConfig = getCommonConfig();
		if (commonConfig == null) {
			return null;
		}else {
			return commonConfig.getHash();
		}
	}
}
