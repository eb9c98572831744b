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

public final class NotificationTotalUnseenCountQuery implements Query<NotificationTotalUnseenCountQuery.Data, NotificationTotalUnseenCountQuery.Data, NotificationTotalUnseenCountQuery.Variables> {
  public static final String OPERATION_DEFINITION = "query NotificationTotalUnseenCount($types: [String!]) {\n"
      + "  countTotalUnseenNotifications(types: $types)\n"
      + "}";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  public static final String OPERATION_ID = "cfdadd2464339b5b4ffa7bb0b7d1b6f385a80bb169f1413663b8eb1ffe89da89";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "NotificationTotalUnseenCount";
    }
  };

  private final NotificationTotalUnseenCountQuery.Variables variables;

  public NotificationTotalUnseenCountQuery(@Nonnull Input<List<String>> types) {
    Utils.checkNotNull(types, "types == null");
    variables = new NotificationTotalUnseenCountQuery.Variables(types);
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
  public NotificationTotalUnseenCountQuery.Data wrapData(NotificationTotalUnseenCountQuery.Data data) {
    return data;
  }

  @Override
  public NotificationTotalUnseenCountQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<NotificationTotalUnseenCountQuery.Data> responseFieldMapper() {
    return new NotificationTotalUnseenCountQuery.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static final class Builder {
    private Input<List<String>> types = Input.absent();

    Builder() {
    }

    public Builder types(@Nullable List<String> types) {
      this.types = Input.fromNullable(types);
      return this;
    }

    public Builder typesInput(@Nonnull Input<List<String>> types) {
      this.types = Utils.checkNotNull(types, "types == null");
      return this;
    }

    public NotificationTotalUnseenCountQuery build() {
      return new NotificationTotalUnseenCountQuery(types);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final Input<List<String>> types;

    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull Input<List<String>> types) {
      this.types = types;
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

  public static class Data implements Operation.Data {
    static final ResponseField[] $responseFields = {
      ResponseField.forLong("countTotalUnseenNotifications", "countTotalUnseenNotifications", new UnmodifiableMapBuilder<String, Object>(1)
          .put("types", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "types")
            .build())
          .build(), false, Collections.<ResponseField.Condition>emptyList())
    };

    final long countTotalUnseenNotifications;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(long countTotalUnseenNotifications) {
      this.countTotalUnseenNotifications = countTotalUnseenNotifications;
    }

    public long getCountTotalUnseenNotifications() {
      return this.countTotalUnseenNotifications;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeLong($responseFields[0], countTotalUnseenNotifications);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "countTotalUnseenNotifications=" + countTotalUnseenNotifications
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
        return this.countTotalUnseenNotifications == that.countTotalUnseenNotifications;
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= Long.valueOf(countTotalUnseenNotifications).hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      @Override
      public Data map(ResponseReader reader) {
        final Long countTotalUnseenNotifications = reader.readLong($responseFields[0]);
        return new Data(countTotalUnseenNotifications);
      }
    }
  }
}
