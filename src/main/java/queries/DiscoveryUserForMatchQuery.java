/*
 * Defines a GraphQL query operation that sends a page number, a limit and a string list as
 * variables and reads back a list of discovery users, each described through the shared
 * DiscoveryUserFieldsFragment. A caller builds it either with the constructor or with Builder, and
 * both paths end in one immutable Variables object. Variables writes those values out through its
 * marshaller. Responses are parsed top-down: Data.Mapper reads the list,
 * DiscoveryUsersForMatch.Mapper reads each item's __typename, and Fragments.Mapper delegates to
 * the fragment's own mapper. The marshaller methods walk the same tree in reverse to write a
 * parsed result back out, and each value class caches its toString and hashCode after the first
 * call.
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

import fragment.DiscoveryUserFieldsFragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public final class DiscoveryUserForMatchQuery implements Query<DiscoveryUserForMatchQuery.Data, DiscoveryUserForMatchQuery.Data, DiscoveryUserForMatchQuery.Variables> {
  /**
   * Holds only the operation body, without the fragment definition it spreads; QUERY_DOCUMENT, not
   * this string, is what queryDocument() returns.
   */
  public static final String OPERATION_DEFINITION = "query DiscoveryUserForMatchQuery($page: Int!, $limit: Int!, $avoidUserInfoIds: [String]!) {\n"
      + "  discoveryUsersForMatch(page: $page, limit: $limit, avoidUserInfoIds: $avoidUserInfoIds) {\n"
      + "    __typename\n"
      + "    ...DiscoveryUserFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * Full text returned by queryDocument(); the fragment definition is appended because the
   * operation spreads it. Keep its selection in step with the fields read by
   * DiscoveryUserFieldsFragment.Mapper.
   */
  public static final String QUERY_DOCUMENT = "query DiscoveryUserForMatchQuery($page: Int!, $limit: Int!, $avoidUserInfoIds: [String]!) {\n"
      + "  discoveryUsersForMatch(page: $page, limit: $limit, avoidUserInfoIds: $avoidUserInfoIds) {\n"
      + "    __typename\n"
      + "    ...DiscoveryUserFieldsFragment\n"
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
      + "}";

  /**
   * Returned unchanged by operationId(); it is a fixed identifier for this operation, and the code
   * never computes or checks it.
   */
  public static final String OPERATION_ID = "cd270bb9f399aff82afed6e12e6f0332d0ef6f511c8f601ad3852eaa62ca6806";

  /**
   * A single shared instance whose name() returns the operation name used in the query text.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "DiscoveryUserForMatchQuery";
    }
  };

  /**
   * Set once in the constructor, so the variables of a query object cannot change after
   * construction.
   */
  private final DiscoveryUserForMatchQuery.Variables variables;

  public DiscoveryUserForMatchQuery(long page, long limit,
      @Nonnull List<String> avoidUserInfoIds) {
    // Checks the list before Variables is created, so a null list fails here instead of later,
    // when the marshaller loops over it.
    Utils.checkNotNull(avoidUserInfoIds, "avoidUserInfoIds == null");
    variables = new DiscoveryUserForMatchQuery.Variables(page, limit, avoidUserInfoIds);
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
  public DiscoveryUserForMatchQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<DiscoveryUserForMatchQuery.Data> responseFieldMapper() {
    // Returns a new mapper on each call; each mapper creates its own chain of child mappers in its
    // fields.
    return new DiscoveryUserForMatchQuery.Data.Mapper();
  }

  @Override
  public DiscoveryUserForMatchQuery.Data wrapData(DiscoveryUserForMatchQuery.Data data) {
    return data;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Builder fields start at the Java defaults, so a build() call without page() or limit() sends 0
   * for each; only avoidUserInfoIds is required.
   */
  public static final class Builder {
    private long page;

    private long limit;

    private @Nonnull List<String> avoidUserInfoIds;

    /**
     * Package-private, so code outside this package gets a Builder only through
     * DiscoveryUserForMatchQuery.builder().
     */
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

    public Builder avoidUserInfoIds(@Nonnull List<String> avoidUserInfoIds) {
      this.avoidUserInfoIds = avoidUserInfoIds;
      return this;
    }

    /**
     * Repeats the constructor's null check so a missing avoidUserInfoIds() call fails with a clear
     * message.
     */
    public DiscoveryUserForMatchQuery build() {
      Utils.checkNotNull(avoidUserInfoIds, "avoidUserInfoIds == null");
      return new DiscoveryUserForMatchQuery(page, limit, avoidUserInfoIds);
    }
  }

  /**
   * Keeps the three values in two forms: typed getters and a name-keyed map for valueMap(); the
   * marshaller reads the typed fields.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * Marked transient so it is left out of Java serialization. LinkedHashMap keeps the insertion
     * order page, limit, avoidUserInfoIds.
     */
    private final transient Map<String, Object> valueMapCache = new LinkedHashMap<>();

    private final long page;

    private final long limit;

    private final @Nonnull List<String> avoidUserInfoIds;

    Variables(long page, long limit, @Nonnull List<String> avoidUserInfoIds) {
      this.page = page;
      this.limit = limit;
      this.avoidUserInfoIds = avoidUserInfoIds;
      // Keys must match the $-prefixed variable names in the query text, without the $; page and
      // limit are boxed to Long.
      this.valueMapCache.put("page", page);
      this.valueMapCache.put("limit", limit);
      this.valueMapCache.put("avoidUserInfoIds", avoidUserInfoIds);
    }

    public long page() {
      return page;
    }

    public long limit() {
      return limit;
    }

    public @Nonnull List<String> avoidUserInfoIds() {
      return avoidUserInfoIds;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Wraps the map in a read-only view on each call, so callers cannot add or change variables
      // through it.
      return Collections.unmodifiableMap(valueMapCache);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Writes page and limit as longs and then the list one string per item; an empty list is
      // written as an empty list, with no items.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeLong("page", page);

          writer.writeLong("limit", limit);

          writer.writeList("avoidUserInfoIds", new InputFieldWriter.ListWriter() {
            @Override
            public void write(InputFieldWriter.ListItemWriter listItemWriter) throws IOException {
              for (final String $item : avoidUserInfoIds) {
                listItemWriter.writeString($item);
              }
            }
          });
        }
      };
    }
  }

  /**
   * Root of a parsed response; it holds the non-null list selected by the query's single top-level
   * field.
   */
  public static class Data implements Operation.Data {
    /**
     * The argument map ties each field argument to the variable of the same name. The false flag
     * marks the list as non-optional, matching the non-null field in Data.
     */
    static final ResponseField[] fields = {
      ResponseField.forList("discoveryUsersForMatch", "discoveryUsersForMatch", new UnmodifiableMapBuilder<String, Object>(3)
        .put("limit", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "limit")
        .build())
        .put("page", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "page")
        .build())
        .put("avoidUserInfoIds", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "avoidUserInfoIds")
        .build())
      .build(), false, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull List<DiscoveryUsersForMatch> discoveryUsersForMatch;

    /**
     * Together with the hash fields below, this caches derived values lazily; volatile makes a
     * value written by one thread visible to others.
     */
    private volatile String cachedToString;

    private volatile int cachedHashCode;

    private volatile boolean hashCodeComputed;

    public Data(@Nonnull List<DiscoveryUsersForMatch> discoveryUsersForMatch) {
      this.discoveryUsersForMatch = Utils.checkNotNull(discoveryUsersForMatch, "discoveryUsersForMatch == null");
    }

    public @Nonnull List<DiscoveryUsersForMatch> getDiscoveryUsersForMatch() {
      return this.discoveryUsersForMatch;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes the list under fields[0] and lets each item write its own object through its
          // marshaller.
          writer.writeList(fields[0], discoveryUsersForMatch, new ResponseWriter.ListWriter() {
            @Override
            public void write(List values, ResponseWriter.ListItemWriter listItemWriter) {
              for (Object value : values)
              listItemWriter.writeObject(((DiscoveryUsersForMatch) value).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      // Builds the string once; later calls return the same instance, even though it includes the
      // list's own toString.
      if (cachedToString == null) {
        cachedToString = "Data{"
            + "discoveryUsersForMatch=" + discoveryUsersForMatch
            + "}";
      }
      return cachedToString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof DiscoveryUserForMatchQuery.Data) {
        DiscoveryUserForMatchQuery.Data that = (DiscoveryUserForMatchQuery.Data) o;
        return this.discoveryUsersForMatch.equals(that.discoveryUsersForMatch);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The flag, not a zero check, marks the hash as computed, so a real hash of 0 is still
      // cached.
      if (!hashCodeComputed) {
        // Worked example: for an empty list, whose hashCode is 1, h becomes 1 * 1000003 = 1000003,
        // then 1000003 ^ 1 = 1000002.
        int h = 1;
        h *= 1000003;
        h ^= discoveryUsersForMatch.hashCode();
        cachedHashCode = h;
        hashCodeComputed = true;
      }
      return cachedHashCode;
    }

    /**
     * Reads the top-level list and maps each element with one reused child mapper.
     */
    public static final class Mapper implements ResponseFieldMapper<DiscoveryUserForMatchQuery.Data> {
      final DiscoveryUsersForMatch.Mapper discoveryUsersForMatchMapper = new DiscoveryUsersForMatch.Mapper();

      @Override
      public DiscoveryUserForMatchQuery.Data map(ResponseReader reader) {
        // The cast is unchecked; the list holds whatever the item reader returns for each element.
        final List<DiscoveryUsersForMatch> discoveryUsersForMatch = (List<DiscoveryUsersForMatch>) reader.readList(fields[0], new ResponseReader.ListReader<DiscoveryUsersForMatch>() {
          @Override
          public DiscoveryUsersForMatch read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<DiscoveryUsersForMatch>() {
              @Override
              public DiscoveryUsersForMatch read(ResponseReader reader) {
                return discoveryUsersForMatchMapper.map(reader);
              }
            });
          }
        });
        return new DiscoveryUserForMatchQuery.Data(discoveryUsersForMatch);
      }
    }
  }

  /**
   * One element of the result list: the server-reported type name plus the fragment data parsed
   * for that type.
   */
  public static class DiscoveryUsersForMatch {
    /**
     * Both entries use the __typename key. The first reads the type name as a string; the second
     * is a fragment field whose only condition is the DiscoveryUser type.
     */
    static final ResponseField[] fields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("DiscoveryUser"))
    };

    final @Nonnull String typename;

    /**
     * Groups the fragment data so the spread fragment's fields stay in their own object instead of
     * being copied here.
     */
    final @Nonnull Fragments fragments;

    private volatile String cachedToString;

    private volatile int cachedHashCode;

    private volatile boolean hashCodeComputed;

    public DiscoveryUsersForMatch(@Nonnull String typename, @Nonnull Fragments fragments) {
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String get__typename() {
      return this.typename;
    }

    public @Nonnull Fragments getFragments() {
      return this.fragments;
    }

    /**
     * Writes __typename first, then hands the same writer to the fragments marshaller, so the
     * fragment's fields are written into the same object.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(fields[0], typename);
          final ResponseFieldMarshaller $fieldMarshaller = fragments.marshaller();
          $fieldMarshaller.marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if (cachedToString == null) {
        cachedToString = "DiscoveryUsersForMatch{"
            + "__typename=" + typename + ", "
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
      if (o instanceof DiscoveryUserForMatchQuery.DiscoveryUsersForMatch) {
        DiscoveryUserForMatchQuery.DiscoveryUsersForMatch that = (DiscoveryUserForMatchQuery.DiscoveryUsersForMatch) o;
        return this.typename.equals(that.typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same scheme as Data.hashCode, folded over two fields: h = ((1000003 ^ typenameHash) *
      // 1000003) ^ fragmentsHash.
      if (!hashCodeComputed) {
        int h = 1;
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        cachedHashCode = h;
        hashCodeComputed = true;
      }
      return cachedHashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<DiscoveryUserForMatchQuery.DiscoveryUsersForMatch> {
      final Fragments.Mapper fragmentsMapper = new Fragments.Mapper();

      @Override
      public DiscoveryUserForMatchQuery.DiscoveryUsersForMatch map(ResponseReader reader) {
        // Read before the conditional field; Utils.checkNotNull in the constructor then rejects a
        // missing type name.
        final String __typename = reader.readString(fields[0]);
        // The reader passes the object's type name as conditionalType, which Fragments.Mapper uses
        // to decide whether the fragment applies.
        final Fragments fragments = reader.readConditional(fields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsMapper.map(reader, conditionalType);
          }
        });
        return new DiscoveryUserForMatchQuery.DiscoveryUsersForMatch(__typename, fragments);
      }
    }

    /**
     * Holds the one fragment spread in this selection; the constructor requires it to be non-null.
     */
    public static class Fragments {
      final @Nonnull DiscoveryUserFieldsFragment discoveryUserFieldsFragment;

      private volatile String cachedToString;

      private volatile int cachedHashCode;

      private volatile boolean hashCodeComputed;

      public Fragments(@Nonnull DiscoveryUserFieldsFragment discoveryUserFieldsFragment) {
        this.discoveryUserFieldsFragment = Utils.checkNotNull(discoveryUserFieldsFragment, "discoveryUserFieldsFragment == null");
      }

      public @Nonnull DiscoveryUserFieldsFragment getDiscoveryUserFieldsFragment() {
        return this.discoveryUserFieldsFragment;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final DiscoveryUserFieldsFragment discoveryUserFieldsFragment = Fragments.this.discoveryUserFieldsFragment;
            if (discoveryUserFieldsFragment != null) {
              final ResponseFieldMarshaller $fieldMarshaller = discoveryUserFieldsFragment.marshaller();
              $fieldMarshaller.marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if (cachedToString == null) {
          cachedToString = "Fragments{"
              + "discoveryUserFieldsFragment=" + discoveryUserFieldsFragment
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
          return this.discoveryUserFieldsFragment.equals(that.discoveryUserFieldsFragment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!hashCodeComputed) {
          int h = 1;
          h *= 1000003;
          h ^= discoveryUserFieldsFragment.hashCode();
          cachedHashCode = h;
          hashCodeComputed = true;
        }
        return cachedHashCode;
      }

      /**
       * Decides from the runtime type name whether DiscoveryUserFieldsFragment applies and, if so,
       * maps the same reader through that fragment's mapper.
       */
      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final DiscoveryUserFieldsFragment.Mapper discoveryUserFieldsFragmentMapper = new DiscoveryUserFieldsFragment.Mapper();

        @Override
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          // Stays null when the type name is not among the fragment's possible types.
          DiscoveryUserFieldsFragment discoveryUserFieldsFragment = null;
          // Example: when conditionalType is DiscoveryUser, assuming it is listed in
          // POSSIBLE_TYPES, the fragment is mapped; any other type name skips the mapping.
          if (DiscoveryUserFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            discoveryUserFieldsFragment = discoveryUserFieldsFragmentMapper.map(reader);
          }
          // Because the fragment is required, a type name outside POSSIBLE_TYPES makes this check
          // throw instead of returning an empty Fragments.
          return new Fragments(Utils.checkNotNull(discoveryUserFieldsFragment, "discoveryUserFieldsFragment == null"));
        }
      }
    }
  }
}
