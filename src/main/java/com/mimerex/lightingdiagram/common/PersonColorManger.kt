/*
 * Turns a person category label into an image file-name prefix. It also lists the image file names
 * built from those prefixes. Each of the three prefixes has indices 0 to 6, and each index has a
 * plain file and an `_s` variant, so the list holds 42 names.
 */
package com.mimerex.lightingdiagram.common

object PersonColorManger {
    const val Male_Talent = "e_Male_Talent_"
    const val Female_Talent = "e_Female_Talent_"
    const val Child = "e_Child_"
    val list = mutableListOf<String>(
        "e_Male_Talent_0.png",
        "e_Male_Talent_0_s.png",
        "e_Male_Talent_1.png",
        "e_Male_Talent_1_s.png",
        "e_Male_Talent_2.png",
        "e_Male_Talent_2_s.png",
        "e_Male_Talent_3.png",
        "e_Male_Talent_3_s.png",
        "e_Male_Talent_4.png",
        "e_Male_Talent_4_s.png",
        "e_Male_Talent_5.png",
        "e_Male_Talent_5_s.png",
        "e_Male_Talent_6.png",
        "e_Male_Talent_6_s.png",
        "e_Female_Talent_0.png",
        "e_Female_Talent_0_s.png",
        "e_Female_Talent_1.png",
        "e_Female_Talent_1_s.png",
        "e_Female_Talent_2.png",
        "e_Female_Talent_2_s.png",
        "e_Female_Talent_3.png",
        "e_Female_Talent_3_s.png",
        "e_Female_Talent_4.png",
        "e_Female_Talent_4_s.png",
        "e_Female_Talent_5.png",
        "e_Female_Talent_5_s.png",
        "e_Female_Talent_6.png",
        "e_Female_Talent_6_s.png",
        "e_Child_0.png",
        "e_Child_0_s.png",
        "e_Child_1.png",
        "e_Child_1_s.png",
        "e_Child_2.png",
        "e_Child_2_s.png",
        "e_Child_3.png",
        "e_Child_3_s.png",
        "e_Child_4.png",
        "e_Child_4_s.png",
        "e_Child_5.png",
        "e_Child_5_s.png",
        "e_Child_6.png",
        "e_Child_6_s.png"
    )

    /**
     * Matching is exact and case-sensitive: "Male Talent" and "Female Talent" get their own
     * prefixes. Any other label, such as "male talent", falls through to the `Child` prefix
     * "e_Child_".
     */
    fun getPersonImageName(name: String): String {
        when (name) {
            "Male Talent" -> {
                return Male_Talent
            }
            "Female Talent" -> {
                return Female_Talent
            }
            else -> {
                return Child
            }
        }
    }


}
