/*
 * Saves an HeObject for a user. With no pattern entries and no new audio, the object is only
 * passed to countHeObjects and true is returned. Otherwise the object is named and stamped, and
 * its .he path is chosen. After saveAudio, the resource row is inserted and the file is written.
 */
package com.mitaza.app.data.repositories

import coil.memory.FileUtil
import com.mitaza.app.domain.model.MitaZaException
import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.utils.StoragePaths
import app.resource.Result2
import java.io.File

private class SaveTask(
    private val he: HeObject,
    private val newAudioPath: String?,
    private val impl: MitaZaHeRepositoryImpl,
    private val userId: String,
    private val name: String
) {

    suspend operator fun invoke(): Result2<Boolean> = try {
        val patternList = he.pattern
        val patternCount = patternList?.size ?: 0
        // A null pattern list counts as zero entries.
        val saved = if (patternCount <= 0 && newAudioPath == null) {
            val objects = arrayListOf(he)
            impl.countHeObjects(userId, objects)
            true
        } else {
            val baseDir = impl.baseDir
            val outputDir = String.format(StoragePaths.outputHeDir, userId)
            val root = baseDir + outputDir
            var projectName = name
            // An empty name gets a generated default from the output directory. If that is also
            // empty, it throws and the caller receives Failure.
            if (projectName.isEmpty()) {
                projectName = FileUtil.defaultProjectName(root)
            }
            if (projectName.isEmpty()) throw MitaZaException(-1, "Project name cannot be empty.")
            he.name = projectName
            he.lastmod = System.currentTimeMillis()
            he.isSelected = false
            he.isValid = true
            he.convertPatternList()
            var filePath = "$root$projectName.he"
            var file = File(filePath)
            // A given name with no existing file in the output directory is saved to the common
            // directory instead; for example, name "a" with root/a.he missing goes to
            // baseDir+commonDir/a.he.
            if (name.isNotEmpty() && !file.exists()) {
                val commonDir = StoragePaths.commonHeDir
                file = File(baseDir + commonDir, "$projectName.he")
                filePath = baseDir + commonDir + projectName + ".he"
            }
            // When saveAudio returns true, the result is false and no file or row is written.
            if (MitaZaHeRepositoryImpl.saveAudio(impl, he, userId, newAudioPath, projectName)) {
                false
            } else {
                FileUtil.createFile(filePath)
                val resource = MitaZaHeRepositoryImpl.createEffectResource(impl, he, userId, he.name, filePath)
                impl.insertCreatorTable(resource)
                // The row is inserted before the write, and the result is the value writeHeFile
                // returns.
                FileUtil.writeHeFile(he, file, true)
            }
        }
        Result2.Success(saved)
    } catch (e: Throwable) {
        Result2.Failure(e)
    }
}

suspend fun save(he: HeObject, newAudioPath: String?, impl: MitaZaHeRepositoryImpl, userId: String, name: String): Result2<Boolean> =
    SaveTask(he, newAudioPath, impl, userId, name)()
