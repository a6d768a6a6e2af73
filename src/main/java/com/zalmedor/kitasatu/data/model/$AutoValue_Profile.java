/*
 * Immutable profile value: name, email, hexColor and dateOfBirth are required non-null, while bio
 * and avatar may be null. Instances come from the constructor, from the nested Builder, which
 * collects fields and checks them in build(), or from the Gson TypeAdapter, which reads the JSON
 * into locals and hands them to the constructor. equals and hashCode cover all six fields; two
 * null optional fields count as equal, and a null one hashes as 0.
 */
package com.zalmedor.kitasatu.data.model;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;

abstract class $AutoValue_Profile extends Profile {

  private final Name name;

  private final String email;

  private final String hexColor;

  private final Date dateOfBirth;

  private final String bio;

  private final String avatar;

  /**
   * Required fields are checked in declaration order, so the message names the first null one. The
   * Date reference is kept as passed, and dateOfBirth() returns that same object.
   */
  $AutoValue_Profile(
      Name name,
      String email,
      String hexColor,
      Date dateOfBirth,
      @Nullable String bio,
      @Nullable String avatar) {
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (email == null) {
      throw new NullPointerException("Null email");
    }
    this.email = email;
    if (hexColor == null) {
      throw new NullPointerException("Null hexColor");
    }
    this.hexColor = hexColor;
    if (dateOfBirth == null) {
      throw new NullPointerException("Null dateOfBirth");
    }
    this.dateOfBirth = dateOfBirth;
    // bio and avatar take no null check; @Nullable marks them as optional.
    this.bio = bio;
    this.avatar = avatar;
  }

  @Override
  public Name name() {
    return name;
  }

  @Override
  public String email() {
    return email;
  }

  @Override
  public String hexColor() {
    return hexColor;
  }

  @Override
  public Date dateOfBirth() {
    return dateOfBirth;
  }

  @Nullable
  @Override
  public String bio() {
    return bio;
  }

  @Nullable
  @Override
  public String avatar() {
    return avatar;
  }

  @Override
  public String toString() {
    return "Profile{"
        + "name=" + name + ", "
        + "email=" + email + ", "
        + "hexColor=" + hexColor + ", "
        + "dateOfBirth=" + dateOfBirth + ", "
        + "bio=" + bio + ", "
        + "avatar=" + avatar
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Profile) {
      Profile that = (Profile) o;
      // Required fields are compared with equals directly; each optional field is tested for null
      // first, so a null value equals only null.
      return (this.name.equals(that.name()))
           && (this.email.equals(that.email()))
           && (this.hexColor.equals(that.hexColor()))
           && (this.dateOfBirth.equals(that.dateOfBirth()))
           && ((this.bio == null) ? (that.bio() == null) : this.bio.equals(that.bio()))
           && ((this.avatar == null) ? (that.avatar() == null) : this.avatar.equals(that.avatar()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The same multiply-then-XOR chain in equals' field order; a null bio or avatar XORs in 0, so
    // that step only multiplies.
    int h = 1;
    h *= 1000003;
    h ^= this.name.hashCode();
    h *= 1000003;
    h ^= this.email.hashCode();
    h *= 1000003;
    h ^= this.hexColor.hashCode();
    h *= 1000003;
    h ^= this.dateOfBirth.hashCode();
    h *= 1000003;
    h ^= (bio == null) ? 0 : this.bio.hashCode();
    h *= 1000003;
    h ^= (avatar == null) ? 0 : this.avatar.hashCode();
    return h;
  }

  /**
   * A mutable builder: setters for required fields reject null at once, and build() reports every
   * required field that was never set in one message.
   */
  static final class Builder extends Profile.Builder {
    private Name name;
    private String email;
    private String hexColor;
    private Date dateOfBirth;
    private String bio;
    private String avatar;

    Builder() {
    }

    @Override
    public Profile.Builder setName(Name name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    @Override
    public Profile.Builder setEmail(String email) {
      if (email == null) {
        throw new NullPointerException("Null email");
      }
      this.email = email;
      return this;
    }

    @Override
    public Profile.Builder setHexColor(String hexColor) {
      if (hexColor == null) {
        throw new NullPointerException("Null hexColor");
      }
      this.hexColor = hexColor;
      return this;
    }

    @Override
    public Profile.Builder setDateOfBirth(Date dateOfBirth) {
      if (dateOfBirth == null) {
        throw new NullPointerException("Null dateOfBirth");
      }
      this.dateOfBirth = dateOfBirth;
      return this;
    }

    @Override
    public Profile.Builder setBio(@Nullable String bio) {
      this.bio = bio;
      return this;
    }

    @Override
    public Profile.Builder setAvatar(@Nullable String avatar) {
      this.avatar = avatar;
      return this;
    }

    @Override
    public Profile build() {
      // Each missing field name is appended with a leading space: with only email and dateOfBirth
      // set, the message is "Missing required properties: name hexColor".
      String missing = "";
      if (this.name == null) {
        missing += " name";
      }
      if (this.email == null) {
        missing += " email";
      }
      if (this.hexColor == null) {
        missing += " hexColor";
      }
      if (this.dateOfBirth == null) {
        missing += " dateOfBirth";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Optional fields that were never set pass through as null.
      return new AutoValue_Profile(
          this.name,
          this.email,
          this.hexColor,
          this.dateOfBirth,
          this.bio,
          this.avatar);
    }
  }

  /**
   * The adapters are fetched once from the Gson instance given to the constructor; nameAdapter is
   * whatever that Gson supplies for Name.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<Profile> {
    private final TypeAdapter<Name> nameAdapter;
    private final TypeAdapter<String> emailAdapter;
    private final TypeAdapter<String> hexColorAdapter;
    private final TypeAdapter<Date> dateOfBirthAdapter;
    private final TypeAdapter<String> bioAdapter;
    private final TypeAdapter<String> avatarAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.nameAdapter = gson.getAdapter(Name.class);
      this.emailAdapter = gson.getAdapter(String.class);
      this.hexColorAdapter = gson.getAdapter(String.class);
      this.dateOfBirthAdapter = gson.getAdapter(Date.class);
      this.bioAdapter = gson.getAdapter(String.class);
      this.avatarAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, Profile object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("name");
      nameAdapter.write(jsonWriter, object.name());
      jsonWriter.name("email");
      emailAdapter.write(jsonWriter, object.email());
      jsonWriter.name("hexColor");
      hexColorAdapter.write(jsonWriter, object.hexColor());
      jsonWriter.name("dateOfBirth");
      // The text written for the date depends on the Date adapter of the Gson instance passed in;
      // read uses the same adapter, so both directions match.
      dateOfBirthAdapter.write(jsonWriter, object.dateOfBirth());
      jsonWriter.name("bio");
      bioAdapter.write(jsonWriter, object.bio());
      jsonWriter.name("avatar");
      avatarAdapter.write(jsonWriter, object.avatar());
      jsonWriter.endObject();
    }

    @Override
    public Profile read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      Name name = null;
      String email = null;
      String hexColor = null;
      Date dateOfBirth = null;
      String bio = null;
      String avatar = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // JSON nulls are skipped and leave the local null; for a required field that ends in a
        // NullPointerException from the constructor.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "name": {
            name = nameAdapter.read(jsonReader);
            break;
          }
          case "email": {
            email = emailAdapter.read(jsonReader);
            break;
          }
          case "hexColor": {
            hexColor = hexColorAdapter.read(jsonReader);
            break;
          }
          case "dateOfBirth": {
            dateOfBirth = dateOfBirthAdapter.read(jsonReader);
            break;
          }
          case "bio": {
            bio = bioAdapter.read(jsonReader);
            break;
          }
          case "avatar": {
            avatar = avatarAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Missing required keys surface here as a NullPointerException from the constructor, not as
      // the IllegalStateException that Builder.build() throws.
      return new AutoValue_Profile(name, email, hexColor, dateOfBirth, bio, avatar);
    }
  }
}
