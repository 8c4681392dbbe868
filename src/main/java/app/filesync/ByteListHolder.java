/*
 * Holds a shared, mutable list of bytes that starts as 0 then 1.
 */
package app.filesync;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ByteListHolder {
    public final List<Byte> values = CollectionsKt.mutableListOf((byte)0, (byte)1);
}
