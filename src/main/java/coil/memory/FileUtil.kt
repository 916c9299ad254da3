package coil.memory

import android.net.Uri
import app.resource.Result2
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.utils.HapticJsonCodec
import kotlinx.coroutines.channels.Channel
import java.io.File
import java.nio.charset.Charset

/**
 * File, name and result helpers the repositories and screens call.
 */
object FileUtil {

    /** The value of a success; a failure throws its throwable. */
    fun <T> valueOrThrow(result: Result2<T>): T = when (result) {
        is Result2.Success -> result.value
        is Result2.Failure -> throw result.throwable
    }

    /** A file name without its extension. */
    fun nameWithoutExtension(name: String): String = File(name).name.substringBeforeLast('.')

    /** The extension of a path or uri, with its dot ("" when there is none). */
    fun fileSuffix(path: Any): String = fileName(path).let { if (it.contains('.')) "." + it.substringAfterLast('.') else "" }

    /** The file name of a path or uri. */
    fun fileName(path: Any): String = when (path) {
        is Uri -> path.lastPathSegment?.substringAfterLast('/') ?: ""
        else -> path.toString().substringAfterLast('/')
    }

    /** The app's base directory: external files dir, or files dir when there is none. */
    fun baseDir(): String = MitaZaApplication.getInstance().let { (it.getExternalFilesDir(null) ?: it.filesDir).path }

    /** Copies src to dst, creating dst's folders; true when copied. */
    fun copyFile(src: File, dst: File): Boolean = runCatching { src.copyTo(dst, overwrite = true); true }.getOrDefault(false)

    /** Creates the file and its folders when absent. */
    fun createFile(path: String): Boolean = File(path).run { parentFile?.mkdirs(); exists() || createNewFile() }

    /** Deletes a file or a folder with its content. */
    fun deleteFileOrDir(path: String): Boolean = File(path).deleteRecursively()

    /** Deletes one file. */
    fun deleteFile(path: String): Boolean = File(path).delete()

    /** Creates the folder and its parents. */
    fun createDir(dir: File): Boolean = dir.mkdirs() || dir.isDirectory

    /** Adds to list every file under dir (recursively) whose name ends with one of suffix. */
    fun collectFilesWithSuffix(dir: File, list: MutableList<File>, vararg suffix: String) {
        dir.walkTopDown().filter { it.isFile && suffix.any { s -> it.name.endsWith(s, ignoreCase = true) } }
            .forEach { list.add(it) }
    }

    /** The text of a file, or null when it cannot be read. */
    fun readFileText(file: File, charset: Charset): String? = runCatching { file.readText(charset) }.getOrNull()

    /** Writes he as .he JSON into file; true when written. */
    fun writeHeFile(he: HeObject, file: File, pretty: Boolean): Boolean = runCatching {
        file.parentFile?.mkdirs()
        file.writeText(HapticJsonCodec.toJsonObject(he))
        true
    }.getOrDefault(false)

    /** Writes text into file, then calls onOk. */
    fun writeTextFile(text: String, file: File, onOk: () -> Unit) {
        file.parentFile?.mkdirs()
        file.writeText(text)
        onOk()
    }

    /** A .he file name for name that no file of files has yet: name.he, name(1).he, ... */
    fun uniqueHeFileName(name: String, files: List<File>): String {
        val taken = files.map { it.name }.toSet()
        return generateSequence(0) { it + 1 }.map { if (it == 0) "${nameWithoutExtension(name)}.he" else "${nameWithoutExtension(name)}($it).he" }
            .first { it !in taken }
    }

    /** A name (without extension) for fileName whose .he file does not exist in dir yet. */
    fun uniqueHeName(dir: String, fileName: String): String = nameWithoutExtension(uniqueHeFileName(fileName, File(dir).listFiles()?.toList() ?: emptyList()))

    /** A default project name for a new .he file in dir. */
    fun defaultProjectName(dir: String): String = uniqueHeName(dir, "Effect")

    /** True when file's name ends with one of extensions. */
    fun hasExtension(file: File, extensions: Array<String>): Boolean = extensions.any { file.name.endsWith(it, ignoreCase = true) }

    /** A new rendezvous channel (the call form of Channel()'s defaults). */
    fun <T> newChannel(capacity: Int, onBufferOverflow: Any?, mask: Int): Channel<T> = Channel(capacity)
}
