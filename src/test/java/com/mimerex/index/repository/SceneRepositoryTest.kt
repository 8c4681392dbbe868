/*
 * Checks the scene and device repositories against LitePal under Robolectric, with user 7 signed
 * in through DataCenter before every test. Each test saves rows in one of two ways: straight to
 * LitePal (the light helper, the other user's rows) or through the repository. It then reads them
 * back through repository queries and plain LitePal counts. Repository calls run inside
 * runBlocking, on fresh repository instances for each test.
 */
package com.mimerex.index.repository

import com.mimerex.common.bean.SlideMenuItemBean
import com.mimerex.common.bean.UserInfoBean
import com.mimerex.common.common.DataCenter
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceConfig
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.bean.GroupConfig
import com.mimerex.index.bean.Scene
import com.mimerex.index.bean.SceneGroup
import com.mimerex.index.bean.ScenePreset
import com.mimerex.index.common.OrderStrDb
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner

/** The rules the scene and device repositories keep in LitePal for the signed-in user (7). */
@RunWith(RobolectricTestRunner::class)
class SceneRepositoryTest {
    /** BaseApp started ARouter: let the next test's BaseApp start it again. */
    @After
    fun resetRouter() = com.mimerex.mimerex.AppRun.reset()

    private val scenes = SceneRepository()
    private val devices = DeviceRepository()

    @Before
    fun signIn() {
        DataCenter.userInfo = UserInfoBean(7, "Ann", "ann@example.com", "", "t", "")
    }

    /**
     * Saves a feasy light for user 7 at once, so the returned Device has its id. The MAC suffix is
     * the name's length followed by the channel, which keeps one test's lights apart: Fill on 2
     * ends in 42, Box on 3 ends in 33.
     */
    private fun light(sceneId: Int, name: String, ch: String = "1", groupId: Int? = null, box: Int = 0) =
        Device(0, "", ch, "A4:C1:38:00:00:${name.length}${ch}", name, "", sceneId, "feasy",
            devicegroup_id = groupId, isTransmitter = box, userId = 7).apply { save() }

    @Test
    fun aSceneCountsAndDeletesOnlyItsOwnLights() = runBlocking {
        val a = scenes.createScene("A", scenes.getFreeSceneCode(), 0)
        val b = scenes.createScene("B", scenes.getFreeSceneCode(), 0)
        // Only Key joins this group, so getDeviceGroup must list Key and not Fill.
        val g = DeviceGroup(0, "Key", 0xC001, 1, a.id).apply { save() }
        val key = light(a.id, "Key", groupId = g.id)
        light(a.id, "Fill", "2")
        // box = 1 makes a transmitter: it is left out of A's count of 2 and it survives the
        // scene's delete.
        light(a.id, "Box", "3", box = 1)
        light(b.id, "Other")
        DeviceConfig(key.id, "", "{}").save()
        GroupConfig(g.id, "{}").save()
        ScenePreset(0, a.id, "Show").save()

        // A counts Key and Fill but not the box; B counts Other.
        assertEquals(mapOf("A" to 2, "B" to 1), scenes.getUngroupedSceneList("id asc").associate { it.sceneName to it.deviceCount })
        assertEquals(listOf("Key"), devices.getDeviceGroup(a.id).single().devices.map { it.name })

        scenes.delScene(a.id)
        assertEquals(listOf("B"), scenes.getAllSceneList().map { it.sceneName })
        assertEquals(listOf("Box", "Other"), LitePal.order("id asc").find(Device::class.java).map { it.name })
        // Group, light config, group config and preset rows all went with scene A; the sum only
        // shows that all four are empty together.
        assertEquals(0, LitePal.count(DeviceGroup::class.java) + LitePal.count(DeviceConfig::class.java) +
            LitePal.count(GroupConfig::class.java) + LitePal.count(ScenePreset::class.java))
    }

    @Test
    fun groupMembershipFollowsTheScenesGroupAndOnlyTheUsersOwn() = runBlocking {
        val tour = scenes.createGroup("Tour")
        scenes.createScene("Stage", 1, 0)
        scenes.createScene("Studio", 2, 0, tour.id)
        // Scene and group of user 8, which none of the queries below may return.
        Scene(0, "Other's", 0, "", 0, 0, 8, 3, 0).save()
        SceneGroup(0, "Other group", 0, "", 0, 0, 8).save()

        assertEquals(listOf("Stage"), scenes.getUngroupedSceneList("id asc").map { it.sceneName })
        assertEquals(listOf("Studio"), scenes.getSceneListByGroup(tour.id, "id asc").map { it.sceneName })
        assertEquals(listOf("Tour" to 1), scenes.getGroupList("id asc").map { it.groupName to it.sceneCount })
        assertEquals(1, scenes.getGroupByName("Tour").size)
        // Passing the group's own id leaves that group out, so a name check for an existing group
        // does not match itself.
        assertEquals(0, scenes.getGroupByName("Tour", tour.id).size)

        // Deleting the group keeps its scenes and returns Studio to the ungrouped list.
        scenes.delGroup(tour.id)
        assertEquals(listOf("Stage", "Studio"), scenes.getUngroupedSceneList("id asc").map { it.sceneName })
        assertEquals(emptyList<String>(), scenes.getGroupList("id asc").map { it.groupName })
    }

    @Test
    fun ordersAndFreeCodes() = runBlocking {
        // Bravo is created first, so id order (Bravo, Alpha, Charlie) differs from both name order
        // and device-count order.
        val b = scenes.createScene("Bravo", scenes.getFreeSceneCode(), 0)
        val a = scenes.createScene("Alpha", scenes.getFreeSceneCode(), 0)
        scenes.createScene("Charlie", scenes.getFreeSceneCode(), 0)
        light(a.id, "One")
        light(a.id, "Two", "10")
        light(a.id, "Three", "9")
        light(b.id, "Four")
        fun order(mode: Int) = runBlocking { scenes.getUngroupedSceneList(OrderStrDb.getSceneOrderStr(mode)).map { it.sceneName } }
        // Device counts are Alpha 3, Bravo 1, Charlie 0.
        assertEquals(listOf("Alpha", "Bravo", "Charlie"), order(SlideMenuItemBean.SORT_DEVICE_NUM_DESC))
        assertEquals(listOf("Charlie", "Bravo", "Alpha"), order(SlideMenuItemBean.SORT_NAME_DESC))
        // Channels sort as numbers: 1, 9, 10 gives One, Three, Two, where a text sort would put 10
        // before 9.
        assertEquals(listOf("One", "Three", "Two"), devices.getDeviceList(arrayOf("sceneid=?", a.id.toString()),
            OrderStrDb.getDeviceOrderStr(SlideMenuItemBean.SORT_CHANNEL_ASC)).map { it.name })

        assertEquals(listOf(1, 2, 3), scenes.getAllSceneList().map { it.sceneCode })
        // Bravo held code 1, so the lowest free code is 1 again.
        scenes.delScene(b.id)
        assertEquals(1, scenes.getFreeSceneCode())
        (4..SceneRepository.MAX_SCENE_CODE).forEach { scenes.createScene("S$it", it, 0) }
        assertEquals(1, scenes.getFreeSceneCode())
        scenes.createScene("Last", 1, 0)
        // With every code from 1 to MAX_SCENE_CODE taken, getFreeSceneCode returns 0.
        assertEquals(0, scenes.getFreeSceneCode())
    }
}
