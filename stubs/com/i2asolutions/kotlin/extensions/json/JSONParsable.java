// Stand-in for the i2asolutions Kotlin JSON extensions (JSONParsable): marks a class built from a JSONObject by its JSONObject constructor (see parseAllObjects); written for this project.
package com.i2asolutions.kotlin.extensions.json;

public interface JSONParsable {
}
