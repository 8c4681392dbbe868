/*
 * Downloads the OTA file and stores its bytes in the OtaBean. run() calls initFileData() on the
 * bean, then launches a coroutine in the manager's scope that fetches the file and calls next().
 * Any exception during the fetch or the copy goes to manger.error() instead.
 */
package com.mimerex.ota.updchain

import com.mimerex.nanlinksdk.utils.LogUtil
import com.mimerex.ota.bean.OtaBean
import com.mimerex.ota.repository.DeviceRepository

import java.io.ByteArrayOutputStream

import kotlinx.coroutines.launch

class DownloadChain(val ota: OtaBean) : BaseChain() {

    companion object {
        const val FRAME_SIZE = 200
    }

    override val identify: String
        get() = ChainIdentify.CHAIN_DOWNLOAD

    private val repository: DeviceRepository = DeviceRepository()
    private var manger: OtaChainManger? = null

    override fun run(otaChainManger: OtaChainManger) {
        LogUtil.d("DownloadChain-run")

        manger = otaChainManger
        ota.initFileData()
        otaChainManger.scope.launch {
            try {
                ota.download()
                next()
            }  catch (e: Exception) {
                manger?.error()
            }
        }
    }

    /**
     * Unlike the other steps, next() here does not call onDestroy() first.
     */
    override fun next() {
        manger?.next()
    }

    override fun onDestroy() {

    }

    private suspend fun OtaBean.download() {
        val response = repository.download(this.file.fileLink)
        val inputStream = response.byteStream()
        val baos = ByteArrayOutputStream()
        val bs = ByteArray(1024)
        var len = 0
        // len starts at 0 so the loop runs at least once; read returns -1 at end of stream, which
        // ends the loop without writing.
        while (len > -1) {
            len = inputStream.read(bs)
            if (len != -1) {
                baos.write(bs, 0, len)
            }
        }
        val byteArray = baos.toByteArray()
        // Clearing before addAll() replaces any earlier contents rather than appending to them.
        this.fileBytes.clear()
        this.fileBytes.addAll(byteArray.toMutableList())
        LogUtil.d("bytes:" + byteArray.size)
    }
}
