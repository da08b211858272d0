/*
 * Fetches text and bytes over HTTP, reads local files and bundled assets, and builds game
 * configuration and version strings from them. The HTTP methods open an HttpURLConnection with one
 * timeout for both connect and read, and only a 200 response yields data. fetchWithRetry calls
 * fetchString again with growing timeouts. The local readers share readStream, and urlToDirName
 * maps a game URL to a folder under preloadPath, which loadResourceJson and buildVersion both read
 * from. The XxTeaCodec and ObbDoneChecker instances are created lazily on first use.
 */
package ixreren.correspondingsoda.correspondingsoda.cockcrown

import android.app.Activity
import android.util.Log
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import org.json.JSONObject

object ReadUtil
{
    // Returns the body of a 200 response, or null if reading it fails. timeout is in milliseconds
    // for both connect and read. Any other status throws an Exception whose message is only the
    // status code, for example "404", which fetchWithRetry matches on.
    @JvmStatic
    @Throws(Exception::class)
    fun fetchString(url: String, timeout: Int): String?
    {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = timeout
        connection.readTimeout = timeout
        connection.setRequestProperty("Connection", "close")
        connection.connect()
        if (connection.responseCode == HttpURLConnection.HTTP_OK)
        {
            val data = readStream(connection.inputStream)
            connection.disconnect()
            return data
        }
        Log.e("ReadUtil", "url=" + url + ",response code:" + connection.responseCode)
        connection.disconnect()
        throw Exception(connection.responseCode.toString())
    }

    // Works like fetchString, but the return type is non-null. If readStream fails, the !! throws
    // a NullPointerException instead of returning null. A non-200 status logs at verbose level and
    // throws an Exception whose message is the status code.
    @JvmStatic
    @Throws(Exception::class)
    fun fetchText(url: String, timeout: Int): String
    {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = timeout
        connection.readTimeout = timeout
        connection.setRequestProperty("Connection", "close")
        connection.connect()
        if (connection.responseCode == HttpURLConnection.HTTP_OK)
        {
            val data = readStream(connection.inputStream)!!
            connection.disconnect()
            return data
        }
        Log.v("ReadUtil", "url=" + url + ",response code:" + connection.responseCode)
        connection.disconnect()
        throw Exception(connection.responseCode.toString())
    }

    /**
     * 读取preloadPath下游戏目录中resource/json与resource/language里的所有json文件
     * @param preloadPath 预加载根目录
     * @param gameUrl 游戏地址
     * @return 配置key为文件名(.替换为_) value为文件内容
     */
    @JvmStatic
    fun loadResourceJson(preloadPath: String, gameUrl: String): JSONObject
    {
        val config = JSONObject()
        try
        {
            val paths = arrayOf("/resource/json", "/resource/language")
            var needDecode = booleanArrayOf(true, false)
            // Files from resource/json are decoded through XxTeaCodec, while
            // resource/language files are read as plain UTF-8. A name present in both folders
            // keeps the language version, because it is put last.
            for (i in 0..1)
            {
                val resDirPath = preloadPath + urlToDirName(gameUrl) + paths[i]
                val resFileList = File(resDirPath)
                // A missing folder is skipped without logging, so that part of the config is
                // empty.
                if (resFileList.isDirectory)
                {
                    for (f in resFileList.listFiles())
                    {
                        if (f.getName().endsWith(".json"))
                        {
                            // The resource/json branch stores whatever XxTeaCodec.encodeFile
                            // returns for the file. A null result makes the !! throw.
                            val fileContent: String = if (needDecode[i])
                            {
                                if (XxTeaCodec.instance == null) XxTeaCodec.instance = XxTeaCodec()
                                XxTeaCodec.instance?.encodeFile(f)!!
                            }
                            else
                            {
                                var text: String? = null
                                try
                                {
                                    text = readStream(FileInputStream(f))
                                }
                                catch (e: IOException)
                                {
                                    e.printStackTrace()
                                }
                                // If reading failed, text is null and this !! throws. The outer
                                // catch then stops the whole loop, so only the files put before it
                                // remain in config.
                                text!!
                            }
                            // For example, "lang.en.json" becomes the key "lang_en_json". put
                            // replaces any earlier value under the same key.
                            config.put(f.getName().replace(".", "_"), fileContent)
                        }
                    }
                }
            }
        }
        catch (e: Exception)
        {
            // Any failure ends reading early, and the config built so far is still returned.
            e.printStackTrace()
        }
        return config
    }

    /**
     * 失败时重试，超时时间从5秒起依次乘以1、2、3…累积增长；返回404时不再重试
     */
    @JvmStatic
    fun fetchWithRetry(url: String, retries: Int): String?
    {
        var timeOut = 5
            for (i in 0 until retries)
            {
                // The multiplier grows with each attempt and builds on the previous value. For
                // retries = 3 the timeouts are 5, 10 and 30 seconds. With retries of 0 no request
                // is made and null is returned.
                timeOut *= (i + 1)
                try
                {
                    // A null body from a 200 response is returned at once, without another
                    // attempt.
                    return fetchString(url, timeOut * 1000)
                }
                catch (e: Exception)
                {
                    Log.v("ReadUtil", url + ":" + e.message)
                    if (e.message == "404")
                    {
                        // Returns the literal text "404", so callers can tell a missing resource
                        // apart from null, which means every attempt failed.
                        return "404"
                    }
                    e.printStackTrace()
                }
            }
        return null
    }

    /**
     * 取url最后一个/之前的部分，并转换为可用作目录名的字符串
     */
    @JvmStatic
    fun urlToDirName(url: String): String
    {
        val path = url.substring(0, url.lastIndexOf('/') + 1)
        return path.replace(Regex("://"), "/").replace(":", "#0A")
    }

    @JvmStatic
    fun loadLocalConfig(activity: Activity, fileName: String): JSONObject
    {
        var configTxt: ByteArray? = null
        var config = JSONObject()
        try
        {
            // "vc_obb" is read only when the ObbDoneChecker check passes; otherwise configTxt stays
            // null and an empty JSONObject is returned. The instance is created under a lock with
            // a second null check, so only one is made.
            if (fileName == "vc_obb")
            {
                if (ObbDoneChecker.instance == null)
                {
                    synchronized(ObbDoneChecker::class.java)
                    {
                        if (ObbDoneChecker.instance == null) ObbDoneChecker.instance = ObbDoneChecker()
                    }
                }
                if (ObbDoneChecker.instance?.isDone()!!)
                {
                    // use closes the asset stream even when reading throws.
                    configTxt = activity.getAssets().open("game/" + fileName).use { readAvailableBytes(it) }
                }
                else
                {
                    Log.e("ReadUtil", "没有Obb文件")
                }
            }
            else
            {
                // A missing asset throws, which the catch below turns into an empty JSONObject.
                configTxt = activity.getAssets().open("game/" + fileName).use { readAvailableBytes(it) }
            }
            if (configTxt != null)
            {
                if (XxTeaCodec.instance == null) XxTeaCodec.instance = XxTeaCodec()
                // The asset bytes go through XxTeaCodec.encode before JSON parsing. Any exception
                // leaves an empty JSONObject.
                config = JSONObject(XxTeaCodec.instance?.encode(configTxt))
            }
            else
            {
                Log.e("ReadUtil", "读取本地版本配置文件错误")
            }
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }
        return config
    }

    @JvmStatic
    fun readStream(fis: InputStream): String?
    {
        // Lines are appended without their line terminators, so "a\nb" becomes "ab". A one-line
        // file such as a version number loses its trailing newline.
        val stringBuffer = StringBuffer()
        try
        {
            val reader = BufferedReader(InputStreamReader(fis, StandardCharsets.UTF_8))
            var line: String? = null
            while ((reader.readLine().also { line = it }) != null) stringBuffer.append(line)
            // The stream is closed here and again in finally. An IOException while reading returns
            // null after the finally block.
            fis.close()
            reader.close()
            return stringBuffer.toString()
        }
        catch (e: IOException)
        {
            e.printStackTrace()
        }
        finally
        {
            fis.close()
        }
        return null
    }

    @JvmStatic
    fun fetchBytes(url: String, timeout: Int): ByteArray?
    {
        // A non-200 status logs the code and returns null instead of throwing.
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = timeout
        connection.readTimeout = timeout
        connection.setRequestProperty("Connection", "close")
        connection.connect()
        var result: ByteArray? = null
        if (connection.responseCode == HttpURLConnection.HTTP_OK)
        {
            val input: InputStream = connection.getInputStream()
            val contentLength = connection.contentLength
            var bytes: ByteArray? = null
            try
            {
                // The initial buffer capacity is the declared length when it lies in 0..8192. An
                // unknown length (-1) or a larger one uses 8192.
                val buffer = ByteArrayOutputStream(if (contentLength in 0..8192) contentLength else 8192)
                val chunk = ByteArray(8192)
                // 一次read不一定读满，循环读取直到读完contentLength（长度未知时读到流结束）
                var offset = 0
                // With contentLength 10000, the first read asks for 8192 bytes and the next asks
                // for min(8192, 1808) = 1808. With an unknown length, reading continues until read
                // returns -1.
                while (contentLength < 0 || offset < contentLength)
                {
                    val want = if (contentLength < 0) chunk.size else minOf(chunk.size, contentLength - offset)
                    val count = input.read(chunk, 0, want)
                    // A stream that ends before contentLength stops the loop, and the bytes read
                    // so far are kept.
                    if (count < 0) break
                    buffer.write(chunk, 0, count)
                    offset += count
                }
                bytes = buffer.toByteArray()
            }
            catch (e: IOException)
            {
                e.printStackTrace()
            }
            // If an IOException occurred, bytes is still null and this !! throws a
            // NullPointerException to the caller.
            result = bytes!!
            connection.disconnect()
        }
        else
        {
            Log.v("ReadUtil", "url=" + url + ",response code:" + connection.responseCode)
        }
        return result
    }

    @JvmStatic
    fun buildVersion(activity: Activity, preloadPath: String, gameUrl: String): String
    {
        // Returns "base.resource", for example "3.17". Each part is read from the game folder
        // under preloadPath first, then from the bundled assets.
        val tsName = urlToDirName(gameUrl)
        val versionPath = preloadPath + tsName
        val baseVersion = try
        {
            // readFileOrNull returns null for a missing file, so the !! throws and the catch
            // yields "0".
            readFileOrNull("$versionPath/base.version")!!
        }
        catch (e: Exception)
        {
            Log.i("ReadUtil", "no res base version file!")
            "0"
        }
        var baseVersionF = baseVersion
        // A file whose content is exactly "0" also triggers the asset fallback, the same as a
        // missing file.
        if (baseVersionF == "0")
        {
            baseVersionF = try
            {
                readStream(activity.getAssets().open("game/base.version"))!!
            }
            catch (e: Exception)
            {
                Log.i("ReadUtil", "no base version file!")
                // If the asset is also missing, the value stays "0".
                baseVersionF
            }
        }
        val resVersion = try
        {
            readFileOrNull("$versionPath/resource.version")!!
        }
        catch (e: Exception)
        {
            Log.i("ReadUtil", "no res version file!")
            "0"
        }
        var resVersionF = resVersion
        if (resVersionF == "0")
        {
            resVersionF = try
            {
                readStream(activity.getAssets().open("game/resource.version"))!!
            }
            catch (e: Exception)
            {
                Log.i("ReadUtil", "no res version file!")
                resVersionF
            }
        }
        // When neither version is found anywhere, the result is "0.0".
        val version = String.format("%s.%s", baseVersionF, resVersionF)
        return version
    }

    @JvmStatic
    fun readAvailableBytes(inputStream: InputStream): ByteArray?
    {
        var configTxt: ByteArray? = null
        try
        {
            // The array is sized from available() and filled by a single read call. An IOException
            // returns null.
            val bytes = ByteArray(inputStream.available())
            inputStream.read(bytes)
            configTxt = bytes
        }
        catch (e: IOException)
        {
            e.printStackTrace()
        }
        return configTxt
    }

    @JvmStatic
    fun readFileOrNull(path: String): String?
    {
        try
        {
            // Returns null when the path does not exist or when readStream fails.
            if (File(path).exists())
            {
                return readStream(FileInputStream(path))
            }
        }
        catch (e: IOException)
        {
            e.printStackTrace()
        }
        return null
    }
}
