/*
 * Waits one second and then starts the next fixture update.
 */
package com.mimerex.ota.viewmodel

import kotlinx.coroutines.delay

internal suspend fun TempOtaListViewModel.updateNextFixtureAfterDelay() {
    delay(1000)
    updateNtxDeviceNextFixture()
}
