/*
 * Drives the ad library directly under Robolectric. Each test builds one loader or ad object
 * against the local server. A dynamic proxy writes every listener callback into calls, and the
 * test polls the main looper until the expected callback or server report shows up. setUp starts
 * the server, builds a fresh activity and remembers how many reports the server already holds, so
 * reports() and shown() see only what the current test caused. The banner and splash loops map a
 * zone with AdCalls.setZone for each case and reset the mapping afterwards.
 */
package com.bravonor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import com.bravonor.adsdk.Interface.BannerAdListener;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.DrawModelListener;
import com.bravonor.adsdk.Interface.KjInterstitialADListener;
import com.bravonor.adsdk.Interface.KjInterstitialFullScreenVideoADListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Interface.NativeAdListener2;
import com.bravonor.adsdk.Interface.NativeListener;
import com.bravonor.adsdk.Interface.NativeModelListener;
import com.bravonor.adsdk.Interface.RewardVideoADListener;
import com.bravonor.adsdk.Tools.KjNativeInterstitialAd;
import com.bravonor.adsdk.Utils.CodecUtils;
import com.bravonor.adsdk.ad.DrawFeedLoader;
import com.bravonor.adsdk.ad.FullScreenVideoAdLoader;
import com.bravonor.adsdk.ad.NativeExpressLoader;
import com.bravonor.adsdk.bean.DrawSlot;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.encode.Signer;
import com.bravonor.adsdk.ksloader.KsRewardVideoLoader;
import com.bravonor.adsdk.loader2.InterstitialAdLoader;
import com.bravonor.adsdk.report.RewardVideoDispatcher;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.AdCalls;
import stubserver.LocalServer;

/** The ad library's calls that no app screen makes: each format through one loader on its stand-in network. */
@RunWith(RobolectricTestRunner.class)
public class AdLibraryTest {
    /**
     * The callback log is written from whatever thread the library calls back on, while the
     * polling loop reads it. A copy-on-write list allows both at once.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private Activity activity;
    /**
     * Index into AdCalls.reports() taken in setUp; reports() reads only from this index on.
     */
    private int from;

    @Before
    public void setUp() {
        com.talratix.bus.Clicks.enable();
        LocalServer.start();
        // A created and resumed activity. Loaders get it as their context, and the proxy adds
        // views to its content.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        from = AdCalls.reports().size();
    }

    /** A listener of the given type that writes down each call ("name" or "name:first String argument" or "name:list size"). */
    private <T> T listener(Class<T> type) {
        // Every interface method answers null. That suits void methods, but a listener method with
        // a primitive return type would throw NullPointerException on unboxing.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
            // Object methods are answered by hand: equals is identity, hashCode is a constant 0,
            // and toString gives the fixed word "listener".
            if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? p == args[0] : m.getName().equals("hashCode") ? 0 : "listener";
            // Only the first argument is looked at; a call without arguments records just the
            // method name.
            Object a = args == null || args.length == 0 ? null : args[0];
            // A view handed to a method named AdView is attached at full width and wrap-content
            // height, so it sits in the activity's layout.
            if (a instanceof android.view.View && m.getName().equals("AdView")) activity.addContentView((android.view.View) a, new android.view.ViewGroup.LayoutParams(-1, -2));
            // For example, onFailed("204:no ad") records "onFailed:204:no ad", and reqSuccess with
            // a two-element list records "reqSuccess:2".
            calls.add(m.getName() + (a instanceof String ? ":" + a : a instanceof List ? ":" + ((List<?>) a).size() : ""));
            // Adds a second entry for any callback made off the main thread; the reward-video test
            // asserts that videoCached has none.
            if (Looper.myLooper() != Looper.getMainLooper()) calls.add("offMain:" + m.getName());
            return null;
        }));
    }

    /**
     * Polls up to 100 rounds. Each round advances the paused main looper by 100 ms of fake time,
     * then sleeps 30 ms of real time so background network threads can progress. At worst that is
     * about 3 s real and 10 s fake time, and the final check lets a condition that turned true on
     * the last round still pass.
     */
    private boolean until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        return done.getAsBoolean();
    }

    /**
     * Prints the calls so far when the wanted one never arrives, so a failed assertTrue shows what
     * came instead.
     */
    private boolean called(String call) throws InterruptedException {
        if (until(() -> calls.contains(call))) return true;
        System.out.println("AdLibraryTest: no " + call + " in " + calls);
        return false;
    }

    private List<Map<String, String>> reports(String kind) {
        List<Map<String, String>> out = new ArrayList<>();
        List<Map<String, String>> all = AdCalls.reports();
        // Server threads append to the same list, so iteration holds its lock. The subList
        // starting at from keeps out reports made before this test.
        synchronized (all) {
            for (Map<String, String> r : all.subList(from, all.size())) if (kind.equals(r.get("kind"))) out.add(r);
        }
        return out;
    }

    /** Whether the server received a "show" report of the zone from the network. */
    private boolean shown(String adZoneId, String adType) {
        return reports("show").stream().anyMatch(r -> adZoneId.equals(r.get("adZoneId")) && adType.equals(r.get("adType")));
    }

    /**
     * Fills the record a loader is built from with the source, zone and union zone id; the other
     * constructor values are fixed. The uuid is "u-" plus the form, for example "u-xxl", and the
     * ad number is set to 2.
     */
    private static LocalChooseBean bean(String source, String adForm, String adZoneId, String unionZoneId) {
        LocalChooseBean b = new LocalChooseBean(source, "", "", "5001001", unionZoneId, 1);
        b.setAdForm(adForm);
        b.setAdZoneId(adZoneId);
        b.setUuid("u-" + adForm);
        b.setCodeZoneType("");
        b.setAdNum(2);
        return b;
    }

    @Test
    public void bannerLoadsTheNetworkItsZoneNames() throws Exception {
        // Each source gets its own zone name, so a report can be matched to the case that caused
        // it.
        for (String source : new String[] {"kj", "tt", "mb", "bd", "jd", "tx", "ifly"}) {
            String zone = "ZONE_BANNER_" + source;
            AdCalls.setZone(zone, source, "");
            new com.bravonor.adsdk.Tools.Banner(activity, new DrawSlot.Builder().setAdZoneId(zone).build(), listener(BannerAdListener.class)).loadAd();
            // The case passes once the server holds any report for this zone whose adType is the
            // source. The source is the assert message, so a timeout names the failing one.
            assertTrue(source, until(() -> AdCalls.reports().stream().anyMatch(r -> zone.equals(r.get("adZoneId")) && source.equals(r.get("adType")))));
            // Resets the zone mapping with nulls so later cases start without it.
            AdCalls.setZone(zone, null, null);
        }
        // An onFailed from any banner listener fails the test, even when that banner's report did
        // arrive.
        assertTrue(calls.stream().noneMatch(c -> c.startsWith("onFailed")));
    }

    @Test
    public void splashLoadsTheNetworkItsZoneNames() throws Exception { // "api": AdSplashTest
        // Pairs of the source to map and the adType expected in the report; here both values are
        // the same in each pair.
        String[][] cases = {{"tt", "tt"}, {"kj", "kj"}, {"ks", "ks"}, {"mb", "mb"}, {"bd", "bd"}, {"jt", "jt"}, {"cue", "cue"}};
        for (String[] c : cases) {
            String zone = "ZONE_SPLASH_" + c[0];
            // A fresh container per case, set as the whole content view, so each splash renders
            // into an empty attached view.
            android.widget.FrameLayout container = new android.widget.FrameLayout(activity);
            activity.setContentView(container);
            AdCalls.setZone(zone, c[0], "");
            new com.bravonor.adsdk.Tools.KjSplashAd(activity, new DrawSlot.Builder().setAdZoneId(zone).setExpressViewAcceptedSize(320, 400).build(),
                    container, listener(KjSplashAdListener.class)).loadAndShowAd();
            assertTrue(c[0], until(() -> AdCalls.reports().stream().anyMatch(r -> zone.equals(r.get("adZoneId")) && c[1].equals(r.get("adType")))));
            AdCalls.setZone(zone, null, null);
        }
        assertTrue(calls.stream().noneMatch(c -> c.startsWith("onFailed")));
    }

    @Test
    public void codecAndSignatureRoundTrip() {
        String json = "{\"action\":\"switch\",\"adZoneId\":\"龙口 1\"}";
        // The encoded text must use only Base64 characters, even for the non-ASCII zone id. Decode
        // and decrypt must each give back the exact input of their partner.
        assertTrue(CodecUtils.encode(json).matches("[A-Za-z0-9+/=]+"));
        assertEquals(json, CodecUtils.decode(CodecUtils.encode(json)));
        assertEquals(json, CodecUtils.decrypt(CodecUtils.encrypt(json)));
        String query = "apiPath=jh-zone-1&appId=jh-app-1";
        String p = Signer.encode(query);
        assertEquals(query, Signer.decode(p));
        // Replaces the last two characters of a valid signed query with "AA". Signer.decode must
        // then answer null rather than a query.
        String forged = Signer.encode(query).substring(0, p.length() - 2) + "AA";
        assertNull(Signer.decode(forged));
    }

    @Test
    public void rewardVideoStartsTheAdFreePeriodOfTheNativeInterstitial() throws Exception {
        // Constructing the dispatcher starts the load. Its ttRewardVideo field is shown only after
        // videoLoadSuccess has arrived.
        RewardVideoDispatcher rvd = new RewardVideoDispatcher(activity, bean("tt", "rewardVideo", "ZONE_REWARD", "887002"),
                listener(RewardVideoADListener.class), listener(BaseAgainAssignAdsListener.class));
        assertTrue(called("videoLoadSuccess"));
        rvd.ttRewardVideo.show();
        assertTrue(called("videoADShow"));
        assertTrue(until(() -> shown("ZONE_REWARD", "tt")));

        KjNativeInterstitialAd ad = new KjNativeInterstitialAd(activity, new DrawSlot.Builder().setAdZoneId("ZONE_INSCREEN").build(),
                listener(KjInterstitialADListener.class));
        ad.loadAd();
        // Right after a reward video was shown, the native interstitial fails at once with a
        // message about a 30-minute ad-free benefit. The check runs without polling, so the
        // failure must be delivered synchronously.
        assertTrue(calls.contains("onFailed:您已获得30分钟免广告权益"));

        // Moves the stored last reward-video time back 31 minutes, one minute past the ad-free
        // period, in the preference file and key the library is expected to read.
        activity.getSharedPreferences("bravonor_adsdk", Context.MODE_PRIVATE).edit()
                .putLong("lastVideoShowTime", System.currentTimeMillis() - 31 * 60_000L).commit();
        ad.loadAd(); // the period is over: the switch names CSJ for this zone; its feed loader tells no load-complete
        // showAd is retried on every poll because nothing shows until the loader has its ad;
        // onAdShow ends the loop.
        assertTrue(until(() -> {
            ad.showAd(); // shows once the loader has its ad
            return calls.contains("onAdShow");
        }));
        assertTrue(until(() -> shown("ZONE_INSCREEN", "tt")));
    }

    @Test
    public void kuaishouRewardVideoIsToldCachedOnTheMainThread() throws Exception {
        new KsRewardVideoLoader(activity, listener(RewardVideoADListener.class), listener(BaseAgainAssignAdsListener.class),
                bean("ks", "rewardVideo", "ZONE_KS_REWARD", "887006"));
        assertTrue(called("videoLoadSuccess"));
        assertTrue(called("videoCached")); // its poll runs on a timer thread
        // The whole log is the message, so a failure lists which callbacks came off the main
        // thread.
        assertFalse(calls.toString(), calls.contains("offMain:videoCached"));
    }

    @Test
    public void fullAndHalfScreenInterstitials() throws Exception {
        FullScreenVideoAdLoader full = new FullScreenVideoAdLoader(activity, listener(KjInterstitialFullScreenVideoADListener.class),
                listener(BaseAgainAssignAdsListener.class), bean("tt", "fullScreen", "ZONE_FULL", "887003"));
        assertTrue(called("onAdLoadComplete"));
        full.showAd();
        assertTrue(called("onAdShow"));

        // Cleared so that the next called() checks can't be met by entries from the full-screen
        // loader.
        calls.clear();
        InterstitialAdLoader half = new InterstitialAdLoader(activity, listener(KjInterstitialFullScreenVideoADListener.class),
                listener(BaseAgainAssignAdsListener.class), bean("kj", "halfScreen", "ZONE_HALF", ""));
        assertTrue(called("onAdLoadComplete")); // the own server's "inScreen" advert
        half.show();
        assertTrue(called("onAdShow"));
        assertTrue(until(() -> shown("ZONE_HALF", "kj")));

        calls.clear(); // a zone without own adverts: with a spare the spare is asked for, without one the app hears the failure
        LocalChooseBean withSpare = bean("kj", "halfScreen", "ZONE_NOFILL", "");
        withSpare.setSpareType("tt");
        // No reference is kept: constructing the loader alone starts the load and its fallback.
        new InterstitialAdLoader(activity, listener(KjInterstitialFullScreenVideoADListener.class), listener(BaseAgainAssignAdsListener.class), withSpare);
        assertTrue(called("againAssignAds:tt"));
        new InterstitialAdLoader(activity, listener(KjInterstitialFullScreenVideoADListener.class), listener(BaseAgainAssignAdsListener.class),
                bean("kj", "halfScreen", "ZONE_NOFILL", ""));
        assertTrue(called("onFailed:204:no ad"));
        // Exactly one failure is allowed. The loader that has a spare must hand off through
        // againAssignAds and not also call onFailed.
        assertEquals(1, calls.stream().filter(c -> c.startsWith("onFailed")).count());
        // Each of the two no-fill loaders, with and without a spare, must leave one exception
        // report for the zone, so the count waits for exactly 2.
        assertTrue(until(() -> reports("exception").stream().filter(r -> "ZONE_NOFILL".equals(r.get("adZoneId"))).count() == 2));
    }

    @Test
    public void nativeListsTemplatesAndDrawFeeds() throws Exception {
        // Fully qualified because a different NativeAdLoader, from the nativead package, is used
        // in the bid test.
        new com.bravonor.adsdk.loader2.NativeAdLoader(activity, listener(NativeAdListener2.class), listener(BaseAgainAssignAdsListener.class),
                bean("kj", "xxl", "ZONE_XXL", ""));
        assertTrue(called("reqSuccess:2")); // the own server's two "xxl" adverts

        calls.clear();
        new NativeExpressLoader(activity, listener(NativeModelListener.class), listener(BaseAgainAssignAdsListener.class),
                bean("tt", "xxl", "ZONE_MODEL", "887004"));
        assertTrue(called("reqSuccess:2")); // CSJ's two rendered template ads

        DrawSlot slot = new DrawSlot.Builder().setAdZoneId("ZONE_DRAW").build();
        // The draw-feed loader also loads on construction. Its onNativeDrawAdLoad list must hold
        // exactly one ad.
        new DrawFeedLoader(activity, "887005", slot, listener(DrawModelListener.class), listener(NativeListener.class), 1, "", 1);
        assertTrue(called("onNativeDrawAdLoad:1"));
    }

    @Test
    public void bidFlowAsksTheServerAndReportsItsReplyAsFailure() throws Exception {
        // Source "api" with a bid id as the union zone. The exception message is passed on to the
        // app so the server reply reaches reqError.
        LocalChooseBean b = bean("api", "xxl", "ZONE_BID", "bid-1");
        b.setReturnExcpMsgToApp(true);
        new com.bravonor.adsdk.nativead.NativeAdLoader(activity, listener(NativeAdListener2.class), listener(BaseAgainAssignAdsListener.class), b);
        assertTrue(called("reqError:200:ok")); // its success code is blank, so no reply counts as a bid
        assertTrue(until(() -> !reports("exception").isEmpty()));
        // The first exception report since setUp must name the bid zone.
        assertEquals("ZONE_BID", reports("exception").get(0).get("adZoneId"));
    }
}
