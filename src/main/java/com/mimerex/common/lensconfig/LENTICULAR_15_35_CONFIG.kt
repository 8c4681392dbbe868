/*
 * Synchronously passes block this name, then 15 and 35, as strings.
 */
package com.mimerex.common.lensconfig

class LENTICULAR_15_35_CONFIG: ILensConfigProcess {


    override fun getValue(block: (List<String>) -> Unit) {

        block(arrayListOf("LENTICULAR_15_35_CONFIG","15","35"))
    }

}
