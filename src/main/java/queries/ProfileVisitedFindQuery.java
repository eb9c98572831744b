/*
 * Builds the ProfileVisitedFind GraphQL query, which asks for one page of profile-visit records
 * through findProfileVisited using only a page and a limit, and turns the reply into objects. The
 * constructor or Builder stores both values in Variables, which exposes them as an ordered map and
 * writes them through an InputFieldMarshaller. Data.Mapper parses the reply into a nullable list
 * of FindProfileVisited. Each of those reads its __typename and passes the rest to
 * Fragments.Mapper, which builds a ProfileVisitedFullFieldsFragment. The marshallers write the
 * same tree back out in the same shape.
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

import fragment.ProfileVisitedFullFieldsFragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class ProfileVisitedFindQuery implements Query<ProfileVisitedFindQuery.Data, ProfileVisitedFindQuery.Data, ProfileVisitedFindQuery.Variables> {
  /**
   * Both variables are declared non-null Int, so a request missing either does not match the
   * declaration. __typename is selected so each element can be checked against the fragment's type
   * condition.
   */
  public static final String OPERATION_DEFINITION = "query ProfileVisitedFind($page: Int!, $limit: Int!) {\n"
      + "  findProfileVisited(page: $page, limit: $limit) {\n"
      + "    __typename\n"
      + "    ...ProfileVisitedFullFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * Two fragment definitions are appended because ProfileVisitedFullFieldsFragment itself spreads
   * DiscoveryUserFieldsFragment on discoveryUser. The document must define both; removing either,
   * or renaming one without its spread, leaves the document referring to an undefined fragment.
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
      + "fragment ProfileVisitedFullFieldsFragment on ProfileVisited {\n"
      + "  __typename\n"
      + "  id\n"
      + "  lastVisitAt\n"
      + "  discoveryUser {\n"
      + "    __typename\n"
      + "    ...DiscoveryUserFieldsFragment\n"
      + "  }\n"
      + "}";

  public static final String OPERATION_ID = "17dd0c1500fb2979efbab905e57be1a6008e22d62a8f2e65651784f9cfbaa484";

  /**
   * One shared instance; the name it returns matches the operation name in OPERATION_DEFINITION.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "ProfileVisitedFind";
    }
  };

  private final ProfileVisitedFindQuery.Variables variables;

  /**
   * Neither value is checked, so 0 or negative values pass straight into the variables. Because
   * both are primitives, a query can never be built with a missing value.
   */
  public ProfileVisitedFindQuery(long page, long limit) {
    variables = new ProfileVisitedFindQuery.Variables(page, limit);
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
  public ProfileVisitedFindQuery.Data wrapData(ProfileVisitedFindQuery.Data data) {
    return data;
  }

  @Override
  public ProfileVisitedFindQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<ProfileVisitedFindQuery.Data> responseFieldMapper() {
    return new ProfileVisitedFindQuery.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * No field is required, so build() never fails. A builder used without setter calls yields page
   * 0 and limit 0, and repeated setter calls keep the last value.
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

    public ProfileVisitedFindQuery build() {
      return new ProfileVisitedFindQuery(page, limit);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final long page;

    private final long limit;

    /**
     * LinkedHashMap keeps page before limit, the same order the marshaller writes them; both
     * values are stored boxed as Long.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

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

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view of the map, which is filled only in the constructor.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the values as longs even though the query declares them Int, in the same order
          // as valueMap.
          writer.writeLong("page", page);
          writer.writeLong("limit", limit);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Describes findProfileVisited with its two arguments bound to the query variables page and
     * limit rather than to literals. The true flag marks the list as optional, so
     * findProfileVisited below may be null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("findProfileVisited", "findProfileVisited", new UnmodifiableMapBuilder<String, Object>(2)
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

    @Nullable final List<FindProfileVisited> findProfileVisited;

    /**
     * These three fields cache toString and hashCode on first use. They are volatile so other
     * threads see the cached values; a race only means the value is computed again.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable List<FindProfileVisited> findProfileVisited) {
      this.findProfileVisited = findProfileVisited;
    }

    @Nullable
    public List<FindProfileVisited> getFindProfileVisited() {
      return this.findProfileVisited;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeList($responseFields[0], findProfileVisited, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              // Each element is cast to FindProfileVisited and written as a nested object through
              // its own marshaller, so the list may hold only that type.
              for (Object item : items) {
                listItemWriter.writeObject(((FindProfileVisited) item).marshaller());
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
          + "findProfileVisited=" + findProfileVisited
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
        // Equal when both lists are null or both are equal element by element, which uses
        // FindProfileVisited.equals.
        return ((this.findProfileVisited == null) ? (that.findProfileVisited == null) : this.findProfileVisited.equals(that.findProfileVisited));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The boolean flag is kept apart from the hash because 0 is a valid hash. The hash is stored
      // before the flag is set so readers never see the flag without the value. An empty list has
      // hash 1 under the List contract, giving 1000003 ^ 1 = 1000002.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (findProfileVisited == null) ? 0 : findProfileVisited.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final FindProfileVisited.Mapper findProfileVisitedFieldMapper = new FindProfileVisited.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The ListReader runs once per element, reading each one as a nested object through the
        // shared findProfileVisitedFieldMapper.
        final List<FindProfileVisited> findProfileVisited = reader.readList($responseFields[0], new ResponseReader.ListReader<FindProfileVisited>() {
          @Override
          public FindProfileVisited read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<FindProfileVisited>() {
              @Override
              public FindProfileVisited read(ResponseReader reader) {
                return findProfileVisitedFieldMapper.map(reader);
              }
            });
          }
        });
        return new Data(findProfileVisited);
      }
    }
  }

  public static class FindProfileVisited {
    /**
     * Entry 0 reads __typename as a required string. Entry 1 is the fragment spread keyed on
     * __typename and limited to the type "ProfileVisited".
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("ProfileVisited"))
    };

    @Nonnull final String __typename;

    @Nonnull private final Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public FindProfileVisited(@Nonnull String __typename, @Nonnull Fragments fragments) {
      // A null __typename or null fragments throws here with a message naming the field, so a
      // partial element fails the whole list.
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
          // __typename goes first, then the fragment fields are written to the same writer at the
          // same level.
          writer.writeString($responseFields[0], __typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "FindProfileVisited{"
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
      if (o instanceof FindProfileVisited) {
        FindProfileVisited that = (FindProfileVisited) o;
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
        // Mixes __typename and then fragments into h, each after a multiply by 1000003; int
        // overflow simply wraps.
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<FindProfileVisited> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public FindProfileVisited map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The reply's type name arrives as conditionalType and decides in Fragments.Mapper whether
        // the fragment is read.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new FindProfileVisited(__typename, fragments);
      }
    }

    public static class Fragments {
      /**
       * Never null after construction, so equals and hashCode below call it directly.
       */
      @Nonnull final ProfileVisitedFullFieldsFragment profileVisitedFullFieldsFragment;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull ProfileVisitedFullFieldsFragment profileVisitedFullFieldsFragment) {
        this.profileVisitedFullFieldsFragment = Utils.checkNotNull(profileVisitedFullFieldsFragment, "profileVisitedFullFieldsFragment == null");
      }

      @Nonnull
      public ProfileVisitedFullFieldsFragment getProfileVisitedFullFieldsFragment() {
        return this.profileVisitedFullFieldsFragment;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final ProfileVisitedFullFieldsFragment $profileVisitedFullFieldsFragment = profileVisitedFullFieldsFragment;
            if ($profileVisitedFullFieldsFragment != null) {
              $profileVisitedFullFieldsFragment.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "profileVisitedFullFieldsFragment=" + profileVisitedFullFieldsFragment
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
          return this.profileVisitedFullFieldsFragment.equals(that.profileVisitedFullFieldsFragment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= profileVisitedFullFieldsFragment.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final ProfileVisitedFullFieldsFragment.Mapper profileVisitedFullFieldsFragmentFieldMapper = new ProfileVisitedFullFieldsFragment.Mapper();

        @Override
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          ProfileVisitedFullFieldsFragment profileVisitedFullFieldsFragment = null;
          // The fragment is read from the same reader only when conditionalType is listed in
          // ProfileVisitedFullFieldsFragment.POSSIBLE_TYPES. Otherwise it stays null and the check
          // below throws, so a reply of any other type fails the mapping instead of producing an
          // empty Fragments.
          if (ProfileVisitedFullFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            profileVisitedFullFieldsFragment = profileVisitedFullFieldsFragmentFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(profileVisitedFullFieldsFragment, "profileVisitedFullFieldsFragment == null"));
        }
      }
    }
  }
}
