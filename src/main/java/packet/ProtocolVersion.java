/*
 * Holds a mutable, process-wide protocol version number, starting at 1.
 */
package packet;

public abstract class ProtocolVersion {

    public static int version = 0x1;
}
