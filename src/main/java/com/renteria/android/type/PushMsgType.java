/*
 * Enumerates push-message link types and maps raw values to them leniently. PushMsgTypeSerializer,
 * registered by getSpecialGson, reads "new" as newProduct and other strings by exact constant
 * name. Anything it cannot parse becomes UNKNOW, and constants are written back by name.
 * measureTypeByUrl instead picks the first constant whose name appears in a URL's path part.
 */
package com.renteria.android.type;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * 推送消息链接类型
 *
 */
public enum PushMsgType {
    /* 更新页面 */
    update,
    /* 新品 */
    newProduct,
    receive, UNKNOW;

    public static class PushMsgTypeSerializer implements JsonSerializer<PushMsgType>, JsonDeserializer<PushMsgType> {

        @Override
        public PushMsgType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Only "new" is matched case-insensitively. "update" maps to update, but "Update"
            // makes valueOf throw and falls back to UNKNOW, as does non-primitive JSON.
            try {
                String name = json.getAsString();
                return "new".equalsIgnoreCase(name) ? PushMsgType.newProduct : PushMsgType.valueOf(name);
            } catch (Exception e) {
            }
            return PushMsgType.UNKNOW;
        }

        @Override
        public JsonElement serialize(PushMsgType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.name());
        }
    }

    public static Gson getSpecialGson() {
        GsonBuilder builder = new GsonBuilder();
        PushMsgTypeSerializer serializer = new PushMsgTypeSerializer();
        builder.registerTypeAdapter(PushMsgType.class, serializer);
        return builder.create();
    }

    public static PushMsgType measureTypeByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return UNKNOW;
        }
        String clearUrl = null;
        try {
            // The query string is dropped so parameters cannot cause a match, e.g.
            // "/page/newProduct?x=update" is checked as "/page/newProduct".
            clearUrl = url.split("\\?")[0];
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(clearUrl)) {
            return UNKNOW;
        }
        PushMsgType[] allValues = values();
        // Constants are tried in declaration order as case-insensitive substrings, so earlier ones
        // win: a path containing both "update" and "receive" yields update.
        for (PushMsgType type : allValues) {
            if (clearUrl.toLowerCase(java.util.Locale.getDefault()).contains(type.name().toLowerCase(java.util.Locale.getDefault()))) {
                return type;
            }
        }
        return UNKNOW;
    }
}
