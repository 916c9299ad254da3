/*
 * Builds zip archives from files and folders, and unpacks zip archives into a sibling folder. The
 * zip methods open one ZipOutputStream on the target and pass each input to addToZip, which walks
 * folders depth-first and writes one entry per regular file. Unpacking first reads entry names
 * with ZipInputStream only to choose a charset, then calls extractRecursive, which runs Ant's
 * Expand task and can unpack zips found in the result one level deeper. Errors are logged through
 * LogWrapper instead of being thrown.
 */
package com.mitaza.app.utils

import app.log.LogWrapper
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.apache.tools.ant.Project
import org.apache.tools.ant.taskdefs.Expand

object ZipFileUtil : DispatcherProvider() {

    /**
     * 将文件和文件夹打成压缩包
     */
    fun zipFiles(list: List<File>, target: File) {
        // This 1 MiB buffer is for the output stream only; addToZip uses its own 1 MiB read
        // buffer.
        val bufferSize = 1024 * 1024
        var zos: ZipOutputStream? = null
        try {
            zos = ZipOutputStream(BufferedOutputStream(FileOutputStream(target), bufferSize))
            list.forEach { file ->
                addToZip(file, zos, "")
            }
            // The comment is set after all entries are added and is written when close() finishes
            // the archive.
            zos.setComment("SharedFiles")
        } catch (e: Exception) {
            // Failures are only logged, so the caller gets no signal, and anything written before
            // the failure stays in target.
            LogWrapper.instance.error("ZipFileUtil", "zipFiles: ", e)
        } finally {
            try {
                zos?.close()
            } catch (e: Exception) {
                LogWrapper.instance.error("ZipFileUtil", "zipFiles: close error", e)
            }
        }
    }

    /**
     * Each map key becomes the top folder for its files, so {"docs": [a.txt]} stores "docs/a.txt"
     * where File.separator is "/"; an empty key puts names at the root.
     */
    fun zipFilesByGroup(list: Map<String, List<File>>, target: File) {
        val bufferSize = 1024 * 1024
        var zos: ZipOutputStream? = null
        try {
            zos = ZipOutputStream(BufferedOutputStream(FileOutputStream(target), bufferSize))
            list.forEach { group ->
                group.value.forEach {
                    addToZip(it, zos, group.key)
                }
            }
            zos.setComment("SharedFiles")
        } catch (e: Exception) {
            LogWrapper.instance.error("ZipFileUtil", "zipFiles: ", e)
        } finally {
            try {
                zos?.close()
            } catch (e: Exception) {
                LogWrapper.instance.error("ZipFileUtil", "zipFiles: close error", e)
            }
        }
    }

    /**
     * isRootFile limits nesting: zips directly inside the unpacked folder are expanded with
     * isRootFile false, so zips inside those stay packed.
     */
    private fun extractRecursive(
        file: File,
        charset: Charset,
        checkExtract: Boolean,
        isRootFile: Boolean,
    ) {
        // The output directory is the path cut at its last '.', so "/sdcard/out/pack.zip" unpacks
        // into "/sdcard/out/pack".
        val index = file.path.lastIndexOf('.')
        val path = file.path.substring(0, index)
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        try {
            val expand = Expand()
            expand.setProject(Project())
            expand.setTaskType("unzip")
            expand.setTaskName("unzip")
            expand.setSrc(file)
            expand.setDest(dir)
            expand.setEncoding(charset.name())
            expand.execute()
            val files = dir.listFiles()

            if (!files.isNullOrEmpty()) {
                // Only the first top-level item whose name contains "__MACOSX" is removed; files
                // was listed before the delete, but the later filter keeps only regular .zip
                // files.
                val invalidFolder = files.firstOrNull { it.name.contains("__MACOSX") }
                invalidFolder?.let { folder -> folder.deleteRecursively() }
                if (isRootFile) {
                    files.filter { it.isFile && it.name.endsWith(".zip", ignoreCase = true) }.forEach {
                        extractRecursive(it, charset, checkExtract, false)
                    }
                }
            }
        } catch (e: Throwable) {
            LogWrapper.instance.error("ZipFileUtil", "extract2 ${file.name} error: ", e)
            dir.deleteRecursively()
        }
        // This runs whether or not unpacking succeeded, so with checkExtract true the source zip
        // is deleted even after a failure.
        if (checkExtract) {
            file.delete()
        }
    }

    /**
     * Returns false only when path does not exist; an existing file gives true even if unpacking
     * later fails.
     */
    fun extractFromZip(path: String, checkExtract: Boolean, isRootFile: Boolean): Boolean {
        val inputFile = File(path)
        if (!inputFile.exists()) {
            return false
        }
        var valid = true
        var charset = StandardCharsets.UTF_8
        var zipInputStream: ZipInputStream? = null
        try {
            zipInputStream = ZipInputStream(BufferedInputStream(FileInputStream(inputFile)))

            // This pass only reads entry names; ZipInputStream decodes them as UTF-8, and one that
            // fails to decode throws, which sets valid to false.
            var entry = zipInputStream.nextEntry

            while (entry != null) {
                val fileName = entry.name
                // A "__MACOSX" entry ends the scan, so names after it play no part in the charset
                // choice.
                if (fileName.contains("__MACOSX")) {
                    zipInputStream.closeEntry()
                    break
                }
                entry = zipInputStream.nextEntry
                zipInputStream.closeEntry()
            }
        } catch (e: Exception) {
            valid = false
            LogWrapper.instance.debug(
                "ZipFileUtil",
                "extractFromZip2 error but ignored: ${inputFile.name}, ${e.message}"
            )
        } finally {
            try {
                zipInputStream?.close()
            } catch (e: Exception) {
                LogWrapper.instance.error("ZipFileUtil", "extractFromZip2: close stream ${inputFile.name} error", e)
            }
        }

        // Entries that cannot be read as UTF-8 fall back to GBK
        if (!valid) {
            charset = Charset.forName("GBK")
        }

        extractRecursive(inputFile, charset, checkExtract, isRootFile)

        return true
    }

    /**
     * 添加单个文件或文件夹
     *
     * @param srcFile 源文件
     * @param zipOs ZipOutputStream
     * @param parentPath zip压缩包中文件的父目录
     */
    private fun addToZip(srcFile: File, zipOs: ZipOutputStream, parentPath: String) {
        /*
         * eg：
         * 压缩包中存在 父目录/当前文件夹/123.txt，则添加123.txt的过程如下：
         *
         * parentPath的值为 父目录/当前文件夹
         * separator 为文件分隔符，一般为 /，但有些系统是 \
         * curPath 为 父目录/当前文件夹/123.txt
         */
        val curPath = "$parentPath${if (parentPath.isEmpty()) "" else File.separator}${srcFile.name}"

        // The GB2312 round trip keeps ASCII and GB2312 Chinese names unchanged but turns
        // characters GB2312 cannot encode into '?'.
        val fileName = curPath.toByteArray(Charset.forName("GB2312"))
        val nameStr = String(fileName, Charset.forName("GB2312"))

        LogWrapper.instance.debug("ZipFileUtil", "zipFile: $srcFile, $nameStr, $curPath")

        // Folders get no entry of their own, so an empty folder adds nothing; children use nameStr
        // as their parent path.
        if (srcFile.isDirectory) {
            srcFile.listFiles()?.forEach { file ->
                addToZip(file, zipOs, nameStr)
            }
        } else {
            val buf = ByteArray(1024 * 1024)
            val input = BufferedInputStream(FileInputStream(srcFile))
            try {
                zipOs.putNextEntry(ZipEntry(nameStr))

                var len = input.read(buf)

                while (len != -1) {
                    zipOs.write(buf, 0, len)
                    len = input.read(buf)
                }
            } finally {
                input.close()
            }
            // If reading the source fails, the exception leaves before closeEntry and reaches the
            // zip method's catch.
            zipOs.flush()
            zipOs.closeEntry()
        }
    }

    /**
     * Reports Dispatchers.IO, the pool meant for blocking file work like the calls above.
     */
    override fun dispatcher(): CoroutineDispatcher = Dispatchers.IO
}
