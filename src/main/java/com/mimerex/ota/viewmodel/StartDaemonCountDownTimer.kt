package com.mimerex.ota.viewmodel

import android.os.CountDownTimer
import com.mimerex.base.utils.LogUtil

class StartDaemonCountDownTimer(
    private val viewModel: TempOtaListViewModel,
    private val isSuccess: Boolean
) :
    CountDownTimer(10 * 1000, 10 * 1000) {

    override fun onTick(millisUntilFinished: Long) {

    }

    /**
     * 10 秒后监听没有变化,跳过至下一个
     */
    override fun onFinish() {
        LogUtil.e("qjs,startDaemon- finish- isMarkVersionDone=${viewModel.isMarkVersionDone}   isFDDone=${viewModel.isFDDone}--")
        // Advances when FD has not finished within the 10 seconds; the device is recorded as an
        // error only if isSuccess.
        if (!viewModel.isFDDone) {
            if (isSuccess) {
                viewModel.errorList.add(viewModel.toUpdateDeviceList[viewModel.currentIndex]!!)

            }
            viewModel.currentIndex++
            viewModel.startNextUpdate()

        }
        this.cancel()
    }

}
