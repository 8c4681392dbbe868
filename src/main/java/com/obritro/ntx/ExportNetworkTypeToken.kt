/*
 * Captures the ExportNetwork type as a Gson TypeToken for deserialization.
 */
package com.obritro.ntx

import com.google.gson.reflect.TypeToken
import com.obritro.ntx.room.bean.ExportNetwork

class ExportNetworkTypeToken : TypeToken<ExportNetwork>()
