/*
 * Gives Gson the full List<FirmwareInfo> type for parsing JSON arrays.
 */
package com.mimerex.ota.viewmodel

import com.google.gson.reflect.TypeToken
import com.mimerex.common.bean.FirmwareInfo

class FirmwareInfoListTypeToken : TypeToken<List<FirmwareInfo>>()
