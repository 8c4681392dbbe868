// Stand-in of the app's backend server: checksums of the files it serves (firmware, uploads,
// element library).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

final class Checksums {

    private Checksums() {
    }

    /** CRC-32 (zip), 8 upper-case hex digits. */
    static String crc32(byte[] data) {
        CRC32 c = new CRC32();
        c.update(data);
        return String.format("%08X", c.getValue());
    }

    /** CRC-32/MPEG-2 (poly 04C11DB7, init FFFFFFFF, not reflected, no final xor), 8 upper-case hex digits. */
    static String crc32mpeg2(byte[] data) {
        int crc = 0xFFFFFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 24;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        return String.format("%08X", crc);
    }

    static String md5(byte[] data) {
        return digest("MD5", data);
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String sha1(byte[] data) {
        return digest("SHA-1", data);
    }

    static String sha256(String text) {
        return digest("SHA-256", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Lower-case hex. */
    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String digest(String algorithm, byte[] data) {
        try {
            return hex(MessageDigest.getInstance(algorithm).digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
