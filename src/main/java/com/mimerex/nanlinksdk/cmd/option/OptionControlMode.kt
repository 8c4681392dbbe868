/*
 * An empty namespace for control-mode sub-codes; it defines no constants.
 */
package com.mimerex.nanlinksdk.cmd.option

object OptionControlMode { //控制模式

}
