/*
 * Keeps per-request state for a named request: an integer version and a last-request time in
 * private SharedPreferences, and the raw response text in a file under the app's external files
 * folder. saveCacheData writes the text that getCacheData reads back and turns into NodeBean
 * objects through parseData, which expects a top-level "nodes" array of objects. downloadZip
 * fetches a URL into a .zip file beside a destination path, then unZip extracts it into a folder
 * at that path, with copy doing every byte transfer. deleteFile and deleteFolder remove files and
 * discard any error.
 */
package com.lib.request

import android.content.Context
import android.util.Log
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.FileWriter
import java.io.InputStream
import java.io.OutputStream
import java.net.URL
import java.util.zip.ZipFile
import org.json.JSONObject

class PrefUtils {

    companion object {

        val TAG = "PrefUtils"

        /**
         * Every preference read and written here lives in this one private SharedPreferences file.
         */
        val PREF_NAME = "req_pref_name"
        /**
         * Appended straight to the request name to form its version key, so request "a" uses key
         * "aversion".
         */
        val VERSION = "version"
        val REQ_TYPE = "type"
        val REQ_RESOUCES = "r"
        /**
         * Subfolder of the external files folder that holds one cache file per request name.
         */
        val RES_FILE_PARENT = "res"
        val RES_PREVIEW = "preview"
        val TIMES = "times"

        /**
         * Returns 0 when no version was ever stored for this request.
         */
        fun getVersion(context: Context, reqName: String): Int {
            return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(
                reqName + VERSION, 0)
        }

        fun setVersion(context: Context, reqName: String, version: Int) {
            // commit() writes synchronously; its success flag is ignored.
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putInt(reqName + VERSION, version).commit()
        }

        /**
         * The key is the request name plus "_version", which is separate from the key used by
         * getVersion. When nothing was saved, the result is -1.
         */
        fun getLastReqTimes(context: Context, reqName: String): Long {
            return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getLong(reqName + "_" + VERSION, -1)
        }

        fun saveLastReqTimes(context: Context, reqName: String) {
            // Stores the current wall-clock time in milliseconds under the same key
            // getLastReqTimes reads.
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putLong(reqName + "_" + VERSION, System.currentTimeMillis()).commit()
        }

        /**
         * Yields an empty list when no cache file exists. A read error from readFile is not caught
         * and reaches the caller.
         */
        fun getCacheData(context: Context, reqName: String): ArrayList<NodeBean> {
            val list = ArrayList<NodeBean>()
            val externalFolder = File(context.getExternalFilesDir(null), RES_FILE_PARENT)
            val cacheFile = File(externalFolder, reqName)
            if (cacheFile.exists()) {
                val data = readFile(cacheFile)
                list.addAll(parseData(data))
            }
            return list
        }

        fun saveCacheData(context: Context, reqName: String, data: String) {
            val externalFolder = File(context.getExternalFilesDir(null), RES_FILE_PARENT)
            externalFolder.mkdirs()

            // Any earlier cache for this request is deleted, then replaced by a new file holding
            // only the given text.
            val reqCacheFile = File(externalFolder, reqName)
            if (reqCacheFile.exists()) {
                reqCacheFile.delete()
            }
            reqCacheFile.createNewFile()
            writeFile(reqCacheFile, data)
        }

        /**
         * JSON keys that parseData expects in the cached response text.
         */
        val NODES = "nodes"
        val NODE_NAME = "name"
        val NODE_PREVIEW = "preview"
        val NODE_RES = "resources"

        /**
         * Every failure is logged and swallowed. A missing "nodes" array makes the !! throw, so
         * the result is empty. Beans built before a failing element stay in the list.
         */
        fun parseData(data: String): ArrayList<NodeBean> {
            val result = ArrayList<NodeBean>()
            try {
                val json = JSONObject(data)
                val jsonArray = json.optJSONArray(PrefUtils.NODES)

                val length = jsonArray!!.length()
                if (length > 0) {
                    var i = 0
                    // Runs once per element. For length 2: node 0 is read, i becomes 1, there is
                    // no break; node 1 is read, i becomes 2, and the loop breaks.
                    while (true) {
                        // A non-object element gives null here, and the next line's call then
                        // throws into the catch.
                        val node = jsonArray.optJSONObject(i++)
                        val bean = NodeBean()
                        bean.name = node.optString(PrefUtils.NODE_NAME)
                        bean.preview = node.optString(PrefUtils.NODE_PREVIEW)
                        bean.resources = node.optString(PrefUtils.NODE_RES)
                        result.add(bean)
                        if (i >= length) break
                    }
                }
            } catch (e: Throwable) {
                Log.i(PrefUtils.TAG, "parseData: Fail", e)
            }

            return result
        }

        /**
         * Lines are joined with no separator, so "a\nb" comes back as "ab". The reader is closed
         * even when reading throws.
         */
        fun readFile(file: File): String {
            var reader: BufferedReader? = null
            var data = ""
            try {
                reader = BufferedReader(FileReader(file))
                val list = reader.readLines()
                for (it in list) {
                    data += it
                }
            } finally {
                reader?.close()
            }
            return data
        }

        /**
         * Any exception from opening or writing is discarded, and close still runs in finally.
         */
        private fun writeFile(file: File, data: String) {
            var writer: BufferedWriter? = null
            try {
                writer = BufferedWriter(FileWriter(file))
                writer.write(data)
                writer.flush()
            } catch (e: Exception) {
            } finally {
                writer?.close()
            }
        }

        /**
         * The zip is written to dest + ".zip" and extracted into the folder dest. The result is
         * true whenever the method returns, because any network, file or zip error is thrown
         * instead.
         */
        fun downloadZip(urlString: String, dest: String): Boolean {
            Log.i(TAG, "downloadZip: $urlString")
            val inputStream = URL(urlString).openConnection().getInputStream()
            val targetZip = File(dest + ".zip")
            if (targetZip.exists()) {
                targetZip.delete()
            }
            targetZip.parentFile!!.mkdirs()
            targetZip.createNewFile()
            val fileOutputStream = FileOutputStream(targetZip)

            copy(inputStream, fileOutputStream)
            // copy leaves both streams open, so the caller closes them before unzipping.
            fileOutputStream.close()
            inputStream.close()
            unZip(targetZip)
            return true
        }

        /**
         * Neither stream is closed here; a read or write error is passed on to the caller.
         */
        fun copy(input: InputStream, out: OutputStream) {
            // Bytes move through one 8192-byte buffer until read returns -1 at end of stream.
            val size = 8192
            val buffer = ByteArray(size)
            val inBuff = BufferedInputStream(input, size)
            val outBuff = BufferedOutputStream(out, size)
            try {
                while (true) {
                    val n = inBuff.read(buffer, 0, size)
                    if (n == -1) break
                    outBuff.write(buffer, 0, n)
                }
                // Flushing pushes the final partial buffer to the underlying stream, which stays
                // open.
                outBuff.flush()
            } catch (e: Exception) {
                throw e
            }
        }

        fun unZip(file: File) {
            ZipFile(file).use { zipFile ->
                val entries = zipFile.entries()
                // Only a trailing ".zip" is removed, so "res/a.zip" extracts into "res/a".
                val zipUnzipFile = File(file.parentFile, file.name.replace("\\.zip$".toRegex(), ""))
                while (entries.hasMoreElements()) {
                    val entry = entries.nextElement()
                    // Directory entries are skipped; the folders each file needs are created by
                    // the mkdirs call below.
                    if (entry.isDirectory) {
                        continue
                    }
                    val outFile = File(zipUnzipFile, entry.name)
                    // Skip entries that would end up outside the target folder
                    val cpath = outFile.canonicalPath
                    if (!cpath.startsWith(zipUnzipFile.canonicalPath + File.separator)) {
                        continue
                    }
                    if (outFile.exists()) {
                        outFile.delete()
                    }
                    outFile.parentFile!!.mkdirs()
                    outFile.createNewFile()
                    zipFile.getInputStream(entry).use { inputStream ->
                        FileOutputStream(outFile).use { fileOutputStream -> copy(inputStream, fileOutputStream) }
                    }
                }
            }
        }

        fun deleteFile(file: File) {
            try {
                file.delete()
            } catch (e: Throwable) {
            }
        }

        /**
         * Children are removed depth-first before their parent because File.delete fails on a
         * non-empty directory. A null listing throws at the !! and is swallowed along with any
         * other error.
         */
        fun deleteFolder(file: File) {
            try {
                if (file.exists()) {
                    if (file.isDirectory) {
                        val children = file.listFiles()!!
                        for (child in children) {
                            deleteFolder(child)
                        }
                    }
                    file.delete()
                }
            } catch (e: Throwable) {
            }
        }

    }
}
