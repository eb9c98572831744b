/*
 * Defines the MatchFind GraphQL query, which asks for one page of matches, and turns its response
 * into immutable Java objects. A caller supplies page and limit, directly or through Builder; they
 * are kept in Variables, whose marshaller writes them for the request, and the client library
 * sends either QUERY_DOCUMENT or OPERATION_ID. The response is read from the top down: Data.Mapper
 * reads the findMatches list and hands each element to FindMatch.Mapper, which reads __typename
 * and passes the fragment fields to Fragments.Mapper and then to MatchFullFieldsFragment.Mapper.
 * The marshallers walk the same tree back out in the same order. Each value class builds its
 * toString and hashCode on first use and caches them.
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

import fragment.MatchFullFieldsFragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public final class MatchFindQuery implements Query<MatchFindQuery.Data, MatchFindQuery.Data, MatchFindQuery.Variables> {
  /**
   * Declares $page and $limit as required Int variables; these names must match the keys written
   * by Variables and the variable names referenced in Data.$responseFields, or the arguments and
   * variables will not line up.
   */
  public static final String OPERATION_DEFINITION = "query MatchFind($page: Int!, $limit: Int!) {\n"
      + "  findMatches(page: $page, limit: $limit) {\n"
      + "    __typename\n"
      + "    ...MatchFullFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * The fragment definitions follow the operation because the operation spreads
   * MatchFullFieldsFragment, which in turn spreads DiscoveryUserFieldsFragment; a document without
   * both definitions would leave those spreads undefined.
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
      + "fragment MatchFullFieldsFragment on Match {\n"
      + "  __typename\n"
      + "  id\n"
      + "  matchesAt\n"
      + "  updatedAt\n"
      + "  createdAt\n"
      + "  discoveryUser {\n"
      + "    __typename\n"
      + "    ...DiscoveryUserFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * operationId() returns this fixed string as an alternative way to identify the operation,
   * alongside the full document.
   */
  public static final String OPERATION_ID = "f6676a2142bd692803c66a6d721bf7cd4c633c9d2e1257b449efec333cbb2d48";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "MatchFind";
    }
  };

  private final MatchFindQuery.Variables variables;

  /**
   * Both values are held as long even though the document declares them as Int, and they are
   * passed to the writer unchanged.
   */
  public MatchFindQuery(long page, long limit) {
    variables = new MatchFindQuery.Variables(page, limit);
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
   * Data is both the raw type and the wrapped type here, so the response data is returned as is.
   */
  @Override
  public MatchFindQuery.Data wrapData(MatchFindQuery.Data data) {
    return data;
  }

  @Override
  public MatchFindQuery.Variables variables() {
    return variables;
  }

  /**
   * Returns a new mapper on each call; the mapper holds only child mappers and keeps no state
   * between responses.
   */
  @Override
  public ResponseFieldMapper<MatchFindQuery.Data> responseFieldMapper() {
    return new Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Fields that are never set keep the long default of 0, so builder().build() gives page 0 and
   * limit 0; setters may be called in any order or more than once, and the last value wins.
   */
  public static final class Builder {
    private long page;

    private long limit;

    Builder() {
    }

    public Builder page(long page) {
      this.page = page;
      return this;
    }

    public Builder limit(long limit) {
      this.limit = limit;
      return this;
    }

    public MatchFindQuery build() {
      return new MatchFindQuery(page, limit);
    }
  }

  public static final class Variables extends Operation.Variables {
    /**
     * Insertion order keeps page ahead of limit in valueMap(). The map is transient, so Java
     * serialization skips it, and it is filled only in the constructor.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final long page;

    private final long limit;

    Variables(long page, long limit) {
      this.page = page;
      this.limit = limit;
      this.valueMap.put("page", page);
      this.valueMap.put("limit", limit);
    }

    public long page() {
      return page;
    }

    public long limit() {
      return limit;
    }

    /**
     * Hands out a read-only view, so callers cannot change the variables sent with this query.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    /**
     * Writes both variables as longs under the names declared in OPERATION_DEFINITION, page first
     * and then limit.
     */
    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeLong("page", page);
          writer.writeLong("limit", limit);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The single findMatches field takes its limit and page arguments from the variables of the
     * same names. The false flag marks it non-optional, which matches the null check in the
     * constructor.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("findMatches", "findMatches", new UnmodifiableMapBuilder<String, Object>(2)
        .put("limit", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "limit")
        .build())
        .put("page", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "page")
        .build())
      .build(), false, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final List<FindMatch> findMatches;

    /**
     * Cached results of toString and hashCode, volatile so that a value written by one thread is
     * seen by others; two threads may both compute them, and because the fields are final they get
     * the same result.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nonnull List<FindMatch> findMatches) {
      this.findMatches = Utils.checkNotNull(findMatches, "findMatches == null");
    }

    @Nonnull
    public List<FindMatch> getFindMatches() {
      return this.findMatches;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes each element as an object through its own FindMatch marshaller, in list order.
          writer.writeList($responseFields[0], findMatches, new ResponseWriter.ListWriter() {
            @Override
            public void write(List values, ResponseWriter.ListItemWriter listItemWriter) {
              for (Object value : values)
              listItemWriter.writeObject(((FindMatch) value).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      // Built on the first call and returned from the cache after that.
      if ($toString == null) {
        $toString = "Data{"
          + "findMatches=" + findMatches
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
        return this.findMatches.equals(that.findMatches);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Computed once as 1 * 1000003 XOR the list hash; for example, an empty list has hash 1,
      // giving 1000003 ^ 1 = 1000002.
      if (!$hashCodeMemoized) {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= findMatches.hashCode();
        $hashCode = h$;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused for every element of the list.
       */
      final FindMatch.Mapper findMatchMapper = new FindMatch.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Reads the list field and maps each element as an object; the resulting list goes to
        // Data, whose constructor rejects null.
        final List<FindMatch> findMatches =reader.readList($responseFields[0], new ResponseReader.ListReader<FindMatch>() {
          @Override
          public FindMatch read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<FindMatch>() {
              @Override
              public FindMatch read(ResponseReader reader) {
                return findMatchMapper.map(reader);
              }
            });
          }
        });
        return new Data(findMatches);
      }
    }
  }

  public static class FindMatch {
    /**
     * Both entries read __typename. The first reads it as a plain string, and the second reads it
     * again as the type condition that decides which fragments apply, here only Match.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Match"))
    };

    @Nonnull
    final String typename;

    @Nonnull
    private final Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Both arguments are required; a null typename or null fragments fails with the message given.
     */
    public FindMatch(@Nonnull String typename, @Nonnull Fragments fragments) {
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    @Nonnull
    public String get__typename() {
      return this.typename;
    }

    @Nonnull
    public Fragments getFragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes __typename first and then lets the fragments write their own fields into the
          // same writer, so those fields sit flat beside __typename rather than nested under it.
          writer.writeString($responseFields[0], typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "FindMatch{"
          + "__typename=" + typename + ", "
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
      if (o instanceof FindMatch) {
        FindMatch that = (FindMatch) o;
        return this.typename.equals(that.typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= typename.hashCode();
        h$ *= 1000003;
        h$ ^= fragments.hashCode();
        $hashCode = h$;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<FindMatch> {
      final Fragments.Mapper fragmentsMapper = new Fragments.Mapper();

      @Override
      public FindMatch map(ResponseReader reader) {
        final String typename = reader.readString($responseFields[0]);
        // The reader passes the __typename value as conditionalType, so Fragments.Mapper can check
        // it against the fragment's list of types.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsMapper.map(reader, conditionalType);
          }
        });
        return new FindMatch(typename, fragments);
      }
    }

    public static class Fragments {
      @Nonnull
      final MatchFullFieldsFragment matchFullFieldsFragment;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull MatchFullFieldsFragment matchFullFieldsFragment) {
        this.matchFullFieldsFragment = Utils.checkNotNull(matchFullFieldsFragment, "matchFullFieldsFragment == null");
      }

      @Nonnull
      public MatchFullFieldsFragment getMatchFullFieldsFragment() {
        return this.matchFullFieldsFragment;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final MatchFullFieldsFragment $matchFullFieldsFragment = matchFullFieldsFragment;
            if ($matchFullFieldsFragment != null) {
              $matchFullFieldsFragment.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "matchFullFieldsFragment=" + matchFullFieldsFragment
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
          return this.matchFullFieldsFragment.equals(that.matchFullFieldsFragment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h$ = 1;
          h$ *= 1000003;
          h$ ^= matchFullFieldsFragment.hashCode();
          $hashCode = h$;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final MatchFullFieldsFragment.Mapper matchFullFieldsFragmentMapper = new MatchFullFieldsFragment.Mapper();

        @Override
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          MatchFullFieldsFragment matchFullFieldsFragment = null;
          // Only a conditionalType listed in MatchFullFieldsFragment.POSSIBLE_TYPES fills the
          // fragment. Any other type leaves it null, and the checkNotNull below then fails the
          // whole mapping rather than returning an empty Fragments.
          if (MatchFullFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            matchFullFieldsFragment = matchFullFieldsFragmentMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(matchFullFieldsFragment, "matchFullFieldsFragment == null"));
        }
      }
    }
  }
}
