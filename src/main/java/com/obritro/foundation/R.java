package com.obritro.foundation;

public final class R {
    private R() {}
}
