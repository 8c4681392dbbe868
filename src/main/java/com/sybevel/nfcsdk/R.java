package com.sybevel.nfcsdk;

public final class R {
    private R() {}
}
