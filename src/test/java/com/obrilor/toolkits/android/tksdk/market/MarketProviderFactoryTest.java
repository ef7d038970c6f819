/*
 * Checks that MarketProviderFactory.create maps a device brand string to its provider class. It
 * also checks that each provider reads its app store's version from the package manager and its
 * ROM version from system properties. Store packages are faked with shadow installs and properties
 * with ShadowSystemProperties. A brand with nothing installed or set gives empty strings, not
 * null.
 */
package com.obrilor.toolkits.android.tksdk.market;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.obrilor.toolkits.android.tksdk.market.provider.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarketProviderFactoryTest {
    private static void install(Application app, String pkg, String version) {
        // Only the package name and versionName are filled in, which is all that getStoreVersion
        // needs here.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void brandPicksProviderThatReadsStoreAndRomVersions() {
        Application app = RuntimeEnvironment.getApplication();
        // The mixed-case first brand still maps, so matching ignores case; an unknown brand gets
        // DefaultMarketProvider, and MarketConstants.brandName selects FallbackMarketProvider.
        String[] brands = {"XiaoMi", "oppo", "vivo", "samsung", "meizu", "lenovo", "zte", "pixel", MarketConstants.brandName};
        Class<?>[] types = {XiaomiMarketProvider.class, OppoMarketProvider.class, VivoMarketProvider.class,
                SamsungMarketProvider.class, MeizuMarketProvider.class, LenovoMarketProvider.class,
                ZteMarketProvider.class, DefaultMarketProvider.class, FallbackMarketProvider.class};
        for (int i = 0; i < brands.length; i++) {
            // The brand is the assertion message, so a failure names the table row that broke.
            assertEquals(brands[i], types[i], MarketProviderFactory.create(brands[i]).getClass());
        }

        install(app, "com.xiaomi.market", "5.1");
        // Second brand's provider finds its version under this second package name, with none
        // installed under any other.
        install(app, "com.heytap.market", "9.0"); // OPPO's second store package
        assertEquals("5.1", MarketProviderFactory.create("xiaomi").getStoreVersion(app));
        assertEquals("9.0", MarketProviderFactory.create("oppo").getStoreVersion(app));
        // No store package for this brand is installed, so the version is the empty string.
        assertEquals("", MarketProviderFactory.create("vivo").getStoreVersion(app));
        assertEquals("", MarketProviderFactory.create("pixel").getStoreVersion(app));

        ShadowSystemProperties.override("ro.miui.ui.version.name", "V14");
        ShadowSystemProperties.override("ro.build.version.incremental", "123");
        ShadowSystemProperties.override("ro.build.version.bbk", "PD2");
        // This provider joins two properties with a space: V14 and 123 give "V14 123".
        assertEquals("V14 123", MarketProviderFactory.create("xiaomi").getRomVersion());
        assertEquals("PD2", MarketProviderFactory.create("vivo").getRomVersion());
        // No property read by this brand's provider is set, so its ROM version is empty.
        assertEquals("", MarketProviderFactory.create("oppo").getRomVersion());
    }
}
