/*
 * Describes one entry of a menu as a mutable data class, identified by an integer action code and
 * carrying display values that fall back to defaults when not supplied. The companion object holds
 * the fixed set of action codes that items carry.
 */
package com.mimerex.lightingdiagram.bean

/**
 * Only action and icon are required, so callers name just the other properties they need. As a
 * data class, equals, hashCode and copy cover all eleven constructor properties; because each is a
 * var, changing an item after storing it in a hashed collection changes its hash.
 */
data class MenuItem(var action: Int,
                    var icon: Int,
                    var isSelected: Boolean = false,
                    var color: Int = 0,
                    var power: Int = -1,
                    var iconSelect: Int = 0,
                    var text: Int = 0,
                    var colorCode: String = "",
                    var isEnable: Boolean = true,
                    var rightIcon: Int = 0,
                    var rightIconColor: Int = 0
) {
    /**
     * Codes run from 1 to 47 with no gaps or repeats, so each value maps to exactly one constant;
     * a new action needs 48 to stay unique.
     */
    companion object {
        const val ACTION_UNDO = 1
        const val ACTION_REDO = 2
        const val ACTION_SCENE_SETUP = 3
        const val ACTION_DEVICE = 4
        const val ACTION_SELECT = 5
        const val ACTION_SETUP = 6
        const val ACTION_FIXTURE = 7
        const val ACTION_PLUGIN = 8
        const val ACTION_CAMERA = 9
        const val ACTION_PERSON = 10
        const val ACTION_FURNITURE = 11
        const val ACTION_BUILDING = 12
        const val ACTION_FONT = 13
        const val ACTION_SCALE = 14
        const val ACTION_EDIT = 15
        const val ACTION_LAYER = 16
        const val ACTION_DELETE = 17
        const val ACTION_SUB_EDIT = 18
        const val ACTION_SUB_PLUGIN = 19
        const val ACTION_SUB_RESET = 20
        const val ACTION_LAYER_DOWN = 21
        const val ACTION_LAYER_UP = 22
        const val ACTION_LAYER_BOTTOM = 23
        const val ACTION_LAYER_TOP = 24
        /**
         * The seven colour codes are consecutive, 25 to 31, so colour n is 24 + n, e.g. 24 + 5 =
         * 29 for ACTION_COLOR_5.
         */
        const val ACTION_COLOR_1 = 25
        const val ACTION_COLOR_2 = 26
        const val ACTION_COLOR_3 = 27
        const val ACTION_COLOR_4 = 28
        const val ACTION_COLOR_5 = 29
        const val ACTION_COLOR_6 = 30
        const val ACTION_COLOR_7 = 31
        const val ACTION_TEXT_EDIT = 32
        const val ACTION_TEXT_COLOR = 33
        const val ACTION_TEXT_SIZE = 34
        const val ACTION_TEXT_SMALL = 35
        const val ACTION_TEXT_MIDDLE = 36
        const val ACTION_TEXT_BIG = 37
        const val ACTION_RIGHT_POWER = 38
        const val ACTION_RIGHT_CONTROL = 39
        const val ACTION_RIGHT_DIM = 40
        const val ACTION_RIGHT_LINK = 41
        const val ACTION_RIGHT_BEAM = 42
        const val ACTION_SETUP_SCHEME_SWITCH = 43
        const val ACTION_SETUP_BG_IMAGE = 44
        const val ACTION_SETUP_IMAGE_EXPORT = 45
        const val ACTION_SETUP_SAVE_AS = 46
        const val ACTION_COPY = 47
    }
}
