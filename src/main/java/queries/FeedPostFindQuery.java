/*
 * Defines the FeedPostFind query, which fetches one page of feed posts for the user named by a
 * required targetUserInfoId, optionally narrowed by a list of post types. Callers create it
 * through Builder or the constructor. Both paths reject a null targetUserInfoId and pass the four
 * values into an immutable Variables, which serves them as an ordered map and as a request-input
 * marshaller. Parsing runs from Data.Mapper over the findFeedPosts list, to FindFeedPost.Mapper
 * for each element, to Fragments.Mapper, which hands the fragment fields to
 * FeedPostFieldsFragment.Mapper. Every response type can be written back in the same shape and
 * memoizes its string form and hash.
 */
package queries;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
import com.apollographql.apollo.api.Input;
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
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class FeedPostFindQuery implements Query<FeedPostFindQuery.Data, FeedPostFindQuery.Data, FeedPostFindQuery.Variables> {
  /**
   * Declares targetUserInfoId as a non-null String alongside paging and type filters. The fragment
   * spread inside findFeedPosts is resolved by the definitions appended in QUERY_DOCUMENT.
   */
  public static final String OPERATION_DEFINITION = "query FeedPostFind($targetUserInfoId: String!, $page: Int!, $limit: Int!, $types: [String]) {\n"
      + "  findFeedPosts(targetUserInfoId: $targetUserInfoId, page: $page, limit: $limit, types: $types) {\n"
      + "    __typename\n"
      + "    ...FeedPostFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * The operation plus DiscoveryUserFieldsFragment, FeedPostFieldsFragment and
   * PhotoFieldsFragment. The outer fragment spreads the other two, so all three must be present
   * for the server to accept the document.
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
      + "}"
      + "\n"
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
      + "}"
      + "\n"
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
   * A constant returned by operationId(); it is not computed from the query text here.
   */
  public static final String OPERATION_ID = "03ab0301c28e8e6ab2fd0a978b809282db19618040f805c8bfc08d35d8f9cd35";

  /**
   * One shared instance, so every FeedPostFindQuery reports the same OperationName object.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "FeedPostFind";
    }
  };

  private final FeedPostFindQuery.Variables variables;

  /**
   * Null checks run before Variables is built, so a Variables instance never holds a null
   * targetUserInfoId or a null Input. page and limit are primitives and need no check.
   */
  public FeedPostFindQuery(@Nonnull String targetUserInfoId, long page, long limit, @Nonnull Input<List<String>> types) {
    Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
    Utils.checkNotNull(types, "types == null");
    variables = new FeedPostFindQuery.Variables(targetUserInfoId, page, limit, types);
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
  public FeedPostFindQuery.Data wrapData(FeedPostFindQuery.Data data) {
    return data;
  }

  @Override
  public FeedPostFindQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<FeedPostFindQuery.Data> responseFieldMapper() {
    return new FeedPostFindQuery.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Fields stay unset until their setters run. A build without targetUserInfoId throws, while page
   * and limit fall back to the Java default of 0.
   */
  public static final class Builder {
    /**
     * Despite the annotation, this field is null until targetUserInfoId() is called; build()
     * enforces the requirement.
     */
    private @Nonnull String targetUserInfoId;

    private long page;

    private long limit;

    private Input<List<String>> types = Input.absent();

    Builder() {
    }

    public Builder targetUserInfoId(@Nonnull String targetUserInfoId) {
      this.targetUserInfoId = targetUserInfoId;
      return this;
    }

    public Builder page(long page) {
      this.page = page;
      return this;
    }

    public Builder limit(long limit) {
      this.limit = limit;
      return this;
    }

    /**
     * Input.fromNullable marks even a null list as defined, so types is then sent as an explicit
     * null. Leaving the builder default keeps it absent and omits it.
     */
    public Builder types(@Nullable List<String> types) {
      this.types = Input.fromNullable(types);
      return this;
    }

    /**
     * Gives full control over absent versus defined input. Only a null Input is rejected.
     */
    public Builder typesInput(@Nonnull Input<List<String>> types) {
      this.types = Utils.checkNotNull(types, "types == null");
      return this;
    }

    /**
     * Checks only that targetUserInfoId was set. Paging values are forwarded as given, including
     * zero or negative numbers.
     */
    public FeedPostFindQuery build() {
      Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
      return new FeedPostFindQuery(targetUserInfoId, page, limit, types);
    }
  }

  /**
   * An immutable snapshot of the four variables, shown both as a map for lookups and as a
   * marshaller for writing request input.
   */
  public static final class Variables extends Operation.Variables {
    @Nonnull private final String targetUserInfoId;

    private final long page;

    private final long limit;

    private final Input<List<String>> types;

    /**
     * A LinkedHashMap, so keys come out as targetUserInfoId, page, limit, types. It is transient,
     * so Java serialization skips it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String targetUserInfoId, long page, long limit, @Nonnull Input<List<String>> types) {
      this.targetUserInfoId = targetUserInfoId;
      this.page = page;
      this.limit = limit;
      this.types = types;
      this.valueMap.put("targetUserInfoId", targetUserInfoId);
      this.valueMap.put("page", page);
      this.valueMap.put("limit", limit);
      // Absent types produce no map entry. Defined types produce an entry whose value may be null.
      if (types.defined) {
        this.valueMap.put("types", types.value);
      }
    }

    @Nonnull
    public String targetUserInfoId() {
      return targetUserInfoId;
    }

    public long page() {
      return page;
    }

    public long limit() {
      return limit;
    }

    public Input<List<String>> types() {
      return types;
    }

    /**
     * The returned map cannot be modified by callers, so the variable values stay fixed.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("targetUserInfoId", targetUserInfoId);
          writer.writeLong("page", page);
          writer.writeLong("limit", limit);
          if (types.defined) {
            // A null list value is written as null. Otherwise each element is written in order as
            // a string list item.
            writer.writeList("types", types.value != null ? new InputFieldWriter.ListWriter() {
              @Override
              public void write(InputFieldWriter.ListItemWriter listItemWriter) throws IOException {
                for (String $item : types.value) {
                  listItemWriter.writeString($item);
                }
              }
            } : null);
          }
        }
      };
    }
  }

  /**
   * The root response object, wrapping the possibly null findFeedPosts list.
   */
  public static class Data implements Operation.Data {
    /**
     * The arguments map names each variable through a "kind" Variable entry rather than storing
     * values, so the static field description is reused for any variable set.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("findFeedPosts", "findFeedPosts", new UnmodifiableMapBuilder<String, Object>(4)
          .put("targetUserInfoId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "targetUserInfoId")
            .build())
          .put("page", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "page")
            .build())
          .put("limit", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "limit")
            .build())
          .put("types", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "types")
            .build())
          .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable final List<FindFeedPost> findFeedPosts;

    /**
     * Filled on the first toString() call and returned on later calls.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Set only after $hashCode is stored. Volatile ordering means a reader that sees true also
     * sees the finished hash.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable List<FindFeedPost> findFeedPosts) {
      this.findFeedPosts = findFeedPosts;
    }

    @Nullable
    public List<FindFeedPost> getFindFeedPosts() {
      return this.findFeedPosts;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Casts each raw element back to FindFeedPost and writes it as a nested object through
          // that element's own marshaller.
          writer.writeList($responseFields[0], findFeedPosts, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Object item : items) {
                listItemWriter.writeObject(((FindFeedPost) item).marshaller());
              }
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "findFeedPosts=" + findFeedPosts
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // Handles a null list on either side; two null lists compare equal.
        return ((this.findFeedPosts == null) ? (that.findFeedPosts == null) : this.findFeedPosts.equals(that.findFeedPosts));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Calculated on first use. For example, a null list gives 1 * 1000003 ^ 0 = 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (findFeedPosts == null) ? 0 : findFeedPosts.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * One instance per Data.Mapper, reused for each element rather than recreated.
       */
      final FindFeedPost.Mapper findFeedPostFieldMapper = new FindFeedPost.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Reads each list entry as an object with a per-item reader and maps it through
        // FindFeedPost.Mapper, preserving order.
        final List<FindFeedPost> findFeedPosts = reader.readList($responseFields[0], new ResponseReader.ListReader<FindFeedPost>() {
          @Override
          public FindFeedPost read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<FindFeedPost>() {
              @Override
              public FindFeedPost read(ResponseReader reader) {
                return findFeedPostFieldMapper.map(reader);
              }
            });
          }
        });
        return new Data(findFeedPosts);
      }
    }
  }

  /**
   * One list entry, made of its __typename and the fragment fields found in the same JSON object.
   */
  public static class FindFeedPost {
    /**
     * Both entries use the __typename key. The first reads it as a required string, and the second
     * declares a fragment spread conditioned on the type FeedPost.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("FeedPost"))
    };

    @Nonnull final String __typename;

    @Nonnull private final Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Rejects null arguments, so the getters below never return null.
     */
    public FindFeedPost(@Nonnull String __typename, @Nonnull Fragments fragments) {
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

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // The fragment writes into the current writer, keeping its fields at the same JSON level
          // as __typename instead of nesting them.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "FindFeedPost{"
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
      if (o instanceof FindFeedPost) {
        FindFeedPost that = (FindFeedPost) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Computes h = ((1000003 ^ typenameHash) * 1000003) ^ fragmentsHash with wrapping int
      // arithmetic. The fields are non-null, so no null branches are needed.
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

    public static final class Mapper implements ResponseFieldMapper<FindFeedPost> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public FindFeedPost map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The reader supplies the element's type name as conditionalType, and Fragments.Mapper
        // uses it to pick the fragment to parse.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new FindFeedPost(__typename, fragments);
      }
    }

    /**
     * Wraps the FeedPostFieldsFragment parsed for one element. The constructor guarantees it is
     * non-null.
     */
    public static class Fragments {
      @Nonnull final FeedPostFieldsFragment feedPostFieldsFragment;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull FeedPostFieldsFragment feedPostFieldsFragment) {
        this.feedPostFieldsFragment = Utils.checkNotNull(feedPostFieldsFragment, "feedPostFieldsFragment == null");
      }

      @Nonnull
      public FeedPostFieldsFragment getFeedPostFieldsFragment() {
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
        if ($toString == null) {
          $toString = "Fragments{"
            + "feedPostFieldsFragment=" + feedPostFieldsFragment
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

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final FeedPostFieldsFragment.Mapper feedPostFieldsFragmentFieldMapper = new FeedPostFieldsFragment.Mapper();

        @Override
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          FeedPostFieldsFragment feedPostFieldsFragment = null;
          // Parses the fragment only when conditionalType is listed in POSSIBLE_TYPES. Otherwise
          // the local stays null and the following check throws, so mapping fails for an element
          // of any other type.
          if (FeedPostFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            feedPostFieldsFragment = feedPostFieldsFragmentFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(feedPostFieldsFragment, "feedPostFieldsFragment == null"));
        }
      }
    }
  }
}
