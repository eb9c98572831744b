/*
 * Builds and decodes a GraphQL query for unread conversations, taking only an optional limit.
 * Builder collects the limit as an Input, the constructor wraps it in Variables, and Variables
 * lists it in valueMap or writes it through its marshaller only when the Input is defined.
 * Responses flow from Data.Mapper through FindUnreadConversation.Mapper to Fragments.Mapper, which
 * decodes each item's ConversationFieldsFragment when the type name matches. The marshaller chain
 * writes a decoded result back in the same nested shape.
 */
package queries;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
import com.apollographql.apollo.api.Input;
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

import fragment.ConversationFieldsFragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class ConversationFindUnreadQuery implements Query<ConversationFindUnreadQuery.Data, ConversationFindUnreadQuery.Data, ConversationFindUnreadQuery.Variables> {
  /**
   * The operation text. Its limit variable and the findUnreadConversations field name must match
   * Variables and Data.$responseFields, which the mapper reads by.
   */
  public static final String OPERATION_DEFINITION = "query ConversationFindUnread($limit: Int) {\n"
      + "  findUnreadConversations(limit: $limit) {\n"
      + "    __typename\n"
      + "    ...ConversationFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * Adds the fragment definition after the operation so that the ...ConversationFieldsFragment
   * spread resolves. This full text is what queryDocument() returns.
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

  /**
   * Returned unchanged by operationId() as this operation's identifier.
   */
  public static final String OPERATION_ID = "a2a0a2fbe1548cd04eef34e49e7617c7b4f0cc9d92cbb3a86ba686c18eafed89";

  /**
   * One shared anonymous instance, returned by name() for every query object.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "ConversationFindUnread";
    }
  };

  private final ConversationFindUnreadQuery.Variables variables;

  /**
   * Takes an Input wrapper, not a raw Long. A null wrapper is rejected, but Input.absent() is
   * accepted and leaves limit out of the request.
   */
  public ConversationFindUnreadQuery(@Nonnull Input<Long> limit) {
    Utils.checkNotNull(limit, "limit == null");
    variables = new ConversationFindUnreadQuery.Variables(limit);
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
  public ConversationFindUnreadQuery.Data wrapData(ConversationFindUnreadQuery.Data data) {
    return data;
  }

  @Override
  public ConversationFindUnreadQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<ConversationFindUnreadQuery.Data> responseFieldMapper() {
    // Each call creates a fresh mapper chain. Inside it, one FindUnreadConversation.Mapper serves
    // every list item.
    return new ConversationFindUnreadQuery.Data.Mapper();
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
     * Starts absent, so build() without a setter call sends no limit at all.
     */
    private Input<Long> limit = Input.absent();

    Builder() {
    }

    /**
     * Wraps the value with Input.fromNullable. limitInput accepts any prepared Input, including
     * Input.absent() to drop a limit set earlier.
     */
    public Builder limit(@Nullable Long limit) {
      this.limit = Input.fromNullable(limit);
      return this;
    }

    public Builder limitInput(@Nonnull Input<Long> limit) {
      this.limit = Utils.checkNotNull(limit, "limit == null");
      return this;
    }

    /**
     * The last limit set before this call is the one used.
     */
    public ConversationFindUnreadQuery build() {
      return new ConversationFindUnreadQuery(limit);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final Input<Long> limit;

    /**
     * Filled once, in the constructor, and never changed afterwards. It is transient, so Java
     * serialization leaves it out.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull Input<Long> limit) {
      this.limit = limit;
      // Adds the key only for a defined Input. An absent limit leaves the map empty, and the
      // marshaller below then writes nothing.
      if (limit.defined) {
        this.valueMap.put("limit", limit.value);
      }
    }

    public Input<Long> limit() {
      return limit;
    }

    @Override
    public Map<String, Object> valueMap() {
      // A read-only view, so callers cannot change the variables sent.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Mirrors the check in the constructor, so the written fields always match valueMap. The
          // value is written as a Long, the wrapper's type.
          if (limit.defined) {
            writer.writeLong("limit", limit.value);
          }
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The single list field passes its limit argument as a reference, of kind Variable, to the
     * operation variable limit. true marks it optional, and the empty list means it has no
     * conditions.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("findUnreadConversations", "findUnreadConversations", new UnmodifiableMapBuilder<String, Object>(1)
          .put("limit", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "limit")
            .build())
          .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable final List<FindUnreadConversation> findUnreadConversations;

    /**
     * Cached text and hash. Volatile makes a stored value visible across threads; a race only
     * repeats the same computation.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * A separate flag, so that a computed hash of 0 is still remembered.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable List<FindUnreadConversation> findUnreadConversations) {
      this.findUnreadConversations = findUnreadConversations;
    }

    @Nullable
    public List<FindUnreadConversation> getFindUnreadConversations() {
      return this.findUnreadConversations;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Casts each item to FindUnreadConversation and delegates to its marshaller, so each
          // element carries its own __typename and fragment fields.
          writer.writeList($responseFields[0], findUnreadConversations, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Object item : items) {
                listItemWriter.writeObject(((FindUnreadConversation) item).marshaller());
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
          + "findUnreadConversations=" + findUnreadConversations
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
        // Null on both sides counts as equal. Otherwise the lists are compared element by element.
        return ((this.findUnreadConversations == null) ? (that.findUnreadConversations == null) : this.findUnreadConversations.equals(that.findUnreadConversations));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Worked example: a null list gives 1 * 1000003 ^ 0 = 1000003. A non-null list XORs its
        // hash into 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (findUnreadConversations == null) ? 0 : findUnreadConversations.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final FindUnreadConversation.Mapper findUnreadConversationFieldMapper = new FindUnreadConversation.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // For each list element, the ObjectReader gets a reader on that element and hands it to
        // the shared FindUnreadConversation.Mapper.
        final List<FindUnreadConversation> findUnreadConversations = reader.readList($responseFields[0], new ResponseReader.ListReader<FindUnreadConversation>() {
          @Override
          public FindUnreadConversation read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<FindUnreadConversation>() {
              @Override
              public FindUnreadConversation read(ResponseReader reader) {
                return findUnreadConversationFieldMapper.map(reader);
              }
            });
          }
        });
        return new Data(findUnreadConversations);
      }
    }
  }

  /**
   * One unread conversation from the list: its type name and its decoded fragment.
   */
  public static class FindUnreadConversation {
    /**
     * Entry 0 is the required __typename string. Entry 1 is the fragment slot keyed on __typename
     * and restricted to Conversation; the mapper feeds it to readConditional.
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

    /**
     * Neither argument may be null; each check reports the argument's name.
     */
    public FindUnreadConversation(@Nonnull String __typename, @Nonnull Fragments fragments) {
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
          // The type name is written first. The fragment then adds its fields to the same writer,
          // so they sit at this object's level.
          writer.writeString($responseFields[0], __typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "FindUnreadConversation{"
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
      if (o instanceof FindUnreadConversation) {
        FindUnreadConversation that = (FindUnreadConversation) o;
        // Plain equals calls are enough, since the constructor forbids nulls in both fields.
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // h goes from 1 to 1000003, takes the type name hash by XOR, is multiplied by 1000003
        // again with int wraparound, and then takes the fragments' hash by XOR.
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

    public static final class Mapper implements ResponseFieldMapper<FindUnreadConversation> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public FindUnreadConversation map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The fragment slot resolves the item's type name and passes it as conditionalType, which
        // Fragments.Mapper uses to decide whether the fragment applies.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new FindUnreadConversation(__typename, fragments);
      }
    }

    /**
     * Wraps the single spread fragment, which the constructor requires to be present.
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
          // Only type names listed in POSSIBLE_TYPES lead to decoding; any other type leaves the
          // local null.
          if (ConversationFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            conversationFieldsFragment = conversationFieldsFragmentFieldMapper.map(reader);
          }
          // A null here fails with the message conversationFieldsFragment == null, so an item of
          // an unmatched type aborts the mapping and does not yield an empty Fragments.
          return new Fragments(Utils.checkNotNull(conversationFieldsFragment, "conversationFieldsFragment == null"));
        }
      }
    }
  }
}
