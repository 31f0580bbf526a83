package com.alratec.module.framework.util;

import com.alratec.module.framework.bean.User;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads the user of user/SignIn key by key, keeping numbers and booleans as the strings
 * UserSession stores (a guid or a type code must not turn into 1.0); nested values stay maps and
 * lists.
 */
public class UserTypeAdapter extends TypeAdapter<User> {
    private final Gson gson = new Gson();

    @Override
    public void write(JsonWriter out, User user) throws IOException {
        gson.toJson(gson.toJsonTree(user), out);
    }

    @Override
    public User read(JsonReader in) throws IOException {
        // A JSON null in place of the whole user reads as a null User, not an empty one.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        User user = new User();
        in.beginObject();
        while (in.hasNext()) {
            String key = in.nextName();
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                // A null value is still stored under its key, so the key exists with no value.
                user.put(key, null);
            } else if (token == JsonToken.BEGIN_OBJECT || token == JsonToken.BEGIN_ARRAY) {
                user.put(key, gson.fromJson(in, Object.class));
            } else if (token == JsonToken.BOOLEAN) {
                user.put(key, String.valueOf(in.nextBoolean()));
            } else {
                // nextString also reads a NUMBER token as its literal text, so 10 stays "10" and
                // never becomes "10.0".
                user.put(key, in.nextString());
            }
        }
        in.endObject();
        return user;
    }
}
