package com.mimerex.lightingdiagram.bean.share.ios

/*
* ios分享的内容中获取到的Plot对象
* */
data class ImportPlot(var name: String, var remark: String, var content: List<ImportElement>, var androidScale: Int)
