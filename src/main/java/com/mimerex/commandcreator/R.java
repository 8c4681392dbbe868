package com.mimerex.commandcreator;

public final class R {
    private R() {
    }
}
