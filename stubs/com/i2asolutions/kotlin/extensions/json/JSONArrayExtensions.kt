// Stand-in for the i2asolutions Kotlin JSON extensions (parseAllObjects): builds one object per JSON object of the array; written for this project.
package com.i2asolutions.kotlin.extensions.json

import org.json.JSONArray
import org.json.JSONObject

/** Each JSON object of the array through clazz's JSONObject constructor, in order; entries that are not objects are skipped. */
fun <T : JSONParsable> JSONArray.parseAllObjects(clazz: Class<T>): List<T> {
    val constructor = clazz.getConstructor(JSONObject::class.java)
    return (0 until length()).mapNotNull { optJSONObject(it) }.map { constructor.newInstance(it) }
}
