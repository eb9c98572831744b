/*
 * Models one Conversation result of a GraphQL query as an immutable value, with nested Photo and
 * Partner values for its two object fields. The Mapper reads each field from a ResponseReader in
 * the order of the fields array and passes them to the constructor. The marshaller writes them
 * back through a ResponseWriter using the same array indices. The fields array, the constructor
 * parameters, the marshaller and the Mapper must therefore stay in step: adding or reordering a
 * field means changing all four. toString and hashCode are computed once and cached in volatile
 * fields, which works because every data field is final.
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

public class ConversationFieldsFragment implements GraphqlFragment {
  /**
   * GraphQL text of the fragment. Its selections match the entries of fields and of the nested
   * Photo and Partner field arrays, so a change to one must be mirrored in the other.
   */
  public static final String FRAGMENT_DEFINITION = "fragment ConversationFieldsFragment on Conversation {\n"
      + "  __typename\n"
      + "  id\n"
      + "  title\n"
      + "  portalId\n"
      + "  photo {\n"
      + "    __typename\n"
      + "    thumbnailUrl\n"
      + "    originalUrl\n"
      + "  }\n"
      + "  lastMessageReceivedAt\n"
      + "  lastMessageType\n"
      + "  lastMessageBody\n"
      + "  lastMessagePhotoId\n"
      + "  lastMessageVideoId\n"
      + "  unreadMessagesCount\n"
      + "  updatedAt\n"
      + "  blocked\n"
      + "  partner {\n"
      + "    __typename\n"
      + "    userInfoId\n"
      + "    userId\n"
      + "  }\n"
      + "}";

  /**
   * Response field descriptors, indexed by the marshaller and Mapper as fields[0] through
   * fields[13]. The boolean argument marks whether the field may be null. Only __typename, id,
   * portalId and updatedAt pass false, which matches the four constructor arguments checked for
   * null.
   */
  static final ResponseField[] fields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("title", "title", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("portalId", "portalId", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forObject("photo", "photo", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("lastMessageReceivedAt", "lastMessageReceivedAt", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("lastMessageType", "lastMessageType", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("lastMessageBody", "lastMessageBody", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("lastMessagePhotoId", "lastMessagePhotoId", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("lastMessageVideoId", "lastMessageVideoId", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forLong("unreadMessagesCount", "unreadMessagesCount", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("updatedAt", "updatedAt", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forBoolean("blocked", "blocked", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forObject("partner", "partner", null, true, Collections.<ResponseField.Condition>emptyList())
  };

  /**
   * Names of the GraphQL types this fragment can apply to; here that is only Conversation.
   */
  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList(
    "Conversation"
  ));

  /**
   * Holds the GraphQL __typename value; it is required and checked in the constructor.
   */
  @Nonnull
  final String typename;

  @Nonnull
  final String id;

  @Nullable
  final String title;

  @Nonnull
  final String portalId;

  /**
   * Null when the response has no photo object; the marshaller then writes a null object instead
   * of calling into Photo.
   */
  @Nullable
  final Photo photo;

  @Nullable
  final String lastMessageReceivedAt;

  @Nullable
  final String lastMessageType;

  @Nullable
  final String lastMessageBody;

  @Nullable
  final String lastMessagePhotoId;

  @Nullable
  final String lastMessageVideoId;

  /**
   * Boxed so that an absent count stays null rather than becoming zero.
   */
  @Nullable
  final Long unreadMessagesCount;

  @Nonnull
  final String updatedAt;

  @Nullable
  final Boolean blocked;

  /**
   * Null when the response has no partner; otherwise all three of its fields are non-null.
   */
  @Nullable
  final Partner partner;

  /**
   * Cache for toString, filled on the first call. It is volatile so that other threads see the
   * finished string. Two threads may both build it, which yields equal strings.
   */
  private volatile String $toString;

  private volatile int $hashCode;

  /**
   * Set after $hashCode is written, so a reader that sees true also sees the stored hash. A
   * separate flag is needed because zero is a valid hash value.
   */
  private volatile boolean $hashCodeMemoized;

  public ConversationFieldsFragment(@Nonnull String typename, @Nonnull String id,
      @Nullable String title, @Nonnull String portalId, @Nullable Photo photo,
      @Nullable String lastMessageReceivedAt, @Nullable String lastMessageType,
      @Nullable String lastMessageBody, @Nullable String lastMessagePhotoId,
      @Nullable String lastMessageVideoId, @Nullable Long unreadMessagesCount,
      @Nonnull String updatedAt, @Nullable Boolean blocked, @Nullable Partner partner) {
    // Only the non-null fields are checked. Utils.checkNotNull fails with the given message, so a
    // response missing __typename, id, portalId or updatedAt cannot produce an instance.
    this.typename = Utils.checkNotNull(typename, "__typename == null");
    this.id = Utils.checkNotNull(id, "id == null");
    // Nullable fields are stored as given, with no check.
    this.title = title;
    this.portalId = Utils.checkNotNull(portalId, "portalId == null");
    this.photo = photo;
    this.lastMessageReceivedAt = lastMessageReceivedAt;
    this.lastMessageType = lastMessageType;
    this.lastMessageBody = lastMessageBody;
    this.lastMessagePhotoId = lastMessagePhotoId;
    this.lastMessageVideoId = lastMessageVideoId;
    this.unreadMessagesCount = unreadMessagesCount;
    this.updatedAt = Utils.checkNotNull(updatedAt, "updatedAt == null");
    this.blocked = blocked;
    this.partner = partner;
  }

  /**
   * Getters return the stored references; the values are Strings, boxed numbers or the nested
   * Photo and Partner values, whose fields are all final.
   */
  @Nonnull
  public String get__typename() {
    return this.typename;
  }

  @Nonnull
  public String getId() {
    return this.id;
  }

  @Nullable
  public String getTitle() {
    return this.title;
  }

  @Nonnull
  public String getPortalId() {
    return this.portalId;
  }

  @Nullable
  public Photo getPhoto() {
    return this.photo;
  }

  @Nullable
  public String getLastMessageReceivedAt() {
    return this.lastMessageReceivedAt;
  }

  @Nullable
  public String getLastMessageType() {
    return this.lastMessageType;
  }

  @Nullable
  public String getLastMessageBody() {
    return this.lastMessageBody;
  }

  @Nullable
  public String getLastMessagePhotoId() {
    return this.lastMessagePhotoId;
  }

  @Nullable
  public String getLastMessageVideoId() {
    return this.lastMessageVideoId;
  }

  @Nullable
  public Long getUnreadMessagesCount() {
    return this.unreadMessagesCount;
  }

  @Nonnull
  public String getUpdatedAt() {
    return this.updatedAt;
  }

  @Nullable
  public Boolean getBlocked() {
    return this.blocked;
  }

  @Nullable
  public Partner getPartner() {
    return this.partner;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    // Returns a new marshaller on each call; it captures this instance's final fields, so writing
    // can be repeated.
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        // Writes in fields-array order; each call pairs a descriptor with the value at the same
        // index the Mapper reads from.
        writer.writeString(fields[0], typename);
        writer.writeString(fields[1], id);
        writer.writeString(fields[2], title);
        writer.writeString(fields[3], portalId);
        // Nested objects are written through their own marshaller, or as null when absent.
        writer.writeObject(fields[4], photo != null ? photo.marshaller() : null);
        writer.writeString(fields[5], lastMessageReceivedAt);
        writer.writeString(fields[6], lastMessageType);
        writer.writeString(fields[7], lastMessageBody);
        writer.writeString(fields[8], lastMessagePhotoId);
        writer.writeString(fields[9], lastMessageVideoId);
        writer.writeLong(fields[10], unreadMessagesCount);
        writer.writeString(fields[11], updatedAt);
        writer.writeBoolean(fields[12], blocked);
        // Partner is written the same way, and its marshaller writes all three partner fields.
        writer.writeObject(fields[13], partner != null ? partner.marshaller() : null);
      }
    };
  }

  @Override
  public String toString() {
    // Builds the string once, and later calls return the cached value. Nested Photo and Partner
    // contribute their own toString, and null values print as null.
    if ($toString == null) {
      $toString = "ConversationFieldsFragment{"
        + "__typename=" + typename + ", "
        + "id=" + id + ", "
        + "title=" + title + ", "
        + "portalId=" + portalId + ", "
        + "photo=" + photo + ", "
        + "lastMessageReceivedAt=" + lastMessageReceivedAt + ", "
        + "lastMessageType=" + lastMessageType + ", "
        + "lastMessageBody=" + lastMessageBody + ", "
        + "lastMessagePhotoId=" + lastMessagePhotoId + ", "
        + "lastMessageVideoId=" + lastMessageVideoId + ", "
        + "unreadMessagesCount=" + unreadMessagesCount + ", "
        + "updatedAt=" + updatedAt + ", "
        + "blocked=" + blocked + ", "
        + "partner=" + partner
        + "}";
    }
    return $toString;
  }

  @Override
  public boolean equals(Object o) {
    // Identity shortcut before the field-by-field comparison.
    if (o == this) {
      return true;
    }
    // instanceof also rejects null and other types, which fall through to false.
    if (o instanceof ConversationFieldsFragment) {
      ConversationFieldsFragment that = (ConversationFieldsFragment) o;
      // Non-null fields are compared directly. Each nullable field counts as equal when both sides
      // are null or when equals holds, matching the null handling in hashCode.
      return this.typename.equals(that.typename)
       && this.id.equals(that.id)
       && (this.title == null ? that.title == null : this.title.equals(that.title))
       && this.portalId.equals(that.portalId)
       && (this.photo == null ? that.photo == null : this.photo.equals(that.photo))
       && (this.lastMessageReceivedAt == null ? that.lastMessageReceivedAt == null : this.lastMessageReceivedAt.equals(that.lastMessageReceivedAt))
       && (this.lastMessageType == null ? that.lastMessageType == null : this.lastMessageType.equals(that.lastMessageType))
       && (this.lastMessageBody == null ? that.lastMessageBody == null : this.lastMessageBody.equals(that.lastMessageBody))
       && (this.lastMessagePhotoId == null ? that.lastMessagePhotoId == null : this.lastMessagePhotoId.equals(that.lastMessagePhotoId))
       && (this.lastMessageVideoId == null ? that.lastMessageVideoId == null : this.lastMessageVideoId.equals(that.lastMessageVideoId))
       && (this.unreadMessagesCount == null ? that.unreadMessagesCount == null : this.unreadMessagesCount.equals(that.unreadMessagesCount))
       && this.updatedAt.equals(that.updatedAt)
       && (this.blocked == null ? that.blocked == null : this.blocked.equals(that.blocked))
       && (this.partner == null ? that.partner == null : this.partner.equals(that.partner));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Computed once per instance. Each step multiplies by 1000003, then XORs in a field hash,
    // using 0 for null, in the same field order as equals; int overflow simply wraps. For example,
    // the first step turns h = 1 into 1000003 and then XORs in typename's hash.
    if (!$hashCodeMemoized) {
      int h = 1;
      h *= 1000003;
      h ^= typename.hashCode();
      h *= 1000003;
      h ^= id.hashCode();
      h *= 1000003;
      h ^= (title == null) ? 0 : title.hashCode();
      h *= 1000003;
      h ^= portalId.hashCode();
      h *= 1000003;
      h ^= (photo == null) ? 0 : photo.hashCode();
      h *= 1000003;
      h ^= (lastMessageReceivedAt == null) ? 0 : lastMessageReceivedAt.hashCode();
      h *= 1000003;
      h ^= (lastMessageType == null) ? 0 : lastMessageType.hashCode();
      h *= 1000003;
      h ^= (lastMessageBody == null) ? 0 : lastMessageBody.hashCode();
      h *= 1000003;
      h ^= (lastMessagePhotoId == null) ? 0 : lastMessagePhotoId.hashCode();
      h *= 1000003;
      h ^= (lastMessageVideoId == null) ? 0 : lastMessageVideoId.hashCode();
      h *= 1000003;
      h ^= (unreadMessagesCount == null) ? 0 : unreadMessagesCount.hashCode();
      h *= 1000003;
      h ^= updatedAt.hashCode();
      h *= 1000003;
      h ^= (blocked == null) ? 0 : blocked.hashCode();
      h *= 1000003;
      h ^= (partner == null) ? 0 : partner.hashCode();
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  /**
   * Builds a ConversationFieldsFragment from a ResponseReader, holding one Photo.Mapper and one
   * Partner.Mapper that are reused for every map call.
   */
  public static final class Mapper implements ResponseFieldMapper<ConversationFieldsFragment> {
    final Photo.Mapper photoFieldMapper = new Photo.Mapper();

    final Partner.Mapper partnerFieldMapper = new Partner.Mapper();

    @Override
    public ConversationFieldsFragment map(ResponseReader reader) {
      // Reads in fields-array order, the same indices the marshaller writes. A null for a required
      // field surfaces as the constructor's checkNotNull failure.
      final String typename = reader.readString(fields[0]);
      final String id = reader.readString(fields[1]);
      final String title = reader.readString(fields[2]);
      final String portalId = reader.readString(fields[3]);
      // The nested photo is read through an ObjectReader that delegates to the shared
      // Photo.Mapper.
      final Photo photo = reader.readObject(fields[4], new ResponseReader.ObjectReader<Photo>() {
        @Override
        public Photo read(ResponseReader reader) {
          return photoFieldMapper.map(reader);
        }
      });
      final String lastMessageReceivedAt = reader.readString(fields[5]);
      final String lastMessageType = reader.readString(fields[6]);
      final String lastMessageBody = reader.readString(fields[7]);
      final String lastMessagePhotoId = reader.readString(fields[8]);
      final String lastMessageVideoId = reader.readString(fields[9]);
      // The count is read as a boxed Long, so an absent value stays null.
      final Long unreadMessagesCount = reader.readLong(fields[10]);
      final String updatedAt = reader.readString(fields[11]);
      final Boolean blocked = reader.readBoolean(fields[12]);
      // Partner is read the same way, through the shared Partner.Mapper; its constructor requires
      // all three of its fields.
      final Partner partner = reader.readObject(fields[13], new ResponseReader.ObjectReader<Partner>() {
        @Override
        public Partner read(ResponseReader reader) {
          return partnerFieldMapper.map(reader);
        }
      });
      return new ConversationFieldsFragment(typename, id, title, portalId, photo, lastMessageReceivedAt, lastMessageType, lastMessageBody, lastMessagePhotoId, lastMessageVideoId, unreadMessagesCount, updatedAt, blocked, partner);
    }
  }

  /**
   * Nested photo value with its own descriptor array, indexed 0 to 2 by its marshaller and Mapper;
   * only __typename is required.
   */
  public static class Photo {
    static final ResponseField[] fields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("thumbnailUrl", "thumbnailUrl", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("originalUrl", "originalUrl", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String typename;

    @Nullable
    final String thumbnailUrl;

    @Nullable
    final String originalUrl;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only typename is checked; both URLs may be null.
     */
    public Photo(@Nonnull String typename, @Nullable String thumbnailUrl,
        @Nullable String originalUrl) {
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.thumbnailUrl = thumbnailUrl;
      this.originalUrl = originalUrl;
    }

    @Nonnull
    public String get__typename() {
      return this.typename;
    }

    @Nullable
    public String getThumbnailUrl() {
      return this.thumbnailUrl;
    }

    @Nullable
    public String getOriginalUrl() {
      return this.originalUrl;
    }

    /**
     * Writes the three fields in descriptor order; the outer marshaller calls this when photo is
     * present.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(fields[0], typename);
          writer.writeString(fields[1], thumbnailUrl);
          writer.writeString(fields[2], originalUrl);
        }
      };
    }

    @Override
    public String toString() {
      // Cached after the first call, as in the outer class.
      if ($toString == null) {
        $toString = "Photo{"
          + "__typename=" + typename + ", "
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
      if (o instanceof Photo) {
        Photo that = (Photo) o;
        // URLs are compared null-safely; typename is non-null by construction.
        return this.typename.equals(that.typename)
         && (this.thumbnailUrl == null ? that.thumbnailUrl == null : this.thumbnailUrl.equals(that.thumbnailUrl))
         && (this.originalUrl == null ? that.originalUrl == null : this.originalUrl.equals(that.originalUrl));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same multiply-and-XOR scheme as the outer hashCode, over the three fields in equals order.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= typename.hashCode();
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
     * Reads the three Photo fields in descriptor order and builds a Photo; a missing __typename
     * fails in the constructor.
     */
    public static final class Mapper implements ResponseFieldMapper<Photo> {
      @Override
      public Photo map(ResponseReader reader) {
        final String typename = reader.readString(fields[0]);
        final String thumbnailUrl = reader.readString(fields[1]);
        final String originalUrl = reader.readString(fields[2]);
        return new Photo(typename, thumbnailUrl, originalUrl);
      }
    }
  }

  /**
   * Nested partner value whose three fields are all required, both in its descriptor array and in
   * the constructor checks.
   */
  public static class Partner {
    static final ResponseField[] fields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("userInfoId", "userInfoId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("userId", "userId", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String typename;

    @Nonnull
    final String userInfoId;

    @Nonnull
    final String userId;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Every field is checked, so a partner object lacking userInfoId or userId cannot be mapped.
     */
    public Partner(@Nonnull String typename, @Nonnull String userInfoId, @Nonnull String userId) {
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.userInfoId = Utils.checkNotNull(userInfoId, "userInfoId == null");
      this.userId = Utils.checkNotNull(userId, "userId == null");
    }

    @Nonnull
    public String get__typename() {
      return this.typename;
    }

    @Nonnull
    public String getUserInfoId() {
      return this.userInfoId;
    }

    @Nonnull
    public String getUserId() {
      return this.userId;
    }

    /**
     * Writes the three fields in descriptor order for the outer marshaller.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(fields[0], typename);
          writer.writeString(fields[1], userInfoId);
          writer.writeString(fields[2], userId);
        }
      };
    }

    @Override
    public String toString() {
      // Cached on the first call; all three values are non-null, so none prints as null.
      if ($toString == null) {
        $toString = "Partner{"
          + "__typename=" + typename + ", "
          + "userInfoId=" + userInfoId + ", "
          + "userId=" + userId
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Partner) {
        Partner that = (Partner) o;
        // All three fields are non-null by construction, so they are compared without null checks.
        return this.typename.equals(that.typename)
         && this.userInfoId.equals(that.userInfoId)
         && this.userId.equals(that.userId);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same scheme as the other hashCode methods, with no null branches since every field is
      // required.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= userInfoId.hashCode();
        h *= 1000003;
        h ^= userId.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads typename, userInfoId and userId in descriptor order; a null for any of them fails in
     * the Partner constructor.
     */
    public static final class Mapper implements ResponseFieldMapper<Partner> {
      @Override
      public Partner map(ResponseReader reader) {
        final String typename = reader.readString(fields[0]);
        final String userInfoId = reader.readString(fields[1]);
        final String userId = reader.readString(fields[2]);
        return new Partner(typename, userInfoId, userId);
      }
    }
  }
}
