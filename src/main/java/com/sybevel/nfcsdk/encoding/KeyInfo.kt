package com.sybevel.nfcsdk.encoding

// 键信息的数据类
data class KeyInfo(val key: Int, val name: String, val size: Int)
