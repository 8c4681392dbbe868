package com.mimerex.index.operator

/**
 * The channel check before pairing is one class for both add screens: the one in operator.v2
 * (same constructor: context, the selected lights, the channels already taken).
 */
typealias CheckChannelOperator = com.mimerex.index.operator.v2.CheckChannelOperator
