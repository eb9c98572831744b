/*
 * Describes a GraphQL mutation that creates a follower for the user given by targetUserInfoId and
 * maps the reply into typed objects through the Apollo runtime. The constructor or the Builder
 * stores the id in Variables, which the client sends with QUERY_DOCUMENT. responseFieldMapper()
 * then drives Data.Mapper, which reads the nullable createFollower object. CreateFollower.Mapper
 * reads its __typename and passes that type to Fragments.Mapper to fill FollowerFieldsFragment.
 * The same $fields descriptors serve both for reading and for the marshallers that write the
 * objects back, and each value class caches its toString and hash.
 */
package queries;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import fragment.FollowerFieldsFragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Declared as Mutation<Data, Data, Variables>: the same class serves as both raw and wrapped
 * result, so wrapData returns its argument unchanged.
 */
public final class FollowerCreateMutation implements Mutation<FollowerCreateMutation.Data, FollowerCreateMutation.Data, FollowerCreateMutation.Variables> {
  /**
   * The variable $targetUserInfoId is declared String!, so it is required; the constructor
   * enforces this on the Java side.
   */
  public static final String OPERATION_DEFINITION = "mutation FollowerCreate($targetUserInfoId: String!) {\n"
      + "  createFollower(targetUserInfoId: $targetUserInfoId) {\n"
      + "    __typename\n"
      + "    ...FollowerFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * The operation spreads FollowerFieldsFragment, and a GraphQL document must define each fragment
   * it uses, so that definition is appended after the operation text.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
      + "fragment FollowerFieldsFragment on Follower {\n"
      + "  __typename\n"
      + "  id\n"
      + "  createdAt\n"
      + "}";

  /**
   * Constant returned by operationId() regardless of the variable values.
   */
  public static final String OPERATION_ID = "cd99c122c79a30c6bdbdb66d457a11dd0e67a6f3316a4f42289b3b5c7db7ee81";

  /**
   * Its name FollowerCreate matches the operation name in OPERATION_DEFINITION.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override public String name() {
      return "FollowerCreate";
    }
  };

  /**
   * The only per-instance state; it is assigned once and handed out by variables().
   */
  private final FollowerCreateMutation.Variables variables;

  /**
   * A null target id fails here, so no instance can exist without the required variable.
   */
  public FollowerCreateMutation(@Nonnull String targetUserInfoId) {
    Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
    variables = new FollowerCreateMutation.Variables(targetUserInfoId);
  }

  @Override
  public FollowerCreateMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<FollowerCreateMutation.Data> responseFieldMapper() {
    // Each call returns a new mapper; no state carries over between responses.
    return new FollowerCreateMutation.Data.Mapper();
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

  @Override
  public FollowerCreateMutation.Data wrapData(FollowerCreateMutation.Data data) {
    return data;
  }

  /**
   * The setter accepts any value, including null; the check happens only in build().
   */
  public static final class Builder {
    private @Nonnull String targetUserInfoId;

    Builder() {
    }

    public Builder targetUserInfoId(@Nonnull String targetUserInfoId) {
      this.targetUserInfoId = targetUserInfoId;
      return this;
    }

    /**
     * If targetUserInfoId(...) was never called, the field is still null and this check throws
     * before the constructor runs.
     */
    public FollowerCreateMutation build() {
      Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
      return new FollowerCreateMutation(targetUserInfoId);
    }
  }

  /**
   * The id is held in the field behind the accessor and again in valueMap under the GraphQL
   * variable name; both are fixed at construction.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * Insertion-ordered and transient, so default Java serialization leaves it out.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final @Nonnull String targetUserInfoId;

    Variables(@Nonnull String targetUserInfoId) {
      this.targetUserInfoId = targetUserInfoId;
      this.valueMap.put("targetUserInfoId", targetUserInfoId);
    }

    public @Nonnull String targetUserInfoId() {
      return targetUserInfoId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Read-only view of the single entry targetUserInfoId; callers cannot change it.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // The key must match $targetUserInfoId in OPERATION_DEFINITION, otherwise the server
          // receives no value for the required variable.
          writer.writeString("targetUserInfoId", targetUserInfoId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Root field descriptor: the argument targetUserInfoId refers (kind Variable) to the operation
     * variable of that name rather than carrying a literal. The true flag makes the field
     * optional, so a JSON null maps to a null createFollower. It is indexed as $fields[0] by both
     * Mapper and marshaller.
     */
    static final ResponseField[] $fields = new ResponseField[] {
      ResponseField.forObject("createFollower", "createFollower", new UnmodifiableMapBuilder<String, Object>(1)
          .put("targetUserInfoId", new UnmodifiableMapBuilder<String, Object>(2)
              .put("kind", "Variable")
              .put("variableName", "targetUserInfoId")
              .build())
          .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the server answered createFollower with null.
     */
    final @Nullable CreateFollower createFollower;

    public Data(@Nullable CreateFollower createFollower) {
      this.createFollower = createFollower;
    }

    public @Nullable CreateFollower getCreateFollower() {
      return this.createFollower;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Passes null for a missing createFollower and otherwise delegates to its marshaller.
          writer.writeObject($fields[0], createFollower != null ? createFollower.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Computed on the first call and then reused; this is valid because createFollower is final.
      if (this.$toString == null) {
        this.$toString = "Data{"
          + "createFollower=" + createFollower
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
        // Treats two null createFollower values as equal.
        return ((this.createFollower == null) ? (that.createFollower == null) : this.createFollower.equals(that.createFollower));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Computed once. A null createFollower gives 1 * 1000003 ^ 0 = 1000003; otherwise the result
      // is 1000003 XOR its hash. The volatile flag is set after $hashCode is stored, so a reader
      // that sees it as true gets the stored value.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (createFollower == null) ? 0 : createFollower.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Volatile caches for toString and hashCode, visible across threads once written.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * A single CreateFollower mapper reused for each response.
       */
      final CreateFollower.Mapper createFollowerMapper = new CreateFollower.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The ObjectReader gets a reader scoped to the createFollower object and hands it to
        // CreateFollower.Mapper.
        final CreateFollower createFollower = reader.readObject($fields[0], new ResponseReader.ObjectReader<CreateFollower>() {
          @Override
          public CreateFollower read(ResponseReader reader) {
            return createFollowerMapper.map(reader);
          }
        });
        return new Data(createFollower);
      }
    }
  }

  /**
   * The object under createFollower carries only __typename and the fragment; the follower fields
   * themselves sit in FollowerFieldsFragment.
   */
  public static class CreateFollower {
    /**
     * Both entries read the __typename key: the first as a required string, the second as a
     * fragment condition restricted to the type Follower, which selects the fragment to fill.
     */
    static final ResponseField[] $fields = new ResponseField[] {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Follower"))
    };

    final @Nonnull String typename;

    private final @Nonnull Fragments fragments;

    public CreateFollower(@Nonnull String typename, @Nonnull Fragments fragments) {
      // Rejects a null typename or null fragments, so every CreateFollower is complete.
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String get__typename() {
      return this.typename;
    }

    public @Nonnull Fragments getFragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($fields[0], typename);
          // The fragment writes its fields into the same writer after __typename, keeping them
          // flat within this object.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if (this.$toString == null) {
        this.$toString = "CreateFollower{"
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
      if (o instanceof CreateFollower) {
        CreateFollower that = (CreateFollower) o;
        return this.typename.equals(that.typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // For a typename t and fragments f, h = ((1000003 ^ t.hashCode()) * 1000003) ^
        // f.hashCode(), with int overflow wrapping, and it is cached after the first call.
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

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public static final class Mapper implements ResponseFieldMapper<CreateFollower> {
      final Fragments.Mapper fragmentsMapper = new Fragments.Mapper();

      @Override
      public CreateFollower map(ResponseReader reader) {
        final String typename = reader.readString($fields[0]);
        // readConditional hands the value of __typename to the reader as conditionalType, so
        // Fragments.Mapper can match it against the fragment's types.
        final Fragments fragments = reader.readConditional($fields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsMapper.map(reader, conditionalType);
          }
        });
        return new CreateFollower(typename, fragments);
      }
    }

    public static class Fragments {
      /**
       * Required; the constructor refuses null, so a Fragments always holds the follower data.
       */
      final @Nonnull FollowerFieldsFragment followerFieldsFragment;

      public Fragments(@Nonnull FollowerFieldsFragment followerFieldsFragment) {
        this.followerFieldsFragment = Utils.checkNotNull(followerFieldsFragment, "followerFieldsFragment == null");
      }

      public @Nonnull FollowerFieldsFragment getFollowerFieldsFragment() {
        return this.followerFieldsFragment;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final FollowerFieldsFragment $followerFieldsFragment = followerFieldsFragment;
            if ($followerFieldsFragment != null) {
              $followerFieldsFragment.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if (this.$toString == null) {
          this.$toString = "Fragments{"
            + "followerFieldsFragment=" + followerFieldsFragment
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
          // Equality and hash rest only on the single fragment object.
          return this.followerFieldsFragment.equals(that.followerFieldsFragment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= followerFieldsFragment.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final FollowerFieldsFragment.Mapper followerFieldsFragmentMapper = new FollowerFieldsFragment.Mapper();

        @Override
        public @Nonnull Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          FollowerFieldsFragment followerFieldsFragment = null;

          if (FollowerFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            followerFieldsFragment = followerFieldsFragmentMapper.map(reader);
          }

          return new Fragments(Utils.checkNotNull(followerFieldsFragment, "followerFieldsFragment == null"));
        }
      }
    }
  }
}
