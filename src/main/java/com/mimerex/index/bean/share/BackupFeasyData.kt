/*
 * A LitePal-backed row holding one mesh's data and its update time.
 */
package com.mimerex.index.bean.share

import org.litepal.crud.LitePalSupport

/**
 * isDefault is 0 unless given.
 */
data class BackupFeasyData (
		var meshUUID  :String,
		var meshData :String,
		var updateTime : Long,
		var isDefault : Int = 0
	) : LitePalSupport() {
	}
