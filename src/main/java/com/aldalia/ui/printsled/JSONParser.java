/*
 * Holds a public Gson JsonReader that stays null until assigned.
 */
package com.aldalia.ui.printsled;

import com.google.gson.stream.JsonReader;

public class JSONParser {
    public JsonReader jsonParser;
}
