package com.brivitra.util.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes a value together with its class name, so that a field of an abstract type reads back as
 * the class that was written. A class name is loaded only after the checker has passed it.
 */
public class TypedSerializer<T> implements JsonSerializer<T>, JsonDeserializer<T>
{
    private static final String CLASS_NAME = "ClassName";
    private static final String OBJECT = "Object";

    private final ClassNameChecker fieldClassNameChecker;

    public TypedSerializer(ClassNameChecker fieldClassNameChecker)
    {
        this.fieldClassNameChecker = fieldClassNameChecker;
    }

    @Override
    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context)
    {
        JsonObject result = new JsonObject();
        result.addProperty(CLASS_NAME, src.getClass().getName());
        result.add(OBJECT, context.serialize(src, src.getClass()));
        return result;
    }

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
    {
        JsonObject typed = json.getAsJsonObject();
        String className = typed.has(CLASS_NAME) ? typed.get(CLASS_NAME).getAsString() : null;
        fieldClassNameChecker.check(className);
        if (className == null)
        {
            throw new JsonParseException("Unable to determine class name for deserialization.");
        }

        try
        {
            return deserializeObject(typed.get(OBJECT), Class.forName(className), context);
        }
        catch (ClassNotFoundException e)
        {
            throw new JsonParseException(e);
        }
    }

    /**
     * Reads the value as the class named in the data.
     */
    protected T deserializeObject(JsonElement source, Class<?> ofType, JsonDeserializationContext ctx)
    {
        return ctx.deserialize(source, ofType);
    }
}
