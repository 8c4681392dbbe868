package com.mimerex.index.adapter.process

/**
 * HSIW colour (OPT_HSIW): the HSI wheel and sliders, with the white point's colour temperature
 * (OPT_CCT) and green-magenta (OPT_GM) children on their own seeks (item_control_hsiw).
 */
class HsiwProcess : HsiProcess()
