/*
 * Encodes an NfcMsg into the frame that NFCHelper writes and later verifies. The frame is a 2-byte
 * length, the format version, each entry as an EnCodeChangeUtil header plus its value, and then
 * two check bytes.
 */
package com.sybevel.nfcsdk.msg

import kotlin.experimental.inv
import com.sybevel.nfcsdk.utils.EnCodeChangeUtil
import com.sybevel.nfcsdk.utils.hexStringToBytes
import com.sybevel.nfcsdk.utils.to1Byte
import com.sybevel.nfcsdk.utils.to2Byte

object NanCmd {

    public fun createNdefMimeMsg(nfcMsg: NfcMsg): ByteArray{
        val bytes = mutableListOf<Byte>()
        //2B 帧长度
        bytes += computerLength(nfcMsg).to2Byte()
        //1B 数据格式版本
        bytes += nfcMsg.formatVersion.to1Byte()
        nfcMsg.validDatas.forEach {
            bytes += EnCodeChangeUtil.changKeyWithState(it.keyvale, it.states, it.value.size).hexStringToBytes().toMutableList()
            bytes += it.value.toMutableList()
        }
        var sumByte = 0
        bytes.forEach {
            sumByte += it
        }
        // Same checksum as NFCHelper.isValidData: the byte sum plus 1, then its negation, with
        // verify appended before the sum byte.
        sumByte += 0x01
        val length = sumByte.to1Byte()
        val verify = (( length.inv() +1 ) and 0xff).to1Byte()
        //1 B 校验
        bytes += verify
        bytes += length
        return bytes.toByteArray()
    }

    private fun createVarData(nfcMsg: NfcMsg): List<Byte>{
        return "".hexStringToBytes().toMutableList()
    }

    /**
     * Counts every frame byte after the 2-byte length field: one 4-byte entry gives 4 + 2 + 3 = 9.
     */
    private fun computerLength(nfcMsg: NfcMsg):Int{
        var length = 0
        if(nfcMsg.validDatas.isEmpty()){
        }else{
            nfcMsg.validDatas.forEach {
                val s = it.value.size
                length +=  s +  if (s>7) 3 else 2
            }
        }
        length += 0x03  //数据格式 + 校验
        return length
    }
}
