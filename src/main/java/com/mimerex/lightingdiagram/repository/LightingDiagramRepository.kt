/*
 * Stores lighting diagrams, their detail rows and one cached element-content record through
 * LitePal, and fetches element data from the network through a Retrofit API. Each database call
 * runs on the IO dispatcher inside a suspend function, so callers may invoke them from the main
 * thread. Saving a detail or editing a diagram's title or remark also writes the diagram's
 * updateTime, so that field follows the latest edit. Two debug readers fetch detail rows by raw
 * SQL and only log what they build.
 */
package com.mimerex.lightingdiagram.repository

import android.content.ContentValues
import android.database.Cursor
import com.mimerex.base.bean.BaseBean
import com.mimerex.base.http.NetworkUtil
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.common.DataCenter
import com.mimerex.lightingdiagram.bean.DiagramDetail
import com.mimerex.lightingdiagram.bean.DiagramElementContent
import com.mimerex.lightingdiagram.bean.LightingDataBean
import com.mimerex.lightingdiagram.bean.LightingDiagram
import com.mimerex.lightingdiagram.http.API
import com.mimerex.lightingdiagram.room.DataBaseInstance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.litepal.LitePal

class LightingDiagramRepository {
    /**
     * Built once per repository from the shared Retrofit instance and used only by
     * getLightingElement.
     */
    private val api = NetworkUtil.getRetrofit.create(API::class.java)

    suspend fun createLightingDiagram(title:String,sceneId:Int):Boolean=withContext(Dispatchers.IO){
        val now = System.currentTimeMillis()
        // Both timestamp arguments get the same now value, and the Boolean from save() is returned
        // as the result.
        LightingDiagram(0,sceneId,title,now,now, DataCenter.userId,"").save()
    }
    suspend fun createLightingDiagramReturnId(title:String,sceneId:Int):Int=withContext(Dispatchers.IO){
        val now = System.currentTimeMillis()
        val ld = LightingDiagram(0,sceneId,title,now,now, DataCenter.userId,"")
        ld.save()
        // Read after save() so the caller gets the key the new row was stored under.
        ld.id
    }
    suspend fun getLightingDiagramList(sceneId: Int): List<LightingDiagram> = withContext(Dispatchers.IO){
        // The scene id is written into the clause as a number, so no bind arguments are needed.
        LitePal.where("sceneid=$sceneId").find(LightingDiagram::class.java)
    }
    suspend fun getLightingDiagram(condition:Array<String>,order:String): List<LightingDiagram> = withContext(Dispatchers.IO) {
        // The first array element is the where clause and the rest fill its placeholders, e.g.
        // arrayOf("sceneid=?", "3") with order "updateTime desc".
        LitePal.where(*condition).order(order).find(LightingDiagram::class.java)
    }
    suspend fun getLightingDiagramById(id: Int) = withContext(Dispatchers.IO){
        // LitePal returns null when no row has this id.
        LitePal.find(LightingDiagram::class.java, id.toLong())
    }
    suspend fun updLightingDiagram(ld: LightingDiagram) = withContext(Dispatchers.IO){
        val now = System.currentTimeMillis()
        val v = ContentValues()
        v.put("updateTime",now)
        v.put("title",ld.title)
        v.put("remark",ld.remark)
        // Only updateTime, title and remark are written, other columns keep their values; the
        // result is false when no row with ld.id was changed.
        LitePal.update(LightingDiagram::class.java,v,ld.id.toLong()) != 0
    }
    suspend fun updLightingDiagramLastTime(id: Int): Unit = withContext(Dispatchers.IO){
        val now = System.currentTimeMillis()
        val v = ContentValues()
        v.put("updateTime",now)
        // The affected-row count is dropped, so a missing id goes unnoticed.
        LitePal.update(LightingDiagram::class.java,v,id.toLong())
    }

    suspend fun getLocalLightingElement() = withContext(Dispatchers.IO){
        // The table is read as holding one record: its first row, or null when it is empty.
        LitePal.findAll(DiagramElementContent::class.java).let { if (it.isEmpty()) null else it[0] }
    }
    suspend fun saveLocalLightingElement(content: DiagramElementContent) {
        withContext(Dispatchers.IO){
            content.save()
        }
    }
    suspend fun updLocalLightingElement(content: DiagramElementContent) {
        withContext(Dispatchers.IO){
            val c = ContentValues()
            c.put("content",content.content)
            c.put("md5",content.md5)
            // With no conditions this rewrites content and md5 on every row, matching the
            // single-row read above.
            LitePal.updateAll(DiagramElementContent::class.java,c)
        }
    }

    suspend fun delLightingDiagram(ld:LightingDiagram) = withContext(Dispatchers.IO){
        // Returns the number of rows deleted, 0 when the id is absent.
        LitePal.delete(LightingDiagram::class.java,ld.id.toLong())
    }

    /**
     * No withContext here, since Retrofit suspend calls do their own threading.
     */
    suspend fun getLightingElement(): BaseBean<LightingDataBean> = api.getLightingElement()

    suspend fun getDiagramDetail(ldId:Int)=withContext(Dispatchers.IO){
        // Returns the first detail for the diagram, or null when there is none.
        LitePal.where("ldid=$ldId").findFirst(DiagramDetail::class.java)
    }

    // Reads the detail rows through the database helper and only logs them
    suspend fun getDiagramDetailBysql(ldId:Int): Unit = withContext(Dispatchers.IO){
        val db = DataBaseInstance.getInstance().readableDatabase

        val c: Cursor = db.rawQuery("select id,ldId,content,scheme,layerStatus,angleAdjust from diagramdetail where ldid=$ldId",null)

        val result = mutableListOf<DiagramDetail>()
        if (c.moveToFirst()){
            do {
                // A row that fails to map is logged and skipped, and the loop goes on to the next
                // row.
                try {
                    result.add(DiagramDetail(
                        c.getInt(c.getColumnIndex("id")),
                        c.getInt(c.getColumnIndex("ldid")),
                        c.getString(c.getColumnIndex("content")),
                        c.getInt(c.getColumnIndex("scheme")),
                        c.getString(c.getColumnIndex("layerstatus")),
                        c.getInt(c.getColumnIndex("angleadjust"))
                    ))
                }catch (e:Exception){
                    LogUtil.d("querySceneGroup-ex:$e")
                }
            }while (c.moveToNext())
        }
        LogUtil.dFile("detail=$result")
    }

    // Reads the detail rows through LitePal's raw query and only logs them
    suspend fun getDiagramDetailBysqlLitepal(ldId:Int): Unit = withContext(Dispatchers.IO){

        // Same query as getDiagramDetailBysql, but the Cursor comes from LitePal's own database.
        val c = LitePal.findBySQL("select id,ldId,content,scheme,layerStatus,angleAdjust from diagramdetail where ldid=$ldId")

        val result = mutableListOf<DiagramDetail>()
        if (c.moveToFirst()){
            do {
                try {
                    result.add(DiagramDetail(
                        c.getInt(c.getColumnIndex("id")),
                        c.getInt(c.getColumnIndex("ldid")),
                        c.getString(c.getColumnIndex("content")),
                        c.getInt(c.getColumnIndex("scheme")),
                        c.getString(c.getColumnIndex("layerstatus")),
                        c.getInt(c.getColumnIndex("angleadjust"))
                    ))
                }catch (e:Exception){
                    LogUtil.d("querySceneGroup-ex:$e")
                }
            }while (c.moveToNext())
        }
        LogUtil.dFile("litePal-detail=$result")
    }

    suspend fun saveDiagramDetail(diagramDetail: DiagramDetail) {
        withContext(Dispatchers.IO){
            diagramDetail.save()
            val now = System.currentTimeMillis()
            val v = ContentValues()
            v.put("updateTime",now)
            // ldId is used as the parent diagram's id, so saving a detail also refreshes that
            // diagram's updateTime.
            LitePal.update(LightingDiagram::class.java,v,diagramDetail.ldId.toLong())
        }
    }
}
