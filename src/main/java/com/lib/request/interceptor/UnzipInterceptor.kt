/*
 * Rewrites HTTP responses whose Za-Res-Type header is "zip". The whole body is buffered and
 * written to a temporary archive under the app's external files directory. That archive is passed
 * to PrefUtils.unZip, and the file named by its first entry is then read back as UTF-8 text, which
 * replaces the body. Responses with no body or any other header value pass through untouched. The
 * archive is deleted on both success and failure.
 */
package com.lib.request.interceptor

import android.content.Context
import com.lib.request.PrefUtils
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.zip.ZipFile
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okio.BufferedSource

class UnzipInterceptor(context: Context) : Interceptor {
    var context: Context

    init {
        // Only the application context is kept, so the interceptor holds no reference to a
        // shorter-lived Context passed in.
        this.context = context.applicationContext
    }


    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var response: Response = chain.proceed(chain.request())
        val body: ResponseBody? = response.body()
        val resType: String? = response.headers().get(ZA_RES_TYPE)
        // The comparison is exact and case-sensitive, so a header value of "ZIP" leaves the
        // response unchanged.
        if (body == null || !("zip" == resType)) return response
        val source: BufferedSource = body.source()
        source.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
        val unzip: String = unzip(context, source.readByteArray())
        // The original Content-Type is kept, but the body becomes the extracted text; an archive
        // that cannot be read fails the call.
        val newBody = ResponseBody.create(body.contentType(), unzip)
        response = response.newBuilder()
            .body(newBody)
            .build()
        return response
    }

    private fun unzip(context: Context, body: ByteArray): String {
        // The result stays empty when the archive has no entries or the first entry resolves
        // outside the folder, giving an empty body.
        var result = ""
        val inputStream: InputStream =
            ByteArrayInputStream(body)
        val externalFilesDir: File? =
            context.getExternalFilesDir(null)
        // The thread id keeps responses handled at the same time apart; a file left by an earlier
        // run under the same name is deleted first.
        val time: String = SimpleDateFormat.getTimeInstance().format(System.currentTimeMillis()) +
                "-" + Thread.currentThread().id
        val file =
            File(File(externalFilesDir, PrefUtils.RES_FILE_PARENT), "$time.zip")
        if (file.exists()) {
            file.delete()
        }
        val parentFile = file.parentFile
        parentFile?.mkdirs()
        file.createNewFile()
        try {
            // A failure while extracting fails the call as an IOException.
            try {
                val outputStream = FileOutputStream(file)
                PrefUtils.copy(inputStream, outputStream)
                outputStream.close()
                PrefUtils.unZip(file)
                ZipFile(file).use { zipFile ->
                    if (zipFile.entries().hasMoreElements()) {
                        // Only the first entry is used for the result; any later entries are
                        // ignored.
                        val zipEntry = zipFile.entries().nextElement()
                        // The folder is named after the archive without its ".zip" suffix, under
                        // the same parent directory.
                        val folder =
                            File(externalFilesDir!!.path + "/" + PrefUtils.RES_FILE_PARENT + "/" + time)
                        val jsonFile = File(folder, zipEntry.name)
                        // An entry name such as "../a.json" resolves outside the folder, fails
                        // this check and is not read.
                        if (jsonFile.canonicalPath.startsWith(folder.canonicalPath + File.separator)) {
                            val bytes = PrefUtils.readFile(jsonFile).toByteArray(Charsets.UTF_8)
                            result = Charsets.UTF_8.let { String(bytes, it) }
                        }
                        // A failed folder deletion is swallowed so it cannot fail a response whose
                        // text was already read.
                        try {
                            PrefUtils.deleteFolder(folder)
                        } catch (e: Exception) {
                        }
                    }
                }
            } catch (e: Exception) {
                // Non-IO exceptions are wrapped so that intercept only throws the IOException it
                // declares.
                throw e as? IOException ?: IOException(e)
            }
        } catch (throwable: Throwable) {
            PrefUtils.deleteFile(file)
            throw throwable
        }
        PrefUtils.deleteFile(file)
        return result
    }

    companion object {
        /**
         * The header whose value selects responses for extraction.
         */
        const val ZA_RES_TYPE = "Za-Res-Type"
    }

}
