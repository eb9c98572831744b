/*
 * Holds one FeedPost read from a GraphQL response through the Apollo runtime, and writes it back
 * out. The Mapper reads eight fields in the order of $responseFields and hands the photo and
 * discoveryUser objects to the nested Photo and DiscoveryUser mappers. Each nested mapper reads
 * its own __typename and passes it to a Fragments mapper, which builds a PhotoFieldsFragment or
 * DiscoveryUserFieldsFragment. marshaller() follows the same path, writing with the same field
 * descriptors, so each field's array index must match across reading, writing and the
 * FRAGMENT_DEFINITION text. All data fields are final, and the toString and hashCode results are
 * cached after first use.
 */
package fragment;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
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

public class FeedPostFieldsFragment implements GraphqlFragment {
  /**
   * GraphQL text for this fragment. The photo and discoveryUser selections spread other fragments,
   * and GraphQL requires every spread fragment to be defined in the same document, so a document
   * that uses this text must also carry those definitions.
   */
  public static final String FRAGMENT_DEFINITION = "fragment FeedPostFieldsFragment on FeedPost {\n"
      + "  __typename\n"
      + "  id\n"
      + "  type\n"
      + "  publishedAt\n"
      + "  photo {\n"
      + "    __typename\n"
      + "    ...PhotoFieldsFragment\n"
      + "  }\n"
      + "  discoveryUser {\n"
      + "    __typename\n"
      + "    ...DiscoveryUserFieldsFragment\n"
      + "  }\n"
      + "  likesCount\n"
      + "  commentsCount\n"
      + "}";

  /**
   * Field descriptors shared by marshaller() and Mapper.map, which both address them by index 0 to
   * 7; inserting or reordering an entry shifts every index in both places. The fourth argument
   * marks a field optional: it is false for __typename, id, likesCount and commentsCount, which
   * match the non-null and primitive fields below.
   */
  static final ResponseField[] $responseFields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("type", "type", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("publishedAt", "publishedAt", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forObject("photo", "photo", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forObject("discoveryUser", "discoveryUser", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forLong("likesCount", "likesCount", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forLong("commentsCount", "commentsCount", null, false, Collections.<ResponseField.Condition>emptyList())
  };

  /**
   * Type names this fragment can match. The nested Fragments mappers below check a list like this
   * one on other fragments to decide whether to map a spread.
   */
  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList(
    "FeedPost"
  ));

  @Nonnull final String __typename;

  @Nonnull final String id;

  @Nullable final String type;

  @Nullable final String publishedAt;

  @Nullable final Photo photo;

  @Nullable final DiscoveryUser discoveryUser;

  final long likesCount;

  final long commentsCount;

  /**
   * Built on first toString(); the field is volatile and every data field is final, so a thread
   * either sees the finished string or builds an identical one.
   */
  private volatile String $toString;

  private volatile int $hashCode;

  /**
   * Written after $hashCode, and read before it in hashCode(), so a thread that sees true also
   * sees the stored hash; swapping the two writes would break that.
   */
  private volatile boolean $hashCodeMemoized;

  /**
   * Only __typename and id are checked for null; the other reference fields may be null and are
   * stored as given.
   */
  public FeedPostFieldsFragment(@Nonnull String __typename, @Nonnull String id, @Nullable String type, @Nullable String publishedAt, @Nullable Photo photo, @Nullable DiscoveryUser discoveryUser, long likesCount, long commentsCount) {
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.id = Utils.checkNotNull(id, "id == null");
    this.type = type;
    this.publishedAt = publishedAt;
    this.photo = photo;
    this.discoveryUser = discoveryUser;
    this.likesCount = likesCount;
    this.commentsCount = commentsCount;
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
  public String getType() {
    return this.type;
  }

  @Nullable
  public String getPublishedAt() {
    return this.publishedAt;
  }

  @Nullable
  public Photo getPhoto() {
    return this.photo;
  }

  @Nullable
  public DiscoveryUser getDiscoveryUser() {
    return this.discoveryUser;
  }

  public long getLikesCount() {
    return this.likesCount;
  }

  public long getCommentsCount() {
    return this.commentsCount;
  }

  /**
   * The returned callback writes each field with the descriptor at the index Mapper.map reads it
   * from. A null photo or discoveryUser is written as a null object instead of calling its
   * marshaller.
   */
  @Override
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString($responseFields[0], __typename);
        writer.writeString($responseFields[1], id);
        writer.writeString($responseFields[2], type);
        writer.writeString($responseFields[3], publishedAt);
        writer.writeObject($responseFields[4], photo != null ? photo.marshaller() : null);
        writer.writeObject($responseFields[5], discoveryUser != null ? discoveryUser.marshaller() : null);
        writer.writeLong($responseFields[6], likesCount);
        writer.writeLong($responseFields[7], commentsCount);
      }
    };
  }

  /**
   * Built once and cached; the nested photo and discoveryUser are rendered by their own toString,
   * and null ones print as null.
   */
  @Override
  public String toString() {
    if ($toString == null) {
      $toString = "FeedPostFieldsFragment{"
        + "__typename=" + __typename + ", "
        + "id=" + id + ", "
        + "type=" + type + ", "
        + "publishedAt=" + publishedAt + ", "
        + "photo=" + photo + ", "
        + "discoveryUser=" + discoveryUser + ", "
        + "likesCount=" + likesCount + ", "
        + "commentsCount=" + commentsCount
        + "}";
    }
    return $toString;
  }

  /**
   * Two fragments are equal when every field matches: strings and nested objects by equals, with
   * null matching only null, and the counts by ==.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FeedPostFieldsFragment) {
      FeedPostFieldsFragment that = (FeedPostFieldsFragment) o;
      return this.__typename.equals(that.__typename)
       && this.id.equals(that.id)
       && ((this.type == null) ? (that.type == null) : this.type.equals(that.type))
       && ((this.publishedAt == null) ? (that.publishedAt == null) : this.publishedAt.equals(that.publishedAt))
       && ((this.photo == null) ? (that.photo == null) : this.photo.equals(that.photo))
       && ((this.discoveryUser == null) ? (that.discoveryUser == null) : this.discoveryUser.equals(that.discoveryUser))
       && this.likesCount == that.likesCount
       && this.commentsCount == that.commentsCount;
    }
    return false;
  }

  /**
   * Mixes in each field in turn: the running int is multiplied by 1000003, then XORed with the
   * field's hash, using 0 for a null field; int overflow simply wraps. For example, h starts at 1,
   * becomes 1000003, then is XORed with __typename.hashCode(). The result is cached, which holds
   * only because every field is final.
   */
  @Override
  public int hashCode() {
    if (!$hashCodeMemoized) {
      int h = 1;
      h *= 1000003;
      h ^= __typename.hashCode();
      h *= 1000003;
      h ^= id.hashCode();
      h *= 1000003;
      h ^= (type == null) ? 0 : type.hashCode();
      h *= 1000003;
      h ^= (publishedAt == null) ? 0 : publishedAt.hashCode();
      h *= 1000003;
      h ^= (photo == null) ? 0 : photo.hashCode();
      h *= 1000003;
      h ^= (discoveryUser == null) ? 0 : discoveryUser.hashCode();
      h *= 1000003;
      // Long.hashCode folds 64 bits to 32 by XORing the high half into the low half, so a count of
      // 5 contributes 5.
      h ^= Long.valueOf(likesCount).hashCode();
      h *= 1000003;
      h ^= Long.valueOf(commentsCount).hashCode();
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  /**
   * Builds a FeedPostFieldsFragment from a reader positioned on a FeedPost object. It keeps one
   * nested mapper per object field and reuses those mappers for every post it maps.
   */
  public static final class Mapper implements ResponseFieldMapper<FeedPostFieldsFragment> {
    final Photo.Mapper photoFieldMapper = new Photo.Mapper();

    final DiscoveryUser.Mapper discoveryUserFieldMapper = new DiscoveryUser.Mapper();

    @Override
    public FeedPostFieldsFragment map(ResponseReader reader) {
      final String __typename = reader.readString($responseFields[0]);
      final String id = reader.readString($responseFields[1]);
      final String type = reader.readString($responseFields[2]);
      final String publishedAt = reader.readString($responseFields[3]);
      // The nested reader is handed to Photo.Mapper, which reads photo's own __typename and then
      // its fragment fields.
      final Photo photo = reader.readObject($responseFields[4], new ResponseReader.ObjectReader<Photo>() {
        @Override
        public Photo read(ResponseReader reader) {
          return photoFieldMapper.map(reader);
        }
      });
      final DiscoveryUser discoveryUser = reader.readObject($responseFields[5], new ResponseReader.ObjectReader<DiscoveryUser>() {
        @Override
        public DiscoveryUser read(ResponseReader reader) {
          return discoveryUserFieldMapper.map(reader);
        }
      });
      // readLong gives a boxed Long that is unboxed into the constructor's long parameters, so a
      // null count from the reader would throw NullPointerException at that call.
      final Long likesCount = reader.readLong($responseFields[6]);
      final Long commentsCount = reader.readLong($responseFields[7]);
      return new FeedPostFieldsFragment(__typename, id, type, publishedAt, photo, discoveryUser, likesCount, commentsCount);
    }
  }

  /**
   * The photo selection: its __typename plus a Fragments holder that carries the
   * PhotoFieldsFragment spread into the same object.
   */
  public static class Photo {
    /**
     * Entry 0 reads __typename as a plain string. Entry 1 is a fragment descriptor whose type
     * list, here only Photo, governs when the spread is read.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Photo"))
    };

    @Nonnull final String __typename;

    @Nonnull private final Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Photo(@Nonnull String __typename, @Nonnull Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    @Nonnull
    public String get__typename() {
      return this.__typename;
    }

    @Nonnull
    public Fragments getFragments() {
      return this.fragments;
    }

    /**
     * Writes __typename, then lets the fragment write its own fields through the same writer. The
     * fragment's fields therefore sit beside __typename in one object rather than nested under it.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Photo{"
          + "__typename=" + __typename + ", "
          + "fragments=" + fragments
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
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    /**
     * Same multiply-and-XOR scheme as the outer hashCode, over two fields, cached after the first
     * call.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads __typename first. readConditional then passes the object's type name as
     * conditionalType to Fragments.Mapper, which decides from it which fragment to build.
     */
    public static final class Mapper implements ResponseFieldMapper<Photo> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public Photo map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new Photo(__typename, fragments);
      }
    }

    /**
     * Holds the fragment spread inside photo. The constructor requires it, so every Photo carries
     * a PhotoFieldsFragment.
     */
    public static class Fragments {
      @Nonnull final PhotoFieldsFragment photoFieldsFragment;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull PhotoFieldsFragment photoFieldsFragment) {
        this.photoFieldsFragment = Utils.checkNotNull(photoFieldsFragment, "photoFieldsFragment == null");
      }

      @Nonnull
      public PhotoFieldsFragment getPhotoFieldsFragment() {
        return this.photoFieldsFragment;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final PhotoFieldsFragment $photoFieldsFragment = photoFieldsFragment;
            if ($photoFieldsFragment != null) {
              $photoFieldsFragment.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "photoFieldsFragment=" + photoFieldsFragment
            + "}";
        }
        return $toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof Fragments) {
          Fragments that = (Fragments) o;
          return this.photoFieldsFragment.equals(that.photoFieldsFragment);
        }
        return false;
      }

      /**
       * With a single field, the result is 1000003 XOR the fragment's hash; a fragment hash of 0,
       * for example, gives 1000003.
       */
      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= photoFieldsFragment.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final PhotoFieldsFragment.Mapper photoFieldsFragmentFieldMapper = new PhotoFieldsFragment.Mapper();

        @Override
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          PhotoFieldsFragment photoFieldsFragment = null;
          // A conditionalType outside PhotoFieldsFragment.POSSIBLE_TYPES leaves the local null,
          // and the checkNotNull on the way into the constructor then fails with
          // "photoFieldsFragment == null" instead of building a Fragments.
          if (PhotoFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            photoFieldsFragment = photoFieldsFragmentFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(photoFieldsFragment, "photoFieldsFragment == null"));
        }
      }
    }
  }

  /**
   * Same shape as Photo, for the discoveryUser selection: __typename plus a Fragments holder that
   * must carry a DiscoveryUserFieldsFragment.
   */
  public static class DiscoveryUser {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("DiscoveryUser"))
    };

    @Nonnull final String __typename;

    @Nonnull private final Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public DiscoveryUser(@Nonnull String __typename, @Nonnull Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    @Nonnull
    public String get__typename() {
      return this.__typename;
    }

    @Nonnull
    public Fragments getFragments() {
      return this.fragments;
    }

    /**
     * As in Photo, __typename is written first and the fragment then adds its fields to the same
     * object.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "DiscoveryUser{"
          + "__typename=" + __typename + ", "
          + "fragments=" + fragments
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof DiscoveryUser) {
        DiscoveryUser that = (DiscoveryUser) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<DiscoveryUser> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public DiscoveryUser map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // readConditional hands the object's type name to Fragments.Mapper as conditionalType, and
        // that mapper uses it to choose the fragment.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new DiscoveryUser(__typename, fragments);
      }
    }

    public static class Fragments {
      @Nonnull final DiscoveryUserFieldsFragment discoveryUserFieldsFragment;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull DiscoveryUserFieldsFragment discoveryUserFieldsFragment) {
        this.discoveryUserFieldsFragment = Utils.checkNotNull(discoveryUserFieldsFragment, "discoveryUserFieldsFragment == null");
      }

      @Nonnull
      public DiscoveryUserFieldsFragment getDiscoveryUserFieldsFragment() {
        return this.discoveryUserFieldsFragment;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final DiscoveryUserFieldsFragment $discoveryUserFieldsFragment = discoveryUserFieldsFragment;
            if ($discoveryUserFieldsFragment != null) {
              $discoveryUserFieldsFragment.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "discoveryUserFieldsFragment=" + discoveryUserFieldsFragment
            + "}";
        }
        return $toString;
      }

      /**
       * Equality and hashing depend only on the wrapped fragment, delegating to its equals and
       * hashCode.
       */
      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof Fragments) {
          Fragments that = (Fragments) o;
          return this.discoveryUserFieldsFragment.equals(that.discoveryUserFieldsFragment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= discoveryUserFieldsFragment.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final DiscoveryUserFieldsFragment.Mapper discoveryUserFieldsFragmentFieldMapper = new DiscoveryUserFieldsFragment.Mapper();

        @Override
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          DiscoveryUserFieldsFragment discoveryUserFieldsFragment = null;
          // Only a type name in DiscoveryUserFieldsFragment.POSSIBLE_TYPES leads to a mapped
          // fragment; otherwise the null reaches checkNotNull and mapping fails with
          // "discoveryUserFieldsFragment == null".
          if (DiscoveryUserFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            discoveryUserFieldsFragment = discoveryUserFieldsFragmentFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(discoveryUserFieldsFragment, "discoveryUserFieldsFragment == null"));
        }
      }
    }
  }
}
