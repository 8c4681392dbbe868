/*
 * Wraps one network ID string, so equality compares only that ID.
 */
package com.mimerex.index.bean.share

data class NtxNetData (
		var netId : String
	)
