/*
 * A view model with no members of its own beyond what BaseViewModel provides.
 */
package com.mimerex.index.viewmodel

import com.mimerex.base.base.BaseViewModel

class AddDeviceViewModel : BaseViewModel()
