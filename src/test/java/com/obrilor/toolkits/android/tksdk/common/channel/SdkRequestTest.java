/*
 * Checks the request JSON built from a ChannelInfo, optional main and caller identities and a map
 * of extra object lists. Also covers the name helpers and JsonCollections.putObjectList and
 * toObjectListJson.
 */
package com.obrilor.toolkits.android.tksdk.common.channel;

import android.content.Context;

import com.obrilor.toolkits.android.tksdk.common.config.SdkConfig;
import com.obrilor.toolkits.android.tksdk.common.model.ChannelInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SdkRequestTest {
    @Test
    public void buildsRequestEnvelope() throws Exception {
        ChannelInfo channel = ChannelInfo.create("cid_1", "77", "2.0", true);
        Map<String, JSONObject> ext = new HashMap<>();
        JsonCollections.putObjectList(ext, "modules", Arrays.asList(new SdkConfig.AssetModule("m", "1", "a/m.zip")));
        JSONObject json = SdkRequest.buildRequestJson(channel, null, new SdkRequest.SdkIdentity("demo", "1.0"), ext);

        assertEquals("1.1", json.getString("command_version"));
        assertEquals("cid_1", json.getString("origin_channel_id"));
        // The channel id "77" appears three ways: as the string fields string_channel_id and
        // source, and parsed to the number 77 in channel_id.
        assertEquals("77", json.getString("string_channel_id"));
        assertEquals(77, json.getInt("channel_id"));
        assertEquals("77", json.getString("source"));
        assertEquals(channel.getUdid(), json.getString("fudid"));
        assertEquals("2.0", json.getString("client"));
        assertTrue(json.getBoolean("loggable"));
        // A null main identity leaves out the tksdk-main key, while the caller goes under
        // sdk-caller.
        assertFalse(json.has("tksdk-main"));
        assertEquals("demo", json.getJSONObject("sdk-caller").getString("name"));
        // Each ext entry sits under ext-object by its key, as an object whose object-list array
        // holds one object per module, with the asset path in filepath-in-assets.
        assertEquals("a/m.zip", json.getJSONObject("ext-object").getJSONObject("modules")
                .getJSONArray("object-list").getJSONObject(0).getString("filepath-in-assets"));

        JSONObject noExt = SdkRequest.buildRequestJson(ChannelInfo.create("cid", null, "", false),
                new SdkRequest.SdkIdentity("main", "2"), new SdkRequest.SdkIdentity("c", "1"), new HashMap<>());
        assertEquals(0, noExt.getInt("channel_id")); // not numeric
        assertEquals("main", noExt.getJSONObject("tksdk-main").getString("name"));
        // An empty ext map leaves out ext-object entirely.
        assertFalse(noExt.has("ext-object"));
    }

    @Test
    public void namesArePrefixedWithThePackageUnlessQualified() {
        Context ctx = RuntimeEnvironment.getApplication();
        String pkg = ctx.getPackageName();
        // A name with a dot, or with text after its underscore, is kept. "ab_", which ends in the
        // underscore, gets the package and an underscore in front.
        assertEquals("com.app_v2", SdkRequest.prefixWithPackage(ctx, "com.app_v2"));
        assertEquals("ab_c", SdkRequest.prefixWithPackage(ctx, "ab_c"));
        assertEquals(pkg + "_ab_", SdkRequest.prefixWithPackage(ctx, "ab_"));
        assertEquals("n" + pkg + "_x", SdkRequest.prefixWithN(ctx, "x"));
        assertEquals(pkg + "_7", SdkRequest.resolveCid(ctx, "7"));
        // combineName puts the part after the underscore of a name like "com.app_v2" before the
        // new name, or the whole name when it has no underscore.
        assertEquals("v2_x", SdkRequest.combineName("x", "com.app_v2"));
        assertEquals("plain_x", SdkRequest.combineName("x", "plain"));
    }

    @Test
    public void objectListsKeepExistingKeysAndSkipEmptyCollections() throws Exception {
        Map<String, JSONObject> map = new HashMap<>();
        JsonCollections.putObjectList(map, "k", Arrays.<NamedModule>asList());
        assertTrue(map.isEmpty());
        JsonCollections.putObjectList(map, "k", Arrays.asList(new NamedModule("a", "1")));
        // A second list under the same key is ignored, so the first entry "a" stays.
        JsonCollections.putObjectList(map, "k", Arrays.asList(new NamedModule("b", "1")));
        assertEquals("a", map.get("k").getJSONArray("object-list").getJSONObject(0).getString("name"));
        JsonConvertible broken = () -> { throw new IllegalStateException(); };
        // A convertible that throws is dropped, leaving one entry from two inputs.
        assertEquals(1, JsonCollections.toObjectListJson(Arrays.asList(broken, new NamedModule("c", "1")))
                .getJSONArray("object-list").length());
    }
}
