/*
 * Snapshots the register form into a BodyBean request body, reading each field through inputText
 * when the object is built, so values are trimmed.
 */
package com.mimerex.user.ui

import com.mimerex.base.bean.BodyBean
import com.mimerex.user.databinding.ActivityRegisterBinding

class RegisterBody(binding: ActivityRegisterBinding) : BodyBean() {
    var email: String
    var password: String
    var code: String
    var nickName: String

    init {
        email = binding.etEmail.inputText()
        password = binding.etPwd.inputText()
        code = binding.etCode.inputText()
        nickName = binding.etName.inputText()
    }
}
