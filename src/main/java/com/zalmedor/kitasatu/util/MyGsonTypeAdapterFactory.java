package com.zalmedor.kitasatu.util;

import com.google.gson.TypeAdapterFactory;

/**
 * Gson type adapter factory for the AutoValue models; the implementation is
 * AutoValueGson_MyGsonTypeAdapterFactory.
 */
public abstract class MyGsonTypeAdapterFactory implements TypeAdapterFactory {
}
