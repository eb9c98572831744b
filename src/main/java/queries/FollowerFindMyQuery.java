/*
 * Defines a GraphQL query that asks the server for the findMyFollowers list, paged by the page and
 * limit arguments, and turns the response into immutable Java objects. A caller builds the query
 * with the constructor or the Builder. Both set up a Variables object that supplies page and limit
 * as a map and through a marshaller. The response is read top-down: Data.Mapper reads the list,
 * FindMyFollower.Mapper reads each item's __typename, and Fragments.Mapper uses that type name to
 * build a FollowerAllFieldsFragment. The marshallers walk the same objects in reverse to write
 * them back out, and each result class caches its toString and hashCode.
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

public final class FollowerFindMyQuery implements Query<FollowerFindMyQuery.Data, FollowerFindMyQuery.Data, FollowerFindMyQuery.Variables> {
  /**
   * Both variables are declared Int!, so the server requires both. Each list item also asks for
   * __typename so that the reader can choose which fragment to map.
   */
  public static final String OPERATION_DEFINITION = "query FollowerFindMy($page: Int!, $limit: Int!) {\n"
      + "  findMyFollowers(page: $page, limit: $limit) {\n"
      + "    __typename\n"
      + "    ...FollowerAllFieldsFragment\n"
      + "  }\n"
      + "}";
  /**
   * The fragment definitions follow the operation, each starting on a new line.
   * FollowerAllFieldsFragment spreads DiscoveryUserFieldsFragment, so both definitions must be in
   * the document for the server to resolve the spreads.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION
      + '\n' + "fragment DiscoveryUserFieldsFragment on DiscoveryUser {\n"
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
      + '\n' + "fragment FollowerAllFieldsFragment on Follower {\n"
      + "  __typename\n"
      + "  id\n"
      + "  createdAt\n"
      + "  discoveryUser {\n"
      + "    __typename\n"
      + "    ...DiscoveryUserFieldsFragment\n"
      + "  }\n"
      + "}";
  /**
   * operationId() returns this fixed string, while queryDocument() returns the full query text.
   */
  public static final String OPERATION_ID = "7633a8b6ade76fa7c9206e36f5228dc8c06c3f62ec08168e96e0c3ab98a54132";

  /**
   * The name returned here matches the operation name FollowerFindMy in OPERATION_DEFINITION.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "FollowerFindMy";
    }
  };

  private final FollowerFindMyQuery.Variables queryVariables;
  /**
   * page and limit are passed on without any range check, so zero or negative values reach the
   * server unchanged.
   */
  public FollowerFindMyQuery(long page, long limit) {
      queryVariables = new Variables(page, limit);
  }

  @Override
  public Variables variables() {
  return queryVariables;
  }

  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    return new Data.Mapper();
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

  /**
   * Data is both the raw and the wrapped result type, so the data is returned as it is.
   */
  @Override
  public Data wrapData(Data data) {
  return data;
  }

  /**
   * A setter that is never called leaves its field at 0, so builder().build() asks for page 0 with
   * limit 0. Each build() call creates a new query from the current values.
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

    public FollowerFindMyQuery build() {
      return new FollowerFindMyQuery(page, limit);
    }
  }

  public static final class Variables extends Operation.Variables {
    /**
     * A LinkedHashMap keeps page ahead of limit, and both values are stored boxed as Long. The
     * field is transient, so Java serialization skips it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

      private final long page;
      private final long limit;


    Variables(long page, long limit) {
        this.page = page;
        this.limit = limit;

      valueMap.put("page", page);
        valueMap.put("limit", limit);
    }

    public long page() {
        return page;
    }

    public long limit() {
        return limit;
    }

    /**
     * Callers get a read-only view of the internal map and cannot change the variables through it.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    /**
     * The marshaller writes the same two values as valueMap, as longs and in the same order, page
     * then limit.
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
     * The arguments point to the page and limit variables by name rather than holding literal
     * values. The false flag marks the list as a required field.
     */
    static final ResponseField[] FIELDS = new ResponseField[] {
        ResponseField.forList("findMyFollowers", "findMyFollowers", new UnmodifiableMapBuilder<String, Object>(2)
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
    final List<FindMyFollower> findMyFollowers;

    /**
     * The three volatile fields cache toString and hashCode, which is possible because every field
     * they read is final.
     */
    private volatile String cachedToString;

    private volatile int cachedHashCode;

    /**
     * A separate flag is kept because 0 could be a real hash value and cannot mark "not computed".
     */
    private volatile boolean hashCodeComputed;

    public Data(@Nonnull List<FindMyFollower> findMyFollowers) {
      this.findMyFollowers = Utils.checkNotNull(findMyFollowers, "findMyFollowers == null");
    }

    @Nonnull
    public List<FindMyFollower> getFindMyFollowers() {
      return this.findMyFollowers;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // writeList passes the whole list to the ListWriter. Each element is cast to
          // FindMyFollower and written through its own marshaller, so the nested fragment fields
          // are written too.
          writer.writeList(FIELDS[0], findMyFollowers, new ResponseWriter.ListWriter() {
            @Override
            public void write(List values, ResponseWriter.ListItemWriter listItemWriter) {
              for (Object value : values)
                listItemWriter.writeObject(((FindMyFollower) value).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      // The string is built once and then reused. Two threads racing here may both build it, but
      // they produce equal strings.
      if (cachedToString == null) {
        cachedToString = "Data{"
          + "findMyFollowers=" + findMyFollowers
          + "}";
      }
      return cachedToString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        return this.findMyFollowers.equals(that.findMyFollowers);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // An empty list has hashCode 1, so h becomes 1 * 1000003 = 1000003, then 1000003 ^ 1 =
      // 1000002.
      if (!hashCodeComputed) {
        int h = 1;
        h *= 1000003;
        h ^= findMyFollowers.hashCode();
        cachedHashCode = h;
        hashCodeComputed = true;
      }
      return cachedHashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
        /**
         * One FindMyFollower.Mapper is created per Data.Mapper and reused for every list element.
         */
        final FindMyFollower.Mapper findMyFollowerMapper = new FindMyFollower.Mapper();

        @Override
      public Data map(ResponseReader reader) {
        // readList calls this reader once per element. Each element is read as a nested object and
        // handed to the shared item mapper.
        final List<FindMyFollower> findMyFollowers = reader.readList(FIELDS[0], new ResponseReader.ListReader<FindMyFollower>() {
            @Override
            public FindMyFollower read(ResponseReader.ListItemReader listItemReader) {
              return listItemReader.readObject(new ResponseReader.ObjectReader<FindMyFollower>() {
                @Override
                public FindMyFollower read(ResponseReader reader) {
                  return findMyFollowerMapper.map(reader);
                }
              });
            }
        });
        // The Data constructor rejects a null list, so the required findMyFollowers field must be
        // present for mapping to succeed.
        return new Data(findMyFollowers);
      }
    }
  }

  public static class FindMyFollower {
    /**
     * FIELDS[0] reads the plain __typename string. FIELDS[1] is a fragment entry limited to the
     * Follower type, which readConditional uses to decide which fragment to read.
     */
    static final ResponseField[] FIELDS = new ResponseField[] {
        ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forFragment("__typename", "__typename", Arrays.asList("Follower"))
    };

    @Nonnull
    final String __typename;

    @Nonnull
    final FindMyFollower.Fragments fragments;

    private volatile String cachedToString;

    private volatile int cachedHashCode;

    private volatile boolean hashCodeComputed;

    public FindMyFollower(@Nonnull String __typename, @Nonnull FindMyFollower.Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    @Nonnull
    public String get__typename() {
      return this.__typename;
    }

    @Nonnull
    public FindMyFollower.Fragments getFragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // __typename is written first, then the fragment's fields go into the same writer. The
          // fragment fields therefore sit flat beside __typename rather than under a nested key.
          writer.writeString(FIELDS[0], __typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if (cachedToString == null) {
          cachedToString = "FindMyFollower{"
          + "__typename=" + __typename + ", "
          + "fragments=" + fragments
          + "}";
      }
      return cachedToString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof FindMyFollower) {
        FindMyFollower that = (FindMyFollower) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Hashing runs in int arithmetic, so the second multiply by 1000003 usually overflows and
      // wraps. The result is still deterministic for equal field values.
      if (!hashCodeComputed) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        cachedHashCode = h;
        hashCodeComputed = true;
      }
      return cachedHashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<FindMyFollower> {
      final Fragments.Mapper fragmentsMapper = new Fragments.Mapper();

      @Override
      public FindMyFollower map(ResponseReader reader) {
        // __typename is read before the conditional field. readConditional then passes the type
        // name as conditionalType, which selects the fragment.
        final String __typename = reader.readString(FIELDS[0]);
        final Fragments fragments = reader.readConditional(FIELDS[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsMapper.map(reader, conditionalType);
          }
        });
        return new FindMyFollower(__typename, fragments);
      }
    }

    /**
     * Fragments holds the fragment data that was spread into a list item. For this query that is
     * only FollowerAllFieldsFragment.
     */
    public static class Fragments {
      @Nonnull
      final FollowerAllFieldsFragment followerAllFieldsFragment;

      private volatile String cachedToString;

      private volatile int cachedHashCode;

      private volatile boolean hashCodeComputed;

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
        if (cachedToString == null) {
          cachedToString = "Fragments{"
            + "followerAllFieldsFragment=" + followerAllFieldsFragment
            + "}";
        }
        return cachedToString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof Fragments) {
          Fragments that = (Fragments) o;
          // Equality is based only on the fragment value, so two items with equal fragment
          // contents compare equal.
          return this.followerAllFieldsFragment.equals(that.followerAllFieldsFragment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!hashCodeComputed) {
          int h = 1;
          h *= 1000003;
          h ^= followerAllFieldsFragment.hashCode();
          cachedHashCode = h;
          hashCodeComputed = true;
        }
        return cachedHashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        /**
         * The fragment mapper is created once and reused for every item this Fragments.Mapper
         * maps.
         */
        final FollowerAllFieldsFragment.Mapper followerAllFieldsFragmentMapper = new FollowerAllFieldsFragment.Mapper();

        @Override
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          FollowerAllFieldsFragment followerAllFieldsFragment = null;
          // The fragment is read only when the item's type is one of
          // FollowerAllFieldsFragment.POSSIBLE_TYPES. For any other type the value stays null,
          // checkNotNull then rejects it, and mapping of the whole response stops with an error.
          if (FollowerAllFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            followerAllFieldsFragment = followerAllFieldsFragmentMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(followerAllFieldsFragment, "followerAllFieldsFragment == null"));
        }
      }
    }
  }
}
