/*
 * Builds the user's list of HeObjects and returns it sorted. A per-user preference flag picks the
 * source. While the flag is unset or true, readable .he files from disk are parsed and each one
 * kept is inserted into the creator table, and then the flag is set. Otherwise the list comes from
 * the creator-table rows, with audio fields and the red point taken from each row. Errors become
 * Result2.Failure.
 */
package com.mitaza.app.data.repositories

import androidx.datastore.preferences.core.booleanPreferencesKey
import coil.memory.FileUtil
import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.utils.mgr.PreferencesUtil
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import app.log.LogWrapper
import app.haptic.render.HapticPatternUtil as HeFileParser
import app.resource.Result2
import java.io.File

private class LoadTask(private val userId: String, private val impl: MitaZaHeRepositoryImpl) {

    suspend operator fun invoke(): Result2<ArrayList<HeObject>> = try {
        val userId = userId
        val objects = arrayListOf<HeObject>()
        // The key ends with the user id, so each user has a separate flag, and a missing value
        // reads as true.
        val key = booleanPreferencesKey("First_Copy_Creator_Effect${userId.orEmpty()}")
        // On the first load the .he files on disk are imported into the creator table;
        // afterwards the table is the source of the list.
        if (PreferencesUtil.getStore().data.map { it[key] ?: true }.first()) {
            val waitForTransform = MitaZaHeRepositoryImpl.listHeFiles(impl, userId)
            waitForTransform.forEach {
                // Unreadable files are logged and skipped without failing the whole load.
                if (!it.canRead()) {
                    LogWrapper.debug("MitaZaHeRepositoryImpl", "load: ${it.name} can't be read.")
                    return@forEach
                }
                val lastMod = it.lastModified()
                val name = FileUtil.nameWithoutExtension(it.name)
                val index = objects.indexOfFirst { it.name == name }
                // For duplicate base names, a later file replaces the earlier entry only when it
                // is newer. For example, an entry at 100 is replaced by a file at 200 but kept
                // against one at 50.
                if (index == -1 || (index != -1 && objects[index].lastmod < lastMod)) {
                    // If parsing returns null, a placeholder with the name and file time still
                    // lists the file.
                    val obj = HeFileParser.loadPatternFile(it, name) ?: HeObject().also {
                        it.name = name
                        it.lastmod = lastMod
                    }
                    impl.buildHeObjectKey(obj, userId, name)
                    if (index == -1) objects.add(obj) else objects[index] = obj
                    val resource = MitaZaHeRepositoryImpl.createEffectResource(impl, obj, userId, obj.name, it.path)
                    impl.insertCreatorTable(resource)
                }
            }
            // The flag is set only after the loop, so an exception part way through leaves it
            // unset and the next load scans the disk again.
            PreferencesUtil.setFirstCopyCreatorEffect(userId)
        } else {
            // Only the first emission of the DAO flow is used, giving a one-time snapshot.
            impl.creatorDao.getResourcesByUser(userId).first().forEach {
                val eFile = File(it.hePath)
                val name = FileUtil.nameWithoutExtension(eFile.name)
                val obj = HeFileParser.loadPatternFile(eFile, name) ?: HeObject().also {
                    it.name = name
                    it.lastmod = eFile.lastModified()
                }
                obj.audioDuration = it.mediaDuration
                obj.audioPath = it.mediaPath
                obj.isShowRedPoint = it.isShowRedPoint
                objects.add(obj)
            }
        }
        // Sorts newest first and breaks ties by ascending name, so lastmods 5 and 9 put the 9
        // first.
        objects.sortWith { o1, o2 ->
            when {
                (o1.lastmod - o2.lastmod) > 0 -> -1
                (o1.lastmod - o2.lastmod) < 0 -> 1
                else -> return@sortWith o1.name.compareTo(o2.name)
            }
        }
        Result2.Success(objects)
    } catch (e: Throwable) {
        Result2.Failure(e)
    }
}

suspend fun load(userId: String, impl: MitaZaHeRepositoryImpl): Result2<ArrayList<HeObject>> = LoadTask(userId, impl)()
