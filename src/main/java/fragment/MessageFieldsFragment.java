/*
 * Holds one Message record from a GraphQL response, with optional nested photo and video objects,
 * and can write it back out. Mapper reads the nine entries of `fields` in array order and
 * delegates the photo and video objects to Photo.Mapper and Video.Mapper. It then passes every
 * value to the constructor, which rejects nulls in the six required fields. The marshaller writes
 * the same indices in the same order, and each nested type repeats this read, construct and write
 * pattern with its own `fields` array. All three types are immutable and cache toString and
 * hashCode on first use.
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

public class MessageFieldsFragment implements GraphqlFragment {
  /**
   * Query text. Its top-level selections follow the order of the outer `fields` array, and its
   * photo and video selections follow the Photo and Video `fields` arrays, which mappers and
   * marshallers index by position.
   */
  public static final String FRAGMENT_DEFINITION = "fragment MessageFieldsFragment on Message {\n"
      + "  __typename\n"
      + "  id\n"
      + "  conversationId\n"
      + "  userId\n"
      + "  type\n"
      + "  createdAt\n"
      + "  body\n"
      + "  photo {\n"
      + "    __typename\n"
      + "    id\n"
      + "    thumbnailUrl\n"
      + "    originalUrl\n"
      + "  }\n"
      + "  video {\n"
      + "    __typename\n"
      + "    id\n"
      + "    videoUrl\n"
      + "  }\n"
      + "}";

  /**
   * Indices: 0 __typename, 1 id, 2 conversationId, 3 userId, 4 type, 5 createdAt, 6 body, 7 photo,
   * 8 video. The fourth argument marks a field optional; only body, photo and video are optional,
   * matching the three constructor parameters that go unchecked. Moving an entry means updating
   * the same index in Mapper.map and in marshal.
   */
  static final ResponseField[] fields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("conversationId", "conversationId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("userId", "userId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("type", "type", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("createdAt", "createdAt", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("body", "body", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("photo", "photo", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("video", "video", null, true, Collections.<ResponseField.Condition>emptyList())
  };

  /**
   * Concrete type names this fragment applies to, here only "Message". Code that selects fragments
   * by a reported __typename tests membership in this list.
   */
  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList(
      "Message"));

  @Nonnull final String __typename;

  @Nonnull final String id;

  @Nonnull final String conversationId;

  @Nonnull final String userId;

  @Nonnull final String type;

  @Nonnull final String createdAt;

  @Nullable final String body;

  @Nullable final Photo photo;

  @Nullable final Video video;

  /**
   * Cached toString, null until first computed. Every field is final, so a race between threads
   * only builds the same string twice.
   */
  private volatile String $toString;

  private volatile int $hashCode;

  /**
   * A flag instead of testing $hashCode for 0, so a hash that happens to be 0 is still computed
   * only once.
   */
  private volatile boolean $hashCodeMemoized;

  public MessageFieldsFragment(@Nonnull String __typename, @Nonnull String id,
      @Nonnull String conversationId, @Nonnull String userId, @Nonnull String type,
      @Nonnull String createdAt, @Nullable String body, @Nullable Photo photo,
      @Nullable Video video) {
    // Six values are required here, and a response missing any of them makes Mapper.map fail at
    // this point. body, photo and video may be null and are stored as given.
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.id = Utils.checkNotNull(id, "id == null");
    this.conversationId = Utils.checkNotNull(conversationId, "conversationId == null");
    this.userId = Utils.checkNotNull(userId, "userId == null");
    this.type = Utils.checkNotNull(type, "type == null");
    this.createdAt = Utils.checkNotNull(createdAt, "createdAt == null");
    this.body = body;
    this.photo = photo;
    this.video = video;
  }

  @Nonnull
  public String get__typename() {
    return this.__typename;
  }

  @Nonnull
  public String getId() {
    return this.id;
  }

  @Nonnull
  public String getConversationId() {
    return this.conversationId;
  }

  @Nonnull
  public String getUserId() {
    return this.userId;
  }

  @Nonnull
  public String getType() {
    return this.type;
  }

  @Nonnull
  public String getCreatedAt() {
    return this.createdAt;
  }

  @Nullable
  public String getBody() {
    return this.body;
  }

  @Nullable
  public Photo getPhoto() {
    return this.photo;
  }

  @Nullable
  public Video getVideo() {
    return this.video;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        // Writes follow the `fields` index order, which matches the order Mapper.map reads in.
        writer.writeString(fields[0], __typename);
        writer.writeString(fields[1], id);
        writer.writeString(fields[2], conversationId);
        writer.writeString(fields[3], userId);
        writer.writeString(fields[4], type);
        writer.writeString(fields[5], createdAt);
        writer.writeString(fields[6], body);
        // An absent nested object is written as null. A present one supplies its own marshaller,
        // which writes its fields in its own `fields` order.
        writer.writeObject(fields[7], photo != null ? photo.marshaller() : null);
        writer.writeObject(fields[8], video != null ? video.marshaller() : null);
      }
    };
  }

  @Override
  public String toString() {
    if ($toString == null) {
      $toString = "MessageFieldsFragment{"
        + "__typename=" + __typename + ", "
        + "id=" + id + ", "
        + "conversationId=" + conversationId + ", "
        + "userId=" + userId + ", "
        + "type=" + type + ", "
        + "createdAt=" + createdAt + ", "
        + "body=" + body + ", "
        + "photo=" + photo + ", "
        + "video=" + video
        + "}";
    }
    return $toString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MessageFieldsFragment) {
      MessageFieldsFragment that = (MessageFieldsFragment) o;
      // The six required fields are non-null after construction and are compared directly. The
      // optional ones use a null-safe comparison in which two nulls count as equal.
      return this.__typename.equals(that.__typename)
       && this.id.equals(that.id)
       && this.conversationId.equals(that.conversationId)
       && this.userId.equals(that.userId)
       && this.type.equals(that.type)
       && this.createdAt.equals(that.createdAt)
       && (this.body == null ? that.body == null : this.body.equals(that.body))
       && (this.photo == null ? that.photo == null : this.photo.equals(that.photo))
       && (this.video == null ? that.video == null : this.video.equals(that.video));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies h by 1000003 and XORs in one field's hash, with null adding 0, so both
    // the values and their order shape the result. Starting from h = 1, the first multiply gives
    // 1000003 before __typename is mixed in. After nine rounds the int has overflowed many times
    // and wrapped, which only mixes the bits further.
    if (!$hashCodeMemoized) {
      int h = 1;
      h *= 1000003;
      h ^= this.__typename.hashCode();
      h *= 1000003;
      h ^= this.id.hashCode();
      h *= 1000003;
      h ^= this.conversationId.hashCode();
      h *= 1000003;
      h ^= this.userId.hashCode();
      h *= 1000003;
      h ^= this.type.hashCode();
      h *= 1000003;
      h ^= this.createdAt.hashCode();
      h *= 1000003;
      h ^= (body == null) ? 0 : body.hashCode();
      h *= 1000003;
      h ^= (photo == null) ? 0 : photo.hashCode();
      h *= 1000003;
      h ^= (video == null) ? 0 : video.hashCode();
      // The hash is stored before the volatile flag is set, so any thread that reads the flag as
      // true also reads the finished hash.
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  /**
   * One Photo.Mapper and one Video.Mapper are created per Mapper and reused for every message it
   * maps.
   */
  public static final class Mapper implements ResponseFieldMapper<MessageFieldsFragment> {
    final Photo.Mapper photoFieldMapper = new Photo.Mapper();

    final Video.Mapper videoFieldMapper = new Video.Mapper();

    @Override
    public MessageFieldsFragment map(ResponseReader reader) {
      // Reads follow `fields` order; each readString returns the value under that descriptor's
      // response name.
      final String __typename = reader.readString(fields[0]);
      final String id = reader.readString(fields[1]);
      final String conversationId = reader.readString(fields[2]);
      final String userId = reader.readString(fields[3]);
      final String type = reader.readString(fields[4]);
      final String createdAt = reader.readString(fields[5]);
      final String body = reader.readString(fields[6]);
      // The reader passes the nested photo object to this callback, which delegates to the shared
      // Photo.Mapper.
      final Photo photo = reader.readObject(fields[7], new ResponseReader.ObjectReader<Photo>() {
        @Override
        public Photo read(ResponseReader reader) {
          return photoFieldMapper.map(reader);
        }
      });
      // The same delegation for the nested video object, through the shared Video.Mapper.
      final Video video = reader.readObject(fields[8], new ResponseReader.ObjectReader<Video>() {
        @Override
        public Video read(ResponseReader reader) {
          return videoFieldMapper.map(reader);
        }
      });
      // Any missing required value is caught by the constructor's checks, so map either returns a
      // complete message or fails.
      return new MessageFieldsFragment(__typename, id, conversationId, userId, type, createdAt, body, photo, video);
    }
  }

  /**
   * Nested video object: required __typename and id and an optional videoUrl, addressed through
   * its own three-entry `fields` array at indices 0 to 2.
   */
  public static class Video {
    static final ResponseField[] fields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("videoUrl", "videoUrl", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull final String __typename;

    @Nonnull final String id;

    @Nullable final String videoUrl;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Rejects a null __typename or id, so a video object lacking either fails during Mapper.map.
     * videoUrl may be null.
     */
    public Video(@Nonnull String __typename, @Nonnull String id, @Nullable String videoUrl) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.videoUrl = videoUrl;
    }

    @Nonnull
    public String get__typename() {
      return this.__typename;
    }

    @Nonnull
    public String getId() {
      return this.id;
    }

    @Nullable
    public String getVideoUrl() {
      return this.videoUrl;
    }

    /**
     * Writes in the same index order that Mapper.map reads. videoUrl is written even when null.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(fields[0], __typename);
          writer.writeString(fields[1], id);
          writer.writeString(fields[2], videoUrl);
        }
      };
    }

    @Override
    public String toString() {
      // Cached after the first call; every field is final, so the string never goes stale.
      if ($toString == null) {
        $toString = "Video{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "videoUrl=" + videoUrl
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Video) {
        Video that = (Video) o;
        // __typename and id are compared directly because the constructor guarantees them;
        // videoUrl is compared null-safely.
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && (this.videoUrl == null ? that.videoUrl == null : this.videoUrl.equals(that.videoUrl));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same multiply-and-XOR mixing as the outer hashCode, over three fields, with a null
      // videoUrl adding 0.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= this.id.hashCode();
        h *= 1000003;
        h ^= (videoUrl == null) ? 0 : videoUrl.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Stateless: reads the three fields in order and builds a Video, failing in the constructor if
     * __typename or id is absent.
     */
    public static final class Mapper implements ResponseFieldMapper<Video> {
      @Override
      public Video map(ResponseReader reader) {
        final String __typename = reader.readString(fields[0]);
        final String id = reader.readString(fields[1]);
        final String videoUrl = reader.readString(fields[2]);
        return new Video(__typename, id, videoUrl);
      }
    }
  }

  /**
   * Nested photo object: required __typename and id and two optional URLs, addressed through its
   * own `fields` array at indices 0 to 3.
   */
  public static class Photo {
    static final ResponseField[] fields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("thumbnailUrl", "thumbnailUrl", null, true, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("originalUrl", "originalUrl", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull final String __typename;

    @Nonnull final String id;

    @Nullable final String thumbnailUrl;

    @Nullable final String originalUrl;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Photo(@Nonnull String __typename, @Nonnull String id, @Nullable String thumbnailUrl,
        @Nullable String originalUrl) {
      // Rejects a null __typename or id. Either URL may be null and is stored as given.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.thumbnailUrl = thumbnailUrl;
      this.originalUrl = originalUrl;
    }

    @Nonnull
    public String get__typename() {
      return this.__typename;
    }

    @Nonnull
    public String getId() {
      return this.id;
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
     * Writes the four fields in index order, the same order Photo.Mapper reads them in.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(fields[0], __typename);
          writer.writeString(fields[1], id);
          writer.writeString(fields[2], thumbnailUrl);
          writer.writeString(fields[3], originalUrl);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Photo{"
          + "__typename=" + __typename + ", "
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
      if (o instanceof Photo) {
        Photo that = (Photo) o;
        // The required pair is compared directly. Both URLs use a null-safe comparison, so two
        // photos that both lack a thumbnail can still be equal.
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && (this.thumbnailUrl == null ? that.thumbnailUrl == null : this.thumbnailUrl.equals(that.thumbnailUrl))
         && (this.originalUrl == null ? that.originalUrl == null : this.originalUrl.equals(that.originalUrl));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same mixing over four fields; each null URL adds 0 after its multiply step.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= this.id.hashCode();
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
     * Stateless: reads the four fields in order and builds a Photo, failing in the constructor
     * when __typename or id is absent.
     */
    public static final class Mapper implements ResponseFieldMapper<Photo> {
      @Override
      public Photo map(ResponseReader reader) {
        final String __typename = reader.readString(fields[0]);
        final String id = reader.readString(fields[1]);
        final String thumbnailUrl = reader.readString(fields[2]);
        final String originalUrl = reader.readString(fields[3]);
        return new Photo(__typename, id, thumbnailUrl, originalUrl);
      }
    }
  }
}
