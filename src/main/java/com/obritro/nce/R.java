package com.obritro.nce;

public final class R {
    private R() {}
}
