/*
 * Downloads a base resource archive over HTTP, and a patch archive after it when one is set, into
 * a temp zip, then extracts each into the same folder. It then optionally moves files under the
 * preload image folders to new paths taken from a JSON map, and finally replaces the current
 * activity with MainActivity. All state sits in companion fields that the caller must set first,
 * and network and file work run on the calling thread. Only label updates and the activity switch
 * are posted through runOnUiThread. If a download or extraction fails, a message is shown and the
 * game is not started.
 */
package ixreren.correspondingsoda.correspondingsoda.cockcrown

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.qualevel.game.MainActivity
import ixreren.correspondingsoda.correspondingsoda.hoddensomething.HostInfo
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import org.json.JSONObject

class GameUpdateUtil {

    companion object {
        // base版本
        var baseVersion = 0

        // 补丁版本
        var patchVersion = 0

        // 当前版本
        @JvmField
        var currentVersion = 0
        /**
         * Dereferenced with !! in downloadBase, so it must be set before that call.
         */
        var baseUrl: String? = null
        /**
         * When non-null, downloadBase continues into downloadPatch, which dereferences it with !!.
         */
        var patchUrl: String? = null
        /**
         * Prefix for the folders scanned by mergeImageDirs, and passed to MainActivity as the
         * "preloadPath" extra.
         */
        lateinit var preloadPath: String

        @SuppressLint("StaticFieldLeak")
        lateinit var loadingLayout: RelativeLayout
        /**
         * Maps a relative file path to its new relative path; when null, no files are moved at
         * all.
         */
        var versionConfig: JSONObject? = null
        /**
         * Looked up only when versionConfig has no entry for a path.
         */
        var versionConfigObb: JSONObject? = null

        /**
         * Posts UI work, serves as the launch context, and is finished by startGame.
         */
        @SuppressLint("StaticFieldLeak")
        public lateinit var activity: Activity
        /**
         * Nullable, so text updates are skipped when it is unset, while loadingLayout is still
         * shown.
         */
        @SuppressLint("StaticFieldLeak")
        var loadingText: TextView? = null

        private fun messageTask(msg: String) = Runnable {
            loadingText?.text = msg
            loadingLayout.visibility = View.VISIBLE
        }

        /**
         * Shows the running byte total in whole kilobytes, e.g. 5000 bytes shows 4.
         */
        private fun progressTask(size: Int) = Runnable {
            loadingText?.text = "资源文件大小:" + (size / 1024)
        }

        /**
         * Builds each target as rootPath + entry name by plain concatenation, so rootPath must end
         * with a separator. The first failing entry returns false, and files already extracted
         * remain.
         */
        fun unzip(file: File, rootPath: String): Boolean {
            Log.v("GameUpdateUtil", "开始解压更新的资源")
            try {
                val zis = ZipInputStream(BufferedInputStream(FileInputStream(file.absolutePath)))
                while (true) {
                    val entry: ZipEntry = zis.nextEntry ?: break
                    try {
                        val files = File(rootPath + entry.name)
                        // Skip entries that would be written outside the target directory
                        if (!files.canonicalPath.startsWith(File(rootPath).canonicalPath + File.separator)) {
                            continue
                        }
                        // A trailing slash marks a directory entry, which is created and has no
                        // data to copy.
                        if (entry.name.endsWith("/")) {
                            files.mkdirs()
                            continue
                        }
                        val buffer = ByteArray(4096)
                        // Creates missing parents for archives that hold no directory entries.
                        val parentDir = File(files.parent)
                        if (!parentDir.exists()) {
                            parentDir.mkdirs()
                        }
                        // Not opened in append mode, so an existing file of the same name is
                        // overwritten.
                        val fos = FileOutputStream(files)
                        val bos = BufferedOutputStream(fos, 4096)
                        while (true) {
                            val length = zis.read(buffer, 0, 4096)
                            // Here -1 means only the current entry is exhausted; the loop above
                            // then moves to the next entry.
                            if (length == -1) break
                            bos.write(buffer, 0, length)
                        }
                        bos.flush()
                        bos.close()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        return false
                    }
                }
                zis.close()
            } catch (e: java.lang.Exception) {
                Log.v("GameUpdateUtil", "更新的资源解压异常")
                e.printStackTrace()
                return false
            }
            Log.v("GameUpdateUtil", "更新的资源解压结束")
            // The archive is removed only after a full successful extraction.
            file.delete()
            return true
        }

        /**
         * Opens the file in append mode, so callers delete any old file first. Returns true only
         * for a 200 response whose whole body was copied; any other code returns false without
         * writing.
         */
        fun downloadFile(urlPath: String, file: File): Boolean {
            var input: InputStream? = null
            var fos: FileOutputStream? = null
            var conn: HttpURLConnection? = null
            Log.v("GameUpdateUtil", "更新资源路径: $urlPath")
            val result = try {
                conn = URL(urlPath).openConnection() as HttpURLConnection
                val responseCode = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    input = conn.inputStream
                    fos = FileOutputStream(file, true)
                    val buffer = ByteArray(4096)
                    var totalLen = 0
                    var len = 0
                    while (input!!.read(buffer).also { len = it } != -1) {
                        fos.write(buffer, 0, len)
                        totalLen += len
                        // Posts one progress update per chunk read, carrying the cumulative total.
                        activity.runOnUiThread(progressTask(totalLen))
                    }
                }
                responseCode == HttpURLConnection.HTTP_OK
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                false
            } finally {
                // Close errors are only printed and do not change the result.
                try {
                    fos?.close()
                    input?.close()
                    conn?.disconnect()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            Log.v("GameUpdateUtil", "更新的资源下载完成")
            return result
        }

        fun downloadPatch(rootPath: String) {
            var filePath = rootPath + "tmp.zip"
            val file = File(filePath)
            if (file.exists()) {
                file.delete()
            }
            // Set before downloading, so it holds patchVersion even when the download fails.
            currentVersion = patchVersion
            // unzip runs only after a successful download. With rootPath "/d/x/", the zip is
            // "/d/x/tmp.zip" and extraction goes to "/d/x/".
            if (downloadFile(patchUrl!!, file) && unzip(file, file.parent + "/")) {
                if (versionConfig != null) {
                    mergeImageDirs()
                }
                startGame()
            } else {
                activity.runOnUiThread(messageTask("Download Resource Zip Fail,Please Check  NetWork！"))
            }
        }

        /**
         * The patch, if any, is extracted into the same folder afterwards, so its files overwrite
         * base files of the same name.
         */
        fun downloadBase(rootPath: String) {
            var filePath = rootPath + "tmp.zip"
            val file = File(filePath)
            if (file.exists()) {
                file.delete()
            }
            currentVersion = baseVersion
            if (downloadFile(baseUrl!!, file) && unzip(file, file.parent + "/")) {
                // Merging and launch then happen once, at the end of downloadPatch.
                if (patchUrl != null) {
                    downloadPatch(rootPath)
                } else {
                    if (versionConfig != null) {
                        mergeImageDirs()
                    }
                    startGame()
                }

            } else {
                activity.runOnUiThread(messageTask("Download Base Zip Fail,Please Check  NetWork！"))
            }
        }

        fun mergeImageDirs() {
            // Lazily create the shared instance that provides the game url
            if (HostInfo.instance == null) {
                synchronized(HostInfo::class) {
                    if (HostInfo.instance == null) {
                        HostInfo.instance = HostInfo()
                    }
                }
            }
            val urlString = HostInfo.instance!!.resolveHost()
            // Local folder of the url: "://" becomes "/" and ":" becomes "#0A"
            val urlDir = urlString.substring(0, urlString.lastIndexOf('/') + 1)
            val path = preloadPath + urlDir.replace(Regex("://"), "/").replace(":", "#0A") + "resource/assets"
            val imageDir = File(path + "/image")
            // Both folders are moved relative to the assets root, not relative to the image
            // folder.
            if (imageDir.exists()) {
                moveFiles(imageDir, path)
            }
            val imageMergeDir = File(path + "/image_merge")
            if (imageMergeDir.exists()) {
                moveFiles(imageMergeDir, path)
            }
        }

        /**
         * Walks dir recursively. listFiles()!! throws if dir cannot be listed, so callers check
         * that it exists.
         */
        fun moveFiles(dir: File, rootPath: String) {
            val files = dir.listFiles()!!
            for (file in files) {
                if (file.isDirectory)
                    moveFiles(file, rootPath)
                else {
                    val filePath = file.absolutePath
                    // With rootPath ".../assets" and file ".../assets/image/a.png", the key is
                    // "/image/a.png", with its leading slash.
                    val relativePath = filePath.replace(rootPath, "")
                    if (versionConfig != null) {
                        var value = versionConfig!!.optString(relativePath, "")
                        if (value == "" && versionConfigObb != null) {
                            value = versionConfigObb!!.optString(relativePath, "")
                        }
                        // Files with no mapping in either map stay where they are.
                        if (value != "") {
                            val newPath = rootPath + value
                            val newFile = File(newPath)
                            // Takes the parent from the last "/" and creates it before the move.
                            val parentPath = newPath.substring(0, newPath.lastIndexOf("/"))
                            val parent = File(parentPath)
                            if (!parent.exists()) {
                                parent.mkdirs()
                            }
                            file.renameTo(newFile)
                        }
                    }

                }
            }
        }

        /**
         * Runs on the UI thread, hides the loading view and starts MainActivity with
         * NEW_TASK|CLEAR_TASK, so it begins a fresh task. It turns off the transition animation
         * and finishes this activity.
         */
        fun startGame() {
            activity.runOnUiThread(Runnable {
                loadingLayout.setVisibility(View.GONE)
                val intent = Intent(activity, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra("preloadPath", preloadPath)
                activity.startActivity(intent)
                activity.overridePendingTransition(0, 0)
                activity.finish()
            })
        }
    }
}
