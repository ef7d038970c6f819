/*
 * Reports whether a vehicle id exactly equals one of the cached car numbers, and is false whenever
 * getShowAC is false.
 */
package com.talratix.bus.db;

import com.talratix.bus.BusApplication;
import com.talratix.bus.R;
import com.talratix.bus.utils.SystemConfigUtil;

public class AcLine {
	static String[] aclines = null, accars = null;

	public static boolean isAcBus(String id) {
		boolean showAC = SystemConfigUtil.getShowAC();
		if (!showAC) {
			return false;
		}
		// Loaded once per process into a static field; an empty config list falls back to the
		// acbuses resource array.
		if (accars == null) {
			accars = SystemConfigUtil.getAcCars();
			if (accars.length == 0)
				accars = BusApplication.getInstance().getResources()
						.getStringArray(R.array.acbuses);
		}
		if (accars == null || accars.length <= 0)
			return false;

		for (String num : accars) {
			if (num.equals(id)) {
				return true;
			}
		}
		return false;
	}
}
