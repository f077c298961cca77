package com.valretix.core;

import android.content.Context;

/**
 * Settings the app gives the SDK before it loads ads.
 */
public class ClientProperties {

    /** The application's Context. */
    public static Context sApplicationContext;

    /** The URL that ReportHelper sends each report to. */
    public static String sReportUrl;
}
