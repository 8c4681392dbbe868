/*
 * Names an account, a file link with its MD5, and a source; all four are required.
 */
package com.mimerex.index.bean.share

data class ImportShareData (
		var account :String,
		var fileLink :String,
		var md5 :String,
		var source :String,

		)
