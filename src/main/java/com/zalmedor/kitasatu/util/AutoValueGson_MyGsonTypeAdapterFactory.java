/*
 * A Gson TypeAdapterFactory that sends requests for the Name, Profile and Ribot model types to
 * each class's static typeAdapter.
 */
package com.zalmedor.kitasatu.util;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

@SuppressWarnings({
    "unused",
    "unchecked"
})
public final class AutoValueGson_MyGsonTypeAdapterFactory extends MyGsonTypeAdapterFactory {

  @Override
  @SuppressWarnings({
      "unchecked",
      "rawtypes",
      "CheckReturnValue"
  })
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
    // isAssignableFrom also matches subclasses, so a request for any subtype of these models gets
    // the parent's adapter.
    Class<? super T> rawType = typeToken.getRawType();
    if (com.zalmedor.kitasatu.data.model.Name.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) com.zalmedor.kitasatu.data.model.Name.typeAdapter(gson);
    }
    if (com.zalmedor.kitasatu.data.model.Profile.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) com.zalmedor.kitasatu.data.model.Profile.typeAdapter(gson);
    }
    if (com.zalmedor.kitasatu.data.model.Ribot.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) com.zalmedor.kitasatu.data.model.Ribot.typeAdapter(gson);
    }
    // Returning null tells Gson that this factory does not handle the type, so Gson goes on to its
    // other factories.
    return null;
  }
}
