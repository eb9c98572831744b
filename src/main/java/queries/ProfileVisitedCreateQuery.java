/*
 * Represents one GraphQL query, ProfileVisitedCreate, which takes one non-null string variable and
 * reads back a createProfileVisited object holding its __typename and the fields of
 * ProfileVisitedFieldsFragment. Callers build it through the constructor or Builder, and both
 * store the id in Variables. The query then hands an Apollo client its text or id, the variables
 * through Variables.marshaller(), and a Data.Mapper to parse the reply. Parsing goes from
 * Data.Mapper to CreateProfileVisited.Mapper, then Fragments.Mapper, then
 * ProfileVisitedFieldsFragment.Mapper, and each marshaller writes the same tree back in the same
 * order. The value classes are immutable and cache their toString and hashCode results.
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

import fragment.ProfileVisitedFieldsFragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class ProfileVisitedCreateQuery implements Query<ProfileVisitedCreateQuery.Data, ProfileVisitedCreateQuery.Data, ProfileVisitedCreateQuery.Variables> {
  /**
   * Returned as is by operationId(); it is an opaque identifier for this operation and nothing
   * here derives or checks it.
   */
  public static final String OPERATION_ID = "c637098c7bca9daf8ee53e4071fa71675fcec528888521de6b3f6a66f9294eda";

  /**
   * Full text returned by queryDocument(): the operation followed by the fragment definition,
   * because the spread ...ProfileVisitedFieldsFragment cannot be resolved without the fragment's
   * body.
   */
  public static final String QUERY_DOCUMENT = "query ProfileVisitedCreate($targetUserInfoId: String!) {\n"
      + "  createProfileVisited(targetUserInfoId: $targetUserInfoId) {\n"
      + "    __typename\n"
      + "    ...ProfileVisitedFieldsFragment\n"
      + "  }\n"
      + "}\n"
      + "fragment ProfileVisitedFieldsFragment on ProfileVisited {\n"
      + "  __typename\n"
      + "  id\n"
      + "}";

  /**
   * The operation text alone, without the fragment definition that QUERY_DOCUMENT appends.
   */
  public static final String OPERATION_DEFINITION = "query ProfileVisitedCreate($targetUserInfoId: String!) {\n"
      + "  createProfileVisited(targetUserInfoId: $targetUserInfoId) {\n"
      + "    __typename\n"
      + "    ...ProfileVisitedFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * A single shared instance, so name() returns the same object for every query.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "ProfileVisitedCreate";
    }
  };

  private final ProfileVisitedCreateQuery.Variables variables;

  /**
   * The null check runs before Variables is built, so every query holds a non-null id.
   */
  public ProfileVisitedCreateQuery(@Nonnull String targetUserInfoId) {
    com.apollographql.apollo.api.internal.Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
    variables = new ProfileVisitedCreateQuery.Variables(targetUserInfoId);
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
  public OperationName name() {
    return OPERATION_NAME;
  }

  @Override
  public Data wrapData(Data data) {
    return data;
  }

  @Override
  public ProfileVisitedCreateQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    return new Data.Mapper();
  }

  public static ProfileVisitedCreateQuery.Builder builder() {
    return new ProfileVisitedCreateQuery.Builder();
  }

  /**
   * Setters may be called in any order and more than once, with the last value kept. A builder
   * whose id was never set fails in build() with "targetUserInfoId == null", not later.
   */
  public static final class Builder {
    @Nonnull
    private String targetUserInfoId;

    Builder() {
    }

    public ProfileVisitedCreateQuery.Builder targetUserInfoId(@Nonnull String targetUserInfoId) {
      this.targetUserInfoId = targetUserInfoId;
      return this;
    }

    public ProfileVisitedCreateQuery build() {
      com.apollographql.apollo.api.internal.Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
      return new ProfileVisitedCreateQuery(targetUserInfoId);
    }
  }

  public static final class Variables extends Operation.Variables {
    /**
     * LinkedHashMap keeps insertion order. It is transient, so Java serialization of Variables
     * leaves it out, and valueMap() exposes only a read-only view of it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    @Nonnull
    private final String targetUserInfoId;

    Variables(@Nonnull String targetUserInfoId) {
      this.targetUserInfoId = targetUserInfoId;
      // The key must match the $targetUserInfoId name declared in the query text and the key
      // written by marshaller().
      this.valueMap.put("targetUserInfoId", targetUserInfoId);
    }

    @Nonnull
    public String targetUserInfoId() {
      return targetUserInfoId;
    }

    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the same single variable that valueMap holds. A rename in the query text has to
          // be made here, in the constructor's map key and in Data.fields.
          writer.writeString("targetUserInfoId", targetUserInfoId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * One entry describes createProfileVisited. Its argument map marks targetUserInfoId as a
     * reference to the operation variable, not a literal, and the true flag marks the field
     * optional, so a null value in the reply is accepted.
     */
    static final ResponseField[] fields = {
      ResponseField.forObject("createProfileVisited", "createProfileVisited", new UnmodifiableMapBuilder<String, Object>(1)
        .put("targetUserInfoId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "targetUserInfoId")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * These caches are volatile, so a value computed on one thread is seen by others. Two threads
     * may both compute it, but they get the same result because the fields they read are final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    @Nullable
    final CreateProfileVisited createProfileVisited;

    public Data(@Nullable CreateProfileVisited createProfileVisited) {
      this.createProfileVisited = createProfileVisited;
    }

    @Nullable
    public CreateProfileVisited getCreateProfileVisited() {
      return this.createProfileVisited;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
            // Writes null when the object is absent, matching Mapper, which can produce Data with
            // a null child.
            writer.writeObject(fields[0], createProfileVisited != null ? createProfileVisited.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if (this.$toString == null) {
        this.$toString = "Data{"
          + "createProfileVisited=" + createProfileVisited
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
        return ((this.createProfileVisited == null) ? (that.createProfileVisited == null) : this.createProfileVisited.equals(that.createProfileVisited));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        // Worked example: with createProfileVisited null, h = 1 * 1000003 ^ 0 = 1000003.
        h *= 1000003;
        h ^= (createProfileVisited == null) ? 0 : createProfileVisited.hashCode();
        // The hash is stored before the flag is set. Since both are volatile, a thread that sees
        // the flag true also sees the stored hash.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final CreateProfileVisited.Mapper createProfileVisitedFieldMapper = new CreateProfileVisited.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The anonymous reader hands the nested object to the child mapper held by this Mapper, so
        // parsing several responses reuses one CreateProfileVisited.Mapper.
        final CreateProfileVisited createProfileVisited = reader.readObject(fields[0], new ResponseReader.ObjectReader<CreateProfileVisited>() {
          @Override
          public CreateProfileVisited read(ResponseReader reader) {
            return createProfileVisitedFieldMapper.map(reader);
          }
        });
        return new Data(createProfileVisited);
      }
    }
  }

  public static class CreateProfileVisited {
    /**
     * Both entries use the __typename key. The first reads it as a required string. The second
     * uses it to choose the fragments, and the list names ProfileVisited as the type the spread
     * applies to.
     */
    static final ResponseField[] fields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("ProfileVisited"))
    };

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    @Nonnull
    final String typename;

    @Nonnull
    private final CreateProfileVisited.Fragments fragments;

    public CreateProfileVisited(@Nonnull String typename, @Nonnull CreateProfileVisited.Fragments fragments) {
      // checkNotNull returns its argument, so each field is checked and assigned in one step. A
      // null therefore fails here instead of in equals or hashCode.
      this.typename = com.apollographql.apollo.api.internal.Utils.checkNotNull(typename, "__typename == null");
      this.fragments = com.apollographql.apollo.api.internal.Utils.checkNotNull(fragments, "fragments == null");
    }

    @Nonnull
    public String get__typename() {
      return this.typename;
    }

    @Nonnull
    public CreateProfileVisited.Fragments getFragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // __typename is written first, then the fragment's own fields go into the same writer,
          // so they appear flat inside one object, not nested.
          writer.writeString(fields[0], typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if (this.$toString == null) {
        this.$toString = "CreateProfileVisited{"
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
      if (o instanceof CreateProfileVisited) {
        CreateProfileVisited that = (CreateProfileVisited) o;
        // No null checks are needed here because the constructor has already rejected null for
        // both fields.
        return this.typename.equals(that.typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // The multiply-xor step repeats once per field, so each field's hash is weighted by its
        // position.
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<CreateProfileVisited> {
      final CreateProfileVisited.Fragments.Mapper fragmentsFieldMapper = new CreateProfileVisited.Fragments.Mapper();

      @Override
      public CreateProfileVisited map(ResponseReader reader) {
        final String __typename = reader.readString(fields[0]);
        // readConditional passes the response's __typename as conditionalType, and
        // Fragments.Mapper uses it to decide whether the fragment applies.
        final CreateProfileVisited.Fragments fragments = reader.readConditional(fields[1], new ResponseReader.ConditionalTypeReader<CreateProfileVisited.Fragments>() {
          @Override
          public CreateProfileVisited.Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new CreateProfileVisited(__typename, fragments);
      }
    }

    /**
     * Holds the fragment views parsed from the same response object as its parent. Here there is
     * exactly one.
     */
    public static class Fragments {
      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      @Nonnull
      final ProfileVisitedFieldsFragment profileVisitedFieldsFragment;

      public Fragments(@Nonnull ProfileVisitedFieldsFragment profileVisitedFieldsFragment) {
        this.profileVisitedFieldsFragment = com.apollographql.apollo.api.internal.Utils.checkNotNull(profileVisitedFieldsFragment, "profileVisitedFieldsFragment == null");
      }

      @Nonnull
      public ProfileVisitedFieldsFragment getProfileVisitedFieldsFragment() {
        return this.profileVisitedFieldsFragment;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final ProfileVisitedFieldsFragment profileVisitedFieldsFragment = Fragments.this.profileVisitedFieldsFragment;
            if (profileVisitedFieldsFragment != null) {
              profileVisitedFieldsFragment.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if (this.$toString == null) {
          this.$toString = "Fragments{"
            + "profileVisitedFieldsFragment=" + profileVisitedFieldsFragment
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
          return this.profileVisitedFieldsFragment.equals(that.profileVisitedFieldsFragment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= profileVisitedFieldsFragment.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<CreateProfileVisited.Fragments> {
        final ProfileVisitedFieldsFragment.Mapper profileVisitedFieldsFragmentFieldMapper = new ProfileVisitedFieldsFragment.Mapper();

        @Override
        @Nonnull
        public CreateProfileVisited.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          // Starts as null, so a type the fragment does not cover leaves nothing parsed.
          ProfileVisitedFieldsFragment profileVisitedFieldsFragment = null;
          // The fragment is read only when the runtime type is listed in the fragment's
          // POSSIBLE_TYPES.
          if (ProfileVisitedFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            profileVisitedFieldsFragment = profileVisitedFieldsFragmentFieldMapper.map(reader);
          }
          // Fragments requires a non-null fragment, so if conditionalType is not in POSSIBLE_TYPES
          // this throws "profileVisitedFieldsFragment == null". It does not return a partly filled
          // object.
          return new CreateProfileVisited.Fragments(com.apollographql.apollo.api.internal.Utils.checkNotNull(profileVisitedFieldsFragment, "profileVisitedFieldsFragment == null"));
        }
      }
    }
  }
}
