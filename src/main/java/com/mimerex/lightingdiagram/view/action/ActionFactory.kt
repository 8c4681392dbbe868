/*
 * Picks the IAction for an element type code: codes 1, 2, 3, 5 and 6 share PropAction, while 4 and
 * 7 each get their own class.
 */
package com.mimerex.lightingdiagram.view.action

import android.view.View

object ActionFactory {

    fun create(parent: View, type: Int): IAction {
        return when (type) {
            1, 2, 3, 5,
            6 -> {
                PropAction(parent)
            }
            4 -> {
                WallAction(parent)
            }
            7 -> {
                TextAction(parent)
            }
            else -> {
                // Any code not listed above, including unknown or negative ones, falls back to
                // FixtureAction instead of failing.
                FixtureAction(parent)
            }
        }
    }
}
