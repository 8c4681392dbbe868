/*
 * Splits a file into packets and each packet into frames for transfer, and tracks the position
 * within that transfer. fileAnalyse() must run first to build the packet list. getFrameData() then
 * hands out consecutive frames of the current packet, and the caller moves on with
 * currentPacketSuccess() or rewinds with the reset methods.
 */
package com.mimerex.ota.updchain

import com.mimerex.base.utils.LogUtil

import java.io.ByteArrayInputStream
import java.io.DataInputStream

class FilePartsManger(
    val fileBytes: MutableList<Byte>,
    val frameSize: Int,
    val singlePacketCapacity: Int
) {

    private var fileIndex: Int = 0
    var currentPacketIndex: Int = 0
    private var frameIndex: Int = 0

    private var lstPacket: MutableList<MutableList<Byte>> = mutableListOf()

    val currentIndex: Int
        get() = frameIndex

    private var lastFileIndex: Int = 0

    /**
     * 包结束标记
     */
    private var isPacketEnd = false

    fun getFrameData(success: (MutableList<Byte>, isEnd: Boolean) -> Unit) {
        LogUtil.d("获取文件数据：fileIndex=$fileIndex,currentPacketIndex=$currentPacketIndex")
        // Example: a 450-byte packet with frameSize 200 yields frames of 200, 200 and 50 bytes;
        // every later call reports an empty list with isEnd true until the packet index advances
        // or is reset.
        if (fileIndex >= lstPacket[currentPacketIndex].size) {
            if (!isPacketEnd) {
                // 包的最后一帧
                isPacketEnd = true
                success(mutableListOf(), true)
                return
            } else {
                success(mutableListOf(), true)
                return
            }
        }
        val data = mutableListOf<Byte>()
        if (currentPacketIndex < lstPacket.size) {
            // lastFileIndex keeps the start of this frame so resetCurrentFrame() can rewind to it.
            lastFileIndex = fileIndex
            val max =
                if (fileIndex + frameSize < lstPacket[currentPacketIndex].size) fileIndex + frameSize
                else lstPacket[currentPacketIndex].size
            for (i in fileIndex until max) {
                data.add(lstPacket[currentPacketIndex][i])
                fileIndex++
            }
        }
        frameIndex++
        success(data, false)
    }

    fun getCurrentCertify(): Int {
        // Sums the unsigned values of the current packet's bytes with no wrap; for example, 0xFF
        // and 0x01 give 256.
        var certify = 0
        lstPacket[currentPacketIndex].forEach {
            certify += getUnSignInt(it)
        }
        LogUtil.d("getCurrentCertify:$certify")
        return certify
    }

    private fun getUnSignInt(b: Byte): Int {
        val byteArrayInputStream = ByteArrayInputStream(byteArrayOf(b))
        val dataInputStream = DataInputStream(byteArrayInputStream)
        return dataInputStream.readUnsignedByte()
    }

    /**
     * 当前包传输成功
     */
    fun currentPacketSuccess() {
        currentPacketIndex++
        frameIndex = 0
        fileIndex = 0
        isPacketEnd = false
    }

    /**
     * 设备无响应时,重发该包数据
     */
    fun resetCurrentPacket() {
        frameIndex = 0
        fileIndex = 0
        isPacketEnd = false
    }

    /**
     * 重置.重新开始传输
     */
    fun resetAllPacket() {
        currentPacketIndex = 0
        frameIndex = 0
        fileIndex = 0
        isPacketEnd = false
    }

    fun resetCurrentFrame() {
        frameIndex--
        fileIndex = lastFileIndex
        isPacketEnd = false
    }

    /**
     * 进度
     */
    fun getProgress(): Float {
        // Example: currentPacketIndex 1 of 4 packets gives 0.5.
        return ((currentPacketIndex + 1).toFloat() / lstPacket.size)
    }

    fun checkIsAllFinish(): Boolean {
        // 包   从0开始
        // 下标 从0开始
        return currentPacketIndex >= lstPacket.size - 1
    }

    fun fileAnalyse() {
        var temp = mutableListOf<Byte>()
        var i = 0
        // Example: 5 bytes with singlePacketCapacity 2 give packets of 2, 2 and 1 bytes; the
        // last-index checks add the final packet, and empty fileBytes adds none.
        fileBytes.forEachIndexed { index, byte ->
            if (i < singlePacketCapacity) {
                temp.add(byte)
                i++
                if (index == fileBytes.size - 1) {
                    lstPacket.add(temp)
                }
            } else {
                i = 0
                lstPacket.add(temp)
                temp = mutableListOf()
                temp.add(byte)
                i++
                if (index == fileBytes.size - 1) {
                    lstPacket.add(temp)
                }
            }
        }
        LogUtil.d("分包完成：packet:${lstPacket.size}")
    }

}
