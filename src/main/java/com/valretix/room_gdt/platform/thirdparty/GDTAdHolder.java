package com.valretix.room_gdt.platform.thirdparty;

import android.content.Context;

public class GDTAdHolder {

    /**
     * True when GDT's SDK classes load through the context's class loader.
     */
    public static boolean isSDKIncluded(Context context) {
        try {
            Class.forName("com.qq.e.ads.banner2.UnifiedBannerView", false, context.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
