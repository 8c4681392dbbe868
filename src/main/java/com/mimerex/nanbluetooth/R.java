package com.mimerex.nanbluetooth;

public final class R {
    private R() {}
}
