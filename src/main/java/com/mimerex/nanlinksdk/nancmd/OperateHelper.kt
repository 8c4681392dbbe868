/*
 * Builds the function-code byte and splits command bodies into frames. fastCommand patches one
 * prepared byte array in place. normalCommand builds each frame as roll code, function code,
 * address, frame number, frame count, an optional model byte on the first frame, and up to
 * frameSize data bytes. Each frame is then passed through the device-type framing from
 * CommandFactory.
 */
package com.mimerex.nanlinksdk.nancmd

import com.mimerex.nanlinksdk.utils.to1Byte

object OperateHelper {
    const val OP_QUERY = 0
    const val OP_SET = 1
    /**
     * Default maximum number of data bytes per frame.
     */
    const val FRAME_SIZE = 90

    fun fastCommand(type: Int, op: Int, withModeCode: Int, list: ByteArray, needReturn: Int = 0): ByteArray {
        // Writes into the caller's array in place, so it needs at least two bytes; bit 7
        // (multi-frame) and bit 2 stay 0 here.
        list[1] = createFunctionCode(0, withModeCode, op, getLightType(type), 0, 0, needReturn)
        return list
    }

    /**
     * 按 frameSize 把 data 分成多帧，每帧带滚码、功能码、地址、帧序号和总帧数
     */
    fun normalCommand(
        rCode: Int,
        deviceType: String,
        op: Int,
        withModeCode: Int,
        addr: ByteArray,
        data: List<Byte>,
        type: Int,
        model: Int,
        needReturn: Int = 0,
        frameSize: Int = FRAME_SIZE
    ):List<ByteArray> {
        val frameList = arrayListOf<ByteArray>()
        var widx = 0
        // For example, 100 bytes with frameSize 90 give 2 frames carrying 90 and 10 bytes, and an
        // empty body gives one frame.
        val frameNum = data.size / frameSize + 1

        if (frameNum > 0) {
            for (i in 0 until frameNum) {
                val functionCode = arrayListOf<Byte>()
                // Each frame's roll code is rCode plus the frame index.
                functionCode.add((rCode + i).to1Byte())
                // Bit 7 is set only when there is more than one frame; bit 2 is always 1 here,
                // unlike in fastCommand.
                functionCode.add(createFunctionCode(if (frameNum > 1) 1 else 0, withModeCode, op, getLightType(type), 1, 0, needReturn))
                functionCode.addAll(addr.toMutableList())
                // Frame numbers start at 1 and are followed by the total frame count.
                functionCode.add((i + 1).to1Byte())
                functionCode.add(frameNum.to1Byte())

                if (i == 0) {
                    functionCode.add(getCmdModel(model))
                }

                // widx is shared across iterations, so each frame continues copying data where the
                // previous one stopped, up to frameSize bytes.
                opBlock {
                    if (frameSize > 0) {
                        var j = 0
                        while (true) {
                            if (widx < data.size) {
                                functionCode.add(data[widx])
                                widx++
                            } else {
                                return@opBlock
                            }
                            ++j
                            if (j >= frameSize) {
                                return@opBlock
                            }
                        }
                    }
                }

                frameList.add(CommandFactory.create(deviceType).createCmd(functionCode).toByteArray())
            }
        }
        return frameList
    }

    private fun opBlock(block: () -> Unit) {
        block.invoke()
    }

    private fun getCmdModel(model: Int): Byte {
        return if (model == 1) 0x01 else 0x04
    }

    /**
     * Gives the two characters for bits 4–3: 0 maps to "00", 1 to "01", and any other type to
     * "10".
     */
    private fun getLightType(type: Int): String {
        return when (type) {
            0 -> "00"
            1 -> "01"
            else -> "10"
        }
    }

    private fun createFunctionCode(
        bit7: Int,
        bit6: Int,
        bit5: Int,
        bit4_3: String,
        bit2: Int,
        bit1: Int,
        bit0: Int
    ): Byte {
        // Concatenates the bits into an eight-character binary string, so each int must be 0 or 1;
        // for example 0,1,1,"01",0,0,1 gives "01101001", which is 0x69.
        return (bit7.toString() + bit6 + bit5 + bit4_3 + bit2 + bit1 + bit0).toInt(2).to1Byte()
    }
}
