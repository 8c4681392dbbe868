/*
 * Wraps LitePal storage of scenes, scene groups, devices, device groups and their config rows,
 * running every method inside withContext(Dispatchers.IO) so callers can suspend instead of
 * blocking. Saves go through each bean's own save, while reads and bulk updates use LitePal's
 * static queries with a condition string from the caller. The two code allocators read the codes
 * in use, highest first, and return a free number, with 0 meaning the table is full. The class
 * keeps no state of its own between calls.
 */
package com.mimerex.datatranslation.repository

import android.content.ContentValues
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceConfig
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.bean.GroupConfig
import com.mimerex.index.bean.Scene
import com.mimerex.index.bean.SceneGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.litepal.LitePal

class NanRepository {
    suspend fun saveSceneGroup(group: SceneGroup){
        withContext(Dispatchers.IO){
            group.save()
        }
    }
    suspend fun saveScene(scene: Scene){
        withContext(Dispatchers.IO){
            scene.save()
        }
    }
    suspend fun saveDeviceGroup(group: DeviceGroup){
        withContext(Dispatchers.IO){
            group.save()
        }
    }
    suspend fun saveDevice(device: Device){
        withContext(Dispatchers.IO){
            device.save()
        }
    }
    /**
     * The condition goes straight to LitePal.where as a SQL WHERE clause, so it must be a
     * complete, valid clause.
     */
    suspend fun getDeviceByCondition(condition:String):MutableList<Device>{
        return withContext(Dispatchers.IO){
            LitePal.where(condition).find(Device::class.java)
        }
    }
    suspend fun getDeviceGroup():MutableList<DeviceGroup>{
        return withContext(Dispatchers.IO){
            // The true flag asks LitePal to load associated models eagerly along with each group.
            LitePal.findAll(DeviceGroup::class.java,true)
        }
    }
    suspend fun getDeviceConfig():MutableList<DeviceConfig>{
        return withContext(Dispatchers.IO){
            LitePal.findAll(DeviceConfig::class.java)
        }
    }
    suspend fun getGroupConfig():MutableList<GroupConfig>{
        return withContext(Dispatchers.IO){
            LitePal.findAll(GroupConfig::class.java)
        }
    }
    /**
     * Only the columns put into values change, on every Device row that condition matches.
     */
    suspend fun updDevice(values: ContentValues,condition:String){
        withContext(Dispatchers.IO){
            LitePal.updateAll(Device::class.java,values,condition)
        }
    }
    suspend fun updGroup(values: ContentValues,condition:String){
        withContext(Dispatchers.IO){
            LitePal.updateAll(DeviceGroup::class.java,values,condition)
        }
    }
    /**
     * Rewrites the config column of every DeviceConfig row whose did equals id.
     */
    suspend fun updDeviceConfig(id:Int,config:String){
        withContext(Dispatchers.IO){
            val values = ContentValues()
            values.put("config",config)
            LitePal.updateAll(DeviceConfig::class.java,values,"did=$id")
        }
    }
    /**
     * Rewrites the config column of every GroupConfig row whose gid equals id.
     */
    suspend fun updGroupConfig(id:Int,config:String){
        withContext(Dispatchers.IO){
            val values = ContentValues()
            values.put("config",config)
            LitePal.updateAll(GroupConfig::class.java,values,"gid=$id")
        }
    }
    suspend fun getSceneCode():Int{
        return withContext(Dispatchers.IO){
            // Only sceneCode is loaded, in descending order, so scenes[0] holds the highest code
            // in use.
            val scenes = LitePal.select("sceneCode").order("sceneCode desc").find(Scene::class.java)
            if (scenes.isEmpty()){
                1
            }else if (scenes.size>=255){
                0
            }else{
                // For example, a highest code of 7 gives 8. Once the highest code reaches 254 the
                // sum is 255, and the scan below runs instead.
                if (scenes[0].sceneCode+1<255){
                    scenes[0].sceneCode+1
                }else{
                    // smallest code in 1..255 not yet taken
                    var scen = 0
                    // Fewer than 255 rows cannot cover all 255 values, so the scan always finds
                    // one. For codes {1, 2, 254} it returns 3, and it can return 255, which the
                    // path above never does.
                    for (i in 1..255){
                        var f = 0
                        for (j in scenes){
                            if (i==j.sceneCode){
                                f++;break
                            }
                        }
                        if (f==0){
                            scen = i;break
                        }
                    }
                    scen
                }
            }
        }
    }
    suspend fun getGroupCode():Int{
        return withContext(Dispatchers.IO){
            // Uses the same allocation rules as getSceneCode, applied to DeviceGroup codes.
            val groups = LitePal.select("groupcode").order("groupcode desc").find(
                DeviceGroup::class.java)
            if (groups.isEmpty()){
                1
            }else if(groups.size>=255){
                0//groups满了
            }else{
                if (groups[0].groupCode+1<255){
                    groups[0].groupCode + 1
                }else{
                    // smallest code in 1..255 not yet taken
                    var groupscode = 0
                    // Tries 1 upward against every group. For codes {1, 3, 254} it stops at 2.
                    for (i in 1..255){
                        var f = 0
                        for (j in groups){
                            if (i ==j.groupCode){
                                f++
                                break
                            }
                        }
                        if (f==0){
                            groupscode = i
                            break
                        }
                    }
                    groupscode
                }
            }
        }
    }

}
