/*
 * Describes one GraphQL query that asks the server for a single count of unseen notifications,
 * optionally filtered by a list of type strings. A caller builds it through Builder or the
 * constructor, which wraps the filter in Variables. The Apollo client then reads queryDocument,
 * operationId and the variables' marshaller to send the request, and decodes the reply through
 * Data.Mapper into an immutable Data holding one long. Instances share nothing except static
 * constants.
 */
package queries;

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

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings("all")
public final class NotificationUnseenCountQuery implements Query<NotificationUnseenCountQuery.Data, NotificationUnseenCountQuery.Data, NotificationUnseenCountQuery.Variables> {
  /**
   * Operation text: the $types variable is a nullable list ([String!] without a trailing !), while
   * each element inside a supplied list must be a non-null string.
   */
  public static final String OPERATION_DEFINITION = "query NotificationUnseenCountQuery($types: [String!])" +
      " {\n"
      + "  countUnseenNotifications(types: $types)\n"
      + "}";

  public static final String OPERATION_ID = "894b04edd6dbb0bd664023b588c6c88fe3a92dc5e91f275fe4b0b8ffc34fb643";

  /**
   * queryDocument() returns this copy, so it is the text actually sent; it matches
   * OPERATION_DEFINITION because the query spreads no fragments.
   */
  public static final String QUERY_DOCUMENT = "query NotificationUnseenCountQuery($types: [String!])" +
      " {\n"
      + "  countUnseenNotifications(types: $types)\n"
      + "}";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "NotificationUnseenCountQuery";
    }
  };

  /**
   * Set once in the constructor and handed out by every variables() call; never null after
   * construction.
   */
  private final NotificationUnseenCountQuery.Variables queryVariables;

  /**
   * The Input wrapper itself must be non-null; checkNotNull throws NullPointerException otherwise,
   * and an absent Input is how a caller leaves the filter out.
   */
  public NotificationUnseenCountQuery(@Nonnull Input<List<String>> types) {
    Utils.checkNotNull(types, "types == null");
    queryVariables = new NotificationUnseenCountQuery.Variables(types);
  }

  @Override
  public NotificationUnseenCountQuery.Variables variables() {
    return queryVariables;
  }

  @Override
  public ResponseFieldMapper<NotificationUnseenCountQuery.Data> responseFieldMapper() {
    return new NotificationUnseenCountQuery.Data.Mapper();
  }

  public static NotificationUnseenCountQuery.Builder builder() {
    return new NotificationUnseenCountQuery.Builder();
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
  public NotificationUnseenCountQuery.Data wrapData(NotificationUnseenCountQuery.Data data) {
    return data;
  }

  public static final class Variables extends Operation.Variables {
    /**
     * Insertion-ordered and transient; it holds only variables that were defined, so an absent
     * types leaves the map empty.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final Input<List<String>> types;

    Variables(final Input<List<String>> types) {
      this.types = types;
      // Three cases: an absent Input adds nothing, a defined null list stores types -> null so the
      // server gets an explicit null, and a defined list is stored as given.
      if (types.defined) {
        this.valueMap.put("types", types.value);
      }
    }

    public Input<List<String>> types() {
      return types;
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
          // Mirrors the valueMap rule: an absent filter writes nothing, a null list writes an
          // explicit null, and a list such as ["a", "b"] becomes two writeString calls in list
          // order.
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
        }
      };
    }
  }

  public static final class Builder {
    /**
     * Defaults to absent, so build() without a types call sends no filter at all.
     */
    private Input<List<String>> types = Input.absent();

    Builder() {
    }

    /**
     * Input.fromNullable marks the value as defined even when it is null, so passing null sends an
     * explicit null rather than omitting the variable.
     */
    public NotificationUnseenCountQuery.Builder types(@Nullable List<String> types) {
      this.types = Input.fromNullable(types);
      return this;
    }

    public NotificationUnseenCountQuery.Builder typesInput(@Nonnull Input<List<String>> types) {
      this.types = Utils.checkNotNull(types, "types == null");
      return this;
    }

    public NotificationUnseenCountQuery build() {
      return new NotificationUnseenCountQuery(types);
    }
  }

  public static class Data implements Operation.Data {
    /**
     * One non-optional Long field whose types argument is bound by name to the $types variable at
     * request time rather than to a literal value.
     */
    static final ResponseField[] responseFields = {
        ResponseField.forLong("countUnseenNotifications", "countUnseenNotifications", new UnmodifiableMapBuilder<String, Object>(1)
        .put("types", new UnmodifiableMapBuilder<String, Object>(2)
        .put("kind", "Variable")
        .put("variableName", "types")
        .build())
        .build(), false, Collections.<ResponseField.Condition>emptyList())
        };

    final long countUnseenNotifications;

    /**
     * Lazy caches; every field they depend on is final, so two threads computing them at once
     * still store the same result.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(long countUnseenNotifications) {
            this.countUnseenNotifications = countUnseenNotifications;
          }

    public long getCountUnseenNotifications() {
      return this.countUnseenNotifications;
    }

    public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
              @Override
              public void marshal(ResponseWriter writer) {
                writer.writeLong(responseFields[0], countUnseenNotifications);
              }
            };
          }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
            + "countUnseenNotifications=" + countUnseenNotifications
            + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof NotificationUnseenCountQuery.Data) {
        NotificationUnseenCountQuery.Data that = (NotificationUnseenCountQuery.Data) o;
        return (this.countUnseenNotifications == that.countUnseenNotifications);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // $hashCode is written before the volatile flag, so a thread that sees the flag true also
      // sees the finished hash.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // The compound assignment narrows the long to int after the XOR, so only the low 32 bits
        // count; a count of 5 gives 1000003 ^ 5 = 1000006.
        h ^= countUnseenNotifications;
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<NotificationUnseenCountQuery.Data> {
      @Override
      public NotificationUnseenCountQuery.Data map(ResponseReader reader) {
        // Reads through responseFields[0], the same descriptor Data.marshaller writes with, so a
        // marshalled Data reads back into an equal Data.
        final long countUnseenNotifications = reader.readLong(responseFields[0]);
        return new NotificationUnseenCountQuery.Data(countUnseenNotifications);
      }
    }
  }
}
