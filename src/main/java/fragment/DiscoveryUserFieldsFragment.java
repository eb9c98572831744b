/*
 * Models one user record returned by a GraphQL fragment and converts it between the response
 * format and immutable Java objects. The static fields array is the shared schema. Mapper reads
 * values from a ResponseReader by index into that array and passes them to the constructor, and
 * marshaller writes the same values back under the same indexes, so the array order, the read
 * order and the write order must stay in step. The nested Location and ProfilePhoto classes repeat
 * this pattern with their own fields arrays, and the outer Mapper and marshaller hand the two
 * object-valued fields to them. Each class computes its toString and hashCode on first use and
 * caches them in volatile fields.
 */
package fragment;

import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Every field is final and set once in the constructor, so the cached toString and hashCode
 * further down stay valid for the object's whole lifetime.
 */
public class DiscoveryUserFieldsFragment implements GraphqlFragment {
  /**
   * GraphQL text of the fragment; it selects the same names, in the same order, as the fields
   * array below, including the nested selections that Location and ProfilePhoto read. A field
   * added here needs a matching entry in fields, a constructor parameter, a read in Mapper and a
   * write in marshaller.
   */
  public static final String FRAGMENT_DEFINITION = "fragment DiscoveryUserFieldsFragment on DiscoveryUser {\n"
      + "  __typename\n"
      + "  userId\n"
      + "  userInfoId\n"
      + "  displayName\n"
      + "  age\n"
      + "  online\n"
      + "  sys\n"
      + "  banned\n"
      + "  followersCount\n"
      + "  location {\n"
      + "    __typename\n"
      + "    distance\n"
      + "    country\n"
      + "    city\n"
      + "  }\n"
      + "  profilePhoto {\n"
      + "    __typename\n"
      + "    id\n"
      + "    thumbnailUrl\n"
      + "    originalUrl\n"
      + "  }\n"
      + "  profilePhotosCount\n"
      + "  children\n"
      + "  lastActiveAt\n"
      + "  occupation\n"
      + "  maritalStatus\n"
      + "  lookingForRelationship\n"
      + "  education\n"
      + "  aboutMe\n"
      + "}";

  static final ResponseField[] fields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("userId", "userId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("userInfoId", "userInfoId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("displayName", "displayName", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forLong("age", "age", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("online", "online", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("sys", "sys", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("banned", "banned", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forLong("followersCount", "followersCount", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("location", "location", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("profilePhoto", "profilePhoto", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forLong("profilePhotosCount", "profilePhotosCount", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("children", "children", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("lastActiveAt", "lastActiveAt", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("occupation", "occupation", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("maritalStatus", "maritalStatus", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("lookingForRelationship", "lookingForRelationship", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("education", "education", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("aboutMe", "aboutMe", null, true, Collections.<ResponseField.Condition>emptyList())
  };

  /**
   * Concrete GraphQL type names this fragment can apply to; the list is wrapped unmodifiable so
   * callers cannot add entries.
   */
  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList("DiscoveryUser"));

  /**
   * Holds the response's __typename; the Java field drops the underscores, but its getter keeps
   * them.
   */
  final @Nonnull String typename;

  final @Nonnull String userId;

  final @Nonnull String userInfoId;

  final @Nullable String displayName;

  final @Nullable Long age;

  final @Nullable Boolean online;

  final @Nullable Boolean sys;

  final @Nullable Boolean banned;

  final @Nullable Long followersCount;

  /**
   * Nested objects are null when the response had no value for them; otherwise the nested Mappers
   * build them.
   */
  final @Nullable Location location;

  final @Nullable ProfilePhoto profilePhoto;

  final @Nullable Long profilePhotosCount;

  final @Nullable Boolean children;

  final @Nullable String lastActiveAt;

  final @Nullable String occupation;

  final @Nullable String maritalStatus;

  final @Nullable String lookingForRelationship;

  final @Nullable String education;

  final @Nullable String aboutMe;

  /**
   * Parameters come in the same order as the fields array and the Mapper's reads.
   */
  public DiscoveryUserFieldsFragment(@Nonnull String typename, @Nonnull String userId,
      @Nonnull String userInfoId, @Nullable String displayName, @Nullable Long age,
      @Nullable Boolean online, @Nullable Boolean sys, @Nullable Boolean banned,
      @Nullable Long followersCount, @Nullable Location location, @Nullable ProfilePhoto profilePhoto,
      @Nullable Long profilePhotosCount, @Nullable Boolean children,
      @Nullable String lastActiveAt, @Nullable String occupation,
      @Nullable String maritalStatus, @Nullable String lookingForRelationship,
      @Nullable String education, @Nullable String aboutMe) {
    // Only the three required fields are checked. Utils.checkNotNull throws a NullPointerException
    // carrying the given message, so a response missing any of them fails here instead of
    // producing a partly filled object. Every other argument is stored as given, null included.
    this.typename = Utils.checkNotNull(typename, "__typename == null");
    this.userId = Utils.checkNotNull(userId, "userId == null");
    this.userInfoId = Utils.checkNotNull(userInfoId, "userInfoId == null");
    this.displayName = displayName;
    this.age = age;
    this.online = online;
    this.sys = sys;
    this.banned = banned;
    this.followersCount = followersCount;
    this.location = location;
    this.profilePhoto = profilePhoto;
    this.profilePhotosCount = profilePhotosCount;
    this.children = children;
    this.lastActiveAt = lastActiveAt;
    this.occupation = occupation;
    this.maritalStatus = maritalStatus;
    this.lookingForRelationship = lookingForRelationship;
    this.education = education;
    this.aboutMe = aboutMe;
  }

  /**
   * The getter name keeps the GraphQL field name __typename, underscores included.
   */
  public @Nonnull String get__typename() {
    return this.typename;
  }

  public @Nonnull String getUserId() {
    return this.userId;
  }

  public @Nonnull String getUserInfoId() {
    return this.userInfoId;
  }

  public @Nullable String getDisplayName() {
    return this.displayName;
  }

  public @Nullable Long getAge() {
    return this.age;
  }

  public @Nullable Boolean getOnline() {
    return this.online;
  }

  public @Nullable Boolean getSys() {
    return this.sys;
  }

  public @Nullable Boolean getBanned() {
    return this.banned;
  }

  public @Nullable Long getFollowersCount() {
    return this.followersCount;
  }

  public @Nullable Location getLocation() {
    return this.location;
  }

  public @Nullable ProfilePhoto getProfilePhoto() {
    return this.profilePhoto;
  }

  public @Nullable Long getProfilePhotosCount() {
    return this.profilePhotosCount;
  }

  public @Nullable Boolean getChildren() {
    return this.children;
  }

  public @Nullable String getLastActiveAt() {
    return this.lastActiveAt;
  }

  public @Nullable String getOccupation() {
    return this.occupation;
  }

  public @Nullable String getMaritalStatus() {
    return this.maritalStatus;
  }

  public @Nullable String getLookingForRelationship() {
    return this.lookingForRelationship;
  }

  public @Nullable String getEducation() {
    return this.education;
  }

  public @Nullable String getAboutMe() {
    return this.aboutMe;
  }

  /**
   * Returns a new marshaller on each call; it captures this object's final fields, so it writes
   * exactly the values set at construction.
   */
  @Override
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        // Writes run through indexes 0 to 18, the same order in which Mapper reads them.
        writer.writeString(fields[0], typename);
        writer.writeString(fields[1], userId);
        writer.writeString(fields[2], userInfoId);
        writer.writeString(fields[3], displayName);
        writer.writeLong(fields[4], age);
        writer.writeBoolean(fields[5], online);
        writer.writeBoolean(fields[6], sys);
        writer.writeBoolean(fields[7], banned);
        writer.writeLong(fields[8], followersCount);
        // A null nested object is written with a null marshaller instead of calling marshaller()
        // on it, which would throw. A non-null one writes its own four fields through its own
        // marshaller.
        writer.writeObject(fields[9], location != null ? location.marshaller() : null);
        writer.writeObject(fields[10], profilePhoto != null ? profilePhoto.marshaller() : null);
        writer.writeLong(fields[11], profilePhotosCount);
        writer.writeBoolean(fields[12], children);
        writer.writeString(fields[13], lastActiveAt);
        writer.writeString(fields[14], occupation);
        writer.writeString(fields[15], maritalStatus);
        writer.writeString(fields[16], lookingForRelationship);
        writer.writeString(fields[17], education);
        writer.writeString(fields[18], aboutMe);
      }
    };
  }

  /**
   * Lazily built toString result; null means it has not been computed yet.
   */
  private volatile String $toString;

  /**
   * Cached hash, meaningful only once $hashCodeMemoized is true, because 0 is also a possible hash
   * value.
   */
  private volatile int $hashCode;

  /**
   * Set only after $hashCode has been stored, so a true flag implies a valid cached hash.
   */
  private volatile boolean $hashCodeMemoized;

  @Override
  public String toString() {
    // Two threads may both see null and build the string. Both build equal strings from the same
    // final fields, so whichever write lands last leaves the same value.
    if ($toString == null) {
      $toString = "DiscoveryUserFieldsFragment{"
        + "__typename=" + typename + ", "
        + "userId=" + userId + ", "
        + "userInfoId=" + userInfoId + ", "
        + "displayName=" + displayName + ", "
        + "age=" + age + ", "
        + "online=" + online + ", "
        + "sys=" + sys + ", "
        + "banned=" + banned + ", "
        + "followersCount=" + followersCount + ", "
        + "location=" + location + ", "
        + "profilePhoto=" + profilePhoto + ", "
        + "profilePhotosCount=" + profilePhotosCount + ", "
        + "children=" + children + ", "
        + "lastActiveAt=" + lastActiveAt + ", "
        + "occupation=" + occupation + ", "
        + "maritalStatus=" + maritalStatus + ", "
        + "lookingForRelationship=" + lookingForRelationship + ", "
        + "education=" + education + ", "
        + "aboutMe=" + aboutMe
        + "}";
    }
    return $toString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // instanceof is false for null, so a null argument falls through to the final return false.
    if (o instanceof DiscoveryUserFieldsFragment) {
      DiscoveryUserFieldsFragment that = (DiscoveryUserFieldsFragment) o;
      // Required fields are compared directly because the constructor rejected null for them. Each
      // nullable field uses the null-aware form, where two nulls count as equal and a null against
      // a value does not. Location and ProfilePhoto are compared through their own equals.
      return this.typename.equals(that.typename)
       && this.userId.equals(that.userId)
       && this.userInfoId.equals(that.userInfoId)
       && (this.displayName == null ? that.displayName == null : this.displayName.equals(that.displayName))
       && (this.age == null ? that.age == null : this.age.equals(that.age))
       && (this.online == null ? that.online == null : this.online.equals(that.online))
       && (this.sys == null ? that.sys == null : this.sys.equals(that.sys))
       && (this.banned == null ? that.banned == null : this.banned.equals(that.banned))
       && (this.followersCount == null ? that.followersCount == null : this.followersCount.equals(that.followersCount))
       && (this.location == null ? that.location == null : this.location.equals(that.location))
       && (this.profilePhoto == null ? that.profilePhoto == null : this.profilePhoto.equals(that.profilePhoto))
       && (this.profilePhotosCount == null ? that.profilePhotosCount == null : this.profilePhotosCount.equals(that.profilePhotosCount))
       && (this.children == null ? that.children == null : this.children.equals(that.children))
       && (this.lastActiveAt == null ? that.lastActiveAt == null : this.lastActiveAt.equals(that.lastActiveAt))
       && (this.occupation == null ? that.occupation == null : this.occupation.equals(that.occupation))
       && (this.maritalStatus == null ? that.maritalStatus == null : this.maritalStatus.equals(that.maritalStatus))
       && (this.lookingForRelationship == null ? that.lookingForRelationship == null : this.lookingForRelationship.equals(that.lookingForRelationship))
       && (this.education == null ? that.education == null : this.education.equals(that.education))
       && (this.aboutMe == null ? that.aboutMe == null : this.aboutMe.equals(that.aboutMe));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // A separate flag is used instead of testing $hashCode against 0, so a hash that really is 0
    // is still cached.
    if (!$hashCodeMemoized) {
      // Each step multiplies the running value by 1000003 and XORs in the next field's hash, with
      // null fields contributing 0. Starting from 1, the first step gives 1 * 1000003 = 1000003,
      // which is then XORed with typename.hashCode(). Later multiplications overflow and wrap, as
      // Java int arithmetic does.
      int h = 1;
      h *= 1000003;
      // Every field compared in equals is mixed in here, so equal objects get equal hashes; a
      // field added to equals must be added here too.
      h ^= typename.hashCode();
      h *= 1000003;
      h ^= userId.hashCode();
      h *= 1000003;
      h ^= userInfoId.hashCode();
      h *= 1000003;
      h ^= (displayName == null) ? 0 : displayName.hashCode();
      h *= 1000003;
      h ^= (age == null) ? 0 : age.hashCode();
      h *= 1000003;
      h ^= (online == null) ? 0 : online.hashCode();
      h *= 1000003;
      h ^= (sys == null) ? 0 : sys.hashCode();
      h *= 1000003;
      h ^= (banned == null) ? 0 : banned.hashCode();
      h *= 1000003;
      h ^= (followersCount == null) ? 0 : followersCount.hashCode();
      h *= 1000003;
      h ^= (location == null) ? 0 : location.hashCode();
      h *= 1000003;
      h ^= (profilePhoto == null) ? 0 : profilePhoto.hashCode();
      h *= 1000003;
      h ^= (profilePhotosCount == null) ? 0 : profilePhotosCount.hashCode();
      h *= 1000003;
      h ^= (children == null) ? 0 : children.hashCode();
      h *= 1000003;
      h ^= (lastActiveAt == null) ? 0 : lastActiveAt.hashCode();
      h *= 1000003;
      h ^= (occupation == null) ? 0 : occupation.hashCode();
      h *= 1000003;
      h ^= (maritalStatus == null) ? 0 : maritalStatus.hashCode();
      h *= 1000003;
      h ^= (lookingForRelationship == null) ? 0 : lookingForRelationship.hashCode();
      h *= 1000003;
      h ^= (education == null) ? 0 : education.hashCode();
      h *= 1000003;
      h ^= (aboutMe == null) ? 0 : aboutMe.hashCode();
      // The hash is stored before the flag is set. Because both fields are volatile, a thread that
      // sees the flag true also sees the stored hash. Swapping these two lines could let another
      // thread return the default 0.
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  /**
   * Builds a DiscoveryUserFieldsFragment from a response reader, reading values in the index order
   * of the fields array.
   */
  public static final class Mapper implements ResponseFieldMapper<DiscoveryUserFieldsFragment> {
    /**
     * The nested mappers are created once per Mapper and reused on every map call; they keep no
     * per-call state.
     */
    final Location.Mapper locationFieldMapper = new Location.Mapper();

    final ProfilePhoto.Mapper profilePhotoFieldMapper = new ProfilePhoto.Mapper();

    @Override
    public DiscoveryUserFieldsFragment map(ResponseReader reader) {
      // If the reader yields null for a required value, the constructor call at the end throws.
      final String typename = reader.readString(fields[0]);
      final String userId = reader.readString(fields[1]);
      final String userInfoId = reader.readString(fields[2]);
      final String displayName = reader.readString(fields[3]);
      final Long age = reader.readLong(fields[4]);
      final Boolean online = reader.readBoolean(fields[5]);
      final Boolean sys = reader.readBoolean(fields[6]);
      final Boolean banned = reader.readBoolean(fields[7]);
      final Long followersCount = reader.readLong(fields[8]);
      // readObject passes a reader positioned on the location object to this callback, which
      // delegates to Location.Mapper; a null location gives a null Location, which the constructor
      // accepts.
      final Location location = reader.readObject(fields[9], new ResponseReader.ObjectReader<Location>() {
        @Override
        public Location read(ResponseReader reader) {
          return locationFieldMapper.map(reader);
        }
      });
      // Same delegation as location, but through ProfilePhoto.Mapper, which requires both
      // __typename and id.
      final ProfilePhoto profilePhoto = reader.readObject(fields[10], new ResponseReader.ObjectReader<ProfilePhoto>() {
        @Override
        public ProfilePhoto read(ResponseReader reader) {
          return profilePhotoFieldMapper.map(reader);
        }
      });
      final Long profilePhotosCount = reader.readLong(fields[11]);
      final Boolean children = reader.readBoolean(fields[12]);
      final String lastActiveAt = reader.readString(fields[13]);
      final String occupation = reader.readString(fields[14]);
      final String maritalStatus = reader.readString(fields[15]);
      final String lookingForRelationship = reader.readString(fields[16]);
      final String education = reader.readString(fields[17]);
      final String aboutMe = reader.readString(fields[18]);
      // Arguments follow constructor order, which matches the fields order read above.
      return new DiscoveryUserFieldsFragment(typename, userId, userInfoId, displayName, age, online, sys, banned, followersCount, location, profilePhoto, profilePhotosCount, children, lastActiveAt, occupation, maritalStatus, lookingForRelationship, education, aboutMe);
    }
  }

  /**
   * Nested selection for the location field, with its own index-based fields array, Mapper and
   * marshaller; only __typename is required.
   */
  public static class Location {
    /**
     * Indexes 0 to 3 here are independent of the outer array. Code inside Location that names
     * fields gets this array, because the nested declaration hides the outer one.
     */
    static final ResponseField[] fields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forLong("distance", "distance", null, true, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("country", "country", null, true, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("city", "city", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String typename;

    final @Nullable Long distance;

    final @Nullable String country;

    final @Nullable String city;

    public Location(@Nonnull String typename, @Nullable Long distance, @Nullable String country,
        @Nullable String city) {
      // Only __typename is checked; distance, country and city may be null.
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.distance = distance;
      this.country = country;
      this.city = city;
    }

    public @Nonnull String get__typename() {
      return this.typename;
    }

    public @Nullable Long getDistance() {
      return this.distance;
    }

    public @Nullable String getCountry() {
      return this.country;
    }

    public @Nullable String getCity() {
      return this.city;
    }

    /**
     * The outer marshaller calls this only when location is non-null.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(fields[0], typename);
          writer.writeLong(fields[1], distance);
          writer.writeString(fields[2], country);
          writer.writeString(fields[3], city);
        }
      };
    }

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    @Override
    public String toString() {
      // Same lazy caching as the outer toString; the fields it reads are final, so a rebuilt
      // string is always equal.
      if ($toString == null) {
        $toString = "Location{"
          + "__typename=" + typename + ", "
          + "distance=" + distance + ", "
          + "country=" + country + ", "
          + "city=" + city
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Location) {
        Location that = (Location) o;
        // Optional fields use null-aware comparison; two locations with all optional fields null
        // are equal when their typenames match.
        return this.typename.equals(that.typename)
         && (this.distance == null ? that.distance == null : this.distance.equals(that.distance))
         && (this.country == null ? that.country == null : this.country.equals(that.country))
         && (this.city == null ? that.city == null : this.city.equals(that.city));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same multiply-and-XOR scheme as the outer class, applied to four fields, with null fields
      // contributing 0.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= (distance == null) ? 0 : distance.hashCode();
        h *= 1000003;
        h ^= (country == null) ? 0 : country.hashCode();
        h *= 1000003;
        h ^= (city == null) ? 0 : city.hashCode();
        // The hash is written before the flag, so a reader that sees the flag also sees the hash.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Location> {
      @Override
      public Location map(ResponseReader reader) {
        // Reads go through indexes 0 to 3; a null __typename makes the constructor throw.
        final String typename = reader.readString(fields[0]);
        final Long distance = reader.readLong(fields[1]);
        final String country = reader.readString(fields[2]);
        final String city = reader.readString(fields[3]);
        return new Location(typename, distance, country, city);
      }
    }
  }

  /**
   * Nested selection for profilePhoto; both __typename and id are required, matching the two
   * non-optional entries in its fields array.
   */
  public static class ProfilePhoto {
    static final ResponseField[] fields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("thumbnailUrl", "thumbnailUrl", null, true, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("originalUrl", "originalUrl", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String typename;

    final @Nonnull String id;

    final @Nullable String thumbnailUrl;

    final @Nullable String originalUrl;

    public ProfilePhoto(@Nonnull String typename, @Nonnull String id,
        @Nullable String thumbnailUrl, @Nullable String originalUrl) {
      // Both required values are checked, so a photo without an id is rejected with a
      // NullPointerException.
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.thumbnailUrl = thumbnailUrl;
      this.originalUrl = originalUrl;
    }

    public @Nonnull String get__typename() {
      return this.typename;
    }

    public @Nonnull String getId() {
      return this.id;
    }

    public @Nullable String getThumbnailUrl() {
      return this.thumbnailUrl;
    }

    public @Nullable String getOriginalUrl() {
      return this.originalUrl;
    }

    /**
     * The outer marshaller calls this only when profilePhoto is non-null; it writes indexes 0 to 3
     * in array order.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(fields[0], typename);
          writer.writeString(fields[1], id);
          writer.writeString(fields[2], thumbnailUrl);
          writer.writeString(fields[3], originalUrl);
        }
      };
    }

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    @Override
    public String toString() {
      // Built once and reused; the null check allows a duplicate build under concurrent calls, and
      // that build produces an equal string.
      if ($toString == null) {
        $toString = "ProfilePhoto{"
          + "__typename=" + typename + ", "
          + "id=" + id + ", "
          + "thumbnailUrl=" + thumbnailUrl + ", "
          + "originalUrl=" + originalUrl
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof ProfilePhoto) {
        ProfilePhoto that = (ProfilePhoto) o;
        // id is compared directly because it cannot be null after construction; the two URLs are
        // compared null-aware.
        return this.typename.equals(that.typename)
         && this.id.equals(that.id)
         && (this.thumbnailUrl == null ? that.thumbnailUrl == null : this.thumbnailUrl.equals(that.thumbnailUrl))
         && (this.originalUrl == null ? that.originalUrl == null : this.originalUrl.equals(that.originalUrl));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Cached like the other classes, with null URLs contributing 0 to the mix.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= (thumbnailUrl == null) ? 0 : thumbnailUrl.hashCode();
        h *= 1000003;
        h ^= (originalUrl == null) ? 0 : originalUrl.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * The outer Mapper reaches this through its profilePhotoFieldMapper instance.
     */
    public static final class Mapper implements ResponseFieldMapper<ProfilePhoto> {
      @Override
      public ProfilePhoto map(ResponseReader reader) {
        final String typename = reader.readString(fields[0]);
        final String id = reader.readString(fields[1]);
        final String thumbnailUrl = reader.readString(fields[2]);
        final String originalUrl = reader.readString(fields[3]);
        // The constructor rejects a null typename or id coming from the reader.
        return new ProfilePhoto(typename, id, thumbnailUrl, originalUrl);
      }
    }
  }
}
