package com.mimerex.user.viewmodel

import com.mimerex.base.base.BaseViewModel

/**
 * The about page only loads a web address, so it needs no state of its own.
 */
class AboutViewModel : BaseViewModel()
