/*
 * Gives each light mode an integer code from 1 to 10 and turns a code back into the text of its
 * constant name.
 */
package com.mimerex.datatranslation.bean

object Flm {

    /**
     * The codes run from 1 to 10 without gaps. No constant uses 0.
     */
    const val FLM_DAYLIGHT = 1
    const val FLM_CCT = 2
    const val FLM_HSI = 3
    const val FLM_XY = 4
    const val FLM_RGBW = 5
    const val FLM_GEL = 6
    const val FLM_EFFECT = 7
    const val FLM_PIXEL_EFFECT = 8
    const val FLM_GROUP_EFFECT = 9
    const val FLM_PIXEL_GROUP_EFFECT = 10

    /**
     * Returns the constant's name as text; for example, 4 gives "FLM_XY". Any other code, such as
     * 0 or 11, gives an empty string and does not throw.
     */
    fun getFlmName(type:Int):String{
        when(type){
            FLM_DAYLIGHT->{
                return "FLM_DAYLIGHT"
            }
            FLM_CCT->{
                return "FLM_CCT"
            }
            FLM_HSI->{
                return "FLM_HSI"
            }
            FLM_XY->{
                return "FLM_XY"
            }
            FLM_RGBW->{
                return "FLM_RGBW"
            }
            FLM_GEL->{
                return "FLM_GEL"
            }
            FLM_EFFECT->{
                return "FLM_EFFECT"
            }
            FLM_PIXEL_EFFECT->{
                return "FLM_PIXEL_EFFECT"
            }
            FLM_GROUP_EFFECT->{
                return "FLM_GROUP_EFFECT"
            }
            FLM_PIXEL_GROUP_EFFECT->{
                return "FLM_PIXEL_GROUP_EFFECT"
            }
            else ->return ""
        }
    }
}
