/*
 * Immutable name value with a required first and last name, value-based equals and hashCode, and a
 * Gson TypeAdapter that maps it to {"first":...,"last":...}. The constructor is the single gate:
 * every instance, including those made by the adapter's read, passes its null checks.
 */
package com.zalmedor.kitasatu.data.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_Name extends Name {

  private final String first;

  private final String last;

  $AutoValue_Name(
      String first,
      String last) {
    // The checks run in field order, so with both values null the message names first.
    if (first == null) {
      throw new NullPointerException("Null first");
    }
    this.first = first;
    if (last == null) {
      throw new NullPointerException("Null last");
    }
    this.last = last;
  }

  @Override
  public String first() {
    return first;
  }

  @Override
  public String last() {
    return last;
  }

  @Override
  public String toString() {
    return "Name{"
        + "first=" + first + ", "
        + "last=" + last
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Name) {
      Name that = (Name) o;
      // Compares through that.first() and that.last(), so any Name with equal values counts as
      // equal.
      return (this.first.equals(that.first()))
           && (this.last.equals(that.last()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the fields in equals' order: h starts at 1, is multiplied by 1000003, XORed with
    // first's hash, then multiplied and XORed again with last's; int overflow just wraps.
    int h = 1;
    h *= 1000003;
    h ^= this.first.hashCode();
    h *= 1000003;
    h ^= this.last.hashCode();
    return h;
  }

  public static final class GsonTypeAdapter extends TypeAdapter<Name> {
    private final TypeAdapter<String> firstAdapter;
    private final TypeAdapter<String> lastAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.firstAdapter = gson.getAdapter(String.class);
      this.lastAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, Name object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("first");
      firstAdapter.write(jsonWriter, object.first());
      jsonWriter.name("last");
      lastAdapter.write(jsonWriter, object.last());
      jsonWriter.endObject();
    }

    @Override
    public Name read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String first = null;
      String last = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A JSON null for any key is consumed and skipped, leaving that local null as if the key
        // were absent.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "first": {
            first = firstAdapter.read(jsonReader);
            break;
          }
          case "last": {
            last = lastAdapter.read(jsonReader);
            break;
          }
          default: {
            // Unknown keys are skipped along with their whole value, nested objects included.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // A missing or null first or last reaches the constructor as null and throws
      // NullPointerException, so {"first":"A"} fails here.
      return new AutoValue_Name(first, last);
    }
  }
}
