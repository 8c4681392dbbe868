/*
 * Holds no state or logic; it only supplies the view-model type that TranslationAty requires.
 */
package com.mimerex.datatranslation.viewmodel

import com.mimerex.base.base.BaseViewModel

class TranslationViewModel : BaseViewModel() {

}
