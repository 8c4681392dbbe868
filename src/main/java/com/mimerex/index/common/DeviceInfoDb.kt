/*
 * Keeps two app-wide lists of DeviceInfoBean in a singleton: list, which starts empty, and
 * localList, which starts with a built-in table of 87 entries. Both are var as well as mutable, so
 * any caller can edit them in place or swap in a whole new list. Every other reader of
 * DeviceInfoDb then sees that change. Nothing in this file links the two lists, so filling list
 * does not touch localList and the reverse.
 */
package com.mimerex.index.common

import com.mimerex.common.bean.DeviceInfoBean

/**
 * As a Kotlin object, its one instance is created on first access, so the localList table is built
 * at that moment and not at app start.
 */
object DeviceInfoDb {

    /**
     * Starts empty. Because the property can be reassigned, a caller that kept a reference to the
     * old list sees later in-place edits to that list but not a reassignment.
     */
    var list: MutableList<DeviceInfoBean> = mutableListOf()

    /**
     * Each entry is DeviceInfoBean(six-hex-digit code string, name string, "", 0, flag). In this
     * table every third argument is empty and every fourth is 0. The fifth is 1 only for codes
     * 002001, 002002, 001002, 001003 and 001004, and 0 for all others. Codes fall in the 0000xx,
     * 0010xx and 0020xx ranges, plus 004024 and 100999, and no code repeats (65 + 7 + 13 + 2 = 87
     * entries). Rows follow neither code nor name order, so anything that needs a sorted view must
     * sort them.
     */
    var localList: MutableList<DeviceInfoBean> = mutableListOf(
        DeviceInfoBean("00001E", "WS-TB-1", "",0, 0),

        DeviceInfoBean("000010", "Dyno 650C", "",0, 0),
        DeviceInfoBean("00000B","PavoTube II 15X", "" ,0, 0),

        DeviceInfoBean("000017", "Forza 720B", "",0, 0),




        DeviceInfoBean("00001F", "TK-200", "" , 0, 0),

        DeviceInfoBean("00000A", "PavoTube II 6C", "", 0, 0),

        DeviceInfoBean("000014", "PavoTube T8-7X", "", 0, 0),


        DeviceInfoBean("00000C", "PavoTube II 30X", "", 0, 0),

        DeviceInfoBean("000020", "TK-140B", "" , 0, 0),
        DeviceInfoBean("00002D", "LG-T1440MCVI", "" , 0, 0),

        DeviceInfoBean("00002E", "PavoTube T8-7X SE", "" , 0, 0),

        DeviceInfoBean("00001C", "Forza 60C", "", 0, 0),
        DeviceInfoBean("100999", "色温并集", "", 0, 0),

        DeviceInfoBean("000005", "FS-150", "", 0, 0),

        DeviceInfoBean("000006", "FS-200", "", 0, 0),

        DeviceInfoBean("000007", "FS-300", "", 0, 0),


        DeviceInfoBean("000022", "TK-280B", "" , 0, 0),

        DeviceInfoBean("00000D", "PavoTube II 60X", "", 0, 0),

        DeviceInfoBean("000001", "Forza 60B", "", 0, 0),

        DeviceInfoBean("000002", "Forza 300B", "", 0, 0),


        DeviceInfoBean("000003", "Forza 200", "", 0, 0),

        DeviceInfoBean("000008", "FS-500", "", 0, 0),

        DeviceInfoBean("000009", "Litolite 5C", "", 0, 0),





        DeviceInfoBean("000011", "Dyno 1200C", "", 0, 0),

        DeviceInfoBean("000012", "Evoke 1200",  "",0, 0),



        DeviceInfoBean("000016", "Forza 720", "", 0, 0),


        DeviceInfoBean("000015", "PavoBulb 10C", "" , 0, 0),

        DeviceInfoBean("00001A", "Forza 150 ", "", 0, 0),

        DeviceInfoBean("000029", "FS-300B", "", 0, 0),


        DeviceInfoBean("00002B", "Forza 150B", "", 0, 0),

        DeviceInfoBean("00000E", "MixPad II 11C", "", 0, 0),

        DeviceInfoBean("00000F", "MixPad II 27C", "", 0, 0),


        DeviceInfoBean("000021", "TK-450", "", 0, 0),

        DeviceInfoBean("00001B", "Forza 60 II", "",0, 0),

        DeviceInfoBean("00002C", "FS-60B", "", 0, 0),
        DeviceInfoBean("000013", "Evoke 1200B", "", 0, 0),

        DeviceInfoBean("000028", "Forza 60B II", "" , 0, 0),

        DeviceInfoBean("000026", "PavoTube II 15C", "",0, 0),



        DeviceInfoBean("000027", "PavoTube II 30C", "",0, 0),


        DeviceInfoBean("000031", "FS-200B", "", 0, 0),

        DeviceInfoBean("000019", "Forza 300 II","", 0, 0),

        DeviceInfoBean("000030", "Forza 300B II", "",0, 0),

        DeviceInfoBean("000032", "FS-150B", "",0, 0),

        DeviceInfoBean("00002A","Forza 500B II", "", 0, 0),

        DeviceInfoBean("000018", "Forza 500 II",  "", 0, 0),

        DeviceInfoBean("00002F", "Evoke 900C", "", 0, 0),

        DeviceInfoBean("000033", "Evoke 2400B", "" , 0, 0),

        DeviceInfoBean("00003B","FC-500B", "" , 0, 0),

        DeviceInfoBean("00003C", "FC-300B","", 0, 0),

        DeviceInfoBean("000041", "PavoTube II 15XR", "", 0, 0),

        DeviceInfoBean("000042", "PavoTube II 30XR", "", 0, 0),

        DeviceInfoBean("000043", "PavoTube II 60XR", "", 0, 0),


        DeviceInfoBean("000035", "PavoSlim 60C/CL", "" , 0, 0),

        DeviceInfoBean("000036", "PavoSlim 120C", "" , 0, 0),


        DeviceInfoBean("000038", "PavoSlim 60B", "" , 0, 0),

        DeviceInfoBean("000039", "PavoSlim 120B",  "", 0, 0),

        DeviceInfoBean("000037", "PavoSlim 240C/CL", "" , 0, 0),

        DeviceInfoBean("00003A", "PavoSlim 240B", "" , 0, 0),

        DeviceInfoBean("00003D", "FC-120B", "", 0, 0),

        DeviceInfoBean("00003E", "FC-60B", "", 0, 0),
        DeviceInfoBean("00003F", "Alien 300C", "" , 0, 0),
        DeviceInfoBean("000040", "Alien 150C", "", 0, 0),

        DeviceInfoBean("000045", "FC-500C","", 0, 0),

        DeviceInfoBean("000046", "FS-300C","", 0, 0),

        DeviceInfoBean("00004B", "Forza 60CR","", 0, 0),

        DeviceInfoBean("00004A","FC-120C","", 0, 0),

        DeviceInfoBean("002003", "pico","", 0, 0),

        DeviceInfoBean("002004", "miro 60c", "", 0, 0),

        DeviceInfoBean("002006", "wand", "", 0, 0),

        DeviceInfoBean("002005", "miro 30c", "", 0, 0),

        DeviceInfoBean("002001", "PavoTube II 6XR", "", 0, 1),


        DeviceInfoBean("001001", "Evoke 5000B", "", 0, 0),

        DeviceInfoBean("002002", "PavoTube II 6X", "",0, 1),

        DeviceInfoBean("001003", "Evoke 150C", "", 0, 1),

        DeviceInfoBean("001002", "Evoke 600C", "",0, 1),

        DeviceInfoBean("002008", "FC-720C", "",0, 0),

        DeviceInfoBean("002007", "FC-720B", "",0, 0),
        DeviceInfoBean("002009", "PavoTube II 6CP", "",0, 0),
        DeviceInfoBean("00200A", "PavoSlim 360C", "",  0, 0),
        DeviceInfoBean("00200C", "FS-300BD", "",  0, 0),
        DeviceInfoBean("00200D", "FS-200BD", "",  0, 0),
        DeviceInfoBean("004024", "YK-E-EVL", "",  0, 0),
        DeviceInfoBean("001007", "Matrix 2500C", "",  0, 0),
        DeviceInfoBean("001006", "Matrix 2500B", "",  0, 0),
        DeviceInfoBean("00200E", "P25029", "",  0, 0),
        DeviceInfoBean("001004", "Evoke 5C","", 0, 1),

        DeviceInfoBean("001005", "Evoke 80C", "",  0, 0),





    )


}
