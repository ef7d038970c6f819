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
		// The map fragment is added on every create, so each recreate adds another copy unless the
		// saved state is checked.
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new SitesMapFragment()).commit();
	}
}
