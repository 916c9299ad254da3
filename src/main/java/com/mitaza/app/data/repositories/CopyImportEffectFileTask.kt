/*
 * Copies an imported .he file, plus an optional media file, into the user's directory under a name
 * from uniqueHeName. It then inserts a creator-table resource for the copy with isShowRedPoint set
 * to true. Any exception from these steps is returned as Result2.Failure instead of being thrown.
 */
package com.mitaza.app.data.repositories

import coil.memory.FileUtil
import app.resource.Result2
import java.io.File

private class CopyImportEffectFileTask(
    private val path: String,
    private val impl: MitaZaHeRepositoryImpl,
    private val userId: String,
    private val mediaPath: String?
) {

    suspend operator fun invoke(): Result2<Boolean> = try {
        val fileName = FileUtil.fileName(path)
        val filePath = MitaZaHeRepositoryImpl.resolveUserDir(impl.baseDir, userId)
        val name = FileUtil.uniqueHeName(filePath, fileName)
        val dstFile = MitaZaHeRepositoryImpl.resolveFilePath(impl.baseDir, userId, name)
        // The copied .he file sits directly in the user directory, while the media file goes under
        // the path built by resolveFilePath.
        val dstName = File(filePath, "$name.he")
        FileUtil.copyFile(File(path), dstName)
        var dstMediaPath: String? = null
        mediaPath?.let {
            val tmp = File(it)

            // If the media path does not exist, it is skipped and dstMediaPath stays null, so the
            // resource is created without media.
            if (tmp.exists()) {
                // This shadows the outer dstFile, which is used as the parent folder, and the
                // media file keeps its original file name.
                val dstFile = File(dstFile, tmp.name)
                dstMediaPath = dstFile.path
                FileUtil.copyFile(tmp, dstFile)
            }
        }
        val copy = MitaZaHeRepositoryImpl.createResourceFromHe(userId, name, dstName.path, dstMediaPath)
            .also { it.isShowRedPoint = true }
        impl.insertCreatorTable(copy)
        Result2.Success(true)
    } catch (e: Throwable) {
        Result2.Failure(e)
    }
}

suspend fun copyImportEffectFile(path: String, impl: MitaZaHeRepositoryImpl, userId: String, mediaPath: String?): Result2<Boolean> =
    CopyImportEffectFileTask(path, impl, userId, mediaPath)()
