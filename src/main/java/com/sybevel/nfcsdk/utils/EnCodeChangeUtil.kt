package com.sybevel.nfcsdk.utils

/**
 * Builds the header that precedes each field of an NFC record, the layout that
 * NFCHelper.createNfcMsgFromByteArray reads back:
 * - values of up to 7 bytes: 2 bytes = flag bit 0, 2 state bits, 4 length bits, 9 key bits;
 * - longer values: 3 bytes = flag bit 1, 2 state bits, 8 length bits, 13 key bits
 *   (the same size rule as NanCmd.computerLength).
 */
object EnCodeChangeUtil {

    /**
     * Returns the header as hex text (4 or 6 digits), e.g. key 3, state 1, size 2 gives "2403".
     */
    fun changKeyWithState(key: Int, state: Int, size: Int): String {
        val long = size > 7
        val bits = if (long) {
            (1 shl 23) or ((state and 0x3) shl 21) or ((size and 0xFF) shl 13) or (key and 0x1FFF)
        } else {
            ((state and 0x3) shl 13) or ((size and 0xF) shl 9) or (key and 0x1FF)
        }
        return bits.toString(16).padStart(if (long) 6 else 4, '0')
    }
}
