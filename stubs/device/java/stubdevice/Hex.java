// Stand-in support for the light and transmitter-box devices (no such device on this machine):
// hex text of bytes, for logs and for tests that compare what a device was sent.
package stubdevice;

public final class Hex {

    private Hex() {
    }

    /** Lower-case hex without separators: "fa5500". */
    public static String of(byte[] b) {
        if (b == null) {
            return "null";
        }
        StringBuilder s = new StringBuilder(b.length * 2);
        for (byte x : b) {
            s.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
        }
        return s.toString();
    }

    /** The bytes of hex text; spaces, colons and dashes are skipped. */
    public static byte[] bytes(String hex) {
        String h = hex.replaceAll("[\\s:-]", "");
        byte[] b = new byte[h.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
