/*
 * Gson type token that DeviceConfigCheck.check uses to parse the configuration as a ConfigRoot.
 */
package com.mimerex.index.nanhelper.share

import com.google.gson.reflect.TypeToken
import com.mimerex.index.bean.control.ConfigRoot

class DeviceConfigCheckRootToken : TypeToken<ConfigRoot?>()
