/*
 * Wraps a single mesh UUID, so equality and copies follow that one string.
 */
package com.mimerex.index.bean.share

data class FeasyMeshData (
		var meshUUID  :String
	)
