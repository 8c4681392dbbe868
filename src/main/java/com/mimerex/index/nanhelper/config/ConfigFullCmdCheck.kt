/*
 * Declares a class with no fields or methods.
 */
package com.mimerex.index.nanhelper.config

class ConfigFullCmdCheck {
}
