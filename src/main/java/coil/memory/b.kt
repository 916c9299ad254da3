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
 * File, name and result helpers the repositories and screens call by these short names.
 */
object b {

    /** The value of a success; a failure throws its throwable. */
    fun <T> y(result: Result2<T>): T = when (result) {
        is Result2.Success -> result.value
        is Result2.Failure -> throw result.throwable
    }

    /** A file name without its extension. */
    fun p(name: String): String = File(name).name.substringBeforeLast('.')

    /** The extension of a path or uri, with its dot ("" when there is none). */
    fun t(path: Any): String = s(path).let { if (it.contains('.')) "." + it.substringAfterLast('.') else "" }

    /** The file name of a path or uri. */
    fun s(path: Any): String = when (path) {
        is Uri -> path.lastPathSegment?.substringAfterLast('/') ?: ""
        else -> path.toString().substringAfterLast('/')
    }

    /** The app's base directory: external files dir, or files dir when there is none. */
    fun r(): String = MitaZaApplication.getInstance().let { (it.getExternalFilesDir(null) ?: it.filesDir).path }

    /** Copies src to dst, creating dst's folders; true when copied. */
    fun i(src: File, dst: File): Boolean = runCatching { src.copyTo(dst, overwrite = true); true }.getOrDefault(false)

    /** Creates the file and its folders when absent. */
    fun j(path: String): Boolean = File(path).run { parentFile?.mkdirs(); exists() || createNewFile() }

    /** Deletes a file or a folder with its content. */
    fun k(path: String): Boolean = File(path).deleteRecursively()

    /** Deletes one file. */
    fun l(path: String): Boolean = File(path).delete()

    /** Creates the folder and its parents. */
    fun g(dir: File): Boolean = dir.mkdirs() || dir.isDirectory

    /** Adds to list every file under dir (recursively) whose name ends with one of suffix. */
    fun n(dir: File, list: MutableList<File>, vararg suffix: String) {
        dir.walkTopDown().filter { it.isFile && suffix.any { s -> it.name.endsWith(s, ignoreCase = true) } }
            .forEach { list.add(it) }
    }

    /** The text of a file, or null when it cannot be read. */
    fun x(file: File, charset: Charset): String? = runCatching { file.readText(charset) }.getOrNull()

    /** Writes he as .he JSON into file; true when written. */
    fun F(he: HeObject, file: File, pretty: Boolean): Boolean = runCatching {
        file.parentFile?.mkdirs()
        file.writeText(HapticJsonCodec.toJsonObject(he))
        true
    }.getOrDefault(false)

    /** Writes text into file, then calls onOk. */
    fun h(text: String, file: File, onOk: () -> Unit) {
        file.parentFile?.mkdirs()
        file.writeText(text)
        onOk()
    }

    /** A .he file name for name that no file of files has yet: name.he, name(1).he, ... */
    fun q(name: String, files: List<File>): String {
        val taken = files.map { it.name }.toSet()
        return generateSequence(0) { it + 1 }.map { if (it == 0) "${p(name)}.he" else "${p(name)}($it).he" }
            .first { it !in taken }
    }

    /** A name (without extension) for fileName whose .he file does not exist in dir yet. */
    fun v(dir: String, fileName: String): String = p(q(fileName, File(dir).listFiles()?.toList() ?: emptyList()))

    /** A default project name for a new .he file in dir. */
    fun u(dir: String): String = v(dir, "Effect")

    /** True when file's name ends with one of extensions. */
    fun D(file: File, extensions: Array<String>): Boolean = extensions.any { file.name.endsWith(it, ignoreCase = true) }

    /** A new rendezvous channel (the call form of Channel()'s defaults). */
    fun <T> e(capacity: Int, onBufferOverflow: Any?, mask: Int): Channel<T> = Channel(capacity)
}
