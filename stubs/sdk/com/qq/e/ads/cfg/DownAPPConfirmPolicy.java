// Stand-in for GDT's ad SDK, which no registry serves: only what the platforms call.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default
}
