/*
 * Describes a GraphQL query that fetches one feed post by string id and turns the JSON reply into
 * typed objects through the Apollo runtime. The caller builds it with the constructor or the
 * Builder, which stores the id in Variables; the client sends QUERY_DOCUMENT together with those
 * variables and then maps the reply with responseFieldMapper(). Data.Mapper reads the nullable
 * getFeedPost object. GetFeedPost.Mapper reads its __typename and passes that type to
 * Fragments.Mapper, which fills FeedPostFieldsFragment. Each value class also has a marshaller
 * that writes it back through the same $fields descriptors, and each caches its toString and hash.
 */
package queries;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import fragment.FeedPostFieldsFragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Declared as Query<Data, Data, Variables>, so the raw and the wrapped result are the same class,
 * which is why wrapData below returns its argument unchanged.
 */
public final class FeedPostGetQuery implements Query<FeedPostGetQuery.Data, FeedPostGetQuery.Data, FeedPostGetQuery.Variables> {
  /**
   * Operation text alone; $id is declared String!, a required variable, which the constructor's
   * null check mirrors.
   */
  public static final String OPERATION_DEFINITION = "query FeedPostGet($id: String!) {\n"
      + "  getFeedPost(id: $id) {\n"
      + "    __typename\n"
      + "    ...FeedPostFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * A GraphQL document must define every fragment it spreads. The operation spreads
   * FeedPostFieldsFragment, and that fragment spreads PhotoFieldsFragment and
   * DiscoveryUserFieldsFragment, so all three definitions are appended after the operation.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
      + "fragment DiscoveryUserFieldsFragment on DiscoveryUser {\n"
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
      + "}\n"
      + "fragment FeedPostFieldsFragment on FeedPost {\n"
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
      + "}\n"
      + "fragment PhotoFieldsFragment on Photo {\n"
      + "  __typename\n"
      + "  id\n"
      + "  thumbnailUrl\n"
      + "  originalUrl\n"
      + "  originalWidth\n"
      + "  originalHeight\n"
      + "  likesCount\n"
      + "}";

  /**
   * Constant returned by operationId() for every instance, whatever the id variable holds.
   */
  public static final String OPERATION_ID = "30fd707cb2a1d82b395850ade658c79fc4c13be200fa27b04e647d29db7183d7";

  /**
   * Shared instance whose name matches the operation name FeedPostGet in OPERATION_DEFINITION.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override public String name() {
      return "FeedPostGet";
    }
  };

  /**
   * The only per-instance state; it is set once in the constructor and returned by variables().
   */
  private final FeedPostGetQuery.Variables variables;

  /**
   * A null id is rejected here, before Variables is built, so every instance carries the required
   * $id.
   */
  public FeedPostGetQuery(@Nonnull String id) {
    Utils.checkNotNull(id, "id == null");
    variables = new FeedPostGetQuery.Variables(id);
  }

  @Override
  public FeedPostGetQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<FeedPostGetQuery.Data> responseFieldMapper() {
    // Builds a new mapper on each call; the mapper keeps child mapper instances but no state from
    // earlier replies.
    return new FeedPostGetQuery.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public FeedPostGetQuery.Data wrapData(FeedPostGetQuery.Data data) {
    return data;
  }

  /**
   * id(...) stores whatever it is given, including null; nothing is checked until build().
   */
  public static final class Builder {
    private @Nonnull String id;

    Builder() {
    }

    public Builder id(@Nonnull String id) {
      this.id = id;
      return this;
    }

    /**
     * Calling build() without id(...) fails this check, and the constructor then repeats the same
     * check.
     */
    public FeedPostGetQuery build() {
      Utils.checkNotNull(id, "id == null");
      return new FeedPostGetQuery(id);
    }
  }

  /**
   * Keeps the id twice, once in the field behind id() and once in valueMap; both are set in the
   * constructor and never change afterwards.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * Keyed by the GraphQL variable name and kept in insertion order. Marked transient, so default
     * Java serialization skips it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final @Nonnull String id;

    Variables(@Nonnull String id) {
      this.id = id;
      this.valueMap.put("id", id);
    }

    public @Nonnull String id() {
      return id;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view, so callers cannot add or drop entries; the backing map holds the
      // single entry id.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // The key must be "id" to match $id in OPERATION_DEFINITION.
          writer.writeString("id", id);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Descriptor for the root field. Its single argument id is a reference (kind Variable) to the
     * operation variable id, not a literal, so the value is taken from Variables. The true flag
     * marks the field optional, so a JSON null gives a null feedPost. Mapper and marshaller both
     * use it as $fields[0].
     */
    static final ResponseField[] $fields = new ResponseField[] {
      ResponseField.forObject("getFeedPost", "getFeedPost", new UnmodifiableMapBuilder<String, Object>(1)
          .put("id", new UnmodifiableMapBuilder<String, Object>(2)
              .put("kind", "Variable")
              .put("variableName", "id")
              .build())
          .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the server returned getFeedPost as null.
     */
    final @Nullable GetFeedPost feedPost;

    public Data(@Nullable GetFeedPost feedPost) {
      this.feedPost = feedPost;
    }

    public @Nullable GetFeedPost getGetFeedPost() {
      return this.feedPost;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes null when feedPost is absent and otherwise delegates to its marshaller,
          // mirroring the way Mapper read it.
          writer.writeObject($fields[0], feedPost != null ? feedPost.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Builds the string on the first call and reuses it afterwards; this works because feedPost
      // is final.
      if (this.$toString == null) {
        this.$toString = "Data{"
          + "getFeedPost=" + feedPost
          + "}";
      }
      return this.$toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // Null-aware comparison, so two Data whose feedPost is null are equal.
        return ((this.feedPost == null) ? (that.feedPost == null) : this.feedPost.equals(that.feedPost));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Computes the hash once. With feedPost null it is 1 * 1000003 ^ 0 = 1000003; otherwise it
      // is 1000003 XOR the child's hash. $hashCode is written before the volatile flag is set, so
      // a thread that sees the flag as true also sees the stored hash. Two threads racing here
      // simply compute the same value.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (feedPost == null) ? 0 : feedPost.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Cache fields for toString and hashCode; they are volatile so a value stored by one thread is
     * visible to the others.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * A single child mapper, reused for every map call.
       */
      final GetFeedPost.Mapper feedPostMapper = new GetFeedPost.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The ObjectReader receives a reader positioned inside the getFeedPost object and hands it
        // to GetFeedPost.Mapper.
        final GetFeedPost feedPost = reader.readObject($fields[0], new ResponseReader.ObjectReader<GetFeedPost>() {
          @Override
          public GetFeedPost read(ResponseReader reader) {
            return feedPostMapper.map(reader);
          }
        });
        return new Data(feedPost);
      }
    }
  }

  /**
   * The object under getFeedPost holds only its __typename and the fragment data; the post's own
   * fields sit in FeedPostFieldsFragment.
   */
  public static class GetFeedPost {
    /**
     * Both descriptors use the same __typename key. $fields[0] reads it as a required string
     * (optional is false). $fields[1] is a fragment condition limited to the type FeedPost, and
     * Mapper uses it to choose which fragment to fill.
     */
    static final ResponseField[] $fields = new ResponseField[] {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("FeedPost"))
    };

    final @Nonnull String typename;

    private final @Nonnull Fragments fragments;

    public GetFeedPost(@Nonnull String typename, @Nonnull Fragments fragments) {
      // Both values are required; a null for either throws here rather than producing a half-built
      // object.
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String get__typename() {
      return this.typename;
    }

    public @Nonnull Fragments getFragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($fields[0], typename);
          // The fragment's fields go into the same writer after __typename, which flattens them
          // into this object as they appear in the reply.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if (this.$toString == null) {
        this.$toString = "GetFeedPost{"
          + "__typename=" + typename + ", "
          + "fragments=" + fragments
          + "}";
      }
      return this.$toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetFeedPost) {
        GetFeedPost that = (GetFeedPost) o;
        return this.typename.equals(that.typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // For a typename t and fragments f, h = ((1000003 ^ t.hashCode()) * 1000003) ^
        // f.hashCode(), with int overflow wrapping. It is memoized the same way as in Data.
        int h = 1;
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public static final class Mapper implements ResponseFieldMapper<GetFeedPost> {
      final Fragments.Mapper fragmentsMapper = new Fragments.Mapper();

      @Override
      public GetFeedPost map(ResponseReader reader) {
        final String typename = reader.readString($fields[0]);
        // readConditional passes the __typename value as conditionalType, so Fragments.Mapper can
        // check it against the fragment's types.
        final Fragments fragments = reader.readConditional($fields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsMapper.map(reader, conditionalType);
          }
        });
        return new GetFeedPost(typename, fragments);
      }
    }

    public static class Fragments {
      final @Nonnull FeedPostFieldsFragment feedPostFieldsFragment;

      public Fragments(@Nonnull FeedPostFieldsFragment feedPostFieldsFragment) {
        this.feedPostFieldsFragment = Utils.checkNotNull(feedPostFieldsFragment, "feedPostFieldsFragment == null");
      }

      public @Nonnull FeedPostFieldsFragment getFeedPostFieldsFragment() {
        return this.feedPostFieldsFragment;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final FeedPostFieldsFragment $feedPostFieldsFragment = feedPostFieldsFragment;
            if ($feedPostFieldsFragment != null) {
              $feedPostFieldsFragment.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if (this.$toString == null) {
          this.$toString = "Fragments{"
            + "feedPostFieldsFragment=" + feedPostFieldsFragment
            + "}";
        }
        return this.$toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof Fragments) {
          Fragments that = (Fragments) o;
          // Equality and hash depend only on the one fragment object.
          return this.feedPostFieldsFragment.equals(that.feedPostFieldsFragment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= feedPostFieldsFragment.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final FeedPostFieldsFragment.Mapper feedPostFieldsFragmentMapper = new FeedPostFieldsFragment.Mapper();

        @Override
        public @Nonnull Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          FeedPostFieldsFragment feedPostFieldsFragment = null;

          if (FeedPostFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            feedPostFieldsFragment = feedPostFieldsFragmentMapper.map(reader);
          }

          return new Fragments(Utils.checkNotNull(feedPostFieldsFragment, "feedPostFieldsFragment == null"));
        }
      }
    }
  }
}
