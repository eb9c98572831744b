/*
 * Builds and decodes a GraphQL query that fetches one page of discoveryUsersAll, driven by two
 * required integer variables, page and limit. Builder or the constructor stores them in Variables,
 * which records both in an ordered map and writes them as longs when the request is sent. On the
 * reply, Data.Mapper reads the list, runs DiscoveryUsersAll.Mapper on each element, and that
 * mapper passes the element's __typename to Fragments.Mapper so DiscoveryUserFieldsFragment is
 * decoded only for a matching type. Result objects are immutable, compare by value, and compute
 * their toString and hashCode once and cache them.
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
import javax.annotation.Nullable;

/**
 * wrapData returns its argument, so the mapped Data is also the value handed back to callers.
 */
public final class DiscoveryUserAllQuery implements Query<DiscoveryUserAllQuery.Data, DiscoveryUserAllQuery.Data, DiscoveryUserAllQuery.Variables> {
  /**
   * Both variables are non-null Int in the document and are carried as Java long values.
   */
  public static final String OPERATION_DEFINITION = "query DiscoveryUserAll($page: Int!, $limit: Int!) {\n"
      + "  discoveryUsersAll(page: $page, limit: $limit) {\n"
      + "    __typename\n"
      + "    ...DiscoveryUserFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * The fragment definition follows the operation text so the spread inside discoveryUsersAll
   * resolves in the same request.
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
      + "}";

  /**
   * Fixed identifier returned by operationId().
   */
  public static final String OPERATION_ID = "70d294d76b6bd7cd8dedce3fb1da6fd876d13c6061b808cf557d6a95f066667a";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "DiscoveryUserAll";
    }
  };

  private final DiscoveryUserAllQuery.Variables variables;

  /**
   * Primitive arguments need no null check; any long, including zero or a negative number, is
   * accepted without a range check here.
   */
  public DiscoveryUserAllQuery(long page, long limit) {
    variables = new DiscoveryUserAllQuery.Variables(page, limit);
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
  public DiscoveryUserAllQuery.Data wrapData(DiscoveryUserAllQuery.Data data) {
    return data;
  }

  @Override
  public DiscoveryUserAllQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<DiscoveryUserAllQuery.Data> responseFieldMapper() {
    // Each call builds a new mapper chain, including one nested mapper per level.
    return new DiscoveryUserAllQuery.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static final class Builder {
    /**
     * Left at zero when the setter is never called, since the field is a primitive long.
     */
    private long page;

    /**
     * Also zero by default. For example, builder().limit(20).build() sends page 0 and limit 20.
     */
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

    public DiscoveryUserAllQuery build() {
      return new DiscoveryUserAllQuery(page, limit);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final long page;

    private final long limit;

    /**
     * Insertion-ordered map backing valueMap(); excluded from Java serialisation.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(long page, long limit) {
      this.page = page;
      this.limit = limit;
      // Both keys are always present because the variables are required, in the order page then
      // limit.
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
      // Read-only view over the stored map.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Both values are written unconditionally, mirroring valueMap().
          writer.writeLong("page", page);
          writer.writeLong("limit", limit);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * List field whose arguments map binds "page" and "limit" to the operation variables of the
     * same names; the true flag lets the whole list be null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("discoveryUsersAll", "discoveryUsersAll", new UnmodifiableMapBuilder<String, Object>(2)
          .put("page", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "page")
            .build())
          .put("limit", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "limit")
            .build())
          .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the server returns null for the list; otherwise holds one entry per returned user.
     */
    @Nullable final List<DiscoveryUsersAll> discoveryUsersAll;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable List<DiscoveryUsersAll> discoveryUsersAll) {
      this.discoveryUsersAll = discoveryUsersAll;
    }

    @Nullable
    public List<DiscoveryUsersAll> getDiscoveryUsersAll() {
      return this.discoveryUsersAll;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // The ListWriter is called with the list and writes each element as a nested object
          // through that element's own marshaller.
          writer.writeList($responseFields[0], discoveryUsersAll, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Object item : items) {
                // The cast is needed because the callback receives a raw List.
                listItemWriter.writeObject(((DiscoveryUsersAll) item).marshaller());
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
          + "discoveryUsersAll=" + discoveryUsersAll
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
        // List equality compares element by element in order, so the same users in a different
        // order are not equal.
        return ((this.discoveryUsersAll == null) ? (that.discoveryUsersAll == null) : this.discoveryUsersAll.equals(that.discoveryUsersAll));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // Worked case: a null list gives 1 * 1000003 ^ 0 = 1000003; otherwise the list's own
        // element-based hash is mixed in.
        h ^= (discoveryUsersAll == null) ? 0 : discoveryUsersAll.hashCode();
        $hashCode = h;
        // Written after $hashCode; with both volatile, a reader that sees the flag also sees the
        // stored hash.
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * One element mapper shared by every list item in a map call.
       */
      final DiscoveryUsersAll.Mapper discoveryUsersAllFieldMapper = new DiscoveryUsersAll.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readList invokes the ListReader once per element, and each element is read as a nested
        // object by the shared mapper.
        final List<DiscoveryUsersAll> discoveryUsersAll = reader.readList($responseFields[0], new ResponseReader.ListReader<DiscoveryUsersAll>() {
          @Override
          public DiscoveryUsersAll read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<DiscoveryUsersAll>() {
              @Override
              public DiscoveryUsersAll read(ResponseReader reader) {
                return discoveryUsersAllFieldMapper.map(reader);
              }
            });
          }
        });
        return new Data(discoveryUsersAll);
      }
    }
  }

  public static class DiscoveryUsersAll {
    /**
     * Index 0 reads __typename as a required string; index 1 is a fragment entry keyed on
     * __typename with the type condition "DiscoveryUser".
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("DiscoveryUser"))
    };

    @Nonnull final String __typename;

    @Nonnull private final Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Both arguments are required; checkNotNull rejects a null before the object exists.
     */
    public DiscoveryUsersAll(@Nonnull String __typename, @Nonnull Fragments fragments) {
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
          // The fragment's fields are written after __typename into the same object.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "DiscoveryUsersAll{"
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
      if (o instanceof DiscoveryUsersAll) {
        DiscoveryUsersAll that = (DiscoveryUsersAll) o;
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

    public static final class Mapper implements ResponseFieldMapper<DiscoveryUsersAll> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public DiscoveryUsersAll map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The __typename value from the response becomes conditionalType, which selects whether
        // the fragment is decoded.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        // Rejects a null __typename or null fragments, so every list element is complete.
        return new DiscoveryUsersAll(__typename, fragments);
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
            // Read into a local so the null test and the marshal call see one reference.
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
          // Only a type name listed in the fragment's POSSIBLE_TYPES triggers decoding; otherwise
          // the variable stays null.
          if (DiscoveryUserFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            discoveryUserFieldsFragment = discoveryUserFieldsFragmentFieldMapper.map(reader);
          }
          // An unmatched type name leaves null here, and checkNotNull then stops mapping of the
          // whole response.
          return new Fragments(Utils.checkNotNull(discoveryUserFieldsFragment, "discoveryUserFieldsFragment == null"));
        }
      }
    }
  }
}
