/*
 * Turns hex text into bytes and builds frames made of a four-byte type header followed by the
 * decoded payload.
 */
package app.ble.codec;

public class HexCodec {
    public static byte[] buildPacket(String type, String hexPayload) {
        // The header uses the platform default charset, and the copy below needs at least 4 bytes,
        // so a shorter type throws an out-of-bounds exception; bytes past the fourth are dropped.
        // For example, "ABCD" with "0102" gives a 6-byte frame.
        byte[] header = type.getBytes();
        byte[] body = hexToBytes(hexPayload);
        byte[] frame = new byte[body.length + 4];
        System.arraycopy(header, 0, frame, 0, 4);  // 拷贝 type 的前 4 字节
        System.arraycopy(body, 0, frame, 4, body.length); // 拷贝 hexPayload
        return frame;
    }

    public static byte[] hexToBytes(String hex) {
        int len = hex.length();
        // Empty input returns an empty array; input of only spaces also ends up empty, because
        // spaces are stripped after the length check.
        byte[] byteService = new byte[0];
        if (len > 0) {
            String serviceUUID = hex.replace(" ", "");
            // 奇数长度时在最后一位前补 0
            if (serviceUUID.length() % 2 == 1) {
                StringBuffer stringBuffer = new StringBuffer(serviceUUID);
                // For example, "ABC" becomes "AB0C", which decodes to 0xAB then 0x0C.
                stringBuffer.insert(serviceUUID.length() - 1, '0');
                serviceUUID = stringBuffer.toString();
            }
            byteService = new byte[serviceUUID.length() / 2];
            int max = serviceUUID.length();
            for (int i = 0; i < max; i += 2) {
                String bleString = serviceUUID.substring(i, i + 2);
                // Both branches write to index i / 2, since i / 2 is 0 when i is 0.
                if (i == 0) {
                    byteService[i] = (byte) Integer.parseInt(bleString, 16);
                } else {
                    byteService[i / 2] = (byte) Integer.parseInt(bleString, 16);
                }
            }
        }
        return byteService;
    }
}
