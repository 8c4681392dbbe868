/*
 * Holds a format version and a set of key/value entries, either decoded from a tag or prepared for
 * writing. Setters return this for chaining, and addValidData keeps keys unique. msgArray
 * re-encodes the current entries through NanCmd on every read. The capability checks read the
 * value stored under key 0x0b.
 */
package com.sybevel.nfcsdk.msg

import com.sybevel.nfcsdk.encoding.KeyTable
import com.sybevel.nfcsdk.utils.LogUtil
import com.sybevel.nfcsdk.utils.toBinaryCode
import com.sybevel.nfcsdk.utils.toHexString

class NfcMsg{

    public var formatVersion: Int = 1
    @JvmField
    public var validDatas: MutableSet<ValidData> = mutableSetOf()

    /** The same set, for callers that read it through a getter. */
    public fun getValidDatas(): MutableSet<ValidData> = validDatas

    public fun setFormatVersion(formatVersion: Int) : NfcMsg{
        this.formatVersion = formatVersion
        return this
    }

    /**
     * An existing entry with the same key is updated in place, so it keeps its position in the
     * insertion-ordered set.
     */
    public fun addValidData(validData: ValidData) : NfcMsg{
        val exitingData = validDatas.find { it.keyvale == validData.keyvale }
        if(exitingData != null){
            exitingData.value = validData.value
            exitingData.states = validData.states
        }else{
            validDatas.add(validData)
        }
        return this
    }

    public fun removeValidDataByKey(key: Int): NfcMsg{
        validDatas.removeIf {
            it.keyvale == key
        }
        return this
    }

    /**
     * A missing key yields an empty array and a log line, never null.
     */
    public fun getValueByKey(key: Int): ByteArray{
        val validData = validDatas.find { it.keyvale == key }
        return validData?.value ?: run {
            LogUtil.e("this key ${key} doesn't exist in nfcMsg")
            byteArrayOf()
        }
    }

    public fun containKey(key: Int): Boolean{
        return validDatas.find { it.keyvale == key } != null
    }

    public val msgArray: ByteArray
        get() = NanCmd.createNdefMimeMsg(this)

    /**
     * The 0x0b value is read as a bit string. Its first 8 bits are a version that must be at least
     * 1, and bits 8, 9 and 10 flag NFCLink, NFCPin and CRMX support; an empty value gives false.
     */
    public fun isSupportNFCLink():Boolean{
        val i_02 = "${this.getValueByKey(0x0b).toHexString()}".toBinaryCode()
        if(i_02.isNotEmpty()){
            val version = i_02.substring(0, 8).toInt(2)
            if(version<1) return false
            return i_02[8] == '1'
        }
        return false
    }

    public fun isSupportNFCPin():Boolean{
        val i_02 = "${this.getValueByKey(0x0b).toHexString()}".toBinaryCode()
        if(i_02.isNotEmpty()){
            val version = i_02.substring(0, 8).toInt(2)
            if(version<1) return false
            return i_02[9] == '1'
        }
        return false
    }

    public fun isSupportCRMX():Boolean{
        val i_02 = "${this.getValueByKey(0x0b).toHexString()}"
        if(i_02.isNotEmpty()){
            val version = i_02.toBinaryCode().substring(0, 8).toInt(2)
            if(version<1) return false
            return i_02.toBinaryCode()[10] == '1'
        }
        return false
    }

    override fun toString(): String {
        var msg = "\n"
        validDatas.forEach {
            msg += "${KeyTable.getNameWithKey(it.keyvale)} = ${it.value.toHexString()} state=${it.states}"+"\n"
        }
        return msg
    }
    companion object{
        /**
         * NFCHelper writes this as the NDEF record id and checks it again when reading.
         */
        internal var header = "NANGUANG"
            private set
    }
}
