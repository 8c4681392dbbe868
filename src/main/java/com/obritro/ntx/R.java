package com.obritro.ntx;

public final class R {
    private R() {}
}
