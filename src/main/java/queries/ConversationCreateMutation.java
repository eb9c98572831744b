/*
 * Describes the ConversationCreate mutation for the Apollo GraphQL client: the text to send, its
 * single targetUserInfoId variable and how to read the reply. The mutation is built through the
 * constructor or through builder(), and both insist on a non-null targetUserInfoId. Data.Mapper
 * reads the reply and hands the createConversation object to CreateConversation.Mapper. That
 * mapper reads __typename and passes it to Fragments.Mapper, which builds a
 * ConversationFieldsFragment only for a matching type. The response classes keep final fields and
 * cache their toString and hashCode results.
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

import fragment.ConversationFieldsFragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class ConversationCreateMutation implements Mutation<ConversationCreateMutation.Data, ConversationCreateMutation.Data, ConversationCreateMutation.Variables> {
  /**
   * Holds only the operation; the ConversationFieldsFragment it spreads is defined in
   * QUERY_DOCUMENT.
   */
  public static final String OPERATION_DEFINITION = "mutation ConversationCreate($targetUserInfoId: String!) {\n"
      + "  createConversation(targetUserInfoId: $targetUserInfoId) {\n"
      + "    __typename\n"
      + "    ...ConversationFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * Full text sent with the request: the operation followed by the spread fragment's definition,
   * since GraphQL requires every spread fragment to be defined in the same document.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
      + "fragment ConversationFieldsFragment on Conversation {\n"
      + "  __typename\n"
      + "  id\n"
      + "  title\n"
      + "  portalId\n"
      + "  photo {\n"
      + "    __typename\n"
      + "    thumbnailUrl\n"
      + "    originalUrl\n"
      + "  }\n"
      + "  lastMessageReceivedAt\n"
      + "  lastMessageType\n"
      + "  lastMessageBody\n"
      + "  lastMessagePhotoId\n"
      + "  lastMessageVideoId\n"
      + "  unreadMessagesCount\n"
      + "  updatedAt\n"
      + "  blocked\n"
      + "  partner {\n"
      + "    __typename\n"
      + "    userInfoId\n"
      + "    userId\n"
      + "  }\n"
      + "}";

  public static final String OPERATION_ID = "0dc912a0caf7d2570f333b08ece05ea8fb996983e9bbfc5282335ca06315d0c2";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "ConversationCreate";
    }
  };

  private final ConversationCreateMutation.Variables variables;

  /**
   * Checks the id before wrapping it in Variables, so variables() never holds a null id.
   */
  public ConversationCreateMutation(@Nonnull String targetUserInfoId) {
    Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
    variables = new ConversationCreateMutation.Variables(targetUserInfoId);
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
   * Data is both the raw and the wrapped result type, so the data passes through unchanged.
   */
  @Override
  public ConversationCreateMutation.Data wrapData(ConversationCreateMutation.Data data) {
    return data;
  }

  @Override
  public ConversationCreateMutation.Variables variables() {
    return variables;
  }

  /**
   * Returns a fresh mapper on each call, and each mapper creates its own nested mappers.
   */
  @Override
  public ResponseFieldMapper<ConversationCreateMutation.Data> responseFieldMapper() {
    return new ConversationCreateMutation.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static final class Builder {
    private @Nonnull String targetUserInfoId;

    Builder() {
    }

    public Builder targetUserInfoId(@Nonnull String targetUserInfoId) {
      this.targetUserInfoId = targetUserInfoId;
      return this;
    }

    public ConversationCreateMutation build() {
      Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
      return new ConversationCreateMutation(targetUserInfoId);
    }
  }

  /**
   * Holds the single variable both as a field, which marshaller() writes, and in valueMap under
   * the same name.
   */
  public static final class Variables extends Operation.Variables {
    @Nonnull private final String targetUserInfoId;

    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String targetUserInfoId) {
      this.targetUserInfoId = targetUserInfoId;
      this.valueMap.put("targetUserInfoId", targetUserInfoId);
    }

    @Nonnull
    public String targetUserInfoId() {
      return targetUserInfoId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view on each call, so the map cannot be changed through it, though
      // the view still reflects the backing map.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("targetUserInfoId", targetUserInfoId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Declares the createConversation field with its argument map. targetUserInfoId is bound to a
     * value of kind Variable named targetUserInfoId, which refers to the operation variable of
     * that name rather than a literal. The trailing true marks the field optional, matching the
     * nullable createConversation.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("createConversation", "createConversation", new UnmodifiableMapBuilder<String, Object>(1)
          .put("targetUserInfoId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "targetUserInfoId")
            .build())
          .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable final CreateConversation createConversation;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Accepts null, which marshaller() writes back as a null object and toString prints as null.
     */
    public Data(@Nullable CreateConversation createConversation) {
      this.createConversation = createConversation;
    }

    @Nullable
    public CreateConversation getCreateConversation() {
      return this.createConversation;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], createConversation != null ? createConversation.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "createConversation=" + createConversation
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
        return ((this.createConversation == null) ? (that.createConversation == null) : this.createConversation.equals(that.createConversation));
      }
      return false;
    }

    /**
     * For example, with no createConversation, h is 1 times 1000003 XOR 0, so the cached hash is
     * 1000003.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (createConversation == null) ? 0 : createConversation.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final CreateConversation.Mapper createConversationFieldMapper = new CreateConversation.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The nested reader is handed to CreateConversation.Mapper, reusing the one instance this
        // mapper holds.
        final CreateConversation createConversation = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<CreateConversation>() {
          @Override
          public CreateConversation read(ResponseReader reader) {
            return createConversationFieldMapper.map(reader);
          }
        });
        return new Data(createConversation);
      }
    }
  }

  /**
   * The createConversation selection: its __typename plus a Fragments holder that must carry a
   * ConversationFieldsFragment.
   */
  public static class CreateConversation {
    /**
     * Entry 1 is the fragment descriptor, whose type list, here only Conversation, governs when
     * the spread is read.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Conversation"))
    };

    @Nonnull final String __typename;

    @Nonnull private final Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public CreateConversation(@Nonnull String __typename, @Nonnull Fragments fragments) {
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

    /**
     * Writes __typename, then has the fragment write its fields into the same object, matching the
     * order in which the Mapper reads them.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "CreateConversation{"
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
      if (o instanceof CreateConversation) {
        CreateConversation that = (CreateConversation) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    /**
     * Multiplies by 1000003 and XORs in each of the two fields' hashes, computed once and cached;
     * int overflow wraps.
     */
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

    public static final class Mapper implements ResponseFieldMapper<CreateConversation> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public CreateConversation map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // readConditional hands the object's type name to Fragments.Mapper as conditionalType.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new CreateConversation(__typename, fragments);
      }
    }

    /**
     * Wraps the ConversationFieldsFragment read from the same object. The constructor rejects
     * null, so every CreateConversation carries one.
     */
    public static class Fragments {
      @Nonnull final ConversationFieldsFragment conversationFieldsFragment;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull ConversationFieldsFragment conversationFieldsFragment) {
        this.conversationFieldsFragment = Utils.checkNotNull(conversationFieldsFragment, "conversationFieldsFragment == null");
      }

      @Nonnull
      public ConversationFieldsFragment getConversationFieldsFragment() {
        return this.conversationFieldsFragment;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final ConversationFieldsFragment $conversationFieldsFragment = conversationFieldsFragment;
            if ($conversationFieldsFragment != null) {
              $conversationFieldsFragment.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "conversationFieldsFragment=" + conversationFieldsFragment
            + "}";
        }
        return $toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        // Equality and hashing depend only on the wrapped fragment.
        if (o instanceof Fragments) {
          Fragments that = (Fragments) o;
          return this.conversationFieldsFragment.equals(that.conversationFieldsFragment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= conversationFieldsFragment.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final ConversationFieldsFragment.Mapper conversationFieldsFragmentFieldMapper = new ConversationFieldsFragment.Mapper();

        @Override
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          ConversationFieldsFragment conversationFieldsFragment = null;
          // A conditionalType outside ConversationFieldsFragment.POSSIBLE_TYPES leaves the
          // fragment null. checkNotNull then fails with "conversationFieldsFragment == null"
          // instead of building a partial result.
          if (ConversationFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            conversationFieldsFragment = conversationFieldsFragmentFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(conversationFieldsFragment, "conversationFieldsFragment == null"));
        }
      }
    }
  }
}
