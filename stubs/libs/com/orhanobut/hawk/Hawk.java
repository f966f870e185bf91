// Stand-in for Hawk: a key-value store over SharedPreferences holding values of any type as JSON.
package com.orhanobut.hawk;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;

public final class Hawk {
    private static SharedPreferences prefs;
    private static final Gson GSON = new Gson();

    private Hawk() {}

    public static Builder init(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * Values are stored as readable JSON under this preferences name, whereas Hawk by default
         * encrypts them before storing.
         */
        public void build() {
            prefs = context.getSharedPreferences("Hawk2", Context.MODE_PRIVATE);
        }
    }

    /**
     * Stores {"type": class, "value": json}; a collection also keeps each element's class, so lists
     * of model objects come back as the same models.
     */
    public static <T> boolean put(String key, T value) {
        if (value == null) return delete(key);
        JsonObject stored = new JsonObject();
        stored.addProperty("type", value.getClass().getName());
        if (value instanceof Collection) {
            JsonArray items = new JsonArray();
            for (Object item : (Collection<?>) value) {
                JsonObject entry = new JsonObject();
                entry.addProperty("type", item.getClass().getName());
                entry.add("value", GSON.toJsonTree(item));
                items.add(entry);
            }
            stored.add("value", items);
        } else {
            stored.add("value", GSON.toJsonTree(value));
        }
        return prefs.edit().putString(key, stored.toString()).commit();
    }

    public static <T> T get(String key) {
        return get(key, null);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        String json = prefs.getString(key, null);
        if (json == null) return defaultValue;
        try {
            JsonObject stored = GSON.fromJson(json, JsonObject.class);
            Class<?> type = Class.forName(stored.get("type").getAsString());
            if (Collection.class.isAssignableFrom(type)) {
                Collection<Object> items = (Collection<Object>) type.getDeclaredConstructor().newInstance();
                for (JsonElement e : stored.getAsJsonArray("value")) {
                    JsonObject entry = e.getAsJsonObject();
                    items.add(GSON.fromJson(entry.get("value"), Class.forName(entry.get("type").getAsString())));
                }
                return (T) items;
            }
            return (T) GSON.fromJson(stored.get("value"), type);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return defaultValue;
        }
    }

    public static boolean delete(String key) {
        return prefs.edit().remove(key).commit();
    }

    public static boolean contains(String key) {
        return prefs.contains(key);
    }
}
