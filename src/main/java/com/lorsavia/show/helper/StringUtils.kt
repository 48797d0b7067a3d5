/*
 * Small string helpers: a width count that weighs non-ASCII characters double, an email format
 * check, and conversion of a JSON object string into a flat HashMap.
 */
package com.lorsavia.show.helper

import android.text.TextUtils
import android.util.Patterns
import org.json.JSONException
import org.json.JSONObject

object StringUtils {

    // 获取字符串长度统计，中文字符长度为2，英文字符长度为1
    fun getLength(content: String): Int {
        val length = content.length
        var count = 0
        for (index in 0 until length) {
            // Char codes 0–127 count 1 and all others count 2, so "ab中" gives 1+1+2 = 4. A
            // character stored as a surrogate pair is two Chars and counts 4.
            if (content[index].code < 128) {
                count+=1
            } else {
                count+=2
            }
        }
        return count
    }

    fun isEmailValid(content: String): Boolean {
        // An empty string returns false before the pattern runs.
        return !TextUtils.isEmpty(content) && Patterns.EMAIL_ADDRESS.matcher(content).matches()
    }

    fun getMap(jsonString: String): HashMap<String, Any>? {
        return try {
            val jsonObject = JSONObject(jsonString)
            val keyIter = jsonObject.keys()
            val map = HashMap<String, Any>()
            // 遍历jsonObject数据，添加到Map对象
            while (keyIter.hasNext()) {
                val key = keyIter.next()
                // Values are kept as org.json returns them, so nested objects stay JSONObject or
                // JSONArray, and JSON null becomes JSONObject.NULL.
                val value = jsonObject[key]
                map[key] = value
            }
            map
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }
}
