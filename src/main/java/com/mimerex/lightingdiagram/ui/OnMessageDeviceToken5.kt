/*
 * Gson type token for deserializing a single Device object.
 */
package com.mimerex.lightingdiagram.ui

import com.google.gson.reflect.TypeToken
import com.mimerex.lightingdiagram.bean.Device

class OnMessageDeviceToken5 : TypeToken<Device>()
