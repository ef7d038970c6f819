package com.talratix.bus;

import android.os.Bundle;

import com.jaeger.library.StatusBarUtil;

public class SitesMapFragmentActivity extends JDActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sitesmap);

		StatusBarUtil.setTransparentForImageView(this, null);
		StatusBarUtil.setDarkMode(this);
		// The map fragment is added only on a fresh create; on recreate it is restored from the
		// saved state.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new SitesMapFragment()).commit();
		}
	}
}
