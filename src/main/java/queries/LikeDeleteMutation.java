/*
 * Wraps the LikeDelete GraphQL mutation, which sends one required feedPostId and reads back the
 * deleted like's fields. A caller builds it through the constructor or the Builder, and both paths
 * reject a null id. Variables keeps feedPostId as a field and in an ordered value map, and its
 * marshaller writes it as a string input. On a response, Data.Mapper reads the nullable deleteLike
 * object, DeleteLike.Mapper reads __typename and hands the typed reader to Fragments.Mapper, which
 * fills LikeFieldsFragment. The marshallers walk the same chain in reverse, and each value class
 * caches its toString and hashCode after the first call.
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

import fragment.LikeFieldsFragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class LikeDeleteMutation implements Mutation<LikeDeleteMutation.Data, LikeDeleteMutation.Data, LikeDeleteMutation.Variables> {
  /**
   * The $feedPostId variable is declared non-null (String!), which matches the null checks in the
   * constructor and the Builder.
   */
  public static final String OPERATION_DEFINITION = "mutation LikeDelete($feedPostId: String!) {\n"
      + "  deleteLike(feedPostId: $feedPostId) {\n"
      + "    __typename\n"
      + "    ...LikeFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * Appends the fragment body to the operation text, because the spread ...LikeFieldsFragment only
   * resolves when its definition travels in the same document.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
      + "fragment LikeFieldsFragment on Like {\n"
      + "  __typename\n"
      + "  id\n"
      + "  createdAt\n"
      + "}";

  /**
   * Returned unchanged by operationId(); nothing in this class derives it from the query text at
   * runtime.
   */
  public static final String OPERATION_ID = "0e4632387a18f49938eee6dff96beb7adc786cb4565f87fa43b6b6e85d446a83";

  /**
   * One shared instance serves every LikeDeleteMutation, since the name is a fixed string.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "LikeDelete";
    }
  };

  private final LikeDeleteMutation.Variables variables;

  /**
   * Fails with a NullPointerException before Variables is built, so an operation never holds a
   * null feedPostId.
   */
  public LikeDeleteMutation(@Nonnull String feedPostId) {
    Utils.checkNotNull(feedPostId, "feedPostId == null");
    variables = new LikeDeleteMutation.Variables(feedPostId);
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
   * Data is both the raw and the wrapped type parameter, so the parsed result is passed through
   * untouched.
   */
  @Override
  public LikeDeleteMutation.Data wrapData(LikeDeleteMutation.Data data) {
    return data;
  }

  @Override
  public LikeDeleteMutation.Variables variables() {
    return variables;
  }

  /**
   * A fresh mapper each call; it keeps only the nested mappers it creates for itself, so sharing
   * one across parses is not needed.
   */
  @Override
  public ResponseFieldMapper<LikeDeleteMutation.Data> responseFieldMapper() {
    return new LikeDeleteMutation.Data.Mapper();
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
     * Stays null until feedPostId(...) is called; the setter itself accepts null and leaves the
     * rejection to build().
     */
    private @Nonnull String feedPostId;

    Builder() {
    }

    public Builder feedPostId(@Nonnull String feedPostId) {
      this.feedPostId = feedPostId;
      return this;
    }

    /**
     * Checks here as well as in the constructor, so a Builder used without setting the id fails
     * with the message "feedPostId == null".
     */
    public LikeDeleteMutation build() {
      Utils.checkNotNull(feedPostId, "feedPostId == null");
      return new LikeDeleteMutation(feedPostId);
    }
  }

  public static final class Variables extends Operation.Variables {
    @Nonnull private final String feedPostId;

    /**
     * Transient, so it is left out of Java serialization; it is filled once in the constructor and
     * never changed afterwards.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String feedPostId) {
      this.feedPostId = feedPostId;
      // Putting the id under the key "feedPostId" makes the map line up with the variable name in
      // OPERATION_DEFINITION.
      this.valueMap.put("feedPostId", feedPostId);
    }

    @Nonnull
    public String feedPostId() {
      return feedPostId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view, so the map cannot be changed through it.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the same single variable the value map holds, so both views of the input agree.
          writer.writeString("feedPostId", feedPostId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * One object field with an argument map saying feedPostId takes its value from the variable of
     * the same name; the true flag marks the field optional, which is why deleteLike may be null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("deleteLike", "deleteLike", new UnmodifiableMapBuilder<String, Object>(1)
          .put("feedPostId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "feedPostId")
            .build())
          .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the server returns null for deleteLike, which the optional flag above allows.
     */
    @Nullable final DeleteLike deleteLike;

    /**
     * Caches the first toString result; all fields are final, so the cached text stays correct.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable DeleteLike deleteLike) {
      this.deleteLike = deleteLike;
    }

    @Nullable
    public DeleteLike getDeleteLike() {
      return this.deleteLike;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Passes a null marshaller when deleteLike is null, so the writer records the field as
          // null instead of skipping it.
          writer.writeObject($responseFields[0], deleteLike != null ? deleteLike.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "deleteLike=" + deleteLike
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
        // Compares the nullable field without dereferencing null: two Data with null deleteLike
        // are equal.
        return ((this.deleteLike == null) ? (that.deleteLike == null) : this.deleteLike.equals(that.deleteLike));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Computes once and reuses; with a null deleteLike the result is 1 * 1000003 ^ 0 = 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (deleteLike == null) ? 0 : deleteLike.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused for every deleteLike object that mapper reads.
       */
      final DeleteLike.Mapper deleteLikeFieldMapper = new DeleteLike.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The reader calls the ObjectReader only for a present object, so a null field yields a
        // Data holding null.
        final DeleteLike deleteLike = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<DeleteLike>() {
          @Override
          public DeleteLike read(ResponseReader reader) {
            return deleteLikeFieldMapper.map(reader);
          }
        });
        return new Data(deleteLike);
      }
    }
  }

  public static class DeleteLike {
    /**
     * Slot 0 reads __typename as a required string; slot 1 is a fragment field keyed on the same
     * __typename and limited to the type Like.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Like"))
    };

    @Nonnull final String __typename;

    @Nonnull private final Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public DeleteLike(@Nonnull String __typename, @Nonnull Fragments fragments) {
      // Both values are required; a missing __typename or fragment group fails construction with a
      // NullPointerException.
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
          // Writes the fragment's fields into the same writer, so they appear alongside __typename
          // in one flat object.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "DeleteLike{"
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
      if (o instanceof DeleteLike) {
        DeleteLike that = (DeleteLike) o;
        // Neither field can be null after construction, so no null guards are needed here.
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
        // Mixes two fields: h = (1000003 ^ typenameHash) * 1000003 ^ fragmentsHash, overflowing
        // int as Java arithmetic allows.
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<DeleteLike> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public DeleteLike map(ResponseReader reader) {
        // Read first, because the conditional read below relies on the type name of this object.
        final String __typename = reader.readString($responseFields[0]);
        // The reader passes the type name it read for this fragment field as conditionalType,
        // which Fragments.Mapper uses to pick the fragment.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new DeleteLike(__typename, fragments);
      }
    }

    /**
     * Groups the fragments spread into deleteLike; here only LikeFieldsFragment, which the
     * constructor requires.
     */
    public static class Fragments {
      @Nonnull final LikeFieldsFragment likeFieldsFragment;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull LikeFieldsFragment likeFieldsFragment) {
        this.likeFieldsFragment = Utils.checkNotNull(likeFieldsFragment, "likeFieldsFragment == null");
      }

      @Nonnull
      public LikeFieldsFragment getLikeFieldsFragment() {
        return this.likeFieldsFragment;
      }

      /**
       * Delegates to the fragment's own marshaller, which writes its fields into the writer it is
       * given.
       */
      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final LikeFieldsFragment $likeFieldsFragment = likeFieldsFragment;
            if ($likeFieldsFragment != null) {
              $likeFieldsFragment.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "likeFieldsFragment=" + likeFieldsFragment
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
          return this.likeFieldsFragment.equals(that.likeFieldsFragment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= likeFieldsFragment.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final LikeFieldsFragment.Mapper likeFieldsFragmentFieldMapper = new LikeFieldsFragment.Mapper();

        @Override
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          LikeFieldsFragment likeFieldsFragment = null;
          // Maps the fragment only when the type name is one LikeFieldsFragment accepts, as
          // declared in its POSSIBLE_TYPES.
          if (LikeFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            likeFieldsFragment = likeFieldsFragmentFieldMapper.map(reader);
          }
          // For any other type name the fragment stays null and this check throws a
          // NullPointerException instead of returning an empty group.
          return new Fragments(Utils.checkNotNull(likeFieldsFragment, "likeFieldsFragment == null"));
        }
      }
    }
  }
}
