/*
 * Builds and decodes a GraphQL query that fetches a list of conversations, narrowed by an optional
 * limit, a newer flag and a last-message timestamp. Callers set variables through Builder, whose
 * build() passes three Input wrappers to the constructor, which packs them into Variables.
 * Variables exposes them as a map and also writes them through an InputFieldMarshaller, and both
 * leave out any variable that is absent. On the response side, Data.Mapper reads the
 * findConversations list, FindConversation.Mapper reads each item's type name, and
 * Fragments.Mapper then decodes the shared ConversationFieldsFragment. The marshaller methods walk
 * the same chain to write a decoded result back out.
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

public final class ConversationFindQuery implements Query<ConversationFindQuery.Data, ConversationFindQuery.Data, ConversationFindQuery.Variables> {
  /**
   * The operation text. Its three variables and the findConversations field must stay in step with
   * Variables and Data.$responseFields, because the mapper reads the response by those names.
   */
  public static final String OPERATION_DEFINITION = "query ConversationFind($limit: Int, $newer: Boolean, $lastMessageReceivedAt: String) {\n"
      + "  findConversations(limit: $limit, newer: $newer, lastMessageReceivedAt: $lastMessageReceivedAt) {\n"
      + "    __typename\n"
      + "    ...ConversationFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * Appends the ConversationFieldsFragment definition so that the spread in OPERATION_DEFINITION
   * resolves. queryDocument() returns this full text, not OPERATION_DEFINITION alone.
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
  public static final String OPERATION_ID = "83573be4f570d3fcda578240fe23a37b5ab6e1aa704145bf7c7be4f2b18bab2f";

  /**
   * A single anonymous instance, shared by every query object and returned by name().
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "ConversationFind";
    }
  };

  /**
   * Built once in the constructor and never replaced, so variables() hands out the same object on
   * each call.
   */
  private final ConversationFindQuery.Variables variables;

  /**
   * Each argument is an Input wrapper, not the raw value. A null wrapper is rejected by the checks
   * below, but a wrapper from Input.absent() is accepted and means the variable is left out of the
   * request.
   */
  public ConversationFindQuery(@Nonnull Input<Long> limit, @Nonnull Input<Boolean> newer, @Nonnull Input<String> lastMessageReceivedAt) {
    Utils.checkNotNull(limit, "limit == null");
    Utils.checkNotNull(newer, "newer == null");
    Utils.checkNotNull(lastMessageReceivedAt, "lastMessageReceivedAt == null");
    variables = new ConversationFindQuery.Variables(limit, newer, lastMessageReceivedAt);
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
  public ConversationFindQuery.Data wrapData(ConversationFindQuery.Data data) {
    return data;
  }

  @Override
  public ConversationFindQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<ConversationFindQuery.Data> responseFieldMapper() {
    // Returns a new mapper on each call. That mapper keeps its nested mappers in fields, so one
    // instance is reused for every list item it reads.
    return new ConversationFindQuery.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Every field starts absent. A build() with no setter calls therefore yields Variables with an
   * empty map and a marshaller that writes nothing.
   */
  public static final class Builder {
    private Input<Long> limit = Input.absent();

    private Input<Boolean> newer = Input.absent();

    private Input<String> lastMessageReceivedAt = Input.absent();

    Builder() {
    }

    /**
     * Wraps the plain value with Input.fromNullable. limitInput takes a ready-made Input instead,
     * so a caller can pass Input.absent() to clear an earlier setting.
     */
    public Builder limit(@Nullable Long limit) {
      this.limit = Input.fromNullable(limit);
      return this;
    }

    public Builder limitInput(@Nonnull Input<Long> limit) {
      this.limit = Utils.checkNotNull(limit, "limit == null");
      return this;
    }

    public Builder newer(@Nullable Boolean newer) {
      this.newer = Input.fromNullable(newer);
      return this;
    }

    public Builder newerInput(@Nonnull Input<Boolean> newer) {
      this.newer = Utils.checkNotNull(newer, "newer == null");
      return this;
    }

    public Builder lastMessageReceivedAt(@Nullable String lastMessageReceivedAt) {
      this.lastMessageReceivedAt = Input.fromNullable(lastMessageReceivedAt);
      return this;
    }

    public Builder lastMessageReceivedAtInput(@Nonnull Input<String> lastMessageReceivedAt) {
      this.lastMessageReceivedAt = Utils.checkNotNull(lastMessageReceivedAt, "lastMessageReceivedAt == null");
      return this;
    }

    /**
     * Setters may be called in any order and more than once; the last value set for each variable
     * is the one passed on.
     */
    public ConversationFindQuery build() {
      return new ConversationFindQuery(limit, newer, lastMessageReceivedAt);
    }
  }

  /**
   * Holds the three variables and copies the defined ones into valueMap once, at construction.
   */
  public static final class Variables extends Operation.Variables {
    private final Input<Long> limit;

    private final Input<Boolean> newer;

    private final Input<String> lastMessageReceivedAt;

    /**
     * The LinkedHashMap keeps the order in which keys are put: limit, newer,
     * lastMessageReceivedAt. The field is transient, so Java serialization skips it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull Input<Long> limit, @Nonnull Input<Boolean> newer, @Nonnull Input<String> lastMessageReceivedAt) {
      this.limit = limit;
      this.newer = newer;
      this.lastMessageReceivedAt = lastMessageReceivedAt;
      // Only a defined Input adds a key. For example, limit set to 20 with the other two absent
      // gives a map holding just limit=20.
      if (limit.defined) {
        this.valueMap.put("limit", limit.value);
      }
      if (newer.defined) {
        this.valueMap.put("newer", newer.value);
      }
      if (lastMessageReceivedAt.defined) {
        this.valueMap.put("lastMessageReceivedAt", lastMessageReceivedAt.value);
      }
    }

    public Input<Long> limit() {
      return limit;
    }

    public Input<Boolean> newer() {
      return newer;
    }

    public Input<String> lastMessageReceivedAt() {
      return lastMessageReceivedAt;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view, so they cannot add or remove variables after construction.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Writes the same defined variables, in the same order as valueMap. limit goes out through
      // writeLong because the wrapper holds a Long, although the query declares it as Int.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          if (limit.defined) {
            writer.writeLong("limit", limit.value);
          }
          if (newer.defined) {
            writer.writeBoolean("newer", newer.value);
          }
          if (lastMessageReceivedAt.defined) {
            writer.writeString("lastMessageReceivedAt", lastMessageReceivedAt.value);
          }
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * One list field. Its argument map points each of limit, newer and lastMessageReceivedAt at
     * the variable of the same name, with kind Variable, so their values come from the operation
     * variables and are not written inline. true marks the field optional, and the empty list
     * means it has no conditions.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("findConversations", "findConversations", new UnmodifiableMapBuilder<String, Object>(3)
          .put("limit", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "limit")
            .build())
          .put("newer", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "newer")
            .build())
          .put("lastMessageReceivedAt", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "lastMessageReceivedAt")
            .build())
          .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable final List<FindConversation> findConversations;

    /**
     * Cached toString text. It is volatile, so a string stored by one thread is seen by the
     * others; if two threads race, the same string is simply built twice.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Kept apart from $hashCode so that a hash which happens to be 0 is still cached and not
     * recomputed.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable List<FindConversation> findConversations) {
      this.findConversations = findConversations;
    }

    @Nullable
    public List<FindConversation> getFindConversations() {
      return this.findConversations;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Each item is cast back to FindConversation and written with its own marshaller, so the
          // nested __typename and fragment fields are written inside each list element.
          writer.writeList($responseFields[0], findConversations, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Object item : items) {
                listItemWriter.writeObject(((FindConversation) item).marshaller());
              }
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      // Built on the first call and then returned as is.
      if ($toString == null) {
        $toString = "Data{"
          + "findConversations=" + findConversations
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
        // Two null lists count as equal. Otherwise List.equals compares the lists element by
        // element through FindConversation.equals.
        return ((this.findConversations == null) ? (that.findConversations == null) : this.findConversations.equals(that.findConversations));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Worked example: with a null list, h is 1 * 1000003 ^ 0 = 1000003. Otherwise the list's
        // hash is XORed into 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (findConversations == null) ? 0 : findConversations.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused for every element of the list.
       */
      final FindConversation.Mapper findConversationFieldMapper = new FindConversation.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readList visits each element. The inner ObjectReader gets a reader on that element's
        // object and hands it to FindConversation.Mapper.
        final List<FindConversation> findConversations = reader.readList($responseFields[0], new ResponseReader.ListReader<FindConversation>() {
          @Override
          public FindConversation read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<FindConversation>() {
              @Override
              public FindConversation read(ResponseReader reader) {
                return findConversationFieldMapper.map(reader);
              }
            });
          }
        });
        // Whatever readList returned is stored as is.
        return new Data(findConversations);
      }
    }
  }

  /**
   * One element of the findConversations list: its type name plus the fragment data decoded for
   * it.
   */
  public static class FindConversation {
    /**
     * Index 0 is the required __typename string. Index 1 is a fragment entry, also keyed on
     * __typename and limited to the type Conversation; readConditional in the mapper uses it.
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
     * Both arguments are required, and a null fails at once with a message naming the argument.
     */
    public FindConversation(@Nonnull String __typename, @Nonnull Fragments fragments) {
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
          // Writes __typename first. The fragment then writes its own fields into the same writer,
          // which flattens them into this object.
          writer.writeString($responseFields[0], __typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "FindConversation{"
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
      if (o instanceof FindConversation) {
        FindConversation that = (FindConversation) o;
        // No null guards are needed, because the constructor rejects null for both fields.
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Step by step, h starts at 1 and becomes 1000003. The type name's hash is XORed in, and h
        // is multiplied by 1000003 again, wrapping on int overflow. Last, the fragments' hash is
        // XORed in, so both fields shape the result.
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

    public static final class Mapper implements ResponseFieldMapper<FindConversation> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public FindConversation map(ResponseReader reader) {
        // Reads the type name for this object's own field. readConditional then uses the fragment
        // entry and passes the resolved type name to the callback as conditionalType.
        final String __typename = reader.readString($responseFields[0]);
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new FindConversation(__typename, fragments);
      }
    }

    /**
     * Holds the fragments spread into a conversation. Here the only one is
     * ConversationFieldsFragment, which must not be null.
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
          // Decodes the fragment only when the type name is one that ConversationFieldsFragment
          // applies to; for any other type the local stays null.
          if (ConversationFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            conversationFieldsFragment = conversationFieldsFragmentFieldMapper.map(reader);
          }
          // A null fragment fails this check with the message conversationFieldsFragment == null.
          // An item whose type is not in POSSIBLE_TYPES therefore stops the mapping instead of
          // producing a partial object.
          return new Fragments(Utils.checkNotNull(conversationFieldsFragment, "conversationFieldsFragment == null"));
        }
      }
    }
  }
}
