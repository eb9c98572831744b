/*
 * Builds and decodes a GraphQL operation named MessageCreate, which asks the server to create a
 * message in a conversation and reads back the new message's fields. Callers fill a Builder or
 * call the constructor directly. The three required strings are checked, and the optional body,
 * photoId and videoId travel as Input values into one immutable Variables object, whose value map
 * and marshaller include an optional variable only when its Input is defined. After the runtime
 * sends QUERY_DOCUMENT, Data.Mapper reads the createMessage object through CreateMessage.Mapper
 * and Fragments.Mapper into a MessageFieldsFragment. Data, CreateMessage and Fragments can be
 * written back through their marshallers, and each caches its toString and hashCode.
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
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Send a message (text, image, video)
 */
@SuppressWarnings("unused")
public final class MessageCreateQuery implements Query<MessageCreateQuery.Data, MessageCreateQuery.Data, MessageCreateQuery.Variables> {
  /**
   * Fixed identifier that operationId() returns; the runtime can use it to name this operation
   * without sending the full text.
   */
  public static final String OPERATION_ID = "41ef750f26c1da1276a9215b87a4511fcd1d51a2629f08ca5dd6e996ab61e758";

  /**
   * Text returned by queryDocument(): the operation followed by the MessageFieldsFragment
   * definition it spreads, so the server can resolve ...MessageFieldsFragment. Variables marked
   * with ! are required; body, photoId and videoId may be null.
   */
  public static final String QUERY_DOCUMENT = "query MessageCreate($conversationId: String!, $timestamp: String!, $type: String!, $body: String, $photoId: String, $videoId: String) {\n"
      + "  createMessage(conversationId: $conversationId, timestamp: $timestamp, type: $type, body: $body, photoId: $photoId, videoId: $videoId) {\n"
      + "    __typename\n"
      + "    ...MessageFieldsFragment\n"
      + "  }\n"
      + "}\n"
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
   * Operation text alone, without the fragment definition that QUERY_DOCUMENT appends after it.
   */
  public static final String OPERATION_DEFINITION = "query MessageCreate($conversationId: String!, $timestamp: String!, $type: String!, $body: String, $photoId: String, $videoId: String) {\n"
      + "  createMessage(conversationId: $conversationId, timestamp: $timestamp, type: $type, body: $body, photoId: $photoId, videoId: $videoId) {\n"
      + "    __typename\n"
      + "    ...MessageFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * Single shared instance that name() returns; its name matches the operation name in the
   * document text.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "MessageCreate";
    }
  };

  private final MessageCreateQuery.Variables variables;

  /**
   * Each optional argument must be a non-null Input even when it carries no value; an absent Input
   * keeps that variable out of the request entirely.
   */
  public MessageCreateQuery(@Nonnull String conversationId, @Nonnull String timestamp,
      @Nonnull String type, @Nonnull Input<String> body, @Nonnull Input<String> photoId,
      @Nonnull Input<String> videoId) {
    // These checks fail fast with the given message, so a null never reaches Variables, whose
    // constructor reads fields such as body.defined without checking.
    Utils.checkNotNull(conversationId, "conversationId == null");
    Utils.checkNotNull(timestamp, "timestamp == null");
    Utils.checkNotNull(type, "type == null");
    Utils.checkNotNull(body, "body == null");
    Utils.checkNotNull(photoId, "photoId == null");
    Utils.checkNotNull(videoId, "videoId == null");
    // Built once here; variables() returns this same object on every call.
    variables = new MessageCreateQuery.Variables(conversationId, timestamp, type, body, photoId, videoId);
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
   * Returns data unchanged, because this operation declares Data as both its raw and its wrapped
   * data type.
   */
  @Override
  public MessageCreateQuery.Data wrapData(MessageCreateQuery.Data data) {
    return data;
  }

  @Override
  public MessageCreateQuery.Variables variables() {
    return variables;
  }

  /**
   * Gives a fresh mapper on each call; the mapper builds its own child mappers for the nested
   * objects.
   */
  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    return new Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Variables extends Operation.Variables {
    /**
     * Insertion-ordered, so keys come out in the order the constructor adds them; transient keeps
     * it out of Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    @Nonnull
    private final String conversationId;

    @Nonnull
    private final String timestamp;

    @Nonnull
    private final String type;

    private final Input<String> body;

    private final Input<String> photoId;

    private final Input<String> videoId;

    Variables(@Nonnull String conversationId, @Nonnull String timestamp, @Nonnull String type,
        Input<String> body, Input<String> photoId, Input<String> videoId) {
      this.conversationId = conversationId;
      this.timestamp = timestamp;
      this.type = type;
      this.body = body;
      this.photoId = photoId;
      this.videoId = videoId;
      // Required variables are always present. Optional ones are added only when their Input is
      // defined. Example: a builder given only conversationId, timestamp and type yields three
      // keys, and adding body("hi") makes four.
      this.valueMap.put("conversationId", conversationId);
      this.valueMap.put("timestamp", timestamp);
      this.valueMap.put("type", type);
      // A defined Input is copied with whatever value it carries; only an undefined one is left
      // out of the map.
      if (body.defined) {
        this.valueMap.put("body", body.value);
      }
      if (photoId.defined) {
        this.valueMap.put("photoId", photoId.value);
      }
      if (videoId.defined) {
        this.valueMap.put("videoId", videoId.value);
      }
    }

    @Nonnull
    public String conversationId() {
      return conversationId;
    }

    @Nonnull
    public String timestamp() {
      return timestamp;
    }

    @Nonnull
    public String type() {
      return type;
    }

    public Input<String> body() {
      return body;
    }

    public Input<String> photoId() {
      return photoId;
    }

    public Input<String> videoId() {
      return videoId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view, so the request variables cannot be altered after
      // construction.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("conversationId", conversationId);
          writer.writeString("timestamp", timestamp);
          writer.writeString("type", type);
          if (body.defined) {
            writer.writeString("body", body.value);
          }
          if (photoId.defined) {
            writer.writeString("photoId", photoId.value);
          }
          if (videoId.defined) {
            writer.writeString("videoId", videoId.value);
          }
        }
      };
    }
  }

  /**
   * Required fields start null and are checked only in build(). Optional fields start absent, so
   * any that are never set are left out of the request.
   */
  public static final class Builder {
    @Nonnull
    private String conversationId;

    @Nonnull
    private String timestamp;

    @Nonnull
    private String type;

    private Input<String> body = Input.absent();

    private Input<String> photoId = Input.absent();

    private Input<String> videoId = Input.absent();

    Builder() {
    }

    public Builder conversationId(@Nonnull String conversationId) {
      this.conversationId = conversationId;
      return this;
    }

    public Builder timestamp(@Nonnull String timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    public Builder type(@Nonnull String type) {
      this.type = type;
      return this;
    }

    /**
     * Replaces the absent default with an Input wrapped through Input.fromNullable, so calling
     * this setter always sends the variable in some form.
     */
    public Builder body(@Nullable String body) {
      this.body = Input.fromNullable(body);
      return this;
    }

    public Builder photoId(@Nullable String photoId) {
      this.photoId = Input.fromNullable(photoId);
      return this;
    }

    public Builder videoId(@Nullable String videoId) {
      this.videoId = Input.fromNullable(videoId);
      return this;
    }

    /**
     * Sets {@link Input} field for {@link MessageCreateQuery.Variables#body} variable
     */
    public Builder bodyInput(@Nonnull Input<String> body) {
      // Unlike body(String), this takes the caller's Input as is, so passing Input.absent()
      // restores the default of leaving the variable out; a null Input is rejected at once.
      this.body = Utils.checkNotNull(body, "body == null");
      return this;
    }

    /**
     * Sets {@link Input} field for {@link MessageCreateQuery.Variables#photoId} variable
     */
    public Builder photoIdInput(@Nonnull Input<String> photoId) {
      this.photoId = Utils.checkNotNull(photoId, "photoId == null");
      return this;
    }

    /**
     * Sets {@link Input} field for {@link MessageCreateQuery.Variables#videoId} variable
     */
    public Builder videoIdInput(@Nonnull Input<String> videoId) {
      this.videoId = Utils.checkNotNull(videoId, "videoId == null");
      return this;
    }

    public MessageCreateQuery build() {
      // The setters accept anything, so a missing required value is caught only here, before the
      // query is built.
      Utils.checkNotNull(conversationId, "conversationId == null");
      Utils.checkNotNull(timestamp, "timestamp == null");
      Utils.checkNotNull(type, "type == null");
      return new MessageCreateQuery(conversationId, timestamp, type, body, photoId, videoId);
    }
  }

  /**
   * Root of the response. createMessage is nullable, so a response whose createMessage is null
   * still maps to a Data.
   */
  public static class Data implements Operation.Data {
    @Nullable
    final MessageCreateQuery.CreateMessage createMessage;

    /**
     * Describes the single top-level field. Each of its six arguments is a map of kind Variable
     * plus the variable's name, so the runtime fills argument values from Variables by name. The
     * true flag marks the field as optional, which matches the nullable createMessage.
     */
    static final ResponseField[] responseFields = {
      ResponseField.forObject("createMessage", "createMessage", new UnmodifiableMapBuilder<String, Object>(6)
        .put("conversationId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "conversationId")
        .build())
        .put("photoId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "photoId")
        .build())
        .put("videoId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "videoId")
        .build())
        .put("type", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "type")
        .build())
        .put("body", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "body")
        .build())
        .put("timestamp", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "timestamp")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    public Data(@Nullable MessageCreateQuery.CreateMessage createMessage) {
      this.createMessage = createMessage;
    }

    public @Nullable MessageCreateQuery.CreateMessage getCreateMessage() {
      return this.createMessage;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null createMessage is written as a null object instead of calling a marshaller.
          writer.writeObject(responseFields[0], createMessage != null ? createMessage.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Computed on first use and kept in a volatile field. Two threads may both build it, but
      // they produce equal strings, and the fields it reads are final.
      if (this.$toString == null) {
        this.$toString = "Data{"
          + "createMessage=" + createMessage
          + "}";
      }
      return this.$toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof MessageCreateQuery.Data) {
        MessageCreateQuery.Data that = (MessageCreateQuery.Data) o;
        return ((this.createMessage == null) ? (that.createMessage == null) : this.createMessage.equals(that.createMessage));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Starts at 1, multiplies by 1000003 and XORs in the child's hash, with 0 for null; a null
      // createMessage gives 1000003. $hashCode is written before the flag, so any thread that sees
      // the flag set also sees the value.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (createMessage == null) ? 0 : createMessage.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused for every map call.
       */
      final MessageCreateQuery.CreateMessage.Mapper createMessageFieldMapper = new MessageCreateQuery.CreateMessage.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The callback hands the nested createMessage object's reader to the child mapper, and the
        // result becomes the Data's only field.
        final MessageCreateQuery.CreateMessage createMessage = reader.readObject(responseFields[0], new ResponseReader.ObjectReader<MessageCreateQuery.CreateMessage>() {
          @Override
          public MessageCreateQuery.CreateMessage read(ResponseReader reader) {
            return createMessageFieldMapper.map(reader);
          }
        });
        return new Data(createMessage);
      }
    }
  }

  /**
   * The created message: its __typename plus the fragment wrapper that holds the actual message
   * fields. Both are required and are checked in the constructor.
   */
  public static class CreateMessage {
    @Nonnull
    final String typename;

    @Nonnull
    final MessageCreateQuery.CreateMessage.Fragments fragments;

    /**
     * Both entries use the key __typename. The first reads it as a non-null string. The second is
     * the fragment condition, listing Message as the type it applies to, and the reader uses the
     * type name to choose the fragment.
     */
    static final ResponseField[] responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.<String>asList("Message"))
    };

    public CreateMessage(@Nonnull String typename,
        @Nonnull MessageCreateQuery.CreateMessage.Fragments fragments) {
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String get__typename() {
      return this.typename;
    }

    public @Nonnull MessageCreateQuery.CreateMessage.Fragments getFragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // The type name is written first, then the fragment writes its own fields into the same
          // writer, so the fragment's fields sit flat on this object as they do in the response.
          writer.writeString(responseFields[0], typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if (this.$toString == null) {
        this.$toString = "CreateMessage{"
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
      if (o instanceof MessageCreateQuery.CreateMessage) {
        MessageCreateQuery.CreateMessage that = (MessageCreateQuery.CreateMessage) o;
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
        // Combines the two fields in order: h = ((1 * 1000003) ^ typename hash) * 1000003 ^
        // fragments hash, so swapping the field order would change the result.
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

    public static final class Mapper implements ResponseFieldMapper<CreateMessage> {
      final MessageCreateQuery.CreateMessage.Fragments.Mapper fragmentsFieldMapper = new MessageCreateQuery.CreateMessage.Fragments.Mapper();

      @Override
      public CreateMessage map(ResponseReader reader) {
        final String __typename = reader.readString(responseFields[0]);
        // readConditional passes the object's __typename as conditionalType, and that value
        // decides which fragments are read.
        final MessageCreateQuery.CreateMessage.Fragments fragments = reader.readConditional(responseFields[1], new ResponseReader.ConditionalTypeReader<MessageCreateQuery.CreateMessage.Fragments>() {
          @Override
          public MessageCreateQuery.CreateMessage.Fragments read(String conditionalType,
              ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new CreateMessage(__typename, fragments);
      }
    }

    public static class Fragments {
      @Nonnull
      final MessageFieldsFragment messageFieldsFragment;

      public Fragments(@Nonnull MessageFieldsFragment messageFieldsFragment) {
        this.messageFieldsFragment = Utils.checkNotNull(messageFieldsFragment, "messageFieldsFragment == null");
      }

      public @Nonnull MessageFieldsFragment getMessageFieldsFragment() {
        return this.messageFieldsFragment;
      }

      /**
       * Has no fields of its own to write; it hands the writer to the fragment's marshaller.
       */
      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            if (messageFieldsFragment != null) {
              messageFieldsFragment.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if (this.$toString == null) {
          this.$toString = "Fragments{"
            + "messageFieldsFragment=" + messageFieldsFragment
            + "}";
        }
        return this.$toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof MessageCreateQuery.CreateMessage.Fragments) {
          MessageCreateQuery.CreateMessage.Fragments that = (MessageCreateQuery.CreateMessage.Fragments) o;
          return this.messageFieldsFragment.equals(that.messageFieldsFragment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        // Same memoized scheme as the outer classes, over the single fragment field; the flag is
        // set after the value is stored.
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= messageFieldsFragment.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        /**
         * Created once per Fragments.Mapper and reused each time the message fields are read.
         */
        final MessageFieldsFragment.Mapper messageFieldsFragmentFieldMapper = new MessageFieldsFragment.Mapper();

        @Override
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          // The fragment is mapped only when the type name is one of
          // MessageFieldsFragment.POSSIBLE_TYPES. Otherwise it is null, and the check below then
          // throws, so a createMessage whose __typename is not listed there fails to map instead
          // of yielding an empty Fragments.
          MessageFieldsFragment messageFieldsFragment = MessageFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)
              ? messageFieldsFragmentFieldMapper.map(reader) : null;
          return new Fragments(Utils.checkNotNull(messageFieldsFragment, "messageFieldsFragment == null"));
        }
      }
    }
  }
}
