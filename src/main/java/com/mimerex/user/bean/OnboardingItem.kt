/*
 * Plain data holder of three integers, the last defaulting to zero when omitted.
 */
package com.mimerex.user.bean

data class OnboardingItem(var title: Int, var img: Int, var btn: Int = 0)
