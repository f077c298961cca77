/*
 * Records each SplashAdListener callback as a string in a public list that tests compare with
 * List.of. dismissed adds the reason, and failure adds the code but drops the message, so failures
 * that differ only in message look alike. A null block id is recorded as "null", as in
 * "dismissed:null:2".
 */
package com.valretix;

import com.valretix.listener.SplashAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each SplashAdListener call, in the order they come.
 */
public class SplashEvents implements SplashAdListener {
    public final List<String> calls = new ArrayList<>();

    @Override
    public void onAdsReady(String blockId) {
        calls.add("ready:" + blockId);
    }

    @Override
    public void onAdsPresent(String blockId) {
        calls.add("present:" + blockId);
    }

    @Override
    public void onAdsClick(String blockId) {
        calls.add("click:" + blockId);
    }

    @Override
    public void onAdsDismissed(String blockId, int reason) {
        calls.add("dismissed:" + blockId + ":" + reason);
    }

    @Override
    public void onAdsFailure(String blockId, int code, String msg) {
        calls.add("failure:" + blockId + ":" + code);
    }
}
