/*
 * Packs the .he files of the given HeObjects into one zip at outputPath on the IO dispatcher,
 * optionally grouping each with the files of its audio directory. An HeObject with
 * isPatternOverlap set is first written as a temporary clip file into tempDir through
 * MitaZaHeRepositoryImpl.writeTempClipFile. Every other HeObject is taken from the user's output
 * he directory as its name plus ".he". tempDir is deleted after zipping, and any throwable is
 * returned as Result2.Error instead of propagating.
 */
package com.mitaza.app.data.repositories

import coil.memory.FileUtil
import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.utils.StoragePaths
import com.mitaza.app.utils.ZipFileUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.resource.Result2

/**
 * 将HE文件及其附属的音频文件夹一并导出
 *
 * @param userId 导出者的用户Id
 * @param outputPath 导出zip压缩包的输出位置
 * @param isShareAudio 表示音频文件夹是否应当分享到效果包中，如果true则会将音频文件夹一起打包，false则不打包
 */
suspend fun MitaZaHeRepositoryImpl.zip(
    userId: String,
    outputPath: String,
    isShareAudio: Boolean,
    names: Iterable<HeObject>
): Result2<File> {
    return withContext(Dispatchers.IO) {
        try {
            val outputUserHeDir = baseDir + StoragePaths.outputHeDir.format(userId)
            val tempDir = baseDir + StoragePaths.tempDir.format()
            val outputZipFile = File(outputPath)
            // Without audio, the .he files go into one flat list. With audio, each .he file is
            // grouped with its audio directory's files under the he name, and zipFilesByGroup
            // receives that map.
            if (!isShareAudio) {
                val srcFiles = mutableListOf<File>()
                names.forEach {
                    val heFile =
                        if (it.isPatternOverlap) MitaZaHeRepositoryImpl.writeTempClipFile(this@zip, it.clippingOverlapPattern(), tempDir)
                        else File(outputUserHeDir + it.name + ".he")
                    srcFiles.add(heFile)
                }
                ZipFileUtil.zipFiles(srcFiles, outputZipFile)
            }else {
                val srcFiles = hashMapOf<String,MutableList<File>>()
                names.forEach { heObject ->
                    val heName = heObject.name
                    val heFile =
                        if (heObject.isPatternOverlap) MitaZaHeRepositoryImpl.writeTempClipFile(this@zip, heObject.clippingOverlapPattern(), tempDir)
                        else File(outputUserHeDir + heName + ".he")
                    val audioDir = File(baseDir + StoragePaths.outputAudioDir.format(userId,heName))
                    val fileList = mutableListOf<File>(heFile)
                    // A missing or non-directory audio path, or a null listFiles result, leaves
                    // the group with only the .he file.
                    if (audioDir.exists() && audioDir.isDirectory){
                        audioDir.listFiles()?.forEach {
                            fileList.add(it)
                        }
                    }
                    srcFiles[heName] = fileList
                }
                ZipFileUtil.zipFilesByGroup(srcFiles,outputZipFile)
            }
            // 清理临时目录
            FileUtil.deleteFileOrDir(tempDir)
            Result2.Success(outputZipFile)
        } catch (e: Throwable) {
            Result2.Error(e)
        }
    }
}
