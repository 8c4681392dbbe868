/*
 * Mutable device record; only address and lightparams can be null.
 */
package com.mimerex.datatranslation.bean

data class HfDevice(
    var id:Int,
    var address: String?,
    var dimswitch: Int,
    var lightparams: String?,
    var deviceid: String,
    var nodeaddress: Int,
    var name:String,
    var sceneid:Int,
    var type24gdetail: Int,
    var bluetoothtype: Int,
    var consoledim:Int,
    var devicegroupid :Int
) {
    /**
     * Only 0 gives "feasy"; every other value, including negative ones, gives "usr".
     */
    fun getDeviceType():String{
        if (bluetoothtype == 0){
            return "feasy"
        }else{
            return "usr"
        }
    }
}
