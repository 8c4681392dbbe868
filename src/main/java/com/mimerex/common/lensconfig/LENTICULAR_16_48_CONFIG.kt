/*
 * Synchronously passes block this name, then 16 and 48, as strings.
 */
package com.mimerex.common.lensconfig

class LENTICULAR_16_48_CONFIG: ILensConfigProcess {


    override fun getValue(block: (List<String>) -> Unit) {

        block(arrayListOf("LENTICULAR_16_48_CONFIG","16","48"))
    }

}
