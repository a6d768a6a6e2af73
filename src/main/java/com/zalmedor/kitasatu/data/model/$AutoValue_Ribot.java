/*
 * Immutable wrapper around one required Profile, with equality and hashing that delegate to the
 * profile and a Gson TypeAdapter mapping it to {"profile":{...}}. Reading goes through the Profile
 * adapter from the same Gson instance, so parsing a Ribot fails whenever its nested profile lacks
 * a required field.
 */
package com.zalmedor.kitasatu.data.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_Ribot extends Ribot {

  private final Profile profile;

  $AutoValue_Ribot(
      Profile profile) {
    // A null profile throws, so profile() never returns null and equals and hashCode can call it
    // without a check.
    if (profile == null) {
      throw new NullPointerException("Null profile");
    }
    this.profile = profile;
  }

  @Override
  public Profile profile() {
    return profile;
  }

  @Override
  public String toString() {
    return "Ribot{"
        + "profile=" + profile
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Ribot) {
      Ribot that = (Ribot) o;
      return (this.profile.equals(that.profile()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With one field, h is (1 * 1000003) XOR the profile's hash.
    int h = 1;
    h *= 1000003;
    h ^= this.profile.hashCode();
    return h;
  }

  public static final class GsonTypeAdapter extends TypeAdapter<Ribot> {
    private final TypeAdapter<Profile> profileAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.profileAdapter = gson.getAdapter(Profile.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, Ribot object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("profile");
      profileAdapter.write(jsonWriter, object.profile());
      jsonWriter.endObject();
    }

    @Override
    public Ribot read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      Profile profile = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A "profile": null entry is skipped, which leaves profile null and makes the constructor
        // throw.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "profile": {
            profile = profileAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // A body with no "profile" key, such as {}, also reaches this call with null and throws
      // NullPointerException.
      return new AutoValue_Ribot(profile);
    }
  }
}
