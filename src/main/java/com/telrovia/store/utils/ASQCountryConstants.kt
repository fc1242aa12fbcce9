/*
 * Stores a list of ASQCountriesResponse as a JSON array in a private app file and reads it back.
 * saveCountry turns the list into plain maps with Moshi, wraps them in a JSONArray and writes its
 * text to the file. loadCountries reads the whole file, checks that it parses as a JSON array,
 * then lets Moshi rebuild the typed list. Both use fileName, so a load sees only what the last
 * successful save wrote.
 */
package com.telrovia.store.utils

import android.app.Application
import android.content.Context
import android.util.Log
import com.telrovia.store.network.response.user.ASQCountriesResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import org.json.JSONArray
import org.json.JSONException

object ASQCountryConstants {

    val fileName = "countries.json"

    fun saveCountry(context: Application, data: List<ASQCountriesResponse>): Boolean {
        var ret = false
        try {
            val moshi = Moshi.Builder().build()
            val jsonAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java)
            // toJsonValue yields lists and maps rather than JSON text, so the result can be
            // wrapped in JSONArray; any failure here or in the file write, a bad cast included, is
            // caught and returned as false.
            val datas = jsonAdapter.toJsonValue(data) as ArrayList<LinkedHashMap<String, String>>

            // MODE_PRIVATE replaces any earlier file content rather than appending to it.
            val outputStreamWriter = OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE))
            Log.e("FileWrite", "File $fileName : ${JSONArray(datas)}")
            outputStreamWriter.write(JSONArray(datas).toString())
            outputStreamWriter.close()
            Log.e("FileWrite", "File $fileName write success")
            ret = true
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("FileWrite", "File $fileName write exception: ${e.message}")
            ret = false
        }
        return ret
    }

    @Throws(JSONException::class)
    private fun loadCountries(context: Context, attributeCode: String): List<ASQCountriesResponse> {
        return try {
            val inputStream = context.openFileInput(fileName)
            var ret = ""
            inputStream.let {
                val inputStreamReader = InputStreamReader(it)
                val bufferedReader = BufferedReader(inputStreamReader)
                var receiveString: String?
                var stringBuilder: StringBuilder = StringBuilder()
                do {
                    receiveString = bufferedReader.readLine()
                    stringBuilder = stringBuilder.append(receiveString).append("\n")
                } while (receiveString != null)
                bufferedReader.close()
                ret = stringBuilder.toString()
            }
            // The file is written by saveCountry as a JSON array
            val data = JSONArray(ret)
            val moshi = Moshi.Builder().build()
            val type = Types.newParameterizedType(List::class.java, ASQCountriesResponse::class.java)
            val adapter: JsonAdapter<List<ASQCountriesResponse>> = moshi.adapter(type)
            // Parsing the text into JSONArray first and then serialising it again means Moshi only
            // ever receives an array.
            adapter.fromJson(data.toString()) ?: emptyList()
        } catch (e: IOException) {
            // attributeCode is used only in this log message.
            Log.e("FileReadError", "File $attributeCode error ${e.message}")
            emptyList()
        }
    }
}
