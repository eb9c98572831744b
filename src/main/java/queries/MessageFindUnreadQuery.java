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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class MessageFindUnreadQuery implements Query<MessageFindUnreadQuery.Data, MessageFindUnreadQuery.Data, MessageFindUnreadQuery.Variables> {
  public static final String OPERATION_DEFINITION = "query MessageFindUnread($conversationId: String!, $types: [String], $limit: Int) {\n"
      + "  findUnreadMessages(conversationId: $conversationId, types: $types, limit: $limit) {\n"
      + "    __typename\n"
      + "    ...MessageFieldsFragment\n"
      + "  }\n"
      + "}";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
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

  public static final String OPERATION_ID = "fd7caf5ad1e933bfff47d30fdd405f86e3f03d8e77ebf541aa4facd62e392c61";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "MessageFindUnread";
    }
  };

  private final MessageFindUnreadQuery.Variables variables;

  public MessageFindUnreadQuery(@Nonnull String conversationId, @Nonnull Input<List<String>> types, @Nonnull Input<Long> limit) {
    Utils.checkNotNull(conversationId, "conversationId == null");
    Utils.checkNotNull(types, "types == null");
    Utils.checkNotNull(limit, "limit == null");
    variables = new MessageFindUnreadQuery.Variables(conversationId, types, limit);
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
  public MessageFindUnreadQuery.Data wrapData(MessageFindUnreadQuery.Data data) {
    return data;
  }

  @Override
  public MessageFindUnreadQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<MessageFindUnreadQuery.Data> responseFieldMapper() {
    return new MessageFindUnreadQuery.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static final class Builder {
    private @Nonnull String conversationId;

    private Input<List<String>> types = Input.absent();

    private Input<Long> limit = Input.absent();

    Builder() {
    }

    public Builder conversationId(@Nonnull String conversationId) {
      this.conversationId = conversationId;
      return this;
    }

    public Builder types(@Nullable List<String> types) {
      this.types = Input.fromNullable(types);
      return this;
    }

    public Builder typesInput(@Nonnull Input<List<String>> types) {
      this.types = Utils.checkNotNull(types, "types == null");
      return this;
    }

    public Builder limit(@Nullable Long limit) {
      this.limit = Input.fromNullable(limit);
      return this;
    }

    public Builder limitInput(@Nonnull Input<Long> limit) {
      this.limit = Utils.checkNotNull(limit, "limit == null");
      return this;
    }

    public MessageFindUnreadQuery build() {
      Utils.checkNotNull(conversationId, "conversationId == null");
      return new MessageFindUnreadQuery(conversationId, types, limit);
    }
  }

  public static final class Variables extends Operation.Variables {
    @Nonnull private final String conversationId;

    private final Input<List<String>> types;

    private final Input<Long> limit;

    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String conversationId, @Nonnull Input<List<String>> types, @Nonnull Input<Long> limit) {
      this.conversationId = conversationId;
      this.types = types;
      this.limit = limit;
      this.valueMap.put("conversationId", conversationId);
      if (types.defined) {
        this.valueMap.put("types", types.value);
      }
      if (limit.defined) {
        this.valueMap.put("limit", limit.value);
      }
    }

    @Nonnull
    public String conversationId() {
      return conversationId;
    }

    public Input<List<String>> types() {
      return types;
    }

    public Input<Long> limit() {
      return limit;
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
          writer.writeString("conversationId", conversationId);
          if (types.defined) {
            writer.writeList("types", types.value != null ? new InputFieldWriter.ListWriter() {
              @Override
              public void write(InputFieldWriter.ListItemWriter listItemWriter) throws IOException {
                for (String $item : types.value) {
                  listItemWriter.writeString($item);
                }
              }
            } : null);
          }
          if (limit.defined) {
            writer.writeLong("limit", limit.value);
          }
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    static final ResponseField[] $responseFields = {
      ResponseField.forList("findUnreadMessages", "findUnreadMessages", new UnmodifiableMapBuilder<String, Object>(3)
          .put("conversationId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "conversationId")
            .build())
          .put("types", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "types")
            .build())
          .put("limit", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "limit")
            .build())
          .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable final List<FindUnreadMessage> findUnreadMessages;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable List<FindUnreadMessage> findUnreadMessages) {
      this.findUnreadMessages = findUnreadMessages;
    }

    @Nullable
    public List<FindUnreadMessage> getFindUnreadMessages() {
      return this.findUnreadMessages;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeList($responseFields[0], findUnreadMessages, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Object item : items) {
                listItemWriter.writeObject(((FindUnreadMessage) item).marshaller());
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
          + "findUnreadMessages=" + findUnreadMessages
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
        return ((this.findUnreadMessages == null) ? (that.findUnreadMessages == null) : this.findUnreadMessages.equals(that.findUnreadMessages));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (findUnreadMessages == null) ? 0 : findUnreadMessages.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final FindUnreadMessage.Mapper findUnreadMessageFieldMapper = new FindUnreadMessage.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        final List<FindUnreadMessage> findUnreadMessages = reader.readList($responseFields[0], new ResponseReader.ListReader<FindUnreadMessage>() {
          @Override
          public FindUnreadMessage read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<FindUnreadMessage>() {
              @Override
              public FindUnreadMessage read(ResponseReader reader) {
                return findUnreadMessageFieldMapper.map(reader);
              }
            });
          }
        });
        return new Data(findUnreadMessages);
      }
    }
  }

  public static class FindUnreadMessage {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Message"))
    };

    @Nonnull final String __typename;

    @Nonnull private final Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public FindUnreadMessage(@Nonnull String __typename, @Nonnull Fragments fragments) {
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
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "FindUnreadMessage{"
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
      if (o instanceof FindUnreadMessage) {
        FindUnreadMessage that = (FindUnreadMessage) o;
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

    public static final class Mapper implements ResponseFieldMapper<FindUnreadMessage> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public FindUnreadMessage map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new FindUnreadMessage(__typename, fragments);
      }
    }

    public static class Fragments {
      @Nonnull final MessageFieldsFragment messageFieldsFragment;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull MessageFieldsFragment messageFieldsFragment) {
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
        final MessageFieldsFragment.Mapper messageFieldsFragmentFieldMapper = new MessageFieldsFragment.Mapper();

        @Override
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          MessageFieldsFragment messageFieldsFragment = null;
          if (MessageFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            messageFieldsFragment = messageFieldsFragmentFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(messageFieldsFragment, "messageFieldsFragment == null"));
        }
      }
    }
  }
}
