/*
 * Builds and decodes a GraphQL query that fetches a single discoveryUser, identified by a required
 * targetUserInfoId string. The constructor, or Builder.build(), rejects a null id and wraps it in
 * Variables, which both records it in an ordered map and writes it as a string when the request is
 * sent. On the reply, Data.Mapper reads the possibly null discoveryUser object,
 * DiscoveryUser.Mapper reads its __typename, and Fragments.Mapper decodes
 * DiscoveryUserFieldsFragment only when that name is among the fragment's possible types. Result
 * objects keep final fields and compute toString and hashCode once, then cache them.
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
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Data is both the parsed and the returned type, since wrapData is an identity function.
 */
public final class DiscoveryUserGetQuery implements Query<DiscoveryUserGetQuery.Data, DiscoveryUserGetQuery.Data, DiscoveryUserGetQuery.Variables> {
  /**
   * The variable is a non-null String in the document, which matches the null checks in the
   * constructor and builder.
   */
  public static final String OPERATION_DEFINITION = "query DiscoveryUserGet($targetUserInfoId: String!) {\n"
      + "  discoveryUser(targetUserInfoId: $targetUserInfoId) {\n"
      + "    __typename\n"
      + "    ...DiscoveryUserFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * Operation text followed by the fragment definition it spreads, sent as one document.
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
  public static final String OPERATION_ID = "75b5de1b4c5fea8fd3c737fa26b5b8d4741c973466f9dffc8fb3761e78d3886c";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "DiscoveryUserGet";
    }
  };

  private final DiscoveryUserGetQuery.Variables variables;

  /**
   * Fails at construction on a null id, so Variables never holds one.
   */
  public DiscoveryUserGetQuery(@Nonnull String targetUserInfoId) {
    Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
    variables = new DiscoveryUserGetQuery.Variables(targetUserInfoId);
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
  public DiscoveryUserGetQuery.Data wrapData(DiscoveryUserGetQuery.Data data) {
    return data;
  }

  @Override
  public DiscoveryUserGetQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<DiscoveryUserGetQuery.Data> responseFieldMapper() {
    return new DiscoveryUserGetQuery.Data.Mapper();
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
     * Null until the setter runs; build() refuses to proceed while it is still null.
     */
    private @Nonnull String targetUserInfoId;

    Builder() {
    }

    public Builder targetUserInfoId(@Nonnull String targetUserInfoId) {
      // No check here: a null is accepted and only reported when build() is called.
      this.targetUserInfoId = targetUserInfoId;
      return this;
    }

    public DiscoveryUserGetQuery build() {
      // Catches a builder whose id was never set or was set to null.
      Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
      return new DiscoveryUserGetQuery(targetUserInfoId);
    }
  }

  public static final class Variables extends Operation.Variables {
    @Nonnull private final String targetUserInfoId;

    /**
     * Ordered map backing valueMap(), excluded from Java serialisation.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String targetUserInfoId) {
      this.targetUserInfoId = targetUserInfoId;
      // Always recorded, since the variable is required and already checked non-null.
      this.valueMap.put("targetUserInfoId", targetUserInfoId);
    }

    @Nonnull
    public String targetUserInfoId() {
      return targetUserInfoId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Read-only view, so callers cannot change the stored variables.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Written unconditionally, mirroring the single valueMap entry.
          writer.writeString("targetUserInfoId", targetUserInfoId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Object field whose "targetUserInfoId" argument comes from the operation variable of that
     * name; the true flag allows a null result, for example when no user matches.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("discoveryUser", "discoveryUser", new UnmodifiableMapBuilder<String, Object>(1)
          .put("targetUserInfoId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "targetUserInfoId")
            .build())
          .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the server returns null for discoveryUser.
     */
    @Nullable final DiscoveryUser discoveryUser;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable DiscoveryUser discoveryUser) {
      this.discoveryUser = discoveryUser;
    }

    @Nullable
    public DiscoveryUser getDiscoveryUser() {
      return this.discoveryUser;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null user is written as a null object instead of invoking a marshaller.
          writer.writeObject($responseFields[0], discoveryUser != null ? discoveryUser.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "discoveryUser=" + discoveryUser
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
        // Null-safe: two results that both lack a user compare equal.
        return ((this.discoveryUser == null) ? (that.discoveryUser == null) : this.discoveryUser.equals(that.discoveryUser));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // Worked case: with no user, h = 1 * 1000003 ^ 0 = 1000003.
        h ^= (discoveryUser == null) ? 0 : discoveryUser.hashCode();
        $hashCode = h;
        // The flag is set after the value; both are volatile, so the cached hash is visible to any
        // thread that sees the flag.
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final DiscoveryUser.Mapper discoveryUserFieldMapper = new DiscoveryUser.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The inner mapper runs only for an object value; a null field gives null, which Data
        // accepts.
        final DiscoveryUser discoveryUser = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<DiscoveryUser>() {
          @Override
          public DiscoveryUser read(ResponseReader reader) {
            return discoveryUserFieldMapper.map(reader);
          }
        });
        return new Data(discoveryUser);
      }
    }
  }

  public static class DiscoveryUser {
    /**
     * Index 0 reads __typename as a required string; index 1 is a fragment entry keyed on
     * __typename for the type "DiscoveryUser".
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
     * Rejects null arguments, so a built DiscoveryUser always carries its type name and fragment.
     */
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

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // Type name first, then the fragment writes its fields into the same object.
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
        // readConditional supplies the response's __typename as conditionalType for the fragment
        // decision.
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
            // Local copy so the test and the call use one reference.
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
          // Decodes the fragment only for a type name listed in POSSIBLE_TYPES; any other leaves
          // it null.
          if (DiscoveryUserFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            discoveryUserFieldsFragment = discoveryUserFieldsFragmentFieldMapper.map(reader);
          }
          // A null from an unmatched type name makes checkNotNull fail, aborting the mapping
          // instead of returning a user without fields.
          return new Fragments(Utils.checkNotNull(discoveryUserFieldsFragment, "discoveryUserFieldsFragment == null"));
        }
      }
    }
  }
}
