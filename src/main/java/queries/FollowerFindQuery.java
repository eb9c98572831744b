/*
 * Describes one GraphQL query that fetches a page of followers for a target user and turns the
 * JSON reply back into typed objects. A caller builds it with the constructor or the Builder, and
 * both store the three arguments in Variables, whose marshaller writes them into the request sent
 * with QUERY_DOCUMENT or OPERATION_ID. The Apollo client then calls responseFieldMapper() to parse
 * the reply, and parsing descends one mapper per nesting level: Data.Mapper, FindFollower.Mapper,
 * Fragments.Mapper, then FollowerAllFieldsFragment.Mapper. Each parsed object keeps final fields
 * and caches its toString and hashCode after the first call.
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

import fragment.FollowerAllFieldsFragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public final class FollowerFindQuery implements Query<FollowerFindQuery.Data, FollowerFindQuery.Data, FollowerFindQuery.Variables> {
  /**
   * Operation text alone; it spreads FollowerAllFieldsFragment by name, so it is only complete
   * with the fragment definitions appended in QUERY_DOCUMENT.
   */
  public static final String OPERATION_DEFINITION = "query FollowerFind($targetUserInfoId: String!, $page: Int!, $limit: Int!) {\n"
      + "  findFollowers(targetUserInfoId: $targetUserInfoId, page: $page, limit: $limit) {\n"
      + "    __typename\n"
      + "    ...FollowerAllFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * Full document for the server: the operation followed by every fragment it uses, including
   * DiscoveryUserFieldsFragment, which FollowerAllFieldsFragment nests under discoveryUser. The
   * fields listed here must stay in step with what the fragment classes' mappers read, or the
   * fields they expect will be absent from the reply.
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
      + "fragment FollowerAllFieldsFragment on Follower {\n"
      + "  __typename\n"
      + "  id\n"
      + "  createdAt\n"
      + "  discoveryUser {\n"
      + "    __typename\n"
      + "    ...DiscoveryUserFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * Fixed identifier returned by operationId() that stands for this exact document, so keep it
   * matched to QUERY_DOCUMENT if the text changes.
   */
  public static final String OPERATION_ID = "108cde8ae9eca6acffc712c3d445188d63916e2cf5fdd78ef9b8a5268d54dc8c";

  /**
   * Must match the operation name declared in OPERATION_DEFINITION.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "FollowerFind";
    }
  };

  private final FollowerFindQuery.Variables variables;

  /**
   * A null targetUserInfoId throws NullPointerException before Variables exists. page and limit
   * get no range check, so zero or negative values reach the server as given.
   */
  public FollowerFindQuery(@Nonnull String targetUserInfoId, long page, long limit) {
    Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
    variables = new FollowerFindQuery.Variables(targetUserInfoId, page, limit);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * The result type is Data itself, so no conversion happens and the same object is returned.
   */
  @Override
  public FollowerFindQuery.Data wrapData(FollowerFindQuery.Data data) {
    return data;
  }

  @Override
  public FollowerFindQuery.Variables variables() {
    return variables;
  }

  /**
   * Returns a new mapper on each call; it holds its nested mappers as fields, so one instance
   * walks the whole response tree.
   */
  @Override
  public ResponseFieldMapper<FollowerFindQuery.Data> responseFieldMapper() {
    return new FollowerFindQuery.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Collects arguments in any order. page and limit stay 0 if never set, while a missing
   * targetUserInfoId makes build() throw NullPointerException.
   */
  public static final class Builder {
    private @Nonnull String targetUserInfoId;

    private long page;

    private long limit;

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

    public FollowerFindQuery build() {
      Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
      return new FollowerFindQuery(targetUserInfoId, page, limit);
    }
  }

  /**
   * Holds the arguments twice: as typed fields, which marshaller() writes into the request, and in
   * valueMap for callers that look them up by name.
   */
  public static final class Variables extends Operation.Variables {
    @Nonnull private final String targetUserInfoId;

    private final long page;

    private final long limit;

    /**
     * LinkedHashMap keeps insertion order, so valueMap() yields targetUserInfoId, page and limit
     * in that order; transient keeps the map out of Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String targetUserInfoId, long page, long limit) {
      this.targetUserInfoId = targetUserInfoId;
      this.page = page;
      this.limit = limit;
      this.valueMap.put("targetUserInfoId", targetUserInfoId);
      // page and limit are boxed to Long here, so readers of valueMap() get Long values even
      // though the GraphQL type is Int.
      this.valueMap.put("page", page);
      this.valueMap.put("limit", limit);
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

    @Override
    public Map<String, Object> valueMap() {
      // Read-only view, so callers cannot change the arguments after construction.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // These keys must match the $targetUserInfoId, $page and $limit variables in
          // OPERATION_DEFINITION.
          writer.writeString("targetUserInfoId", targetUserInfoId);
          writer.writeLong("page", page);
          writer.writeLong("limit", limit);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The only top-level field is findFollowers. Its three arguments are bound by name to the
     * operation's variables rather than to literal values, and the false flag marks the list as
     * not optional.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("findFollowers", "findFollowers", new UnmodifiableMapBuilder<String, Object>(3)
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
          .build(), false, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * The constructor requires this list to be non-null.
     */
    @Nonnull final List<FindFollower> findFollowers;

    /**
     * These fields are lazily filled caches for toString and hashCode. A separate
     * $hashCodeMemoized flag is needed because a computed hash of 0 would otherwise look unset.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nonnull List<FindFollower> findFollowers) {
      this.findFollowers = Utils.checkNotNull(findFollowers, "findFollowers == null");
    }

    @Nonnull
    public List<FindFollower> getFindFollowers() {
      return this.findFollowers;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Each element is written as a nested object through its own marshaller, which
          // reproduces the shape that Mapper reads.
          writer.writeList($responseFields[0], findFollowers, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Object item : items) {
                listItemWriter.writeObject(((FindFollower) item).marshaller());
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
          + "findFollowers=" + findFollowers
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
        // Equality depends only on the list contents, so Data objects parsed from separate replies
        // with equal followers compare equal.
        return this.findFollowers.equals(that.findFollowers);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The hash is computed once: start at 1, multiply by 1000003, then XOR in the list's hash.
      // For example, a list hash of 5 gives 1000003 ^ 5 = 1000006.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= findFollowers.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final FindFollower.Mapper findFollowerFieldMapper = new FindFollower.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Reads findFollowers as a list and hands each item, as a nested object, to the shared
        // FindFollower mapper.
        final List<FindFollower> findFollowers = reader.readList($responseFields[0], new ResponseReader.ListReader<FindFollower>() {
          @Override
          public FindFollower read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<FindFollower>() {
              @Override
              public FindFollower read(ResponseReader reader) {
                return findFollowerFieldMapper.map(reader);
              }
            });
          }
        });
        return new Data(findFollowers);
      }
    }
  }

  /**
   * One list entry: the __typename the server reported, plus the fragment data selected for that
   * type.
   */
  public static class FindFollower {
    /**
     * The second entry is a fragment field keyed on __typename. Its condition names Follower as
     * the only type for which the fragment applies.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Follower"))
    };

    @Nonnull final String __typename;

    @Nonnull private final Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public FindFollower(@Nonnull String __typename, @Nonnull Fragments fragments) {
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
          // Fragment fields are written at this same level, not under a nested key, because a
          // fragment spread merges its fields into the enclosing object.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "FindFollower{"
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
      if (o instanceof FindFollower) {
        FindFollower that = (FindFollower) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same scheme as Data.hashCode but over two fields: h = ((1000003 ^ typenameHash) * 1000003)
      // ^ fragmentsHash.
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

    public static final class Mapper implements ResponseFieldMapper<FindFollower> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public FindFollower map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // readConditional passes the object's reported type name to the fragments mapper, which
        // decides which fragments to read.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new FindFollower(__typename, fragments);
      }
    }

    /**
     * Holds the parsed FollowerAllFieldsFragment; that fragment's own class defines and reads its
     * fields.
     */
    public static class Fragments {
      @Nonnull final FollowerAllFieldsFragment followerAllFieldsFragment;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull FollowerAllFieldsFragment followerAllFieldsFragment) {
        this.followerAllFieldsFragment = Utils.checkNotNull(followerAllFieldsFragment, "followerAllFieldsFragment == null");
      }

      @Nonnull
      public FollowerAllFieldsFragment getFollowerAllFieldsFragment() {
        return this.followerAllFieldsFragment;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final FollowerAllFieldsFragment $followerAllFieldsFragment = followerAllFieldsFragment;
            if ($followerAllFieldsFragment != null) {
              $followerAllFieldsFragment.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "followerAllFieldsFragment=" + followerAllFieldsFragment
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
          return this.followerAllFieldsFragment.equals(that.followerAllFieldsFragment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= followerAllFieldsFragment.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final FollowerAllFieldsFragment.Mapper followerAllFieldsFragmentFieldMapper = new FollowerAllFieldsFragment.Mapper();

        @Override
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          FollowerAllFieldsFragment followerAllFieldsFragment = null;
          // The fragment is read only when the reported type is one it accepts. For any other type
          // the value stays null and checkNotNull throws NullPointerException, so an unexpected
          // __typename fails parsing rather than yielding partial data.
          if (FollowerAllFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            followerAllFieldsFragment = followerAllFieldsFragmentFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(followerAllFieldsFragment, "followerAllFieldsFragment == null"));
        }
      }
    }
  }
}
