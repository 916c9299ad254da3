/*
 * Manages haptic effect files with a .he suffix for each user under the base directory `dir`, and
 * mirrors each one in a creator-resource database row through the DAO. Each effect may have an
 * audio file in its own per-effect directory. The HeApi suspend methods, except clearHeObjects,
 * switch to the dispatcher from DispatcherProvider before doing file or database work. They build
 * paths with resolveUserDir and resolveFilePath, where an empty userId selects the shared built-in
 * directories. Reads parse a .he file into a HeObject and attach audio data with buildHeObjectKey.
 * Writes serialize effects with effect2File or copy asset files, then upsert the matching row
 * through insertCreatorTable. Directory strings are joined directly to file names, so the
 * formatted directory constants are relied on to end with a separator.
 */
package com.mitaza.app.data.repositories

import android.media.MediaMetadataRetriever
import android.util.Log
import app.dao.CreatorEffectResourceDao
import app.haptic.render.HapticPatternUtil
import app.log.LogWrapper
import app.remote.api.HeApi
import app.resource.Result2
import coil.memory.FileUtil
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.domain.model.MitaZaException
import com.mitaza.app.entity.CreatorEffectResource
import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.utils.DispatcherProvider
import com.mitaza.app.utils.HapticJsonCodec
import com.mitaza.app.utils.StoragePaths.audioExtensions
import com.mitaza.app.utils.StoragePaths.commonHeAudioDir
import com.mitaza.app.utils.StoragePaths.commonHeDir
import com.mitaza.app.utils.StoragePaths.outputAudioDir
import com.mitaza.app.utils.StoragePaths.outputHeDir
import java.io.File
import java.io.FileOutputStream
import java.time.LocalDate
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * MitaZa HE文件仓储实现
 * 负责 .he 格式的振动效果文件管理
 */
class MitaZaHeRepositoryImpl(
  val dir: String,
  val creatorDao: CreatorEffectResourceDao,
  val dispatchers: DispatcherProvider,
) : HeApi {
  /**
   * Same value as `dir`; the companion helpers read `fileRepository.dir` directly instead.
   */
  val baseDir get() = dir

  override suspend fun removeHeObject(
    userId: String,
    name: String,
  ) = withContext(dispatchers.getDispatcher()) {
    // Only asks the DAO to update the red-point state of the row for userId and name; no file is
    // deleted here.
    creatorDao.updateRedPoint(userId, name)
    // Makes the block, and so the method, return Unit whatever updateRedPoint returns.
    Unit
  }

  override suspend fun fetchHeObjects(userId: String): Result2<List<HeObject>> = withContext(dispatchers.getDispatcher()) {
    // Delegates to load with this repository; its Result2 is returned unchanged.
    load(userId, this@MitaZaHeRepositoryImpl)
  }

  override suspend fun fetchHeObjectByKey(
    userId: String,
    name: String,
  ): Result2<HeObject?> = withContext(dispatchers.getDispatcher()) {
    try {
      // Takes the first emission of the DAO flow and picks the first row whose name contains
      // `name` as a substring, so "Water" also matches "Water 2". It loads the pattern from that
      // row's hePath and copies audio data and the row's red-point flag onto it. The result is
      // Success(null) when no row matches or loading returns null.
      Result2.Success(
        creatorDao.getResourcesByName(userId, name).first()
            .find { it.name.contains(name) }
            ?.let { creator ->
              HapticPatternUtil.loadPatternFile(File(creator.hePath), name)
                  ?.also {
                    buildHeObjectKey(it, userId, name)
                    it.isShowRedPoint = creator.isShowRedPoint
                  }
            }
      )
    } catch (e: Throwable) {
      // Any failure from the DAO, file loading or audio probing is returned as Error rather than
      // thrown.
      Result2.Error(e)
    }
  }

  override suspend fun checkHeObjectExists(
    userId: String,
    oldName: String,
    newName: String,
  ): Result2<Boolean> = withContext(dispatchers.getDispatcher()) {
    try {
      // Despite the name, this renames an effect. `first().first()` throws when the DAO returns no
      // row for oldName, which ends up as Result2.Error.
      val creator = creatorDao.getResourcesByName(userId, oldName).first().first()
      val originLocalHe =
        "$dir${String.format(outputHeDir, userId)}$oldName.he"
      val originRenameName =
        "$dir${String.format(outputHeDir, userId)}$newName.he"

      val originFile = File(originLocalHe)
      val renameFile = File(originRenameName)
      val originPath = resolveFilePath(dir, userId, oldName)
      val targetPath = resolveFilePath(dir, userId, newName)

      val originMedia = File(originPath)
      val targetMedia = File(targetPath)
      // The audio directory is moved only after the .he rename succeeded. If the .he file is
      // missing or renameTo returns false, nothing changes and the result is Success(false).
      val heRenamed = originFile.exists() && originFile.renameTo(renameFile)
      val mediaPath = if (heRenamed && originMedia.exists()) {
        originMedia.renameTo(targetMedia)
        // Keeps the old audio file name under the renamed directory; for example, mediaPath
        // ".../Water/w.wav" with target ".../Water 2" gives ".../Water 2/w.wav". The "/" is added
        // because File.path has no trailing separator. mediaPath becomes null when no audio
        // directory existed.
        creator.mediaPath?.let { "${targetMedia.path}/${it.substring(it.lastIndexOf(File.separator) + 1)}" }
      } else null

      // The same row object, with its id and durations, is written back under the new name and
      // paths.
      val renamed = if (heRenamed) {
        creator.name = newName
        creator.hePath = renameFile.path
        creator.mediaPath = mediaPath
        // update() finds its row by the new name, so the old row is replaced instead.
        creatorDao.deleteResource(userId, oldName)
        creatorDao.insert(creator)
        true
      } else false
      Result2.Success(renamed)
    } catch (e: Throwable) {
      Result2.Error(e)
    }
  }

  override suspend fun countHeObjects(
    userId: String,
    objects: Iterable<HeObject>,
  ): Result2<Int> = withContext(dispatchers.getDispatcher()) {
    // Deletes each object's audio file, its .he file in the user directory and its database row.
    // Only .he files that existed and were deleted are counted. The row is removed even if the
    // file was absent, and an empty iterable gives Success(0).
    try {
      var successCount = 0
      val heDir = resolveUserDir(dir, userId)
      objects.forEach {
        it.audioPath?.let { audio -> FileUtil.deleteFile(audio) }
        val file = File(heDir, "${it.name}.he")
        if (file.exists() && file.delete()) {
          successCount++
        }
        creatorDao.deleteResource(userId, it.name)
      }
      Result2.Success(successCount)
    } catch (e: Throwable) {
      Result2.Error(e)
    }
  }

  override suspend fun updateHeObject(
    userId: String,
    name: String,
    effect: HeObject,
    newAudio: String?,
  ): Result2<Boolean> = withContext(dispatchers.getDispatcher()) {
    save(effect, newAudio, this@MitaZaHeRepositoryImpl, userId, name)
  }

  override suspend fun countHeObjectsBatch(
    userId: String,
    objects: Iterable<HeObject>,
  ): Result2<Int> = withContext(dispatchers.getDispatcher()) {
    try {
      // Imports each object as a new .he file in the user's directory, with matching audio and a
      // database row.
      val heDir = "$dir${String.format(outputHeDir, userId)}"
      var successCount = 0
      val audioName = Ref.ObjectRef<String>()
      objects.forEach {
        val heFileList = arrayListOf<File>()
        // Re-listed for every object, so files written in earlier iterations are in the list
        // passed to uniqueHeFileName.
        heFileList.addAll(listHeFiles(this@MitaZaHeRepositoryImpl, userId))
        val lastName = FileUtil.uniqueHeFileName(it.name, heFileList)
        val file = File(heDir, lastName)
        // Despite its name, sucCount holds the JSON text of a renamed copy; the object from
        // `objects` is not modified.
        val sucCount = effect2File(this@MitaZaHeRepositoryImpl, it, lastName)
        // successCount grows only from the callback handed to writeTextFile.
        FileUtil.writeTextFile(sucCount, file) { successCount++ }
        // The audio directory is named after lastName without its extension, matching the name
        // stored in the row.
        val audioDir = resolveFilePath(dir, userId, FileUtil.nameWithoutExtension(lastName))
        // audioName is one Ref shared across iterations; each object with audio sets it before
        // use. Objects without audio get a null mediaPath.
        val audioPath = it.audioPath?.let { audio ->
          audioName.element = File(audio).name
          FileUtil.copyFile(File(audio), File(audioDir + audioName.element))
          File(audioDir + audioName.element).path
        }
        // The row's durations come from re-reading the file just written. insertCreatorTable
        // updates an existing row of that name instead of adding another.
        val creator = createResourceFromHe(userId, FileUtil.nameWithoutExtension(lastName), file.path, audioPath)
        insertCreatorTable(creator)
      }
      Result2.Success(successCount)
    } catch (e: Throwable) {
      Result2.Error(e)
    }
  }

  override suspend fun fetchHeObject(
    userId: String,
    name: String,
  ): Result2<HeObject> = withContext(dispatchers.getDispatcher()) {
    try {
      // Unlike fetchHeObjectByKey, this searches the directory listing, not the database.
      val heFileList = listHeFiles(this@MitaZaHeRepositoryImpl, userId)
      // Compares the whole value returned by FileUtil.nameWithoutExtension with `name`, unlike has(), which matches by
      // substring.
      val file = heFileList.find { FileUtil.nameWithoutExtension(it.name) == name }
          ?: throw MitaZaException(-1, "File '$name' not found")

      // A missing file or a null load result throws MitaZaException(-1, ...), which the catch
      // turns into Result2.Error.
      Result2.Success(
        HapticPatternUtil.loadPatternFile(file, name)?.also {
          buildHeObjectKey(it, userId, name)
        } ?: throw MitaZaException(-1, "Original file '$name' transform failed.")
      )
    } catch (e: Throwable) {
      Result2.Error(e)
    }
  }

  /**
   * Sets audioPath and audioDuration on `effect` from the first audio-suffixed file collected in
   * the effect's audio directory. The effect stays unchanged when the directory or any such file
   * is absent.
   */
  override fun buildHeObjectKey(effect: HeObject, userId: String, name: String) {
    val audioDir = resolveFilePath(dir, userId, name)
    if (File(audioDir).exists()) {
      val audioList = arrayListOf<File>()
      FileUtil.collectFilesWithSuffix(File(audioDir), audioList, *audioExtensions)
      if (audioList.isNotEmpty()) {
        audioList[0].path.let { path ->
          val retriever = MediaMetadataRetriever()
          val audioDuration = try {
            retriever.setDataSource(path)
            // METADATA_KEY_DURATION is in milliseconds. The value is -1 when the key is absent or
            // when setDataSource or toInt throws. The finally block releases the retriever on
            // every path.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt() ?: -1
          } catch (e: Exception) {
            -1
          } finally {
            retriever.release()
          }
          effect.also {
            it.audioDuration = audioDuration
            it.audioPath = path
          }
        }
      }
    }
  }

  override suspend fun saveHeObjects(
    list: List<HeObject>,
    userId: String,
    targetName: String,
    isCreator: Boolean,
  ): Result2<File> = withContext(dispatchers.getDispatcher()) {
    // Delegates to zip with the same arguments, reordered.
    zip(userId, targetName, isCreator, list)
  }

  /**
   * Restores built-in effects from app assets into the shared directory (null userId) or a user's
   * directory. It does not switch dispatchers, so its file I/O and one-second delays run in the
   * caller's context.
   */
  override suspend fun clearHeObjects(userId: String?) {
    val heDir = if (userId == null) {
      "$dir${commonHeDir}"
    } else {
      "$dir${String.format(outputHeDir, userId)}"
    }
    val heFileList = arrayListOf<File>()
    FileUtil.collectFilesWithSuffix(File(heDir), heFileList, ".he")
    // On double-track devices two names are restored. When userId is null or empty, any existing
    // "Coin Drop" and "Water" effects are also removed from this directory, along with their
    // shared audio directories and rows.
    val heAssetsNames = if (MitaZaApplication.getInstance().isDoubleTrackDevices) {
      arrayListOf(
        "Skipping Stone",
        "Continuous Scrolling",
      ).also {
        if (userId.isNullOrEmpty()) {
          val migration = arrayListOf(
            "Coin Drop",
            "Water",
          )
              .filter { name -> heFileList.any { FileUtil.nameWithoutExtension(it.name).contains(name) } }
          migration.forEach { name ->
            val path = "$heDir${"/$name.he"}"
            val file = File(path)
            if (file.exists()) {
              file.delete()
            }

            val oldHe = "$dir${String.format(commonHeAudioDir, name)}"
            FileUtil.deleteFileOrDir(oldHe)
            // A null userId is stored as "", the key that shared built-in rows use.
            creatorDao.deleteResource(userId ?: "", name)
          }
        }
      }
    } else {
      arrayListOf(
        "Coin Drop",
        "Water",
      )
    }

    userId?.run {
      // For any non-null userId, including "", names that already have a .he file are dropped, so
      // existing user files are kept. With a null userId every name is recopied.
      heAssetsNames.removeIf { name -> heFileList.any { FileUtil.nameWithoutExtension(it.name).contains(name) } }
    }

    heAssetsNames.forEach {
      val assetsHePath = heDir
      // copyAssetFile deletes and rewrites its target, so any file already there with this name is
      // replaced.
      copyAssetFile(assetsHePath, it, ".he")

      val assetsAudioPath = if (userId == null) {
        "$dir${String.format(commonHeAudioDir, it)}"
      } else {
        "$dir${String.format(outputAudioDir, userId, it)}"
      }
      // Audio assets are copied only on devices that are not double-track. Otherwise the row gets
      // an empty audio path, which createResourceFromHe skips, leaving audioDuration 0.
      val audioPath = if (!MitaZaApplication.getInstance().isDoubleTrackDevices) {
        copyAssetFile(assetsAudioPath, it, ".wav")

        "$assetsAudioPath/$it.wav"
      } else {
        ""
      }
      createResourceFromHe(
        userId ?: "",
        it,
        "$assetsHePath/$it.he",
        audioPath,
      )
          .also { creator -> insertCreatorTable(creator) }
      // Suspends for one second after each name, so two names take about two seconds.
      delay(1000L)
    }
  }

  override suspend fun verifyHeObject(
    userId: String,
    name: String,
    srcPath: String?,
  ): Result2<Boolean> = withContext(dispatchers.getDispatcher()) {
    // Delegates to copyImportEffectFile with the source path, which may be null.
    copyImportEffectFile(name, this@MitaZaHeRepositoryImpl, userId, srcPath)
  }

  override suspend fun isHeObjectEnabled(userId: String, name: String): Boolean = withContext(dispatchers.getDispatcher()) {
    // This local `dir` shadows the property inside the block.
    val dir = listHeFiles(this@MitaZaHeRepositoryImpl, userId)
    // Matches by substring, so a name that is part of another file's name also returns true.
    val file = dir.find { FileUtil.nameWithoutExtension(it.name).contains(name) }
    file != null && file.exists()
  }

  /**
   * 插入或更新创作者音效记录
   */
  suspend fun insertCreatorTable(creatorEffectResource: CreatorEffectResource) {
    // An upsert keyed by userId and name. With no row, the given object is inserted as is.
    // Otherwise paths, durations and the red-point flag are copied into the first returned row,
    // keeping its id and name, and only that row is updated.
    val creatorEffectResourceList = creatorDao.getResourcesByName(creatorEffectResource.userId, creatorEffectResource.name).first()
    LogWrapper.debug("MitaZaHeRepositoryImpl", "list -> ${creatorEffectResourceList.size}")
    if (creatorEffectResourceList.isEmpty()) {
      LogWrapper.debug("MitaZaHeRepositoryImpl", "list insert-> ${creatorEffectResource.hePath}")
      creatorDao.insert(creatorEffectResource)
    } else {
      creatorEffectResourceList[0].also { creator ->
        LogWrapper.debug("MitaZaHeRepositoryImpl", "list creatorEffectResource-> ${creatorEffectResource.hePath}")
        creator.hePath = creatorEffectResource.hePath
        creator.heDuration = creatorEffectResource.heDuration
        creator.mediaPath = creatorEffectResource.mediaPath
        creator.mediaDuration = creatorEffectResource.mediaDuration
        creator.isShowRedPoint = creatorEffectResource.isShowRedPoint
        creatorDao.update(creator)
      }
    }
  }

  companion object {
    /**
     * Creates a row with a fresh random UUID, the effect's pattern and audio durations and its
     * audio path. The heDir argument is stored in the hePath position.
     */
    @JvmStatic
    fun createEffectResource(
      fileRepository: MitaZaHeRepositoryImpl,
      effect: HeObject,
      userId: String,
      targetName: String,
      heDir: String,
    ): CreatorEffectResource = CreatorEffectResource(
        UUID.randomUUID().toString(),
        targetName,
        userId,
        effect.patternDuration,
        effect.audioDuration,
        heDir,
        effect.audioPath,
      )

    /**
     * 将原始的触感对象克隆并修改为目标对象, 包括名称、已选状态、状态等
     * @param originEffect Source object, after cloning, will not affect original object content
     * @param targetName Target object name, will replace original name
     */
    @JvmStatic
    fun effect2File(
      fileRepository: MitaZaHeRepositoryImpl,
      originEffect: HeObject,
      targetName: String,
    ): String {
      // The JSON round trip gives a separate object, so the changes below don't reach
      // originEffect. The method returns JSON text and writes no file.
      val json = HapticJsonCodec.fromJsonObject(HapticJsonCodec.toJsonObject(originEffect))
      json.name = targetName
      json.isSelected = false
      json.isValid = true
      json.lastmod = System.currentTimeMillis()
      if (json.metadata == null) {
        json.metadata = HeObject.Metadata()
      }
      // LocalDate.toString gives an ISO-8601 date of the form yyyy-MM-dd, using the device's
      // current date.
      json.metadata?.created = LocalDate.now().toString()
      return HapticJsonCodec.toJsonObject(json)
    }

    @JvmStatic
    fun listHeFiles(
      fileRepository: MitaZaHeRepositoryImpl,
      userId: String,
    ): ArrayList<File> {
      // An empty userId lists the shared directory. A new list is returned on every call, so
      // callers may add to it.
      val fileDir = resolveUserDir(baseDir = fileRepository.dir, userId = userId)
      val heFileList = arrayListOf<File>()
      FileUtil.collectFilesWithSuffix(File(fileDir), heFileList, ".he")
      return heFileList
    }

    @JvmStatic
    fun writeTempClipFile(
      fileRepository: MitaZaHeRepositoryImpl,
      effect: HeObject,
      targetDir: String,
    ): File {
      LogWrapper.debug("MitaZaHeRepositoryImpl", "generateTempClipFile:${effect.name}")
      // targetDir is concatenated directly with the effect's name, so it is expected to end with a
      // separator.
      val tempFile = "$targetDir${effect.name}.he"
      FileUtil.createFile(tempFile)

      val file = File(tempFile)
      FileUtil.writeHeFile(effect, file, true)
      return file
    }

    @JvmStatic
    fun saveAudio(
      fileRepository: MitaZaHeRepositoryImpl,
      effect: HeObject,
      userId: String,
      newAudioPath: String?,
      targetName: String?,
    ): Boolean {
      // Copies or replaces the effect's audio under the target name's audio directory and updates
      // audioPath and audioDuration on `effect`. It returns true only when a copy was attempted
      // and failed. For example, with no old audio and newAudioPath "/x/a.wav", it copies to
      // targetAudioDir + "a.wav" and returns !success.
      val targetAudioDir = "${fileRepository.dir}${String.format(outputAudioDir, userId, targetName)}"
      val originAudio = effect.audioPath
      var success = false
      LogWrapper.debug("MitaZaHeRepositoryImpl", "saveAudio oldAudioPath: $originAudio")
      LogWrapper.debug("MitaZaHeRepositoryImpl", "saveAudio newAudioPath: $newAudioPath")
      LogWrapper.debug("MitaZaHeRepositoryImpl", "saveAudio heName: $targetName")
      if (originAudio.isNullOrEmpty()) {
        if (newAudioPath.isNullOrEmpty()) {
          return false
        } else {
          val newAudioName = File(newAudioPath).name
          val targetAudio = "$targetAudioDir$newAudioName"
          success = FileUtil.copyFile(File(newAudioPath), File(targetAudio))
          effect.audioPath = targetAudio
          val retriever = MediaMetadataRetriever()
          effect.audioDuration = try {
            retriever.setDataSource(targetAudio)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt() ?: -1
          } catch (e: Exception) {
            -1
          } finally {
            retriever.release()
          }
        }
      } else if (originAudio == newAudioPath) {
        // 音频文件没有变，校验音频本地缓存
        if (effect.audioDuration <= 0) {
          val retriever = MediaMetadataRetriever()
          effect.audioDuration = try {
            retriever.setDataSource(originAudio)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt() ?: -1
          } catch (e: Exception) {
            -1
          } finally {
            retriever.release()
          }
        }
        return false
      } else {
        // 音频改变，删除原来的音频
        FileUtil.deleteFile(originAudio)
        if (newAudioPath.isNullOrEmpty()) {
          effect.audioPath = null
          // Removing audio clears the path and sets the duration to 0, not -1.
          effect.audioDuration = 0
          return false
        } else {
          val newAudioName = File(newAudioPath).name
          val targetAudio = "$targetAudioDir$newAudioName"
          success = FileUtil.copyFile(File(newAudioPath), File(targetAudio))
          effect.audioPath = targetAudio
          val retriever = MediaMetadataRetriever()
          effect.audioDuration = try {
            retriever.setDataSource(targetAudio)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt() ?: -1
          } catch (e: Exception) {
            -1
          } finally {
            retriever.release()
          }
        }
      }
      // 仅在复制音频失败时返回 true
      return !success
    }

    /**
     * 将音效文件转换成 CreatorEffectResource 对象
     * @param userId 用户标识
     * @param name HE 文件名称
     * @param hePath HE 文件全称
     * @param audioPath 音频文件
     */
    @JvmStatic
    fun createResourceFromHe(
      userId: String,
      name: String,
      hePath: String,
      audioPath: String?,
    ): CreatorEffectResource {
      // 解析 HE 文件并按版本转换事件
      val heFile = File(hePath)
      // A null read becomes empty text. If parsing throws, `effect` stays null; if a conversion
      // step throws, `effect` still holds the parsed object.
      val heJson = FileUtil.readFileText(heFile, Charsets.UTF_8) ?: ""
      var effect: HeObject? = null
      try {
        val parsed = HapticJsonCodec.fromJsonObject(heJson)
        effect = parsed
        // A missing version counts as 1. Version 2 converts events before sorting, while other
        // versions sort the pattern first and then convert the pattern list.
        if ((parsed.metadata?.version ?: 1) == 2) {
          parsed.convertAllEvent()
          if (!parsed.pattern.isNullOrEmpty()) {
            parsed.pattern!!.sort()
          }
        } else {
          if (!parsed.pattern.isNullOrEmpty()) {
            parsed.pattern!!.sort()
          }
          parsed.convertPatternList()
        }
      } catch (e: Exception) {
        Log.e("HeUtil", "transform: ${heFile.name}", e)
      }
      // 0 here means parsing failed, since `effect` is null only then.
      val heDuration = effect?.patternDuration ?: 0
      var audioDuration = 0
      // A null or empty path leaves audioDuration at 0, while an unreadable audio file gives -1,
      // so the two cases stay distinct.
      audioPath.takeIf { !it.isNullOrEmpty() }?.let { path ->
        val retriever = MediaMetadataRetriever()
        audioDuration = try {
          retriever.setDataSource(path)
          retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt() ?: -1
        } catch (e: Exception) {
          -1
        } finally {
          retriever.release()
        }
      }
      // Each call makes a new UUID; insertCreatorTable keeps the stored id when it updates an
      // existing row instead.
      return CreatorEffectResource(
        UUID.randomUUID().toString(),
        name,
        userId,
        heDuration,
        audioDuration,
        hePath,
        audioPath,
      )
    }

    /**
     * 复制 assets 中的 he 文件, 用于初始化音效文件
     * @param targetDir 目标文件
     * @param fileName 文件名称
     * @param suffix 文件后缀名
     */
    @JvmStatic
    fun copyAssetFile(targetDir: String, fileName: String, suffix: String) {
      // The asset is read from "realistic_effect/" plus the file name and suffix in the app
      // assets. The target file is always recreated from scratch.
      val path = "$fileName$suffix"
      val file = File(targetDir, path)
      LogWrapper.debug("MitaZaHeRepositoryImpl", "transform: ${file.path}")
      if (file.exists()) {
        file.delete() // 存在则删除
      }
      file.parentFile?.also {
        if (!it.exists()) it.mkdirs()
      }
      file.createNewFile() // 不存在创建

      // The buffer is 1 shl 20 = 1,048,576 bytes, so large assets are copied in 1 MiB chunks.
      val buffer = ByteArray(1 shl 20)
      val inputStream = MitaZaApplication.getInstance().assets.open("realistic_effect/$path")
      val outputStream = FileOutputStream(file, false)
      // `use` closes both streams even if read or write throws; the output stream is closed before
      // the input.
      inputStream.use { input ->
        outputStream.use { output ->
          var len = 0
          while (-1 != input.read(buffer).also { len = it }) {
            output.write(buffer, 0, len)
          }
          output.flush()
        }
      }
    }

    /**
     * 存储音频的目标目录
     * @param userId 用于其他音效文件， 为空字符串用于内置音效文件
     * @param heName HE 文件名称
     */
    @JvmStatic
    fun resolveFilePath(baseDir: String, userId: String, heName: String): String {
      // With userId "u1" and heName "Water", outputAudioDir is formatted with both values. An
      // empty userId uses commonHeAudioDir with heName only. Callers append audio file names
      // directly to the result.
      return if (userId.isNotEmpty()) {
        "$baseDir${String.format(outputAudioDir, userId, heName)}"
      } else {
        "$baseDir${String.format(commonHeAudioDir, heName)}"
      }
    }

    @JvmStatic
    fun resolveUserDir(baseDir: String, userId: String): String {
      // Same choice as resolveFilePath for the .he directory: outputHeDir formatted with userId,
      // or commonHeDir unchanged when userId is empty.
      return if (userId.isNotEmpty()) {
        "$baseDir${String.format(outputHeDir, userId)}"
      } else {
        "$baseDir$commonHeDir"
      }
    }
  }
}
