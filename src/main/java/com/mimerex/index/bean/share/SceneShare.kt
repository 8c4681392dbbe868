/*
 * Bundles seven sections, each already held as a string, into one record.
 */
package com.mimerex.index.bean.share

data class SceneShare (
		var feasyNetData :String,
		var ntxNetData :String,
		var sceneData :String,
		var groupData :String,
		var deviceData :String,
		var scenePresetData :String,
		var plotData :String,
	)
