/*
 * Holds the lighting-diagram list for one scene and prepares the element catalogue and its images
 * before diagrams are drawn. getLightingDiagram reads the saved sort order, loads the rows, sorts
 * the shared list in place and posts it to ldData. loadResource takes the element catalogue from
 * the local store or the bundled JSON, and replaces it when the server copy's md5 differs. It then
 * copies bundled images on first run, downloads any that are still missing and posts progress.
 * Finally it registers a DiagramPigeon built from the elements and posts the outcome on loadSta.
 * orderAction is shared by getOrder, setSortCheck and sortList.
 */
package com.mimerex.lightingdiagram.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.bean.OperateMutableLiveData
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.doConvert
import com.mimerex.common.repository.LocalConfigRepository
import com.mimerex.common.util.FileUtil
import com.mimerex.common.util.MenuSortHelper
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.bean.DiagramElementContent
import com.mimerex.lightingdiagram.bean.LightingDataBean
import com.mimerex.lightingdiagram.bean.LightingDiagram
import com.mimerex.lightingdiagram.common.ImageCenter
import com.mimerex.lightingdiagram.common.MenuListDb
import com.mimerex.lightingdiagram.common.PersonColorManger
import com.mimerex.lightingdiagram.pigeon.DiagramPigeon
import com.mimerex.lightingdiagram.repository.LightingDiagramRepository
import com.mimerex.lightingdiagram.repository.NetRepository
import com.mimerex.lightingdiagram.uitls.getFileName
import com.mimerex.pigeon.Pigeon
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

class LightingDiagramListViewModel : BaseViewModel() {

    private val repository = LightingDiagramRepository()
    private val configRepository = LocalConfigRepository()

    private val netRepository = NetRepository()

    /**
     * The same instance is posted to ldData, so sortList reorders what observers already hold; it
     * is cleared and refilled rather than replaced.
     */
    var list = mutableListOf<LightingDiagram>()

    var ldData = MutableLiveData<List<LightingDiagram>>()

    /**
     * Signals that createLightingDiagram finished.
     */
    var sta = OperateMutableLiveData()

    /**
     * Outcome of loadResource: success after registration, fail from its error lambda.
     */
    var loadSta = OperateMutableLiveData()

    /**
     * Percent of catalogue elements processed; with 4 elements it posts 25, 50, 75, 100.
     */
    var loadResourceProgressSta = MutableLiveData<Int>()

    private val sortHelper = MenuSortHelper(MenuListDb.sortList)
    /**
     * Sort code read by sortList. The starting 20 means creation time ascending until a saved
     * order is loaded; codes other than 20–23, 26 and 27 leave the loaded order untouched.
     */
    var orderAction = 20


    /**
     * sta reports success only if the repository call returned without throwing.
     */
    fun createLightingDiagram(title: String, sceneId: Int) {
        sqlLaunch({
            repository.createLightingDiagram(title, sceneId)
            sta.postSuccess()
        })
    }

    fun getLightingDiagram(sceneId: Int) {
        sqlLaunch({
            // Runs before the query so that sortList below uses the saved order rather than the
            // default.
            getOrder()
            val newList = repository.getLightingDiagramList(sceneId)
            // emptied only with the new rows at hand: the list on screen is this list
            list.clear()
            list.addAll(newList)
            sortList()
            ldData.postValue(list)
        })
    }

    private fun setOrderStr(action: Int) {
        orderAction = action
    }

    /**
     * When no config is stored, orderAction keeps its current value; otherwise loadOrderConfig
     * passes the stored action through the callback.
     */
    private suspend fun getOrder() {
        val bean = configRepository.getOrder()
        bean?.apply {
            sortHelper.loadOrderConfig(deviceOrderStr) { action ->
                setOrderStr(action)
            }
        }
    }

    /**
     * Time keys are compared after toInt() and titles as strings. Kotlin's sortBy is stable, so
     * rows with equal keys keep their loaded order; lists of 0 or 1 rows are skipped.
     */
    fun sortList() {
        when (orderAction) {
            20 -> {
                //创建时间正序
                if (list.size > 1)
                    list.sortBy { it.createTime.toInt() }
            }
            21 -> {
                //创建时间倒序
                if (list.size > 1)
                    list.sortByDescending { it.createTime.toInt() }
            }
            22 -> {
                //修改时间正序
                if (list.size > 1)
                    list.sortBy { it.updateTime.toInt() }
            }
            23 -> {
                //修改时间倒序
                if (list.size > 1)
                    list.sortByDescending { it.updateTime.toInt() }
            }
            26 -> {
                //标题正序
                if (list.size > 1)
                    list.sortBy { it.title }
            }
            27 -> {
                //标题倒序
                if (list.size > 1)
                    list.sortByDescending { it.title }
            }
        }
    }

    /**
     * Only updates orderAction and persists it; nothing here re-sorts or reposts, so the caller
     * must call sortList and refresh the view.
     */
    fun setSortCheck(pos: Int) {
        sortHelper.setSortCheck(pos) { action ->
            setOrderStr(action)
            saveOrderToConfig(action)
        }
    }

    private fun saveOrderToConfig(action: Int) {
        sqlLaunch({
            configRepository.saveLightingDiagramOrder(action)
        })
    }

    fun loadResource(context: Context, filePath: String) {
        sqlLaunch({
            LogUtil.d("开始加载资源")
            // Every copied or downloaded image lands in filePath/ld, so the folder is created
            // before any write.
            val file = File("$filePath/ld")
            if (!file.exists()) {
                file.mkdirs()
            }
            withContext(Dispatchers.IO) {
                var diagramElementContent: DiagramElementContent? = null
                var firstLoad = false
                val localElement = repository.getLocalLightingElement()
                // First run: no stored catalogue, so the bundled JSON is parsed, its data
                // re-serialised with its md5 and saved, and firstLoad requests the asset copy
                // below.
                if (localElement == null) {
                    val json = FileUtil.getJson(context, "LightingElement.json")
                    val bean: LightingDataBean =
                        Gson().fromJson(json, object : TypeToken<LightingDataBean?>() {}.type)
                    val jsonObject = Gson().toJson(bean.data)
                    val md5 = bean.md5
                    diagramElementContent = DiagramElementContent(jsonObject, md5)
                    repository.saveLocalLightingElement(diagramElementContent)
                    firstLoad = true
                } else {
                    diagramElementContent = localElement
                }

                // A failed server check, including the NPE from doConvert()!! on a null result, is
                // only logged, so loading goes on with the local catalogue.
                try {
                    val serverElement = repository.getLightingElement()
                    val data = serverElement.doConvert()!!
                    //md5不一直，更新
                    if (data.md5 != diagramElementContent.md5) {
                        val jsonObject = Gson().toJson(data.data)
                        val newMd5 = data.md5
                        val newElement = DiagramElementContent(jsonObject, newMd5)
                        repository.updLocalLightingElement(newElement)
                        diagramElementContent = newElement
                    }
                } catch (e: Exception) {
                    LogUtil.d("e=$e")
                }


                val gson = Gson()
                val elements = gson.fromJson<List<DiagramElement>>(
                    diagramElementContent!!.content,
                    object : TypeToken<List<DiagramElement?>?>() {}.type
                )
                // Bundled images are copied first so that downloadImage finds them present and
                // skips the network for them.
                if (firstLoad) {
                    //复制本地资源到内置图片
                    for (element in elements) {
                        copyAssetToFile(context, filePath, element.showImage)
                        copyAssetToFile(context, filePath, element.showImageTop)
                        for (item in element.imageList) {
                            copyAssetToFile(context, filePath, item.image)
                            copyAssetToFile(context, filePath, item.imageSelect)
                        }
                    }
                }

                // Progress advances once per element, after all four image slots of that element
                // were handled.
                for ((index, element) in elements.withIndex()) {
                    downloadImage(filePath, element.showImage)
                    downloadImage(filePath, element.showImageTop)
                    for (item in element.imageList) {
                        downloadImage(filePath, item.image)
                        downloadImage(filePath, item.imageSelect)
                    }
                    loadResourceProgressSta.postValue(((index + 1).toFloat() / elements.size * 100f).toInt())
                }
                preloadPersonImage(context)
                // Registration comes after all images are in place, and loadSta success is posted
                // last.
                val standardPigeon = DiagramPigeon()
                standardPigeon.initElement(elements)
                Pigeon.getInstance().registerServer(standardPigeon)
                LogUtil.d("加载完成")
                loadSta.postSuccess()
            }
        }, {
            LogUtil.d("加载失败")
            loadSta.postFail()
        })

    }


    /**
     * The try wraps the whole loop, so the first failing image is logged and the remaining ones
     * are not loaded.
     */
    private suspend fun preloadPersonImage(context: Context) {
        try {
            for (image in PersonColorManger.list) {
                ImageCenter.loadAssetImage(context,image)
            }
        } catch (e: Exception) {
            LogUtil.d("加载人物图片失败:$e")
        }
    }

    /**
     * Blank URLs are skipped. The file name is the text after the last '/', so ".../img/lamp.png"
     * becomes filePath/ld/lamp.png. An existing file is never fetched again, and errors are logged
     * so one bad image does not stop the caller's loop.
     */
    private suspend fun downloadImage(filePath: String, url: String) {
        if (url == "") {
            return
        }
        try {
            LogUtil.d("加载中。" + Thread.currentThread())
            if (url == "") return
            val fileName = url.substring(url.lastIndexOf("/") + 1)
            val file = File("$filePath/ld/$fileName")
            if (file.exists()) {
                LogUtil.d("文件以存在")
                return
            }

            netRepository.download(url)
                .apply {
                    saveResponseBodyToFile(this, file)
                }
        } catch (e: Exception) {
            LogUtil.d("文件下载异常：$e")
        }
    }


    @Throws(IOException::class)
    private suspend fun saveResponseBodyToFile(body: ResponseBody, file: File) {
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        try {
            val fileReader = ByteArray(4096)
            inputStream = body.byteStream()
            outputStream = FileOutputStream(file)

            while (true) {
                val read = inputStream.read(fileReader)
                if (read == -1) {
                    break
                }
                outputStream.write(fileReader, 0, read)
            }
            outputStream.flush()
        } catch (e: IOException) {
            e.printStackTrace()
            // A part-written file would count as downloaded on the next run.
            file.delete()
        } finally {
            inputStream?.close()
            outputStream?.close()
        }
    }


    /**
     * Maps the URL's file name to the asset ld/<name> and writes it to filePath/ld/<name>. An
     * existing target is left unchanged, and a missing asset or write error is only logged.
     */
    private suspend fun copyAssetToFile(context: Context, filePath: String, url: String) {
        if (url == "") {
            return
        }
        try {
            val inputStream = context.getAssets().open("ld/" + getFileName(url))
            val file = File("$filePath/ld/" + getFileName(url))
            val fileReader = ByteArray(4096)
            if (!file.exists()) {
                val outputStream: OutputStream = FileOutputStream(file)

                while (true) {
                    val read = inputStream.read(fileReader)
                    if (read == -1) {
                        break
                    }
                    outputStream.write(fileReader, 0, read)
                }
                outputStream.flush()
                outputStream.close()
                LogUtil.d("文件拷贝" + getFileName(url))

            } else {
                LogUtil.d("文件以存在")
            }
            inputStream.close()

        } catch (e: Exception) {
            LogUtil.d("文件拷贝异常：$e,url=$url")
        }
    }
}
