/*
 * Reads and rewrites a console's current mode, held as a list of hex strings in which entries 2
 * and 3 pick the command group and its sub-object. The check functions test that pair to tell
 * whether the mode is in group 7, 8 or 9 and whether it carries a dim field. setDimRangeL and
 * updateDimRangeCmdList copy currentMode and write a value into the slot the pair selects; the
 * latter returns the list joined with commas. convertDimRangeL works in place on any list: each
 * selected field whose bit 15 is set has that bit cleared, is divided by ten and is rounded.
 * isLt1000 is the bit test it uses, and setValueSafetive is the bounds-checked write used by
 * updateDimRangeCmdList.
 */
package com.mimerex.index.utils

import com.mimerex.common.nancmd.CmdUtil
import com.mimerex.index.interfaces.IConsole
import com.mimerex.index.interfaces.consoleDim
import com.mimerex.index.interfaces.consoleDimL
import com.mimerex.index.interfaces.currentMode
import com.mimerex.nanlinksdk.utils.to2Byte
import kotlin.math.roundToInt
import com.mimerex.index.interfaces.consoleDim
import com.mimerex.index.interfaces.consoleDimL
import com.mimerex.index.interfaces.currentMode

/**
 * Returns true only when currentMode has at least four entries and entry 2, read as hex, is 7, 8
 * or 9; an empty or shorter list gives false. A non-hex entry 2 makes Integer.valueOf throw
 * NumberFormatException. In every function here, the size > 3 guard is what keeps the reads of
 * indexes 2 and 3 in range.
 */
fun IConsole.checkIsInEffect(): Boolean {
    if (this.currentMode.isEmpty()) return false
    if (this.currentMode.size > 3) {
        val maskCmd = Integer.valueOf(this.currentMode[2], 16)
        if (maskCmd == 7 || maskCmd == 8 || maskCmd == 9) {
            return true
        }
    }
    return false
}

/**
 * Narrower than checkIsInEffect: true only for the pairs 7 with 6, 11, 13 or 18, 8 with 29, and 9
 * with 21, which are the pairs setDimRangeL and updateDimRangeCmdList write into. For example,
 * entries "07","0B" give true, while "08","20" (32) give false even though convertDimRangeL
 * handles 8/32.
 */
fun IConsole.checkIsInDimRangeEffect(): Boolean {
    if (this.currentMode.isEmpty()) return false
    if (this.currentMode.size > 3) {
        val maskCmd = Integer.valueOf(this.currentMode[2], 16)
        val subObj = Integer.valueOf(this.currentMode[3], 16)
        if (maskCmd == 7) {
            if (subObj == 6
                || subObj == 11
                || subObj == 13
                || subObj == 18) {
                return true
            }
        } else if (maskCmd == 8) {
            if (subObj == 29) {
                return true
            }
        } else if (maskCmd == 9) {
            if (subObj == 21) {
                return true
            }
        }
    }
    return false
}

/**
 * Returns a copy of currentMode with dim, encoded by CmdUtil.getHexStr(dim, 4), placed in the slot
 * chosen by entries 2 and 3: index 4 for 7/6, 12 for 7/11 and 7/13, 10 for 7/18, and 5 for 8/29
 * and 9/21. Other pairs come back unchanged. The writes go straight to the index, so that index
 * must exist in the list or the assignment throws.
 */
fun IConsole.setDimRangeL(dim: Int): List<String> {
    val currentCmdList = this.currentMode.toMutableList()
    // A list of one to three entries also comes back unchanged, because the size test below skips
    // it.
    if (currentCmdList.isEmpty()) return currentCmdList
    if (this.currentMode.size > 3) {
        val maskCmd = Integer.valueOf(currentCmdList[2], 16)
        val subObj = Integer.valueOf(currentCmdList[3], 16)
        when (maskCmd) {
            7 -> {
                if (subObj == 6) {
                    // This writes the getHexStr width-4 form, while updateDimRangeCmdList writes
                    // getCmdHexStr with width 2, so the two functions put different encodings into
                    // the same slots.
                    currentCmdList[4] = CmdUtil.getHexStr(dim, 4)
                }
                if (subObj == 11) {
                    currentCmdList[12] = CmdUtil.getHexStr(dim, 4)
                }
                if (subObj == 13) {
                    currentCmdList[12] = CmdUtil.getHexStr(dim, 4)
                }
                if (subObj == 18) {
                    currentCmdList[10] = CmdUtil.getHexStr(dim, 4)
                }
            }

            8 -> {
                if (subObj == 29) {
                    currentCmdList[5] = CmdUtil.getHexStr(dim, 4)
                }
            }

            9 -> {
                if (subObj == 21) {
                    currentCmdList[5] = CmdUtil.getHexStr(dim, 4)
                }
            }
        }
    }
    return currentCmdList
}

/**
 * Writes v only when index is below the size; a list that is too short is left unchanged and no
 * error is raised, so the caller cannot tell whether the write took place.
 */
fun MutableList<String>.setValueSafetive(index: Int, v: String) {
    if (this.size > index) {
        this[index] = v
    }
}

/**
 * Uses the same slot choice as setDimRangeL, but takes the value from the console and writes it
 * through setValueSafetive, so short lists do not throw. Returns the edited copy joined with
 * commas, or an empty string when currentMode has four or fewer entries. currentMode itself is not
 * reassigned.
 */
fun IConsole.updateDimRangeCmdList() : String {
    if (this.currentMode.isEmpty()) return ""
    if (this.currentMode.size > 3) {
        val currentCmdList = this.currentMode.toMutableList()
        // A zero or negative consoleDim writes 0 into the slot, whatever consoleDimL holds.
        val pendingDimL = if (this.consoleDim > 0) this.consoleDimL else 0

        // Parsing is base 16, so an entry "1D" gives 29 and matches the 8/29 case.
        val maskCmd = Integer.valueOf(currentCmdList[2], 16)
        val subObj = Integer.valueOf(currentCmdList[3], 16)
        when (maskCmd) {
            7 -> {
                if (subObj == 6) {
                    currentCmdList.setValueSafetive(4, CmdUtil.getCmdHexStr(pendingDimL, 2))
                }
                if (subObj == 11) {
                    currentCmdList.setValueSafetive(12, CmdUtil.getCmdHexStr(pendingDimL, 2))
                }
                if (subObj == 13) {
                    currentCmdList.setValueSafetive(12, CmdUtil.getCmdHexStr(pendingDimL, 2))
                }
                if (subObj == 18) {
                    currentCmdList.setValueSafetive(10, CmdUtil.getCmdHexStr(pendingDimL, 2))
                }
            }

            8 -> {
                if (subObj == 29) {
                    currentCmdList.setValueSafetive(5, CmdUtil.getCmdHexStr(pendingDimL, 2))
                }
            }

            9 -> {
                if (subObj == 21) {
                    currentCmdList.setValueSafetive(5, CmdUtil.getCmdHexStr(pendingDimL, 2))
                }
            }
        }
        return currentCmdList.joinToString(",")
    }
    return ""
}

/**
 * Rewrites this list in place. Entry 1 is always checked; entries 2 and 3 then pick further
 * fields, covering more sub-objects than checkIsInDimRangeEffect does. Each field whose number has
 * bit 15 set is masked to its low 15 bits, divided by ten, rounded and written back; fields with
 * the bit clear stay as they are. Every field read must exist and parse as hex, or the call
 * throws.
 */
fun MutableList<String>.convertDimRangeL() {
    if (this.size > 3) {
        //Channel
        if (this[1].toInt(16).isLt1000()) {
            // Worked example: "8064" parses to 0x8064, which has bit 15 set; masking gives 100,
            // and 100 / 10.0 rounds to 10, written with width 4. "80FF" gives 255, then 25.5,
            // which roundToInt takes to 26. The largest masked value, 0x7FFF, gives 3277, whose
            // bit 15 is clear.
            this[1] = CmdUtil.getHexStr(((this[1].toInt(16) and 0x7FFF) / 10.0f).roundToInt(), 4)
        }
        //Device type
        val maskCmd = Integer.valueOf(this[2], 16)
        //Part mood
        val subObj = Integer.valueOf(this[3], 16)
        // Plain 4-digit fields are index 4 for 7/6, 12 for 7/11 and 7/13, 10 for 7/18, 5 for 8/29
        // and 9/21, and both 12 and 26 for 8/32 and 9/24. The remaining sub-objects hold packed
        // entries.
        when (maskCmd) {
            7 -> {
                if (subObj == 6) {
                    if (this[4].toInt(16).isLt1000()) {
                        this[4] = CmdUtil.getHexStr(((this[4].toInt(16) and 0x7FFF) / 10.0f).roundToInt(), 4)
                    }
                }
                if (subObj == 11) {
                    if (this[12].toInt(16).isLt1000()) {
                        this[12] = CmdUtil.getHexStr(((this[12].toInt(16) and 0x7FFF) / 10.0f).roundToInt(), 4)
                    }
                }
                if (subObj == 13) {
                    if (this[12].toInt(16).isLt1000()) {
                        this[12] = CmdUtil.getHexStr(((this[12].toInt(16) and 0x7FFF) / 10.0f).roundToInt(), 4)
                    }
                }
                if (subObj == 18) {
                    if (this[10].toInt(16).isLt1000()) {
                        this[10] = CmdUtil.getHexStr(((this[10].toInt(16) and 0x7FFF) / 10.0f).roundToInt(), 4)
                    }
                }
            }

            8 -> {
                if (subObj == 29) {
                    if (this[5].toInt(16).isLt1000()) {
                        this[5] = CmdUtil.getHexStr(((this[5].toInt(16) and 0x7FFF) / 10.0f).roundToInt(), 4)
                    }
                }
                // Two separate dim fields, 12 and 26, are each tested and converted on their own;
                // 9/24 repeats this layout.
                if (subObj == 32) {
                    if (this[12].toInt(16).isLt1000()) {
                        this[12] = CmdUtil.getHexStr(((this[12].toInt(16) and 0x7FFF) / 10.0f).roundToInt(), 4)
                    }
                    if (this[26].toInt(16).isLt1000()) {
                        this[26] = CmdUtil.getHexStr(((this[26].toInt(16) and 0x7FFF) / 10.0f).roundToInt(), 4)
                    }
                }
                // Entries 14 to 17 each hold a packed record, and only its bytes 2-3 change; 9/25
                // repeats this for the same entries.
                if (subObj == 33) {
                    // Bytes 2-3 of the entry hold the dim value
                    if (this[14].substring(4, 8).toInt(16).isLt1000()) {
                        // When the entry is plain two-digit-per-byte hex, characters 4 to 7 are
                        // bytes 2-3. The converted number is split by to2Byte and written over
                        // bytes 2 and 3 of the decoded entry, and the other bytes are kept before
                        // formatHexString re-encodes it. An entry shorter than eight characters
                        // makes substring throw.
                        val dimBytes = ((this[14].substring(4, 8).toInt(16) and 0x7FFF) / 10.0f).roundToInt().to2Byte()
                        val bytes = CmdUtil.hexStringToBytes(this[14])
                        bytes[2] = dimBytes[0]
                        bytes[3] = dimBytes[1]
                        this[14] = CmdUtil.formatHexString(bytes)
                    }
                    if (this[15].substring(4, 8).toInt(16).isLt1000()) {
                        val dimBytes = ((this[15].substring(4, 8).toInt(16) and 0x7FFF) / 10.0f).roundToInt().to2Byte()
                        val bytes = CmdUtil.hexStringToBytes(this[15])
                        bytes[2] = dimBytes[0]
                        bytes[3] = dimBytes[1]
                        this[15] = CmdUtil.formatHexString(bytes)
                    }
                    if (this[16].substring(4, 8).toInt(16).isLt1000()) {
                        val dimBytes = ((this[16].substring(4, 8).toInt(16) and 0x7FFF) / 10.0f).roundToInt().to2Byte()
                        val bytes = CmdUtil.hexStringToBytes(this[16])
                        bytes[2] = dimBytes[0]
                        bytes[3] = dimBytes[1]
                        this[16] = CmdUtil.formatHexString(bytes)
                    }
                    if (this[17].substring(4, 8).toInt(16).isLt1000()) {
                        val dimBytes = ((this[17].substring(4, 8).toInt(16) and 0x7FFF) / 10.0f).roundToInt().to2Byte()
                        val bytes = CmdUtil.hexStringToBytes(this[17])
                        bytes[2] = dimBytes[0]
                        bytes[3] = dimBytes[1]
                        this[17] = CmdUtil.formatHexString(bytes)
                    }
                }
                // Mixes both forms: entry 20 is a plain field, and entries 16 to 19 are packed
                // records handled like those of 8/33; 9/26 uses the same layout.
                if (subObj == 36) {
                    if (this[20].toInt(16).isLt1000()) {
                        this[20] = CmdUtil.getHexStr(((this[20].toInt(16) and 0x7FFF) / 10.0f).roundToInt(), 4)
                    }

                    if (this[16].substring(4, 8).toInt(16).isLt1000()) {
                        val dimBytes = ((this[16].substring(4, 8).toInt(16) and 0x7FFF) / 10.0f).roundToInt().to2Byte()
                        val bytes = CmdUtil.hexStringToBytes(this[16])
                        bytes[2] = dimBytes[0]
                        bytes[3] = dimBytes[1]
                        this[16] = CmdUtil.formatHexString(bytes)
                    }
                    if (this[17].substring(4, 8).toInt(16).isLt1000()) {
                        val dimBytes = ((this[17].substring(4, 8).toInt(16) and 0x7FFF) / 10.0f).roundToInt().to2Byte()
                        val bytes = CmdUtil.hexStringToBytes(this[17])
                        bytes[2] = dimBytes[0]
                        bytes[3] = dimBytes[1]
                        this[17] = CmdUtil.formatHexString(bytes)
                    }
                    if (this[18].substring(4, 8).toInt(16).isLt1000()) {
                        val dimBytes = ((this[18].substring(4, 8).toInt(16) and 0x7FFF) / 10.0f).roundToInt().to2Byte()
                        val bytes = CmdUtil.hexStringToBytes(this[18])
                        bytes[2] = dimBytes[0]
                        bytes[3] = dimBytes[1]
                        this[18] = CmdUtil.formatHexString(bytes)
                    }
                    if (this[19].substring(4, 8).toInt(16).isLt1000()) {
                        val dimBytes = ((this[19].substring(4, 8).toInt(16) and 0x7FFF) / 10.0f).roundToInt().to2Byte()
                        val bytes = CmdUtil.hexStringToBytes(this[19])
                        bytes[2] = dimBytes[0]
                        bytes[3] = dimBytes[1]
                        this[19] = CmdUtil.formatHexString(bytes)
                    }
                }
            }

            // Group 9 mirrors group 8 with different sub-object numbers: 21, 24, 25 and 26 take
            // the places of 29, 32, 33 and 36, with the same indexes.
            9 -> {
                if (subObj == 21) {
                    if (this[5].toInt(16).isLt1000()) {
                        this[5] = CmdUtil.getHexStr(((this[5].toInt(16) and 0x7FFF) / 10.0f).roundToInt(), 4)
                    }
                }
                if (subObj == 24) {
                    if (this[12].toInt(16).isLt1000()) {
                        this[12] = CmdUtil.getHexStr(((this[12].toInt(16) and 0x7FFF) / 10.0f).roundToInt(), 4)
                    }
                    if (this[26].toInt(16).isLt1000()) {
                        this[26] = CmdUtil.getHexStr(((this[26].toInt(16) and 0x7FFF) / 10.0f).roundToInt(), 4)
                    }
                }
                if (subObj == 25) {
                    // Bytes 2-3 of the entry hold the dim value
                    if (this[14].substring(4, 8).toInt(16).isLt1000()) {
                        val dimBytes = ((this[14].substring(4, 8).toInt(16) and 0x7FFF) / 10.0f).roundToInt().to2Byte()
                        val bytes = CmdUtil.hexStringToBytes(this[14])
                        bytes[2] = dimBytes[0]
                        bytes[3] = dimBytes[1]
                        this[14] = CmdUtil.formatHexString(bytes)
                    }
                    if (this[15].substring(4, 8).toInt(16).isLt1000()) {
                        val dimBytes = ((this[15].substring(4, 8).toInt(16) and 0x7FFF) / 10.0f).roundToInt().to2Byte()
                        val bytes = CmdUtil.hexStringToBytes(this[15])
                        bytes[2] = dimBytes[0]
                        bytes[3] = dimBytes[1]
                        this[15] = CmdUtil.formatHexString(bytes)
                    }
                    if (this[16].substring(4, 8).toInt(16).isLt1000()) {
                        val dimBytes = ((this[16].substring(4, 8).toInt(16) and 0x7FFF) / 10.0f).roundToInt().to2Byte()
                        val bytes = CmdUtil.hexStringToBytes(this[16])
                        bytes[2] = dimBytes[0]
                        bytes[3] = dimBytes[1]
                        this[16] = CmdUtil.formatHexString(bytes)
                    }
                    if (this[17].substring(4, 8).toInt(16).isLt1000()) {
                        val dimBytes = ((this[17].substring(4, 8).toInt(16) and 0x7FFF) / 10.0f).roundToInt().to2Byte()
                        val bytes = CmdUtil.hexStringToBytes(this[17])
                        bytes[2] = dimBytes[0]
                        bytes[3] = dimBytes[1]
                        this[17] = CmdUtil.formatHexString(bytes)
                    }
                }
                if (subObj == 26) {
                    if (this[20].toInt(16).isLt1000()) {
                        this[20] = CmdUtil.getHexStr(((this[20].toInt(16) and 0x7FFF) / 10.0f).roundToInt(), 4)
                    }

                    if (this[16].substring(4, 8).toInt(16).isLt1000()) {
                        val dimBytes = ((this[16].substring(4, 8).toInt(16) and 0x7FFF) / 10.0f).roundToInt().to2Byte()
                        val bytes = CmdUtil.hexStringToBytes(this[16])
                        bytes[2] = dimBytes[0]
                        bytes[3] = dimBytes[1]
                        this[16] = CmdUtil.formatHexString(bytes)
                    }
                    if (this[17].substring(4, 8).toInt(16).isLt1000()) {
                        val dimBytes = ((this[17].substring(4, 8).toInt(16) and 0x7FFF) / 10.0f).roundToInt().to2Byte()
                        val bytes = CmdUtil.hexStringToBytes(this[17])
                        bytes[2] = dimBytes[0]
                        bytes[3] = dimBytes[1]
                        this[17] = CmdUtil.formatHexString(bytes)
                    }
                    if (this[18].substring(4, 8).toInt(16).isLt1000()) {
                        val dimBytes = ((this[18].substring(4, 8).toInt(16) and 0x7FFF) / 10.0f).roundToInt().to2Byte()
                        val bytes = CmdUtil.hexStringToBytes(this[18])
                        bytes[2] = dimBytes[0]
                        bytes[3] = dimBytes[1]
                        this[18] = CmdUtil.formatHexString(bytes)
                    }
                    if (this[19].substring(4, 8).toInt(16).isLt1000()) {
                        val dimBytes = ((this[19].substring(4, 8).toInt(16) and 0x7FFF) / 10.0f).roundToInt().to2Byte()
                        val bytes = CmdUtil.hexStringToBytes(this[19])
                        bytes[2] = dimBytes[0]
                        bytes[3] = dimBytes[1]
                        this[19] = CmdUtil.formatHexString(bytes)
                    }
                }
            }
        }
    }
}

/**
 * True when bit 15 (0x8000) is set, whatever the lower bits hold; for example, 0x8001 gives true
 * and 0x7FFF gives false. In Kotlin the infix `and` binds tighter than `==`, so the mask is
 * applied before the comparison.
 */
fun Int.isLt1000(): Boolean {
    return this and 0x8000 == 0x8000
}

// The checks above, called with the item as the argument.
@JvmName("checkIsInEffectOf")
fun checkIsInEffect(item: IConsole): Boolean = item.checkIsInEffect()

/**
 * On the JVM an extension function takes its receiver as its first parameter. Without a distinct
 * JvmName, this function and the extension of the same name would have one signature in this
 * file's class and clash.
 */
@JvmName("checkIsInDimRangeEffectOf")
fun checkIsInDimRangeEffect(item: IConsole): Boolean = item.checkIsInDimRangeEffect()
