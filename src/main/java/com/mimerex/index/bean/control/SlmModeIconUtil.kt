/*
 * Looks up a drawable resource ID for a mode name from a fixed table and returns 0 for names it
 * does not hold. Most names come in an _N and _C pair, with each key mapped to its own drawable.
 * The C_ entries are the exception: both keys of each pair share one icon.
 */
package com.mimerex.index.bean.control

import com.mimerex.index.R

object SlmModeIconUtil {
    /**
     * Keys are matched exactly and case-sensitively, and listing order has no effect on lookup. A
     * duplicate key would silently keep only its last value.
     */
    private val modeMap = mapOf(
        "APP_HSI_PICKER_N" to R.drawable.ic_hsi_picker_n_v2,
        "APP_HSI_PICKER_C" to R.drawable.ic_hsi_picker_c_v2,
        "APP_HSI_PARAM_N" to R.drawable.ic_hsi_param_n_v2,
        "APP_HSI_PARAM_C" to R.drawable.ic_hsi_param_c_v2,
        "APP_HSI_CAMERA_N" to R.drawable.ic_hsi_photo_n_v2,
        "APP_HSI_CAMERA_C" to R.drawable.ic_hsi_photo_c_v2,
        "ONE_WAY_N" to R.drawable.ic_oneway_n,
        "ONE_WAY_C" to R.drawable.ic_oneway_c,
        "TWO_WAY_N" to R.drawable.ic_twoway_n,
        "TWO_WAY_C" to R.drawable.ic_twoway_c,
        "REVERSE_N" to R.drawable.ic_reverse_n,
        "REVERSE_C" to R.drawable.ic_reverse_c,
        "ADD_OFF_N" to R.drawable.ic_addoff_n,
        "ADD_OFF_C" to R.drawable.ic_addoff_c,
        "ADD_FLASH_N" to R.drawable.ic_addflash_n,
        "ADD_FLASH_C" to R.drawable.ic_addflash_c,
        "ADD_RANDOM_N" to R.drawable.ic_addrandom_n,
        "ADD_RANDOM_C" to R.drawable.ic_addrandom_c,
        "ADD_PULSE_N" to R.drawable.ic_addpulses_n,
        "ADD_PULSE_C" to R.drawable.ic_addpulses_c,
        "ON_N" to R.drawable.ic_pause_on_n,
        "ON_C" to R.drawable.ic_pause_on_c,
        "OFF_N" to R.drawable.ic_pause_off_n,
        "OFF_C" to R.drawable.ic_pause_off_c,
        "C_B_N" to R.drawable.ic_pc_b,
        "C_B_C" to R.drawable.ic_pc_b,
        "C_RB_N" to R.drawable.ic_pc_rb,
        "C_RB_C" to R.drawable.ic_pc_rb,
        "C_BW_N" to R.drawable.ic_pc_bw,
        "C_BW_C" to R.drawable.ic_pc_bw,
        "C_RBW_N" to R.drawable.ic_pc_rbw,
        "C_RBW_C" to R.drawable.ic_pc_rbw,

        "SINGLE_N" to R.drawable.ic_pc_single_n,
        "SINGLE_C" to R.drawable.ic_pc_single_c,
        "DOUBLE_N" to R.drawable.ic_pc_double_n,
        "DOUBLE_C" to R.drawable.ic_pc_double_c,
        "TRIPLE_N" to R.drawable.ic_pc_triple_n,
        "TRIPLE_C" to R.drawable.ic_pc_triple_c,
        "QUAD_N" to R.drawable.ic_pc_quad_n,
        "QUAD_C" to R.drawable.ic_pc_quad_c,

        "FORWARD_N" to R.drawable.ic_forward_n,
        "FORWARD_C" to R.drawable.ic_forward_c,
        "BACKWARD_N" to R.drawable.ic_backward_n,
        "BACKWARD_C" to R.drawable.ic_backward_c,

        "OPT_SYMMETRY_ON_C" to R.drawable.ic_symmetry_on_c,
        "OPT_SYMMETRY_ON_N" to R.drawable.ic_symmetry_on_n,
        "OPT_SYMMETRY_OFF_N" to R.drawable.ic_symmetry_off_n,
        "OPT_SYMMETRY_OFF_C" to R.drawable.ic_symmetry_off_c

    )

    /**
     * For example, ADD_FLASH_C yields ic_addflash_c, C_RB_N and C_RB_C both yield ic_pc_rb, and
     * add_flash_c yields 0.
     */
    fun getModeIcon(name: String): Int {
        if (modeMap.containsKey(name)) {
            // The non-null assertion cannot fail here, because the key was just found and every
            // value is a non-null resource ID.
            return modeMap[name]!!
        }
        // Android never assigns 0 as a resource ID, so callers can treat 0 as meaning no icon.
        return 0
    }
}
