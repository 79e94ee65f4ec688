/*
 * openWriter must return true before helper can be cast to BufferedWriter and written to. The
 * fields are typed Any, so every reader casts them back to the type openWriter stored.
 */
package app.log

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException

/**
 * The open day file of a FileLogger: config is the logger, and openWriter fills target (the file
 * name), store (the File) and helper (the BufferedWriter).
 */
class LogFileState(logger: FileLogger) {
    @JvmField
    var store: Any? = null
    @JvmField
    var helper: Any? = null
    @JvmField
    var target: Any? = null
    @JvmField
    var config: Any? = logger

    /**
     * 初始化日志写入
     */
    fun openWriter(name: String): Boolean {
        // target holds the file name and store the file. On any failure both are reset to null and
        // false is returned.
        target = name
        // The file sits directly under the logger's directory: directory logs and name a.txt give
        // logs/a.txt.
        val dir: File = File((config as FileLogger).directory, (target as String))
        store = dir
        // An existing file skips creation and is opened for appending at once.
        if (dir.exists() == false) {
            try {
                // Missing parent directories are created first, because createNewFile throws
                // IOException when the parent is absent.
                val dir: File = (store as File).getParentFile()
                if (dir.exists() == false) {
                    // mkdirs creates every missing level; if it cannot, createNewFile throws and
                    // the catch returns false.
                    dir.mkdirs()
                }
                (store as File).createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
                target = null
                store = null
                return false
            }
        }
        try {
            // The true flag opens the file in append mode, so existing log content is kept.
            helper = (BufferedWriter(FileWriter((store as File), true)))
        } catch (e: Exception) {
            e.printStackTrace()
            target = null
            store = null
            return false
        }
        return true
    }
}
