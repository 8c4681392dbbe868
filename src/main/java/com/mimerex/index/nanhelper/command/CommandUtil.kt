/*
 * Maps an slm option to its flm index: 1–3 give 2, 4–18 give 7, 19–26 give 9, 27–36 give 8, and
 * anything else gives 0.
 */
package com.mimerex.index.nanhelper.command

object CommandUtil {
    /**
     * 根据slm，获取对应的flm索引
     * @param cmd slm选项
     */
    fun getFlmBySlm(cmd: Int): Int {
        if (1 <= cmd && cmd < 4) {
            return 2
        } else if (4 <= cmd && cmd < 19) {
            return 7
        } else if (19 <= cmd && cmd < 27) {
            return 9
        } else if (27 <= cmd && cmd < 37) {
            return 8
        }
        return 0
    }
}
