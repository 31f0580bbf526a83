/*
 * Wraps one static Gson instance for reading and writing JSON, with a lenient Boolean adapter
 * registered for both boolean and Boolean.
 */
package com.alratec.module.framework.http.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * The app's Gson. Booleans (see BooleanField) are read from true/false, 1/0 or "1"/"0".
 */
public class JsonUtils {

    private static final TypeAdapter<Boolean> BOOLEAN = new TypeAdapter<Boolean>() {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            // A null Boolean is written as JSON null.
            out.value(value);
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (token == JsonToken.BOOLEAN) {
                return in.nextBoolean();
            }
            // Any other token is read as text, so the number 1, the string "1" and "TRUE" all give
            // true; every other value, including 0, 2, "1.0" and "yes", gives false.
            String value = in.nextString();
            return "1".equals(value) || "true".equalsIgnoreCase(value);
        }
    };

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(boolean.class, BOOLEAN)
            .registerTypeAdapter(Boolean.class, BOOLEAN)
            .create();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
