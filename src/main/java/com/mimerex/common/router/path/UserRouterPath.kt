/*
 * Route paths for account, login and settings screens, all under the /user/ group.
 */
package com.mimerex.common.router.path

object UserRouterPath {
    const val ABOUT = "/user/about"
    const val CHANGE_PWD = "/user/changepwd"
    const val DELETE_ACCOUNT = "/user/deleteaccount"
    const val EDIT_INFO = "/user/editinfo"
    const val FEEDBACK = "/user/feedback"
    const val LOGIN = "/user/login"
    const val ONBOARDING = "/user/onboarding"
    const val PRE_LOGIN = "/user/prelogin"
    const val REGISTER = "/user/register"
    const val RESET_PWD = "/user/resetpwd"
    const val RESET_PWD_UPD = "/user/resetpwdupd"
    const val SETTING = "/user/setting"
    /**
     * Named like a settings child, yet its path is /user/account with no setting segment, unlike
     * SETTING at /user/setting.
     */
    const val SETTING_ACCOUNT = "/user/account"
    const val SETTING_LANGUAGE = "/user/language"
    const val UPD_PWD = "/user/updpwd"
    const val WEB = "/user/web"
}
