/*
 * Defines the MatchUpdateLastSeenAt GraphQL mutation, which takes no variables and returns one
 * optional Boolean, updateMatchesLastSeenAt. It is built with Operation.EMPTY_VARIABLES and sends
 * OPERATION_DEFINITION as its whole document. Data.Mapper reads the Boolean, which may be null,
 * into an immutable Data. The marshaller, equals and hashCode each handle the null case, and
 * toString and hashCode are cached after first use.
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

public final class MatchUpdateLastSeenAtMutation implements Mutation<MatchUpdateLastSeenAtMutation.Data, MatchUpdateLastSeenAtMutation.Data, Operation.Variables> {
  public static final String OPERATION_DEFINITION = "mutation MatchUpdateLastSeenAt {\n"
      + "  updateMatchesLastSeenAt\n"
      + "}";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  public static final String OPERATION_ID = "8c790cb66f1aa2ce7f1bc36f90d5fb5f0f07cbd87f33280fdd8297ac56f8a66e";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "MatchUpdateLastSeenAt";
    }
  };

  private final Operation.Variables variables;

  /**
   * The document declares no variables, so the shared empty variables object is used.
   */
  public MatchUpdateLastSeenAtMutation() {
    variables = Operation.EMPTY_VARIABLES;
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
  public MatchUpdateLastSeenAtMutation.Data wrapData(MatchUpdateLastSeenAtMutation.Data data) {
    // Data is both the raw type and the wrapped type here, so the result is returned unchanged.
    return data;
  }

  @Override
  public Operation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<MatchUpdateLastSeenAtMutation.Data> responseFieldMapper() {
    return new Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    Builder() {
    }

    public MatchUpdateLastSeenAtMutation build() {
      return new MatchUpdateLastSeenAtMutation();
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The true flag marks the field optional, which is why it is held as a nullable Boolean rather
     * than a primitive.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forBoolean("updateMatchesLastSeenAt", "updateMatchesLastSeenAt", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable
    final Boolean updateMatchesLastSeenAt;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable Boolean updateMatchesLastSeenAt) {
      this.updateMatchesLastSeenAt = updateMatchesLastSeenAt;
    }

    @Nullable
    public Boolean getUpdateMatchesLastSeenAt() {
      return this.updateMatchesLastSeenAt;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Passes the possibly null value straight to the writer.
          writer.writeBoolean($responseFields[0], updateMatchesLastSeenAt);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "updateMatchesLastSeenAt=" + updateMatchesLastSeenAt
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
        // Two Data objects whose results are both null are equal; otherwise Boolean.equals
        // compares the values.
        return (this.updateMatchesLastSeenAt == null) ? (that.updateMatchesLastSeenAt == null) : this.updateMatchesLastSeenAt.equals(that.updateMatchesLastSeenAt);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // A null result hashes as 0, which leaves 1000003; TRUE, whose hash is 1231, gives 1000003 ^
      // 1231 = 1001100.
      if (!$hashCodeMemoized) {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (updateMatchesLastSeenAt == null) ? 0 : updateMatchesLastSeenAt.hashCode();
        $hashCode = h$;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      @Override
      public Data map(ResponseReader reader) {
        // The result is kept boxed, so a null field value produces a Data whose getter returns
        // null.
        final Boolean updateMatchesLastSeenAt = reader.readBoolean($responseFields[0]);
        return new Data(updateMatchesLastSeenAt);
      }
    }
  }
}
