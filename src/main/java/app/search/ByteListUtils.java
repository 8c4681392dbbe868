/*
 * Adds byte1 and then byte2, boxed, to the end of an untyped list.
 */
package app.search;

import java.util.ArrayList;

public abstract class ByteListUtils {
    public static void addBytePair(byte byte1, ArrayList bytes, byte byte2) {
        bytes.add(byte1);
        bytes.add(byte2);
    }
}
