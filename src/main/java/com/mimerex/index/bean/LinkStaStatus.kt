package com.mimerex.index.bean

/**
 * linkSta is 0 or 1 for a faulty module, 2 for a normal module, 3 for offline.
 */
data class LinkStaStatus(var linkSta: Int, var flmMode: String)
//linkSta : 0 问题模组(红色)
//              1, 问题模组(橙色)
//2 正常模组(绿色)
//3 离线模组
