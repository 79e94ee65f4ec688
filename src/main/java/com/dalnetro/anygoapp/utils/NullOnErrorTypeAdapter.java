/*
 * Wraps another Gson adapter so that one bad value becomes null instead of failing the whole
 * document. Reading buffers the value as a tree and converts it with the delegate, while writing
 * passes straight through. skipValue is a separate recursive helper that consumes exactly one
 * name-and-value pair or one value, nested containers included.
 */
package com.dalnetro.anygoapp.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 包装原始适配器：读取失败时跳过当前节点并返回 null
 */
class NullOnErrorTypeAdapter extends TypeAdapter<Object> {

    /**
     * A raw type, so any adapter can be wrapped; its results come back as Object.
     */
    public final TypeAdapter delegate;

    public NullOnErrorTypeAdapter(TypeAdapter delegateAdapter) {
        super();
        delegate = delegateAdapter;
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object o) throws IOException {
        // Writing has no guard, so a failure in the delegate propagates to the caller.
        delegate.write(jsonWriter, o);
    }

    @Override
    public final Object read(JsonReader jsonReader) throws IOException {
        // The whole value is read first, so a delegate that fails partway leaves the reader past it.
        JsonElement value = JsonParser.parseReader(jsonReader);
        try {
            // parseReader sits outside the try, so JSON that cannot be read at all still fails the
            // parse; only conversion errors inside the delegate become null.
            return delegate.fromJsonTree(value);
        } catch (RuntimeException e) {
            // A value the delegate can't convert becomes null, so the enclosing parse carries on.
        }
        return null;
    }


    /**
     * 跳过当前 JSON 节点
     * 对象或数组连同其全部成员一起跳过（可递归嵌套）
     */
    public static void skipValue(JsonReader jsonReader) throws IOException {
        // Acts only while a value remains in the current array or object. At a container end it
        // consumes nothing.
        if (jsonReader.hasNext()) {
            // Example: at {"a":[1,2]} the reader sees BEGIN_OBJECT. It enters, consumes the name
            // a, skips the array recursively, and returns after endObject.
            JsonToken peek = jsonReader.peek();
            if (peek == JsonToken.STRING) {
                jsonReader.nextString();
            } else if (peek == JsonToken.BEGIN_ARRAY) {
                jsonReader.beginArray();
                while (jsonReader.hasNext()) skipValue(jsonReader);
                jsonReader.endArray();
            } else if (peek == JsonToken.BEGIN_OBJECT) {
                jsonReader.beginObject();
                while (jsonReader.hasNext()) skipValue(jsonReader);
                jsonReader.endObject();
            } else if (peek == JsonToken.END_ARRAY) {
                jsonReader.endArray();
            } else if (peek == JsonToken.END_OBJECT) {
                jsonReader.endObject();
            } else if (peek == JsonToken.NUMBER) {
                // Numbers are read as strings, so a number of any size or format is consumed
                // without conversion errors.
                jsonReader.nextString();
            } else if (peek == JsonToken.BOOLEAN) {
                jsonReader.nextBoolean();
            } else if (peek == JsonToken.NAME) {
                // The name is consumed together with its value, so the reader stops before the
                // next name or the container end.
                jsonReader.nextName();
                skipValue(jsonReader);
            } else if (peek == JsonToken.NULL) {
                jsonReader.nextNull();
            }
        }

    }
}
