/*
 * Reads a cached filter catalogue from the app-private file "filters.json", parses it with Moshi
 * into an ASQFilterResponse, and answers lookups against its items and their options. The
 * saveFilter overloads write that cache; the loaders always open "filters.json", so only a save
 * with fileName "filters" feeds them. Nothing is held in memory between calls: every lookup
 * reopens and reparses the file. The Observable wrappers run the private loaders when subscribed
 * and emit their result through onNext.
 */
package com.telrovia.store.app

import android.app.Application
import android.content.Context
import android.util.Log
import com.telrovia.store.model.ASQFilterModel
import com.telrovia.store.network.response.attribute.ASQAttributeResponse
import com.telrovia.store.network.response.attribute.ASQFilterResponse
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import org.json.JSONArray
import org.json.JSONObject

/**
 * Common constant file
 */
object ASQAttributesConstants {

    const val BRAND = "brand"
    const val FORMULATION = "formulation"
    const val SHORT_DESCRIPTION = "short_description"
    const val BOTTLE_TYPE = "bottle_type"
    const val PACKING = "packing"
    const val GENDER = "gender"
    const val CAPACITY = "capacity"
    const val PERFUME_NOTE = "perfume_note"
    const val TOP_NOTE = "top_note"
    const val MIDDLE_NOTE = "middle_note"
    const val BASE_NOTE = "base_note"
    const val PRICE = "price"
    const val SPECIAL_PRICE = "special_price"
    const val BOTTLE_CAPACITY = "bottle_capacity"
    const val PRODUCT_LINE = "product_line"
    const val CONCENTRATION = "concentration"
    /**
     * The stored code carries an asq_ prefix that the constant name does not.
     */
    const val COLLECTION = "asq_collection"
    const val PRODUCT_URL_KEY = "url_key"

    /**
     * Observable.create runs the lambda at subscription, so the file is read on whichever
     * scheduler the subscriber chooses.
     */
    fun getProductAttributes(context : Context, attributeType: String) : Observable<List<ASQAttributeResponse>>{
        return Observable.create(ObservableOnSubscribe<List<ASQAttributeResponse>> {
            it.onNext(loadProductAttribute(context, attributeType))
        })
    }

    fun getFilterAttributes(context : Context): Observable<List<ASQFilterModel>> {
        return Observable.create(ObservableOnSubscribe<List<ASQFilterModel>> {
            it.onNext(loadFilterAttribute(context)?: ArrayList())
        })
    }

    /**
     * Returns the options of the one item whose attribute_code matches ignoring case. singleOrNull
     * gives null for zero or for several matches, so if both "Brand" and "brand" are present the
     * result is empty. A missing file throws FileNotFoundException, an IOException, and also ends
     * in an empty list.
     */
    private fun loadProductAttribute(context : Context, attributeCode : String): List<ASQAttributeResponse> {
        try {
            val iS: InputStream = context.openFileInput("filters.json")
            val json = StringBuilder()
            val bR = BufferedReader(InputStreamReader(iS))
            do {
                val line = bR.readLine()
                json.append(line).append("\n")
            } while (line != null)
            bR.close()
            // The text goes through JSONObject and back before Moshi reads it. Malformed JSON
            // throws JSONException, which the IOException catch does not take; inside the
            // Observable it reaches the subscriber as onError.
            val filterResponse = Moshi.Builder().build()
                .adapter<Any>(Types.newParameterizedType(ASQFilterResponse::class.java))
                .fromJson(JSONObject(json.toString()).toString()) as ASQFilterResponse?
            return filterResponse?.items?.singleOrNull {
                it.attribute_code.equals(attributeCode, ignoreCase = true)
            }?.options ?: emptyList()
        } catch (ex: IOException) {
        }
        return emptyList()
    }

    /**
     * Moshi turns the list into a plain value tree of lists and maps. It is wrapped in a JSONArray
     * and written to "$fileName.json", replacing any earlier content. Returns true only when every
     * step finished; any exception is logged and yields false.
     */
    fun saveFilter(context: Application, data: List<ASQAttributeResponse>, fileName: String) : Boolean{
        var status = false
        try {
            val moshi = Moshi.Builder().build()
            val jsonAdapter = moshi.adapter(Any::class.java)
            val list = jsonAdapter.toJsonValue(data) as ArrayList<*>
            val outputStream = context.openFileOutput("$fileName.json", Context.MODE_PRIVATE)
            val outputStreamWriter = OutputStreamWriter(outputStream)
            val outJson = JSONArray(list).toString()
            outputStreamWriter.write(outJson)
            outputStreamWriter.close()
            status = true
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("FileWrite", "File $fileName write exception: ${e.message}")
        }
        return status
    }

    /**
     * Same as the list overload, but writes a single JSON object, which is the shape the loaders
     * parse. Failures are printed but not logged under the FileWrite tag.
     */
    fun saveFilter(context: Application, data: ASQFilterResponse, fileName: String) : Boolean{
        var status = false
        try {
            val moshi = Moshi.Builder().build()
            val jsonAdapter = moshi.adapter(Any::class.java)
            val list = jsonAdapter.toJsonValue(data) as Map<*,*>
            val outputStream = context.openFileOutput("$fileName.json", Context.MODE_PRIVATE)
            val outputStreamWriter = OutputStreamWriter(outputStream)
            val outJson = JSONObject(list).toString()
            outputStreamWriter.write(outJson)
            outputStreamWriter.close()
            status = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return status
    }

    /**
     * Builds one ASQFilterModel per item whose is_filterable is exactly true; a null flag counts
     * as false. Only options with a non-blank trimmed label are kept. A null options list leaves
     * attributeList null. Returns null on IOException, and getFilterAttributes turns that into an
     * empty list.
     */
    private fun loadFilterAttribute(context : Context): List<ASQFilterModel>? {
        try {
            val iS: InputStream = context.openFileInput("filters.json")
            val json = StringBuilder()
            val bR = BufferedReader(InputStreamReader(iS))
            do {
                val line = bR.readLine()
                json.append(line).append("\n")
            } while (line != null)
            bR.close()
            val filterResponse = Moshi.Builder().build()
                .adapter<Any>(Types.newParameterizedType(ASQFilterResponse::class.java))
                .fromJson(JSONObject(json.toString()).toString()) as ASQFilterResponse?

            val attributeList = ArrayList<ASQFilterModel>()
            filterResponse?.items?.filter {
                it.is_filterable == true
            }?.forEach {
                val filterModel = ASQFilterModel()
                filterModel.attributeCode = it.attribute_code
                filterModel.attributeName = it.default_frontend_label
                filterModel.attributeList = it.options?.filter { item ->
                    item.label?.trim()?.isNotEmpty() == true
                } as? ArrayList<ASQAttributeResponse>
                attributeList.add(filterModel)
            }
            return attributeList
        } catch (ex: IOException) {
        }
        return null
    }

    /**
     * fileName is matched against attribute_code and attributeValue against option values, both
     * ignoring case. For "gender" and "12" it returns the label of the first gender option whose
     * value is "12". Because forEach is inline, the return leaves the whole function. Every
     * exception, including parse errors, ends in null.
     */
    fun loadFilterAttribute(context : Context, fileName: String?, attributeValue: String?): String? {
        try {
            val iS: InputStream = context.openFileInput("filters.json")
            val json = StringBuilder()
            val bR = BufferedReader(InputStreamReader(iS))
            do {
                val line = bR.readLine()
                json.append(line).append("\n")
            } while (line != null)
            bR.close()
            val filterResponse = Moshi.Builder().build()
                .adapter<Any>(Types.newParameterizedType(ASQFilterResponse::class.java))
                .fromJson(JSONObject(json.toString()).toString()) as ASQFilterResponse?
            filterResponse?.items?.forEach {
                if(it.attribute_code?.equals(fileName, ignoreCase = true) == true) {
                    it.options?.forEach { response ->
                        if(response.value.equals(attributeValue, ignoreCase = true)) {
                            return response.label
                        }
                    }
                }
            }
        } catch (ex: Exception) {
        }
        return null
    }

    /**
     * For each outer key it builds an inner map with the same attribute-code keys, each resolved
     * to an option. The code and the value must match exactly and with case, unlike the other
     * lookups. An unmatched pair stays in the map with a null value. A value passed as the Int 45
     * never equals an option value of "45".
     */
    private fun getAttributes(context : Context, attributeMap: HashMap<String, HashMap<String, Any>>):
            HashMap<String, HashMap<String, ASQAttributeResponse?>>? {
        try {
            val iS: InputStream = context.openFileInput("filters.json")
            val json = StringBuilder()
            val bR = BufferedReader(InputStreamReader(iS))
            do {
                val line = bR.readLine()
                json.append(line).append("\n")
            } while (line != null)
            bR.close()
            val filterResponse = Moshi.Builder().build()
                .adapter<Any>(Types.newParameterizedType(ASQFilterResponse::class.java))
                .fromJson(JSONObject(json.toString()).toString()) as ASQFilterResponse?
            val finalMap = HashMap<String, HashMap<String, ASQAttributeResponse?>>()
            attributeMap.forEach { attr ->
                val map = finalMap.getOrPut(attr.key) { HashMap() }
                attr.value.forEach { value ->
                    map[value.key] = filterResponse?.items?.find { it.attribute_code == value.key }
                        ?.options?.find { it.value == value.value }
                }
            }
            return finalMap
        } catch (ex: IOException) {
        }
        return null
    }

    fun getConfigurableAttributes(context : Context, attributeMap: HashMap<String, HashMap<String, Any>>)
            : Observable<HashMap<String, HashMap<String, ASQAttributeResponse?>>> {
        // A null result from an IOException is emitted as an empty map.
        return Observable.create(ObservableOnSubscribe<HashMap<String, HashMap<String, ASQAttributeResponse?>>> {
            it.onNext(getAttributes(context,attributeMap)?: HashMap())
        })
    }

    /**
     * A new map is built on every access, so callers may change it without affecting later reads.
     */
    val filterSearchCriteria: Map<String, String> get() {
        val map = HashMap<String, String>()
        map["searchCriteria"] = "[]"
        return map
    }

}
