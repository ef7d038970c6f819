// Stand-in for the Mintegral SDK's Campaign: one self-rendered native ad, known by its id.
package com.mbridge.msdk.out;

import java.util.UUID;

public class Campaign {
    private final String id = UUID.randomUUID().toString();

    public String getId() {
        return id;
    }
}
