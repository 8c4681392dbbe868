// Stand-in for the mesh library's MeshMessage: an access message, an opcode with its parameters.
// Opcodes of one byte are 0x00..0x7E, of two bytes 0x8000..0xBFFF, and of three bytes (vendor)
// 0xC00000..0xFFFFFF: the first byte, then the company identifier as it goes on the wire.
package com.brinovia.feasymesh.library.transport;

public abstract class MeshMessage {

    public abstract int getOpCode();

    public abstract byte[] getParameters();

    /** The access payload: opcode bytes, then parameters. */
    public byte[] getAccessPayload() {
        int op = getOpCode();
        byte[] opBytes;
        if (op <= 0x7E) {
            opBytes = new byte[]{(byte) op};
        } else if (op <= 0xFFFF) {
            opBytes = new byte[]{(byte) (op >> 8), (byte) op};
        } else {
            opBytes = new byte[]{(byte) (op >> 16), (byte) (op >> 8), (byte) op};
        }
        byte[] params = getParameters();
        byte[] out = new byte[opBytes.length + params.length];
        System.arraycopy(opBytes, 0, out, 0, opBytes.length);
        System.arraycopy(params, 0, out, opBytes.length, params.length);
        return out;
    }

    static void putAddress(byte[] to, int at, int address) {
        to[at] = (byte) address;
        to[at + 1] = (byte) (address >> 8);
    }

    /** A SIG model id as 2 bytes, a vendor model id (company << 16 | model) as 4, little endian. */
    static byte[] modelIdBytes(int modelId) {
        if ((modelId & 0xFFFF0000) == 0) {
            return new byte[]{(byte) modelId, (byte) (modelId >> 8)};
        }
        return new byte[]{(byte) (modelId >> 16), (byte) (modelId >> 24), (byte) modelId, (byte) (modelId >> 8)};
    }
}
