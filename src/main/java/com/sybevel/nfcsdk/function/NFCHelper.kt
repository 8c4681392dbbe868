/*
 * Writes a byte frame to an NFC tag as one NDEF MIME record and reads such records back into
 * NfcMsg objects. Writers wrap the frame with createNdefMessage, which uses the NfcMsg header as
 * the record id. Readers accept only MIME records whose id matches that header and whose two
 * trailing check bytes agree, then decode the entries between them with createNfcMsgFromByteArray.
 * Every operation connects the Ndef technology, reports through the callback synchronously and
 * closes the connection in finally.
 */
package com.sybevel.nfcsdk.function

import kotlin.experimental.inv
import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.os.Parcelable
import com.sybevel.nfcsdk.callback.NfcReadCallback
import com.sybevel.nfcsdk.callback.NfcWriteCallback
import com.sybevel.nfcsdk.msg.NfcMsg
import com.sybevel.nfcsdk.msg.ValidData
import com.sybevel.nfcsdk.utils.LogUtil
import com.sybevel.nfcsdk.utils.binaryStringToInt
import com.sybevel.nfcsdk.utils.toAsciiHexString
import com.sybevel.nfcsdk.utils.toBinaryString
import com.sybevel.nfcsdk.utils.to1Byte
import com.sybevel.nfcsdk.utils.toHexString

object NFCHelper {

    /**
     * Handles only the three discovery actions; any other intent, a missing tag or a tag without
     * Ndef support returns without calling either callback.
     */
    fun writeTag(intent: Intent, nfcmsg: ByteArray, callback: NfcWriteCallback){
        if (NfcAdapter.ACTION_TECH_DISCOVERED != intent.action &&
            NfcAdapter.ACTION_TAG_DISCOVERED != intent.action &&
            NfcAdapter.ACTION_NDEF_DISCOVERED != intent.action) {
            return
        }
        val tag = intent.getParcelableExtra<Parcelable>(NfcAdapter.EXTRA_TAG) as? Tag
        // 确保 Tag 对象和标签类型是受支持的
        val msg = createNdefMessage(nfcmsg)
        tag?.apply {
            // 获取 Ndef 标签类型对象
            Ndef.get(tag)?.apply {
                // Any exception from connect or writeNdefMessage goes to onNfcWriteFailure, and
                // finally closes the connection on both paths.
                try {
                    // 如果你已经连接到NFC设备，你需要先关闭连接
                    if (isConnected) {
                        close()
                    }
                    connect()
                    // 写入NDEF消息
                    writeNdefMessage(msg)
                    close()
                    callback.onNfcWriteSuccess()
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onNfcWriteFailure(e)
                } finally {
                    close()
                }
            }

        }
    }

    /**
     * Same write as the intent overload, but a tag without Ndef support is reported through
     * onNfcWriteFailure instead of being ignored.
     */
    fun writeTag(tag: Tag, nfcmsg: ByteArray, callback: NfcWriteCallback){
        val msg = createNdefMessage(nfcmsg)
        // 确保 Tag 对象和标签类型是受支持的
        val ndef = Ndef.get(tag)
        ndef?.let {
            try {
                // 如果你已经连接到NFC设备，你需要先关闭连接
                if (it.isConnected) {
                    it.close()
                }
                it.connect()
                // 写入NDEF消息
                it.writeNdefMessage(msg)
                it.close()
                callback.onNfcWriteSuccess()
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onNfcWriteFailure(e)
            } finally {
                it.close()
            }

        }?: kotlin.run {
            callback.onNfcWriteFailure(Exception("ndef ==null"))
        }
    }

    /**
     * Each valid MIME record produces its own onNfcReadSuccess call. A record failing isValidData
     * produces one empty NfcMsg and ends the method. If no record has TNF 0x02, no callback is
     * made.
     */
    fun readNfcTag(intent: Intent, callback: NfcReadCallback) {
        if (NfcAdapter.ACTION_TECH_DISCOVERED == intent.action ||
            NfcAdapter.ACTION_TAG_DISCOVERED == intent.action ||
            NfcAdapter.ACTION_NDEF_DISCOVERED == intent.action) {
            // 从Intent中获取Tag对象
            val tag = intent.getParcelableExtra<Parcelable>(NfcAdapter.EXTRA_TAG) as? Tag
            // 确保Tag对象是Ndef类型的，才包含NDEF格式的消息
            tag?.apply {
                val ndef = Ndef.get(this)
                if (ndef != null) {
                    try {
                        ndef.apply {
                            connect()
                            val ndefMessage = ndefMessage
                            // 读取NdefRecord
                            ndefMessage.records.forEach { record ->
                                if(record.tnf == 0x02.toShort()){
                                    LogUtil.e("readNfcTag success the byte is ${record.payload.toHexString()}")
                                    if(isValidData(record)){
                                        // Bytes 0..2 hold the 2-byte frame length and the format
                                        // version, and the last two are check bytes, so only the
                                        // entries are decoded; a 12-byte payload passes indices
                                        // 3..9.
                                        callback.onNfcReadSuccess(createNfcMsgFromByteArray(record.payload.copyOfRange(3,record.payload.size-2)))
                                    }else{
                                        callback.onNfcReadSuccess(NfcMsg())
                                        // Non-local return: it leaves readNfcTag itself, not just
                                        // the lambda, and finally still closes the tag.
                                        return
                                    }
                                }else{
                                    // Skips only this non-MIME record and moves on to the next
                                    // one.
                                    return@forEach
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback.onNfcReadFailure(e)
                    }finally {
                        ndef.close()
                    }
                } else {
                    callback.onNfcReadFailure(Exception("NDEF not supported"))
                }
            } ?: run {
                callback.onNfcReadFailure(Exception("tag is null"))
            }
        }else{
            callback.onNfcReadFailure(Exception("intent.action is not  ACTION_TECH_DISCOVERED or ACTION_TAG_DISCOVERED or ACTION_NDEF_DISCOVERED"))
        }
    }

    /**
     * Same decoding as the intent overload, starting from an already obtained Tag.
     */
    public fun readNfcTag(tag: Tag, callback: NfcReadCallback) {
        tag.apply {
            val ndef = Ndef.get(this)
            if (ndef != null) {
                try {
                    ndef.apply {
                        connect()
                        val ndefMessage = ndefMessage
                        // 读取NdefRecord
                        ndefMessage.records.forEach { record ->
                            if(record.tnf == 0x02.toShort() ){
                                LogUtil.e("readNfcTag success the byte is ${record.payload.toHexString()}")
                                if(isValidData(record)){
                                    callback.onNfcReadSuccess(createNfcMsgFromByteArray(record.payload.copyOfRange(3,record.payload.size-2)))
                                }else{
                                    callback.onNfcReadSuccess(NfcMsg())
                                    return
                                }
                            }else{
                                return@forEach
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onNfcReadFailure(e)
                }finally {
                    ndef.close()
                }
            } else {
                callback.onNfcReadFailure(Exception("NDEF not supported"))
            }
        }
    }

    // 记录 id 须为帧头，且末尾两个字节须与校验和相符
    private fun isValidData(record: NdefRecord): Boolean {
        // The hex form of the record id must match the header's ASCII hex, ignoring case, which is
        // the id createNdefMessage writes.
        val idHex = record.id.toHexString()
        if(idHex.equals(NfcMsg.header.toAsciiHexString(), ignoreCase = true)){
            val data = record.payload.copyOfRange(0, record.payload.size - 2)
            // Sums every byte before the two check bytes as signed values, the same bytes NanCmd
            // sums when it builds the frame.
            var sum = 0
            data.forEach {
                sum += it
            }
            val check = (sum + 1).to1Byte()
            // verify is the two's-complement negation of check: check 0x11 gives 0x11.inv() =
            // 0xEE, plus 1 = 0xEF.
            val verify = ((check.inv() + 1) and 0xff).to1Byte()
            // The last byte must equal check and the one before it verify, the order in which
            // NanCmd appends them.
            if (check == record.payload[record.payload.size - 1] && verify == record.payload[record.payload.size - 2]) {
                return true
            }
            return false
        }else{
            return false
        }
    }


    /**
     * Each entry is a 2- or 3-byte header followed by its value; the loop stops once fewer than
     * two bytes remain.
     */
    private  fun createNfcMsgFromByteArray(byteArray: ByteArray): NfcMsg {
        val nfcMsg = NfcMsg()
        var start_index = 0
        while (start_index < byteArray.lastIndex) {
            val v_hex_string = byteArray.copyOfRange(start_index,start_index+1).toBinaryString()
            // A leading 0 bit in the first header byte selects the 2-byte header, and a 1 selects
            // the 3-byte one.
            val flagBit = v_hex_string[0] == '0'
            val vl_byte_number = if (flagBit) 2 else 3
            val vl_byte = byteArray.copyOfRange(start_index,start_index+vl_byte_number).toBinaryString()
            // Header bits are: bit 0 flag, bits 1-2 state, then 4 (short) or 8 (long) length bits,
            // and the rest is the key (9 or 13 bits). E.g. 0x12 0x05 = 00010010 00000101 gives
            // state 0, length 1001 = 9 and key 000000101 = 5, and the next entry starts 11 bytes
            // later.
            val keyValueString = vl_byte.takeLast(if (flagBit) 9 else 13)
            val state = vl_byte.substring(1,3)
            val lengthString = vl_byte.substring(3,if (flagBit) 7 else 11)
            val key = keyValueString.binaryStringToInt()
            val length = lengthString.binaryStringToInt()
            val d_byte = byteArray.copyOfRange(start_index+vl_byte_number,start_index+vl_byte_number+length)
            // addValidData overwrites an earlier entry with the same key, so the last duplicate
            // wins.
            nfcMsg.addValidData(ValidData(key,d_byte,state.toInt(2)))
            start_index += vl_byte_number+length
        }
        return nfcMsg
    }

    /**
     * One TNF_MIME_MEDIA record typed application/octet-stream, with the header as its id so
     * readers can recognise it.
     */
    private fun createNdefMessage(text: ByteArray): NdefMessage {
        return NdefMessage(arrayOf(
            NdefRecord(NdefRecord.TNF_MIME_MEDIA, "application/octet-stream".toByteArray(), NfcMsg.header.toByteArray(), text)))
    }
}
