/*
 * Declares an empty singleton object that has no members.
 */
package com.mimerex.lightingdiagram.common

object TestData {

}
