/*
 * Defines a paged GraphQL query that takes `page` and `limit` and turns the response into a `Data`
 * object holding a list of `FindLikedMe` items. Each item wraps one `MatchFullFieldsFragment`.
 * Callers build the query through the constructor or `Builder`, which both fill a `Variables`
 * object; the library sends those values with the full query text. On reading, `Data.Mapper` walks
 * the list and hands each element to `FindLikedMe.Mapper`, which reads `__typename` and then calls
 * `Fragments.Mapper`, which in turn calls the fragment's own mapper. The marshallers walk the same
 * tree in reverse to write it back through a `ResponseWriter`.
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

public final class MatchFindLikeMeQuery implements Query<MatchFindLikeMeQuery.Data, MatchFindLikeMeQuery.Data, MatchFindLikeMeQuery.Variables> {
  /**
   * Holds only the query body, without the fragment definitions that its
   * `...MatchFullFieldsFragment` spread needs; `queryDocument()` returns the complete
   * `QUERY_DOCUMENT` instead.
   */
  public static final String OPERATION_DEFINITION = "query MatchFindLikeMe($page: Int!, $limit: Int!) {\n"
      + "  findLikedMe(page: $page, limit: $limit) {\n"
      + "    __typename\n"
      + "    ...MatchFullFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * Opaque identifier returned unchanged by `operationId()`.
   */
  public static final String OPERATION_ID = "04b39403f9cd8966248490d65dae47b47700cc53b36e45ed2d10fe5234ef8d2c";

  /**
   * Full query text sent to the server. `MatchFullFieldsFragment` itself spreads
   * `DiscoveryUserFieldsFragment`, so both fragment definitions must appear here; dropping either
   * one leaves a spread pointing at an undefined fragment, and GraphQL rejects the document.
   */
  public static final String QUERY_DOCUMENT = "query MatchFindLikeMe($page: Int!, $limit: Int!) {\n"
      + "  findLikedMe(page: $page, limit: $limit) {\n"
      + "    __typename\n"
      + "    ...MatchFullFieldsFragment\n"
      + "  }\n"
      + "}\n"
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

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "MatchFindLikeMe";
    }
  };

  private final MatchFindLikeMeQuery.Variables variables;

  /**
   * Both values map to the non-null `Int!` variables of the query. Nothing here checks their range
   * or sign.
   */
  public MatchFindLikeMeQuery(long page, long limit) {
    variables = new MatchFindLikeMeQuery.Variables(page, limit);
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
  public MatchFindLikeMeQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<MatchFindLikeMeQuery.Data> responseFieldMapper() {
    // A fresh mapper is built on every call; it creates its nested item and fragment mappers in
    // turn.
    return new Data.Mapper();
  }

  @Override
  public Data wrapData(Data data) {
    return data;
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * A setter that is never called leaves its field at the `long` default, so `builder().build()`
   * sends `page` 0 and `limit` 0.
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

    public MatchFindLikeMeQuery build() {
      return new MatchFindLikeMeQuery(page, limit);
    }
  }

  /**
   * Each value is stored twice: in plain fields, read by the getters and the marshaller, and in
   * `valueMap`, exposed through `valueMap()`. Both copies are set only in the constructor, so they
   * stay in step.
   */
  public static final class Variables extends Operation.Variables {
    private final long page;

    private final long limit;

    /**
     * `LinkedHashMap` keeps insertion order, so iteration yields `page` before `limit`.
     * `transient` leaves the map out of Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(long page, long limit) {
      this.page = page;
      this.limit = limit;
      // The primitives are autoboxed to `Long` on insertion.
      this.valueMap.put("page", page);
      this.valueMap.put("limit", limit);
    }

    public long page() {
      return page;
    }

    public long limit() {
      return limit;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers receive a read-only view; any attempt to put or remove through it throws.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // The names written here must match the `$page` and `$limit` variable names in the query
          // text.
          writer.writeLong("page", page);
          writer.writeLong("limit", limit);
        }
      };
    }
  }

  /**
   * One element of the `findLikedMe` list: its GraphQL type name plus the fragment data read for
   * that type.
   */
  public static class FindLikedMe {
    /**
     * Index 0 reads `__typename` as a required string. Index 1 is a fragment entry; the reader
     * passes it the type name already read, and it is declared for the single type `Match`.
     */
    static final ResponseField[] responseFields = new ResponseField[] {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Match"))
    };

    @Nonnull
    final String typename;

    @Nonnull
    private final Fragments fragments;

    /**
     * Lazily filled cache for `toString()`. `volatile` makes a value stored by one thread visible
     * to others.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Set only after `$hashCode` has been stored, so a reader that sees `true` also sees the
     * computed hash.
     */
    private volatile boolean $hashCodeMemoized;

    public FindLikedMe(@Nonnull String typename, @Nonnull Fragments fragments) {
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
          writer.writeString(responseFields[0], typename);
          // The fragment writes its fields into the same writer, at the same level as
          // `__typename`, not under a nested key.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if (this.$toString == null) {
        // Produces text such as `FindLikedMe{__typename=Match, fragments=Fragments{...}}`, built
        // once and reused.
        this.$toString = "FindLikedMe{"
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
      if (o instanceof FindLikedMe) {
        FindLikedMe that = (FindLikedMe) o;
        return this.typename.equals(that.typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Computes `((1 * 1000003) ^ h1) * 1000003 ^ h2`, where `h1` and `h2` are the field hashes,
      // with `int` overflow wrapping silently. For example, if both field hashes were 0, the
      // result is 1000003 * 1000003 = 1000006000009, which wraps to -721379959.
      if (!$hashCodeMemoized) {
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

    /**
     * Holds the fragment data for one list item. The constructor requires it to be non-null.
     */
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
            // Copied into a local before the null check, so the check and the call see the same
            // reference.
            final MatchFullFieldsFragment $result = matchFullFieldsFragment;
            if ($result != null) {
              $result.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if (this.$toString == null) {
          this.$toString = "Fragments{"
            + "matchFullFieldsFragment=" + matchFullFieldsFragment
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
          return this.matchFullFieldsFragment.equals(that.matchFullFieldsFragment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= matchFullFieldsFragment.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      /**
       * Builds `Fragments` from the type name chosen by the enclosing conditional read.
       */
      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final MatchFullFieldsFragment.Mapper matchFullFieldsFragmentFieldMapper = new MatchFullFieldsFragment.Mapper();

        @Override
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          MatchFullFieldsFragment matchFullFieldsFragment = null;
          // The fragment is read only when the item's type name is one the fragment can apply to.
          // Otherwise the value stays null and the `checkNotNull` below fails with the message
          // `matchFullFieldsFragment == null`, so an item of any other type cannot be mapped.
          if (MatchFullFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            matchFullFieldsFragment = matchFullFieldsFragmentFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(matchFullFieldsFragment, "matchFullFieldsFragment == null"));
        }
      }
    }

    public static final class Mapper implements ResponseFieldMapper<FindLikedMe> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public FindLikedMe map(ResponseReader reader) {
        // `__typename` is read first because index 1 is a conditional field keyed on that same
        // value.
        final String typename = reader.readString(responseFields[0]);
        // The reader supplies the type name as `conditionalType`, and the callback forwards it to
        // the fragments mapper together with the reader.
        final Fragments fragments = reader.readConditional(responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new FindLikedMe(typename, fragments);
      }
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Declares `findLikedMe` as a required list whose `limit` and `page` arguments are variable
     * references, not literal numbers, so the field is tied to the `$limit` and `$page` values of
     * this query.
     */
    static final ResponseField[] responseFields = new ResponseField[] {
      ResponseField.forList("findLikedMe", "findLikedMe", new UnmodifiableMapBuilder<String, Object>(2)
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
    final List<FindLikedMe> findLikedMe;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nonnull List<FindLikedMe> findLikedMe) {
      this.findLikedMe = Utils.checkNotNull(findLikedMe, "findLikedMe == null");
    }

    @Nonnull
    public List<FindLikedMe> getFindLikedMe() {
      return this.findLikedMe;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes each element through its own marshaller. The cast relies on the list holding
          // only `FindLikedMe` objects, which the constructor's generic type enforces at compile
          // time.
          writer.writeList(responseFields[0], findLikedMe, new ResponseWriter.ListWriter() {
            @Override
            public void write(List values, ResponseWriter.ListItemWriter listItemWriter) {
              for (Object value : values)
              listItemWriter.writeObject(((FindLikedMe) value).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if (this.$toString == null) {
        this.$toString = "Data{"
          + "findLikedMe=" + findLikedMe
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
        return this.findLikedMe.equals(that.findLikedMe);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= findLikedMe.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final FindLikedMe.Mapper findLikedMeFieldMapper = new FindLikedMe.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Maps each list element to a `FindLikedMe` by reading it as a nested object with the
        // shared item mapper. An empty JSON list yields an empty `List`.
        final List<FindLikedMe> findLikedMe = reader.readList(responseFields[0], new ResponseReader.ListReader<FindLikedMe>() {
          @Override
          public FindLikedMe read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<FindLikedMe>() {
              @Override
              public FindLikedMe read(ResponseReader reader) {
                return findLikedMeFieldMapper.map(reader);
              }
            });
          }
        });
        // A null list fails here through the constructor's `checkNotNull` with the message
        // `findLikedMe == null`.
        return new Data(findLikedMe);
      }
    }
  }
}
