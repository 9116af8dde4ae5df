/*
 * Both adapters come from the Moshi passed in: the map adapter writes a parcel's fields as JSON
 * text, and the untyped one reads any JSON text back as maps, lists, strings, doubles, booleans or
 * null.
 */
package co.brimevio.plus.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException

/**
 * Writes parcels, as maps of their fields, to JSON, and reads JSON values back.
 */
class ParcelSerializer(moshi: Moshi) {
    private val mapAdapter: JsonAdapter<Map<String, Any?>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

    private val valueAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java)

    fun serialize(parcel: Map<String, Any?>): String = mapAdapter.toJson(parcel)

    /**
     * The value [json] holds, or null if it is not valid JSON.
     */
    fun parse(json: String): Any? {
        // Malformed text returns null, as does the literal null, so callers see both alike.
        return try {
            valueAdapter.fromJson(json)
        } catch (e: IOException) {
            null
        } catch (e: JsonDataException) {
            null
        }
    }
}
