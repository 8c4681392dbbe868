/*
 * Builds command frames: a return-flag byte, a data-field byte, a data-behaviour byte, then each
 * key's command and content bytes, then a checksum byte. The setters return this for chaining.
 * Keys accumulate and are never cleared, so every create call includes all keys added so far.
 */
package com.mimerex.commandcreator

import com.obritro.foundation.ProtocolKey

/** 指令生成
 */
class CommandCreator {
    @JvmField
    var needReturnFlag = 0
    @JvmField
    val keys = ArrayList<ProtocolKey>()
    @JvmField
    var dataFieldValue = 0x01
    @JvmField
    var dataBehaviorValue = 0x01

    fun create(): ByteArray {
        val byteList = ArrayList<Byte>().apply {
            //回传标识
            add(needReturnFlag.shl(1).and(0x02).toByte())
            //数据域值
            add(dataFieldValue.toByte())
            //数据行为值
            add(dataBehaviorValue.toByte())
            keys.forEach {
                addAll(it.keyCommand.toList())
                addAll(it.keyContent)
            }
            //累加
            val accumulate = toByteArray().sum() + 2//以一个字节为单位累加和
            //得到校验值
            add(accumulate.toByte())
        }
        return byteList.toByteArray()
    }

    fun addKey(key: ProtocolKey): CommandCreator {
        keys.add(key)
        return this
    }

    /**设置数据行为值*/
    fun dataBehavior(behavior: Int): CommandCreator {
        dataBehaviorValue = behavior
        return this;
    }

    /**设置数据域值*/
    fun dataField(field: Int): CommandCreator {
        dataFieldValue = field
        return this
    }

    fun needReturn(need: Int): CommandCreator {
        needReturnFlag = need
        return this
    }
}
