/*
 * Imports haptic effect files (a single .he file or a zip of them) into preview packs that are
 * kept on disk and stored through two DAOs, one for packs and one for their effects.
 * fetchPreviewPack copies the source into one shared temp folder, unpacks zips, and builds an
 * effect for each .he file, pairing it with a media file of the same name if one exists.
 * savePreviewPack then does one of two things: it copies those files into a new timestamped
 * history folder and inserts the pack, or it reuses a stored pack with the same name and MD5.
 * listPreviewPacks keeps the first 50 stored packs and deletes the rest. The temp folder is wiped
 * on every fetch, so a fetched pack must be saved before the next fetch.
 */
package com.mitaza.app.data.repositories

import android.media.MediaMetadataRetriever
import android.util.Log
import app.remote.api.PreviewEffectApi
import coil.memory.FileUtil
import com.mitaza.app.entity.PreviewEffectResource
import com.mitaza.app.entity.PreviewEffectResourcePack
import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.entity.type.ImportFileType
import com.mitaza.app.utils.DispatcherProvider
import com.mitaza.app.utils.HapticJsonCodec
import com.mitaza.app.utils.StoragePaths
import com.mitaza.app.utils.ZipFileUtil
import app.dao.PreviewEffectResourceDao
import app.dao.PreviewEffectResourcePackDao
import app.haptic.render.HeJsonValidator
import haptic.MediaFormatValidator
import kotlinx.coroutines.withContext
import app.log.LogWrapper
import org.json.JSONObject
import app.resource.Result2
import java.io.File
import java.security.MessageDigest
import java.util.UUID
import kotlinx.coroutines.flow.first

/**
 * dir is prepended as a plain string to the relative temp and history paths from StoragePaths, so
 * it must end in a separator if those paths do not start with one.
 */
class MitaZaImportRepositoryImpl(
    private val dir: String,
    private val dispatchers: DispatcherProvider,
    private val previewEffectResourceDao: PreviewEffectResourceDao,
    private val previewEffectResPackDao: PreviewEffectResourcePackDao,
) : PreviewEffectApi {

    companion object {
        /**
         * Points the pack's filePath at a new history folder, then copies each effect's .he and
         * media file into it and rewrites their paths. It must run before the pack is inserted, so
         * that the stored paths point into history rather than the temp folder.
         */
        private suspend fun replicateZipToHistory(
            obj: MitaZaImportRepositoryImpl,
            uuid: String,
            res: PreviewEffectResourcePack,
        ) {
            val sanitizedName = FileUtil.fileName(res.name)
            // The format arguments are the user uuid, the sanitized pack name and the current time
            // in milliseconds, so every save gets a distinct folder even for the same name.
            val historyDir = String.format(StoragePaths.importHistoryDir, uuid, sanitizedName, System.currentTimeMillis())
            val absHistoryDir = obj.dir + historyDir
            // The old folder is saved here because the next line overwrites filePath, and it is
            // needed as the root for the relative paths.
            val tempDirPath = res.filePath
            res.filePath = absHistoryDir
            res.effectList.forEach { effect ->
                effect.hePath = withContext(obj.dispatchers.io) {
                    copyTempFileToHistory(effect.hePath, tempDirPath, absHistoryDir)
                }
                effect.mediaPath = effect.mediaPath?.let { mediaPath ->
                    withContext(obj.dispatchers.io) {
                        copyTempFileToHistory(mediaPath, tempDirPath, absHistoryDir)
                    }
                }
            }
        }

        /**
         * Copies a file of the temp folder to the same place under the history folder and
         * returns its new path.
         */
        private fun copyTempFileToHistory(path: String, tempDir: String, historyDir: String): String {
            // The file keeps its place relative to the temp root: /t/a/x.he under temp /t becomes
            // historyDir/a/x.he.
            val target = File(historyDir, File(path).relativeTo(File(tempDir)).path)
            FileUtil.copyFile(File(path), target)
            return target.path
        }

        /**
         * Parses the .he file twice. The first, lenient pass only supplies the duration. The
         * second, strict pass decides isAddCreator. Failures in either pass are logged, never
         * thrown.
         */
        private fun buildPreviewResource(
            obj: MitaZaImportRepositoryImpl,
            srcFilePath: String,
            mediaPath: String?,
            md5: String,
        ): PreviewEffectResource {
            val file = File(srcFilePath)
            val fileName = file.name
            var hapticObj: HeObject? = null
            // If the read returns null, the empty string fails JSON parsing, hapticObj stays null
            // and the duration falls back to 0.
            var strHe = FileUtil.readFileText(file, Charsets.UTF_8) ?: ""
            try {
                // Building the JSONObject for the log throws on malformed JSON before decoding
                // starts, so it doubles as a syntax check.
                Log.d("HeUtil", "transform->${JSONObject(strHe)}")
                hapticObj = HapticJsonCodec.fromJsonObject(strHe)

                hapticObj.name = fileName
                hapticObj.apply {
                    this.isSelected = false
                    this.isValid = true
                    this.lastmod = file.lastModified()
                }

                // Version 2 files convert their events before sorting. Every other version sorts
                // first and then converts the pattern list.
                if (hapticObj.metadata?.version == 2) {
                    hapticObj.convertAllEvent()
                    hapticObj.pattern?.sort()
                } else {
                    hapticObj.pattern?.sort()
                    hapticObj.convertPatternList()
                }
            } catch (e: Exception) {
                Log.e("HeUtil", "transform: $fileName", e)
            }

            // This duration is replaced by the media's own duration whenever a media file is
            // paired.
            var duration = hapticObj?.patternDuration ?: 0
            var fileType: ImportFileType = ImportFileType.HeType
            if (mediaPath != null) {
                val mediaFile = File(mediaPath)
                // Only extensions in videoExtensions count as video; any other paired media file
                // is treated as audio.
                fileType = if (FileUtil.hasExtension(mediaFile, StoragePaths.videoExtensions)) {
                    ImportFileType.VideoType
                } else {
                    ImportFileType.AudioType
                }
                val retriever = MediaMetadataRetriever()
                // The metadata duration is in milliseconds. A missing value or a non-numeric
                // string gives -1, and so does any failure to open the source, even when a haptic
                // duration was known.
                duration = try {
                    retriever.setDataSource(mediaPath)
                    val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    durationStr?.toInt() ?: -1
                } catch (e: Exception) {
                    -1
                } finally {
                    // Release runs on every path, including failure, so the native retriever is
                    // always freed.
                    retriever.release()
                }

            }

            // CheckEffect
            var heResult: HeObject? = null
            // The file is read again so that validation works on a fresh object, not the one
            // renamed and converted above.
            strHe = FileUtil.readFileText(file, Charsets.UTF_8) ?: ""
            try {
                JSONObject(strHe).let { HeJsonValidator.validate(it) }

                var obj = HapticJsonCodec.fromJsonObject(strHe)
                if (obj.metadata?.version == 2) {
                    obj.convertAllEvent()
                }
                // A missing or empty pattern throws, so such files end up with heResult null and
                // count as invalid.
                obj.pattern?.let {
                    if (it.isEmpty()) throw Exception("event cannot be empty")
                    it.sort()
                } ?: run { throw Exception("event cannot be empty") }
                HeJsonValidator.checkEvents(obj)
                heResult = obj
            } catch (e: Exception) {
                Log.d("HeUtil", "CheckEffect heFormatValidate:" + e.message)
            }

            // valid is true only if the strict pass succeeded; the media check below can still
            // clear it.
            var valid = if (heResult != null) true else false
            val path = mediaPath
            if (heResult != null &&
                path != null && File(path).exists()) {
                try {
                    // The media is checked against the haptic pattern's duration. A failure only
                    // clears valid; the media path and type are kept.
                    MediaFormatValidator.validate(File(path), heResult.patternDuration)
                } catch (e: Exception) {
                    LogWrapper.debug("FileUtil", "CheckEffect validateAddMediaFormat:" + e.message)
                    valid = false
                }
            }

            val uuid = UUID.randomUUID().toString()
            val hapticNameWithoutExt = FileUtil.nameWithoutExtension(fileName)

            // parentId holds the file's MD5 for now. insertImportHistory replaces it with the pack
            // id before storing.
            val previewRes = PreviewEffectResource(
                id = uuid,
                name = hapticNameWithoutExt,
                type = fileType.name,
                duration = duration,
                isAddCreator = valid,
                parentId = md5,
                hePath = srcFilePath,
                mediaPath = mediaPath,
            )
            return previewRes
        }
    }

    /**
     * Replaces effectList with the first emission of the DAO's flow for this pack id, which is a
     * one-time snapshot.
     */
    private suspend fun loadEffectList(pack: PreviewEffectResourcePack) = pack.apply {
        effectList = ArrayList(previewEffectResourceDao.getPreviewResources(id).first())
    }

    /**
     * Any exception becomes Failure; callers unwrap it with valueOrThrow, which turns a failure
     * back into a throw.
     */
    private suspend fun findHistoryByName(userId: String, name: String): Result2<List<PreviewEffectResourcePack>> = try {
        Result2.Success(previewEffectResPackDao.getPacksByName(name, userId).first().map { loadEffectList(it) })
    } catch (e: Throwable) {
        Result2.Failure(e)
    }

    private suspend fun queryAllResourceByUserId(uuid: String): Result2<List<PreviewEffectResourcePack>> = try {
        Result2.Success(previewEffectResPackDao.getPacksByUser(uuid).first().map { loadEffectList(it) })
    } catch (e: Throwable) {
        Result2.Failure(e)
    }

    /**
     * Moves the pack's files from the temp folder to a history folder of its own and stores the
     * pack with its effects; returns the history folder.
     */
    private suspend fun insertImportHistory(uuid: String, pack: PreviewEffectResourcePack): String {
        // The files are copied first so the pack and effects are stored with history paths.
        replicateZipToHistory(this, uuid, pack)
        previewEffectResPackDao.insertPack(pack)
        // This links each effect to the pack's own id, replacing the MD5 set in
        // buildPreviewResource.
        pack.effectList.forEach { it.parentId = pack.id }
        previewEffectResourceDao.insertPreviewResources(pack.effectList)
        return pack.filePath
    }

    private suspend fun updateImportHistory(pack: PreviewEffectResourcePack) = previewEffectResPackDao.updatePack(pack)

    /**
     * Reads a .he file or a .zip of them into a pack (not stored yet): the files go to the temp
     * folder, and each .he becomes an effect with the media file of the same name beside it.
     */
    private fun getImportHistoryEntry(path: String, isHe: Boolean, uuid: String): Result2<PreviewEffectResourcePack> = try {
        // The whole file is read into memory and hashed as lowercase hex, two digits per byte
        // (0x0a gives "0a"), 32 characters in all. Identical contents give the same value, which
        // savePreviewPack uses to detect duplicates.
        val md5 = MessageDigest.getInstance("MD5").digest(File(path).readBytes()).joinToString("") { "%02x".format(it) }
        val tempDir = saveToHistoryDir(isHe, path, md5)
        val heFiles = arrayListOf<File>()
        FileUtil.collectFilesWithSuffix(File(tempDir), heFiles, ".he")
        val mediaExtensions = StoragePaths.videoExtensions + StoragePaths.audioExtensions
        // Sorting by name keeps effect order stable. Media extensions are tried in list order and
        // the first existing file wins; for example, kick.he pairs with kick.mp4 in the same
        // folder.
        val effects = heFiles.sortedBy { it.name }.map { he ->
            val media = mediaExtensions.map { File(he.parentFile, FileUtil.nameWithoutExtension(he.name) + it) }.firstOrNull { it.exists() }
            buildPreviewResource(this, he.path, media?.path, md5)
        }
        // The pack is named after the source file without its extension, and its filePath is the
        // temp folder until it is saved.
        val pack = PreviewEffectResourcePack(UUID.randomUUID().toString(), FileUtil.nameWithoutExtension(FileUtil.fileName(path)), uuid, md5, System.currentTimeMillis(), tempDir)
        pack.effectList = ArrayList(effects)
        Result2.Success(pack)
    } catch (e: Throwable) {
        Result2.Failure(e)
    }

    /**
     * Each pack is removed in this order: folder, then effects, then the pack row. A failure stops
     * the loop, and packs already handled stay deleted.
     */
    private suspend fun deleteZipAndHistory(packs: List<PreviewEffectResourcePack>): Result2<Unit> = try {
        packs.forEach { pack ->
            FileUtil.deleteFileOrDir(pack.filePath)
            previewEffectResourceDao.deletePreviewResources(pack.id)
            previewEffectResPackDao.deletePack(pack.id)
        }
        Result2.Success(Unit)
    } catch (e: Throwable) {
        Result2.Failure(e)
    }

    /**
     * Copies the source into the emptied temp folder as <md5>.he or <md5>.zip, extracts a zip
     * there, and returns the folder path.
     */
    fun saveToHistoryDir(isHe: Boolean, tempPath: String, md5: String): String {
        val tempFilePath = String.format(StoragePaths.importTempDir)
        val absoluteTempDir = this.dir + tempFilePath

        // The folder path never changes between calls, so this wipes whatever the previous fetch
        // left.
        FileUtil.deleteFileOrDir(absoluteTempDir)
        if (isHe) {
            var tempFile = File(absoluteTempDir, md5 + ".he")
            FileUtil.copyFile(File(tempPath), tempFile)
        } else {
            var tempFile = File(absoluteTempDir, md5 + ".zip")
            FileUtil.copyFile(File(tempPath), tempFile)
            ZipFileUtil.extractFromZip(tempFile.path, false, false)
        }

        return absoluteTempDir
    }

    /**
     * srcPath serves as the user id, both for the name lookup and for the history folder. If no
     * pack has the same name, or none with that name has the same MD5, a new copy is inserted, so
     * different contents under one name are kept side by side.
     */
    override suspend fun savePreviewPack(
        incomingPack: PreviewEffectResourcePack,
        srcPath: String,
    ): Result2<String> {
        return try {
            val res = FileUtil.valueOrThrow(withContext(dispatchers.io) {
                findHistoryByName(srcPath, incomingPack.name)
            })
            LogWrapper.debug("MitaZaImportRepositoryImpl", "savePreviewHisTory srcResName: ${incomingPack.name}")

            val savedPath = if (res.isEmpty()) {
                LogWrapper.debug("MitaZaImportRepositoryImpl", "savePreviewHisTory: does not have the same name")
                withContext(dispatchers.io) {
                    insertImportHistory(srcPath, incomingPack)
                }
            } else  {
                // has the same name
                val existed = res.find {
                    it.md5 == incomingPack.md5
                }
                if (existed != null) {
                    // has the same md5
                    LogWrapper.debug("MitaZaImportRepositoryImpl", "savePreviewHisTory: has the same md5")
                    existed.apply {
                        importTime = System.currentTimeMillis()
                    }

                    withContext(dispatchers.io) {
                        updateImportHistory(existed)
                    }
                    // The incoming pack is pointed at the stored copy so the caller sees its
                    // history paths and effects. Its own temp files are not copied.
                    incomingPack.run {
                        // Use the existed pack in history dir
                        filePath = existed.filePath
                        effectList = existed.effectList
                        importTime = existed.importTime
                    }

                    existed.filePath
                } else {
                    // Does not have the same md5
                    LogWrapper.debug("MitaZaImportRepositoryImpl", "savePreviewHisTory: insert into history database")
                    withContext(dispatchers.io) {
                        insertImportHistory(srcPath, incomingPack)
                    }
                }
            }
            Result2.Success(savedPath)
        } catch (e: Throwable) {
            // Any failure on any path, including a DAO or copy error, is returned as Error rather
            // than thrown.
            Result2.Error(e)
        }
    }

    override suspend fun listPreviewPacks(
        uuid: String,
    ): List<PreviewEffectResourcePack> {
        // A query failure is thrown to the caller, not returned.
        val dataList = FileUtil.valueOrThrow(withContext(dispatchers.io) {
            queryAllResourceByUserId(uuid)
        })

        // Keep the first 50 packs and delete the rest
        if (dataList.size <= 50) {
            return dataList
        } else {
            // Packs are kept in DAO order: with 53 packs, indices 50 to 52 are deleted and 0 to 49
            // are returned.
            val deleteList = dataList.filterIndexed { index, e ->  index >= 50 }
            val returnList = dataList.filterIndexed { index, e ->  index < 50 }
            // If deletion fails, listPreviewPacks throws instead of returning the trimmed list.
            FileUtil.valueOrThrow(deletePreviewPacks(deleteList))
            return returnList
        }
    }

    override suspend fun fetchPreviewPack(
        uuid: String,
        md5: String,
        isHeZip: Boolean,
    ): Result2<PreviewEffectResourcePack> {
        // The md5 argument is passed through as the path of the source file to read, and isHeZip
        // as the isHe flag.
        return withContext(dispatchers.io) {
            getImportHistoryEntry(md5, isHeZip, uuid)
        }
    }

    override suspend fun deletePreviewPacks(
        packs: List<PreviewEffectResourcePack>,
    ): Result2<Unit> {
        return withContext(dispatchers.io) {
            deleteZipAndHistory(packs)
        }
    }
}
