package com.mimerex.index.bean

/**
 *
 *"bmid": "LS-CJF",
"fixtureName": "常角方灯-星星筒款",
"crmxType": 0x04,
"nfc": [
    {
        "nfcL1": "1BA",
        "nfcL4": "C8"
    },
    {
        "nfcL1": "1CA",
        "nfcL4": "C9"
    }
 */


data class Fixture(
    var bmid:String,
    @JvmField val fixtureName:String,
    val crmxType:Int,
    @JvmField val nfc:List<Nfc>,
    val url:String,
    val urlEn:String
) {
    fun getFixtureName() = fixtureName
    fun getNfc() = nfc
}
