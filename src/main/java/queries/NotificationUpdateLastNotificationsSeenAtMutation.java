/*
 * Describes a GraphQL mutation with no arguments that calls the server's
 * updateLastNotificationsSeenAt field and returns one nullable Boolean. With no variables, the
 * operation uses Operation.EMPTY_VARIABLES, and Builder only calls the implicit no-argument
 * constructor. Replies are decoded through Data.Mapper into an immutable Data that caches its
 * toString and hashCode.
 */
package queries;

import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;

import java.util.Collections;

import javax.annotation.Nullable;

@SuppressWarnings("all")
public final class NotificationUpdateLastNotificationsSeenAtMutation implements Mutation<NotificationUpdateLastNotificationsSeenAtMutation.Data, NotificationUpdateLastNotificationsSeenAtMutation.Data, Operation.Variables> {
  public static final String OPERATION_DEFINITION = "mutation NotificationUpdateLastNotificationsSeenAt {\n"
      + "  updateLastNotificationsSeenAt\n"
      + "}";

  public static final String OPERATION_ID = "d079294d32836cb33752d771434b0041f90a223ab251eb2a35fa095e872cff7d";

  /**
   * queryDocument() returns this copy; it equals OPERATION_DEFINITION because no fragment has to
   * be appended.
   */
  public static final String QUERY_DOCUMENT = "mutation NotificationUpdateLastNotificationsSeenAt {\n"
      + "  updateLastNotificationsSeenAt\n"
      + "}";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "NotificationUpdateLastNotificationsSeenAt";
    }
  };

  /**
   * Shared empty instance: the request writes no variables, only the document.
   */
  private final Operation.Variables queryVariables = Operation.EMPTY_VARIABLES;

  @Override
  public Operation.Variables variables() {
    return queryVariables;
  }

  @Override
  public ResponseFieldMapper<NotificationUpdateLastNotificationsSeenAtMutation.Data> responseFieldMapper() {
    return new NotificationUpdateLastNotificationsSeenAtMutation.Data.Mapper();
  }

  public static NotificationUpdateLastNotificationsSeenAtMutation.Builder builder() {
    return new NotificationUpdateLastNotificationsSeenAtMutation.Builder();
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
  public NotificationUpdateLastNotificationsSeenAtMutation.Data wrapData(
      NotificationUpdateLastNotificationsSeenAtMutation.Data data) {
    // Data is already the caller-facing type, so it is returned unchanged.
    return data;
  }

  public static final class Builder {
    Builder() {
    }

    /**
     * There is nothing to validate, so build never throws.
     */
    public NotificationUpdateLastNotificationsSeenAtMutation build() {
      return new NotificationUpdateLastNotificationsSeenAtMutation();
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The field is optional (true), so a null from the server is kept as null rather than read as
     * false.
     */
    static final ResponseField[] responseFields = {
        ResponseField.forBoolean("updateLastNotificationsSeenAt", "updateLastNotificationsSeenAt", null, true, Collections.<ResponseField.Condition>emptyList())
        };

    /**
     * Three states: null when the server sends no value, otherwise true or false.
     */
    @Nullable
    final Boolean updateLastNotificationsSeenAt;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable Boolean updateLastNotificationsSeenAt) {
            this.updateLastNotificationsSeenAt = updateLastNotificationsSeenAt;
          }

    @Nullable
    public Boolean getUpdateLastNotificationsSeenAt() {
      return this.updateLastNotificationsSeenAt;
    }

    public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
              @Override
              public void marshal(ResponseWriter writer) {
                // A null value is passed through, so the written reply keeps the null.
                writer.writeBoolean(responseFields[0], updateLastNotificationsSeenAt);
              }
            };
          }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
            + "updateLastNotificationsSeenAt=" + updateLastNotificationsSeenAt
            + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof NotificationUpdateLastNotificationsSeenAtMutation.Data) {
        NotificationUpdateLastNotificationsSeenAtMutation.Data that = (NotificationUpdateLastNotificationsSeenAtMutation.Data) o;
        // Two Data values that both hold null are equal; otherwise Boolean.equals compares the
        // values.
        return (this.updateLastNotificationsSeenAt == null) ? (that.updateLastNotificationsSeenAt == null) : this.updateLastNotificationsSeenAt.equals(that.updateLastNotificationsSeenAt);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // Boolean.hashCode is 1231 for true and 1237 for false, so the results are 1000003 ^ 1231
        // = 1001100 for true, 1000003 ^ 1237 = 1001110 for false, and 1000003 for null.
        h ^= (updateLastNotificationsSeenAt == null) ? 0 : updateLastNotificationsSeenAt.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<NotificationUpdateLastNotificationsSeenAtMutation.Data> {
      @Override
      public NotificationUpdateLastNotificationsSeenAtMutation.Data map(ResponseReader reader) {
        // Read into a Boolean, not a boolean, so a null reply reaches Data without unboxing.
        final Boolean updateLastNotificationsSeenAt = reader.readBoolean(responseFields[0]);
        return new NotificationUpdateLastNotificationsSeenAtMutation.Data(updateLastNotificationsSeenAt);
      }
    }
  }
}
