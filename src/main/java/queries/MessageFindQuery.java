/*
 * Builds a GraphQL query that fetches a conversation's messages filtered by type, optionally by
 * direction, page size and a creation-time cursor, and parses the reply into immutable value
 * objects. Callers fill a Builder or call the constructor; both check the required values and hand
 * everything to Variables. Variables records optional inputs only when they are defined, in
 * valueMap and in the marshaller alike, so an absent input is left out of the request. On a
 * response, Data.Mapper reads the findMessages list and FindMessage.Mapper reads each item's
 * __typename. Fragments.Mapper then uses that type to parse the shared message fields, and the
 * marshallers walk the same tree in reverse to write objects back out.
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

import fragment.MessageFieldsFragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class MessageFindQuery implements Query<MessageFindQuery.Data, MessageFindQuery.Data, MessageFindQuery.Variables> {
  /**
   * conversationId and types are declared non-null (!), the other three may be omitted. The
   * argument order inside findMessages differs from the declaration order, which is harmless
   * because GraphQL arguments are matched by name.
   */
  public static final String OPERATION_DEFINITION = "query MessageFind($conversationId: String!, $types: [String]!, $newer: Boolean, $limit: Int, $lastMessageCreatedAt: String) {\n"
      + "  findMessages(conversationId: $conversationId, types: $types, newer: $newer, lastMessageCreatedAt: $lastMessageCreatedAt, limit: $limit) {\n"
      + "    __typename\n"
      + "    ...MessageFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * The fragment definition is appended because every fragment spread by the operation must be
   * sent with it. The fields listed here are the ones MessageFieldsFragment.Mapper reads, so the
   * two must change together.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION
    + "\n"
    + "fragment MessageFieldsFragment on Message {\n"
    + "  __typename\n"
    + "  id\n"
    + "  conversationId\n"
    + "  userId\n"
    + "  type\n"
    + "  createdAt\n"
    + "  body\n"
    + "  photo {\n"
    + "    __typename\n"
    + "    id\n"
    + "    thumbnailUrl\n"
    + "    originalUrl\n"
    + "  }\n"
    + "  video {\n"
    + "    __typename\n"
    + "    id\n"
    + "    videoUrl\n"
    + "  }\n"
    + "}";

  /**
   * Fixed identifier returned by operationId() next to the full query text.
   */
  public static final String OPERATION_ID = "0b207fe032d8678fabd7f9c697cbe958783c9571a1b14f0010a448946732ef7f";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "MessageFind";
    }
  };

  private final MessageFindQuery.Variables variables;

  /**
   * Every argument must be non-null, so the optional variables arrive as Input wrappers, with
   * Input.absent() meaning "do not send". A null argument makes checkNotNull throw before any
   * Variables object exists.
   */
  public MessageFindQuery(@Nonnull String conversationId, @Nonnull List<String> types,
      @Nonnull Input<Boolean> newer, @Nonnull Input<Long> limit,
      @Nonnull Input<String> lastMessageCreatedAt) {
    Utils.checkNotNull(conversationId, "conversationId == null");
    Utils.checkNotNull(types, "types == null");
    Utils.checkNotNull(newer, "newer == null");
    Utils.checkNotNull(limit, "limit == null");
    Utils.checkNotNull(lastMessageCreatedAt, "lastMessageCreatedAt == null");
    variables = new MessageFindQuery.Variables(conversationId, types, newer, limit, lastMessageCreatedAt);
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
   * Data serves as both the raw and the wrapped result type, so no conversion is needed and the
   * same object is returned.
   */
  @Override
  public MessageFindQuery.Data wrapData(MessageFindQuery.Data data) {
    return data;
  }

  @Override
  public MessageFindQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<MessageFindQuery.Data> responseFieldMapper() {
    // A fresh mapper is returned on each call, and it creates its nested item and fragment mappers
    // once as fields.
    return new MessageFindQuery.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Holds the query variables twice over: as typed fields for the accessors and marshaller, and as
   * a name-to-value map for valueMap().
   */
  public static final class Variables extends Operation.Variables {
    @Nonnull
    private final String conversationId;

    @Nonnull
    private final List<String> types;

    private final Input<Boolean> newer;

    private final Input<Long> limit;

    private final Input<String> lastMessageCreatedAt;

    /**
     * LinkedHashMap keeps insertion order, so valueMap() lists conversationId, types, newer,
     * limit, lastMessageCreatedAt in that order, skipping any optional ones that are undefined.
     */
    private final transient Map<String, Object> variableValues = new LinkedHashMap<String, Object>();

    Variables(@Nonnull String conversationId, @Nonnull List<String> types,
        Input<Boolean> newer, Input<Long> limit, Input<String> lastMessageCreatedAt) {
      this.conversationId = conversationId;
      this.types = types;
      this.newer = newer;
      this.limit = limit;
      this.lastMessageCreatedAt = lastMessageCreatedAt;
      this.variableValues.put("conversationId", conversationId);
      this.variableValues.put("types", types);
      // Example: built with only conversationId and types, the map holds two keys; adding
      // limit(20L) to the builder gives a third key, "limit" mapped to 20.
      if (newer.defined) {
        this.variableValues.put("newer", newer.value);
      }
      if (limit.defined) {
        this.variableValues.put("limit", limit.value);
      }
      if (lastMessageCreatedAt.defined) {
        this.variableValues.put("lastMessageCreatedAt", lastMessageCreatedAt.value);
      }
    }

    @Nonnull
    public String conversationId() {
      return conversationId;
    }

    @Nonnull
    public List<String> types() {
      return types;
    }

    public Input<Boolean> newer() {
      return newer;
    }

    public Input<Long> limit() {
      return limit;
    }

    public Input<String> lastMessageCreatedAt() {
      return lastMessageCreatedAt;
    }

    /**
     * The map is filled only in the constructor, so this read-only view stays fixed for the life
     * of the object.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(variableValues);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Writes the variables in the same order and with the same defined-only rule as valueMap(),
      // so both views of the variables agree on which keys exist.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("conversationId", conversationId);
          writer.writeList("types", new InputFieldWriter.ListWriter() {
            @Override
            public void write(InputFieldWriter.ListItemWriter listItemWriter) throws IOException {
              // Each entry of types is written as a string list item, in the list's iteration
              // order.
              for (Iterator<String> iterator = types.iterator(); iterator.hasNext();) {
                String $item = iterator.next();
                listItemWriter.writeString($item);
              }
            }
          });
          if (newer.defined) {
            writer.writeBoolean("newer", newer.value);
          }
          if (limit.defined) {
            writer.writeLong("limit", limit.value);
          }
          if (lastMessageCreatedAt.defined) {
            writer.writeString("lastMessageCreatedAt", lastMessageCreatedAt.value);
          }
        }
      };
    }
  }

  /**
   * Root of the response; it wraps only the findMessages list, which may be null.
   */
  public static class Data implements Operation.Data {
    static final ResponseField[] responseFields = {
      ResponseField.forList("findMessages", "findMessages", new UnmodifiableMapBuilder<String, Object>(5)
        .put("newer", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "newer")
            .build())
        .put("types", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "types")
            .build())
        .put("lastMessageCreatedAt", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "lastMessageCreatedAt")
            .build())
        .put("conversationId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "conversationId")
            .build())
        .put("limit", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "limit")
            .build())
          .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable
    final List<FindMessage> findMessages;

    /**
     * The cached string and hash fields are volatile so a value cached by one thread is visible to
     * others; a race at worst computes the same result twice.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable List<FindMessage> findMessages) {
      this.findMessages = findMessages;
    }

    @Nullable
    public List<FindMessage> getFindMessages() {
      return this.findMessages;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeList(responseFields[0], findMessages, new ResponseWriter.ListWriter() {
            @Override
            public void write(List values, ResponseWriter.ListItemWriter listItemWriter) {
              // Every element is cast to FindMessage, which holds because Mapper builds the list
              // only from FindMessage objects.
              for (Object value : values)
              listItemWriter.writeObject(((FindMessage) value).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "findMessages=" + findMessages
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
        return ((this.findMessages == null) ? (that.findMessages == null) : this.findMessages.equals(that.findMessages));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The hash is computed once and then reused. Example: a null list gives 1 * 1000003 ^ 0 =
      // 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (findMessages == null) ? 0 : findMessages.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * A single item mapper is shared by every element of the list.
       */
      final FindMessage.Mapper findMessageMapper = new FindMessage.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Each list item is read as a nested object and handed to findMessageMapper, and the
        // resulting list becomes the only field of Data.
        final List<FindMessage> findMessages = reader.readList(responseFields[0], new ResponseReader.ListReader<FindMessage>() {
          @Override
          public FindMessage read(ResponseReader.ListItemReader listItemReader) {
            FindMessage result = null;
            result = listItemReader.readObject(new ResponseReader.ObjectReader<FindMessage>() {
              @Override
              public FindMessage read(ResponseReader reader) {
                return findMessageMapper.map(reader);
              }
            });
            return result;
          }
        });
        return new Data(findMessages);
      }
    }
  }

  /**
   * One message in the result; it keeps the runtime __typename and the fields parsed through the
   * fragment.
   */
  public static class FindMessage {
    /**
     * Both entries use the __typename key. The first reads it as a required string, and the second
     * is the fragment condition restricted to type "Message" that decides which fragment fields
     * are parsed.
     */
    static final ResponseField[] responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Message"))
    };

    @Nonnull
    final String typename;

    @Nonnull
    private final Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Both values are required; checkNotNull throws on null, so later methods can use them without
     * null checks.
     */
    public FindMessage(@Nonnull String typename, @Nonnull Fragments fragments) {
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    @Nonnull
    public String get__typename() {
      return this.typename;
    }

    @Nonnull
    public Fragments getFragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // The typename is written first, then the fragment writes its own fields into the same
          // writer, flattening them into this object just as they appear in the response.
          writer.writeString(responseFields[0], typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "FindMessage{"
          + "__typename=" + typename + ", "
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
      if (o instanceof FindMessage) {
        FindMessage that = (FindMessage) o;
        // No null guards are needed because the constructor rejects null for both fields.
        return this.typename.equals(that.typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        // Mixing each field through multiply-then-xor makes the hash depend on both typename and
        // fragments, so items equal under equals get equal hashes.
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<FindMessage> {
      final Fragments.Mapper fragmentsMapper = new Fragments.Mapper();

      @Override
      public FindMessage map(ResponseReader reader) {
        // __typename is read before the conditional field, and readConditional supplies that type
        // to the callback as conditionalType.
        final String __typename = reader.readString(responseFields[0]);
        final Fragments fragments = reader.readConditional(responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsMapper.map(reader, conditionalType);
          }
        });
        return new FindMessage(__typename, fragments);
      }
    }

    /**
     * Groups the fragment data parsed for one message; only MessageFieldsFragment is present.
     */
    public static class Fragments {
      @Nonnull
      final MessageFieldsFragment messageFieldsFragment;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull MessageFieldsFragment messageFieldsFragment) {
        // Rejects null, so a Fragments object always carries parsed message fields.
        this.messageFieldsFragment = Utils.checkNotNull(messageFieldsFragment, "messageFieldsFragment == null");
      }

      @Nonnull
      public MessageFieldsFragment getMessageFieldsFragment() {
        return this.messageFieldsFragment;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            // The field is copied into a local and null-checked before its marshaller writes the
            // fragment's fields.
            final MessageFieldsFragment $messageFieldsFragment = messageFieldsFragment;
            if ($messageFieldsFragment != null) {
              $messageFieldsFragment.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "messageFieldsFragment=" + messageFieldsFragment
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
          return this.messageFieldsFragment.equals(that.messageFieldsFragment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= messageFieldsFragment.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final MessageFieldsFragment.Mapper messageFieldsFragmentMapper = new MessageFieldsFragment.Mapper();

        @Nonnull
        @Override
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          MessageFieldsFragment messageFieldsFragment = null;
          if (MessageFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            messageFieldsFragment = messageFieldsFragmentMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(messageFieldsFragment, "messageFieldsFragment == null"));
        }
      }
    }
  }

  /**
   * Collects the variables before building. The required ones start null and are checked only in
   * build(), while the optional ones start as Input.absent() and so are omitted unless a setter is
   * called.
   */
  public static final class Builder {
    @Nonnull
    private String conversationId;

    @Nonnull
    private List<String> types;

    private Input<Boolean> newer = Input.absent();

    private Input<Long> limit = Input.absent();

    private Input<String> lastMessageCreatedAt = Input.absent();

    Builder() {
    }

    /**
     * No null check here; a missing or null conversationId is reported only when build() runs.
     */
    public MessageFindQuery.Builder conversationId(@Nonnull String conversationId) {
      this.conversationId = conversationId;
      return this;
    }

    public MessageFindQuery.Builder types(@Nonnull List<String> types) {
      this.types = types;
      return this;
    }

    /**
     * Takes a plain value and wraps it with Input.fromNullable, so callers need not build an Input
     * themselves.
     */
    public MessageFindQuery.Builder newer(@Nullable Boolean newer) {
      this.newer = Input.fromNullable(newer);
      return this;
    }

    public MessageFindQuery.Builder limit(@Nullable Long limit) {
      this.limit = Input.fromNullable(limit);
      return this;
    }

    public MessageFindQuery.Builder lastMessageCreatedAt(@Nullable String lastMessageCreatedAt) {
      this.lastMessageCreatedAt = Input.fromNullable(lastMessageCreatedAt);
      return this;
    }

    /**
     * Takes an Input as is, which lets a caller pass Input.absent() to undo an earlier setter; a
     * null Input is rejected at once rather than at build time.
     */
    public MessageFindQuery.Builder newerInput(@Nonnull Input<Boolean> newer) {
      this.newer = Utils.checkNotNull(newer, "newer == null");
      return this;
    }

    public MessageFindQuery.Builder limitInput(@Nonnull Input<Long> limit) {
      this.limit = Utils.checkNotNull(limit, "limit == null");
      return this;
    }

    public MessageFindQuery.Builder lastMessageCreatedAtInput(
        @Nonnull Input<String> lastMessageCreatedAt) {
      this.lastMessageCreatedAt = Utils.checkNotNull(lastMessageCreatedAt, "lastMessageCreatedAt == null");
      return this;
    }

    /**
     * Each call creates a new query from the current values, so one builder can produce several
     * queries. The optional Inputs are never null here, because both the defaults and every setter
     * store non-null Inputs.
     */
    public MessageFindQuery build() {
      Utils.checkNotNull(conversationId, "conversationId == null");
      Utils.checkNotNull(types, "types == null");
      return new MessageFindQuery(conversationId, types, newer, limit, lastMessageCreatedAt);
    }
  }
}
