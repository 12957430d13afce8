/*
 * Fetches a named data set from a URL with a one-day cache, and shows preview images stored inside
 * downloaded zip archives. reqData records waiting callbacks per URL in a shared map, and only the
 * first caller for a URL starts a background task. That task replays cached nodes through
 * onResult, then fetches, decodes, stores and parses fresh data for onUpgrade when the cache is
 * empty or older than a day. setPreview looks for a png, jpg or jpeg in a folder named after the
 * zip and loads it with Glide; otherwise it downloads the zip once per in-flight URL and fills the
 * weakly held views that were waiting. getBitmapByPreview does the same local lookup without
 * downloading and decodes the image to a Bitmap.
 */
package com.lib.request

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.lib.request.util.AsynHttpRequest
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.zip.ZipFile

class Request {

    /**
     * onResult receives the cached nodes and onUpgrade the freshly fetched ones; both are invoked
     * from inside the task given to AsynHttpRequest.doRunnableAsyncTask.
     */
    interface Callback {
        fun onResult(nodes: ArrayList<NodeBean>)
        fun onUpgrade(nodes: ArrayList<NodeBean>)
    }

    companion object {

        /**
         * Maps a URL to the callbacks waiting on its in-flight request; a present key means a task
         * is running for that URL. Every read and write happens under synchronized(reqList), and
         * each finishing branch of the task removes the key.
         */
        private val reqList = HashMap<String, HashSet<Callback>>()

        fun reqData(
            context: Context,
            url: String,
            reqName: String,
            bundle: Bundle,
            callback: Callback
        ) {
            // Check and insert happen under one lock, so only one caller starts a task per URL.
            // Later callers join the set and return, and they receive only the deliveries made
            // after they joined; the same callback object added twice is kept once by the HashSet.
            synchronized(reqList) {
                if (reqList.containsKey(url)) {
                    reqList[url]?.add(callback)
                    return
                } else {
                    val set = HashSet<Callback>()
                    set.add(callback)
                    reqList[url] = set
                }
            }

            AsynHttpRequest.doRunnableAsyncTask {
                val cachedNodes = PrefUtils.getCacheData(context, reqName)
                // The same set object stays in use for the whole task; the !! holds because only
                // this task removes the key.
                val callbacks = synchronized(reqList) { reqList[url]!! }
                if (cachedNodes.isNotEmpty()) {
                    // A snapshot is taken under the lock and the callbacks run outside it, so
                    // callers joining mid-delivery cannot disturb the iteration.
                    synchronized(reqList) { callbacks.toList() }.forEach { cb ->
                        cb.onResult(cachedNodes)
                    }
                }

                // lastReqTimes is written only after a successful parse. Example: saved at 10:00,
                // now 09:00 the next day gives 82,800,000 ms, which is within 86,400,000 (24 h),
                // so no request is made.
                val lastReqTimes = PrefUtils.getLastReqTimes(context, reqName)
                // Cached data younger than one day is used without a new request
                if (cachedNodes.isNotEmpty() && (System.currentTimeMillis() - lastReqTimes <= 86_400_000L)) {
                    // With fresh cache the callbacks got only onResult, and freeing the URL lets
                    // the next call start a new task.
                    synchronized(reqList) { reqList.remove(url) }
                } else {
                    val version = PrefUtils.getVersion(context, reqName)
                    // The stored version is written into the caller's own Bundle before it is
                    // sent.
                    bundle.putString(PrefUtils.VERSION, version.toString())
                    Transport.init(context)
                    runCatching {
                        Transport.getBytes(
                            url,
                            bundle
                        )
                    }.onFailure {
                        // On a transport failure the URL is freed without any onUpgrade, so
                        // callers with an empty cache receive nothing at all.
                        synchronized(reqList) { reqList.remove(url) }
                    }
                        .onSuccess {
                            // A reply that cannot be read is dropped like a failed request; the url
                            // is freed below either way.
                            if (it.isNotEmpty() && String(it) != "[]") runCatching {
                                // A null or empty decode result makes the raw reply be treated as
                                // plain text in the else branch below.
                                val decodeData = TestSecConverter.decodeByte(it)
                                var resString: String? = null
                                if (decodeData != null && String(decodeData).isNotEmpty()) {
                                    // Decoded payload is a zip archive; its first entry holds the JSON
                                    val stream = ByteArrayInputStream(decodeData)

                                    val externalFilesDir = context.getExternalFilesDir(null)
                                    // The time-of-day text plus the thread id names both the saved
                                    // zip and the folder that the entry is later read from,
                                    // RES_FILE_PARENT/timeName. This keeps concurrent tasks apart.
                                    val timeName = SimpleDateFormat.getTimeInstance().format(
                                        System.currentTimeMillis()
                                    ) + "-" + Thread.currentThread().id
                                    val resFileParent = File(
                                        externalFilesDir, PrefUtils.RES_FILE_PARENT
                                    )
                                    val saveFile = File(
                                        resFileParent,
                                        timeName + ".zip"
                                    )
                                    // A leftover file with the same name is removed so the new
                                    // bytes are not mixed with it.
                                    if (saveFile.exists()) {
                                        saveFile.delete()
                                    }
                                    saveFile.parentFile?.mkdirs()
                                    saveFile.createNewFile()

                                    val outStream = FileOutputStream(saveFile)
                                    PrefUtils.copy(stream, outStream)
                                    outStream.close()
                                    PrefUtils.unZip(saveFile)

                                    // The archive is reopened only to learn the name of its first
                                    // entry; the content itself is read from the extracted copy.
                                    val zipFile = ZipFile(saveFile)
                                    try {
                                        // An archive with no entries leaves resString null, so
                                        // nothing is saved or delivered and the saved zip stays on
                                        // disk.
                                        if (zipFile.entries().hasMoreElements()) {
                                            val zipEntry = zipFile.entries().nextElement()
                                            val zipFileName = zipEntry.name
                                            val fileParent =
                                                externalFilesDir!!.path + "/" + PrefUtils.RES_FILE_PARENT + "/" +
                                                        timeName
                                            val targetFile = File(fileParent)
                                            resString = String(
                                                PrefUtils.readFile(File(targetFile, zipFileName))
                                                    .toByteArray()
                                            )
                                            // The zip and its extracted folder are removed only
                                            // after the entry text has been read.
                                            PrefUtils.deleteFile(saveFile)
                                            PrefUtils.deleteFolder(targetFile)
                                        }
                                    } finally {
                                        zipFile.close()
                                    }
                                } else {
                                    resString = String(it)
                                }

                                if (resString != null && resString.isNotEmpty()) {
                                    // optInt yields 0 when the reply has no version field. A reply
                                    // that is not a JSON object throws here and is dropped by the
                                    // enclosing runCatching.
                                    val version = JSONObject(resString).optInt(PrefUtils.VERSION)
                                    PrefUtils.setVersion(context, reqName, version)
                                    // Version, time and cache are stored before parsing. If
                                    // parseData throws, the new data is still cached and served on
                                    // the next call, but no onUpgrade is sent now.
                                    PrefUtils.saveLastReqTimes(context, reqName)
                                    PrefUtils.saveCacheData(context, reqName, resString)
                                    val nodes =
                                        PrefUtils.parseData(resString)
                                    synchronized(reqList) { callbacks.toList() }.forEach { cb ->
                                        cb.onUpgrade(nodes)
                                    }
                                }
                            }
                            // Callbacks that joined after the onUpgrade snapshot are cleared here
                            // without receiving fresh data.
                            synchronized(reqList) {
                                callbacks.clear()
                                reqList.remove(url)
                            }
                        }
                }
            }

        }

        /**
         * Builds the request Bundle from the resource and type strings and delegates to the
         * Bundle-based reqData.
         */
        fun reqData(
            context: Context,
            url: String,
            reqName: String,
            type: String,
            res: String,
            callback: Callback
        ) {
            val bundle = Bundle()
            bundle.putString(PrefUtils.REQ_RESOUCES, res)
            bundle.putString(PrefUtils.REQ_TYPE, type)

            reqData(context, url, reqName, bundle, callback)
        }

        /**
         * Loads the file with a center crop and rounded corners. The custom target lets
         * non-ImageView views receive the image as their background, while a failed load or a
         * cleared resource leaves the view unchanged.
         */
        private fun setLocalPreview(
            context: Context,
            view: View,
            imgFile: File,
            roundRadius: Int,
            defaultDrawable: Drawable
        ) {
            Log.i(PrefUtils.TAG, "setLocalPreview: $imgFile")
            Glide.with(context)
                .load(imgFile)
                .placeholder(defaultDrawable)
                .apply(RequestOptions().transform(MultiTransformation(CenterCrop(), RoundedCorners(roundRadius))))
                .into(object : CustomViewTarget<View, Drawable>(view) {

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                    }

                    override fun onResourceCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        val v = view
                        // The result is applied through the view's message queue rather than
                        // directly inside the Glide callback.
                        v.post {
                            if (v is ImageView) {
                                v.setImageDrawable(resource)
                            } else {
                                v.background = resource
                            }
                        }
                    }
                })
        }

        /**
         * Maps a zip URL to the views waiting for its download. The weak references keep a pending
         * download from holding views alive; access is always synchronized on this map.
         */
        private val previewReqCache = HashMap<String, ArrayList<WeakReference<View>>>()
        fun setPreview(
            context: Context,
            view: View,
            name: String,
            urlZip: String,
            roundRadius: Int,
            defaultDrawable: Drawable
        ) {
            // The literal text "null" is treated the same as an empty URL, and the default
            // drawable is shown.
            if (urlZip.isEmpty() || urlZip == "null") {
                if (view is ImageView) {
                    view.setImageDrawable(defaultDrawable)
                } else {
                    view.background = defaultDrawable
                }
                return
            }

            val parent = File(context.getExternalFilesDir(null), PrefUtils.RES_FILE_PARENT)
            // The folder name is the last path segment without its query or its .zip suffix. For
            // example, "x/y/skins.zip?v=2" yields "skins.zip", which becomes "skins".
            val queryIndex = urlZip.lastIndexOf("?")
            val endIndexs = if (queryIndex != -1) {
                queryIndex
            } else {
                urlZip.length
            }

            val zipName = "\\.zip$".toRegex().replace(
                urlZip.subSequence(
                    urlZip.lastIndexOf(
                        "/"
                    ) + 1, endIndexs
                ), ""
            )

            val fileParent = File(parent, PrefUtils.RES_PREVIEW)
            val folder = File(fileParent, zipName)
            // The lookup tries png, then jpg, then jpeg. When none exists, targetNodePreview ends
            // as the nonexistent .jpeg path, and that path is the one stored in the view tag
            // below.
            var targetNodePreview = File(folder, "$name.png")
            Log.i(PrefUtils.TAG, "setPreview: $name $urlZip ${targetNodePreview.path}")
            if (!targetNodePreview.exists()) {
                targetNodePreview = File(folder, "$name.jpg")
                if (!targetNodePreview.exists()) {
                    targetNodePreview = File(folder, "$name.jpeg")
                }
            }
            if (targetNodePreview.exists()) {
                // Clearing both tags makes any earlier pending download for this view skip it, so
                // a late download cannot overwrite the local image.
                view.setTag(R.id.preview_tag_id, null)
                view.setTag(R.id.preview_tag_file_path, null)
                setLocalPreview(
                    context,
                    view,
                    targetNodePreview,
                    roundRadius,
                    defaultDrawable
                )
            } else {
                // The default drawable stays visible while the download runs, and also afterwards
                // if it fails or yields no image.
                if (view is ImageView) {
                    view.setImageDrawable(defaultDrawable)
                } else {
                    view.background = defaultDrawable
                }
                synchronized(previewReqCache) {
                    if (previewReqCache.containsKey(urlZip)) {
                        val cache = previewReqCache[urlZip]
                        // The tags record which zip and which file this view expects. On
                        // completion a view is filled only if its tag still equals this URL, so a
                        // view rebound to another preview in the meantime is skipped.
                        view.setTag(R.id.preview_tag_id, urlZip)
                        view.setTag(R.id.preview_tag_file_path, targetNodePreview.path)
                        cache?.add(WeakReference(view))
                        return
                    } else {
                        val cache = ArrayList<WeakReference<View>>()
                        view.setTag(R.id.preview_tag_id, urlZip)
                        view.setTag(R.id.preview_tag_file_path, targetNodePreview.path)
                        cache.add(WeakReference(view))
                        previewReqCache[urlZip] = cache
                    }
                }

                // The image is expected to appear in folder after PrefUtils.downloadZip returns
                // successfully.
                AsynHttpRequest.doRunnableAsyncTask {
                    val downloadResult = runCatching {
                        PrefUtils.downloadZip(
                            urlZip,
                            folder.path
                        )
                    }
                    if (downloadResult.isSuccess) {
                        synchronized(previewReqCache) {
                            previewReqCache[urlZip]?.forEach {
                                // Views already garbage-collected are skipped.
                                val targetView = it.get() ?: return@forEach
                                if (targetView.getTag(R.id.preview_tag_id) == urlZip) {
                                    val pathUrl =
                                        targetView.getTag(R.id.preview_tag_file_path)
                                    // The stored path may be the .jpeg fallback, so the extension
                                    // is stripped and png, jpg and jpeg are tried again. For
                                    // example, ".../skins/icon.jpeg" becomes ".../skins/icon", and
                                    // icon.png is tried first.
                                    if (pathUrl is String && pathUrl.lastIndexOf(".") > 0) {
                                        val filePathUrl = pathUrl.subSequence(
                                            0, pathUrl.lastIndexOf(".")
                                        )
                                        Log.i(PrefUtils.TAG, "setPreview: $filePathUrl")
                                        var tmpFile = File("$filePathUrl.png")
                                        if (!tmpFile.exists()) {
                                            tmpFile = File("$filePathUrl.jpg")
                                            if (!tmpFile.exists()) {
                                                tmpFile = File("$filePathUrl.jpeg")
                                            }
                                        }

                                        // If none of the three files exists after the download,
                                        // the view keeps its default drawable.
                                        if (tmpFile.exists()) {
                                            targetView.post {
                                                // A screen destroyed during the download takes no load.
                                                if ((context as? Activity)?.isDestroyed != true) setLocalPreview(
                                                    context,
                                                    targetView,
                                                    tmpFile,
                                                    roundRadius,
                                                    defaultDrawable
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                            // The entry is removed whether or not any view was filled, so a later
                            // call for this URL starts a new download.
                            previewReqCache.remove(urlZip)
                        }
                    }
                    if (downloadResult.exceptionOrNull() != null) {
                        // After a failed download the waiting views keep the default and their
                        // tags stay set; freeing the URL lets a later call retry.
                        synchronized(previewReqCache) { previewReqCache.remove(urlZip) }
                    }
                }
            }
        }

        /**
         * Uses the same URL-to-folder mapping and png, jpg, jpeg order as setPreview, but never
         * downloads. It returns null for an empty or "null" URL or when no file exists, and it
         * decodes synchronously on the caller's thread.
         */
        fun getBitmapByPreview(context: Context, name: String, urlZip: String): Bitmap? {
            if (urlZip.isEmpty() || urlZip == "null") {
                return null
            }
            val parent = File(context.getExternalFilesDir(null), PrefUtils.RES_FILE_PARENT)
            val queryIndex = urlZip.lastIndexOf("?")
            val endIndexs = if (queryIndex != -1) {
                queryIndex
            } else {
                urlZip.length
            }

            val zipName = "\\.zip$".toRegex().replace(
                urlZip.subSequence(
                    urlZip.lastIndexOf(
                        "/"
                    ) + 1, endIndexs
                ), ""
            )

            val fileParent = File(parent, PrefUtils.RES_PREVIEW)
            val folder = File(fileParent, zipName)
            var targetNodePreview = File(folder, "$name.png")
            Log.i(PrefUtils.TAG, "setPreview: $name $urlZip ${targetNodePreview.path}")
            if (!targetNodePreview.exists()) {
                targetNodePreview = File(folder, "$name.jpg")
                if (!targetNodePreview.exists()) {
                    targetNodePreview = File(folder, "$name.jpeg")
                }
            }
            if (targetNodePreview.exists()) {
                // BitmapFactory.decodeFile returns null when the file cannot be decoded, so
                // callers get null in that case too.
                return BitmapFactory.decodeFile(targetNodePreview.path)
            }
            return null
        }

    }

}
