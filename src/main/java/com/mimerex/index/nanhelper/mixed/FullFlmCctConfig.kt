/*
 * Holds the fixed template for the FLM_CCT mode and the uuids FlmCCtConfigMerge uses to find and
 * align its nodes. The template is one SLM_CCT box with a standard branch and a boost branch. Each
 * branch has five direct children: an output mode holding max and constant, a source mode holding
 * hard and soft mix, and the OPT_DIM, OPT_CCT and OPT_GM sliders. FlmCCtConfigMerge walks this
 * tree to decide which nodes a merged mode gets and in what order. When only one source mode has a
 * boost branch, it pairs each standard uuid with its boost uuid.
 */
package com.mimerex.index.nanhelper.mixed

import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmMode

/**
 * Each instance builds its own template tree; FlmCCtConfigMerge only reads it and builds new
 * Control objects, so the tree stays as declared.
 */
class FullFlmCctConfig {

    /**
     * uuid of the SLM_CCT_BOOST node; its presence in a mode's flattened map is how
     * FlmCCtConfigMerge tells whether that mode has a boost branch.
     */
    val slmCctBoostUuid = "062037d5-9eb0-11ec-8c14-00163e1b6f58"
    /**
     * uuid of the standard SOURCE_MODE node. It pairs with boostSource, and copyToBoost maps hard
     * and soft only when it is present.
     */
    val sourceModeUuid = "734dfce0-ae36-11ec-8c14-00163e1b6f58"
//    standard uuid
    val standardDim = "06203811-9eb0-11ec-8c14-00163e1b6f58"
    val standardCct = "0620384c-9eb0-11ec-8c14-00163e1b6f58"
    val standardGm = "06203881-9eb0-11ec-8c14-00163e1b6f58"
    /**
     * Output mode node; copyToBoost maps standardMax and standardConstant only when this one is
     * present.
     */
    val standardOutput = "b7ca0cfb-acd0-11ec-8c14-00163e1b6f58"
    val standardMax = "e1d1b10d-acd0-11ec-8c14-00163e1b6f58"
    val standardConstant = "f10dba06-acd0-11ec-8c14-00163e1b6f58"
    /**
     * Hard and soft mix sit under SOURCE_MODE, so their boost aliases depend on sourceModeUuid
     * being present.
     */
    val standardHard = "8d801412-ae36-11ec-8c14-00163e1b6f58"
    val standardSoft = "9a49b753-ae36-11ec-8c14-00163e1b6f58"

//    boost uuid
    val boostDim = "062038b5-9eb0-11ec-8c14-00163e1b6f58"
    val boostCct = "062038e8-9eb0-11ec-8c14-00163e1b6f58"
    val boostGm = "06203919-9eb0-11ec-8c14-00163e1b6f58"
    val boostOutput = "0d270db1-acd1-11ec-8c14-00163e1b6f58"
    val boostMax = "2292237d-acd1-11ec-8c14-00163e1b6f58"
    val boostConstant = "2bfea1e2-acd1-11ec-8c14-00163e1b6f58"
    val boostSource = "ace13d65-ae36-11ec-8c14-00163e1b6f58"
    val boostHard = "bacfe66b-ae36-11ec-8c14-00163e1b6f58"
    val boostSoft = "c8598ace-ae36-11ec-8c14-00163e1b6f58"


    /**
     * flm reads the uuid fields above while it is built, and Kotlin initializes properties in
     * declaration order, so those fields must stay above it. Every elements map is empty: the
     * template supplies only ids, names, types, cmd codes and uuids, while element values come
     * from the modes being merged. The boost branch repeats the standard branch's names, types and
     * cmd codes but uses its own ids and uuids. SLM_CCT and SLM_CCT_STANDARD have uuids written
     * inline with no field, so copyToBoost never aliases them.
     */
    val flm: FlmMode =  FlmMode(
            "FLM_CCT",
            "02",
            mutableListOf(
                Control(
                    3,
                    "SLM_CCT",
                    "box",
                    "",
                    "0620375c-9eb0-11ec-8c14-00163e1b6f58",
                    mutableMapOf(),
                    mutableListOf(
                        Control(
                            4,
                            "SLM_CCT_STANDARD",
                            "",
                            "02",
                            "0620379d-9eb0-11ec-8c14-00163e1b6f58",
                            mutableMapOf(),
                            mutableListOf(
                                Control(
                                    809,
                                    "OUTPUT_MODE",
                                    "box",
                                    "06",
                                    standardOutput,
                                    mutableMapOf(),
                                    mutableListOf(
                                        Control(
                                            810,
                                            "OUTPUT_MAX",
                                            "",
                                            "02",
                                            standardMax,
                                            mutableMapOf()
                                        ), Control(
                                            811,
                                            "OUTPUT_CONSTANT",
                                            "",
                                            "03",
                                            standardConstant,
                                            mutableMapOf()
                                        )
                                    )
                                ), Control(
                                    815,
                                    "SOURCE_MODE",
                                    "box",
                                    "08",
                                    sourceModeUuid,
                                    mutableMapOf(),
                                    mutableListOf(
                                        Control(
                                            816,
                                            "SOUR_MIX_HARD",
                                            "",
                                            "02",
                                            standardHard,
                                            mutableMapOf()
                                        ),
                                        Control(
                                            817,
                                            "SOUR_MIX_SOFT",
                                            "",
                                            "03",
                                            standardSoft,
                                            mutableMapOf()
                                        )
                                    )
                                ), Control(
                                    6,
                                    "OPT_DIM",
                                    "slip",
                                    "01",
                                    standardDim,
                                    mutableMapOf()
                                ), Control(
                                    7,
                                    "OPT_CCT",
                                    "slip",
                                    "03",
                                    standardCct,
                                    mutableMapOf()
                                ), Control(
                                    8,
                                    "OPT_GM",
                                    "slip",
                                    "04",
                                    standardGm,
                                    mutableMapOf()
                                )
                            )
                        ), Control(
                            5,
                            "SLM_CCT_BOOST",
                            "",
                            "03",
                            slmCctBoostUuid,
                            mutableMapOf(),
                            mutableListOf(
                                Control(
                                    812,
                                    "OUTPUT_MODE",
                                    "box",
                                    "06",
                                    boostOutput,
                                    mutableMapOf(),
                                    mutableListOf(
                                        Control(
                                            813,
                                            "OUTPUT_MAX",
                                            "",
                                            "02",
                                            boostMax,
                                            mutableMapOf()
                                        ), Control(
                                            814,
                                            "OUTPUT_CONSTANT",
                                            "",
                                            "03",
                                            boostConstant,
                                            mutableMapOf()
                                        )
                                    )
                                ), Control(
                                    818,
                                    "SOURCE_MODE",
                                    "box",
                                    "08",
                                    boostSource,
                                    mutableMapOf(),
                                    mutableListOf(
                                        Control(
                                            819,
                                            "SOUR_MIX_HARD",
                                            "",
                                            "02",
                                            boostHard,
                                            mutableMapOf()
                                        ),
                                        Control(
                                            820,
                                            "SOUR_MIX_SOFT",
                                            "",
                                            "03",
                                            boostSoft,
                                            mutableMapOf()
                                        )
                                    )
                                ), Control(
                                    9,
                                    "OPT_DIM",
                                    "slip",
                                    "01",
                                    boostDim,
                                    mutableMapOf()
                                ), Control(
                                    10,
                                    "OPT_CCT",
                                    "slip",
                                    "03",
                                    boostCct,
                                    mutableMapOf()
                                ), Control(
                                    11,
                                    "OPT_GM",
                                    "slip",
                                    "04",
                                    boostGm,
                                    mutableMapOf()
                                )
                            )
                        )
                    )
                )
            )
        )
}
