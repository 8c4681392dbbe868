package com.mimerex.user.viewmodel

import com.mimerex.base.base.BaseViewModel

/**
 * The delete-account page is static (title and back only), so it needs no state of its own.
 */
class DeleteAccountViewModel : BaseViewModel()
