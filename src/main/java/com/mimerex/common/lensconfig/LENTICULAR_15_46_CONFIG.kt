/*
 * Synchronously passes block this name, then 15 and 46, as strings.
 */
package com.mimerex.common.lensconfig

class LENTICULAR_15_46_CONFIG: ILensConfigProcess {


    override fun getValue(block: (List<String>) -> Unit) {

        block(arrayListOf("LENTICULAR_15_46_CONFIG","15","46"))
    }

}
