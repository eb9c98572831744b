/*
 * Builds a GraphQL query with no variables that asks the server for getServerTime, and turns the
 * reply into a Data holding that one nullable string. A client reads the query text, operation id
 * and name from the instance and sends it with the library's empty variables. It then hands the
 * response to the Mapper from responseFieldMapper(). The Mapper reads the field through the same
 * ResponseField that Data.marshaller() writes with. Data is immutable and caches its text and hash
 * code after first use.
 */
package queries;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;

import java.util.Collections;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class ServerQuery implements Query<ServerQuery.Data, ServerQuery.Data, Operation.Variables> {
  public static final String OPERATION_DEFINITION = "query Server {\n"
      + "  getServerTime\n"
      + "}";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  public static final String OPERATION_ID = "4ffa4c5d8bb3f12a81f70c06454dfca0d70dfbda5e5338b455acb3c07d534a4e";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "Server";
    }
  };

  private final Operation.Variables variables;

  public ServerQuery() {
    // The query declares no variables, so every instance holds the shared empty variables object.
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
  public ServerQuery.Data wrapData(ServerQuery.Data data) {
    // The result type and the caller-facing type are both Data here, so parsed data passes through
    // unchanged.
    return data;
  }

  @Override
  public Operation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<ServerQuery.Data> responseFieldMapper() {
    return new ServerQuery.Data.Mapper();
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
     * This constructor is package-private, so code outside the package gets a Builder only through
     * builder(). build() takes no settings because the query has none.
     */
    Builder() {
    }

    public ServerQuery build() {
      return new ServerQuery();
    }
  }

  public static class Data implements Operation.Data {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("getServerTime", "getServerTime", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable final String getServerTime;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable String getServerTime) {
      this.getServerTime = getServerTime;
    }

    @Nullable
    public String getGetServerTime() {
      return this.getServerTime;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], getServerTime);
        }
      };
    }

    @Override
    public String toString() {
      // getServerTime is final, so the string cached on the first call never goes stale.
      if ($toString == null) {
        $toString = "Data{"
          + "getServerTime=" + getServerTime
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
        // Two Data whose getServerTime is null are equal, which agrees with hashCode mapping null
        // to 0.
        return ((this.getServerTime == null) ? (that.getServerTime == null) : this.getServerTime.equals(that.getServerTime));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // This is computed once. With a null getServerTime, h = 1 * 1000003 ^ 0 = 1000003. The flag
      // is written after $hashCode and both are volatile, so a thread that sees the flag also sees
      // the hash. A race only computes the same value twice.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (getServerTime == null) ? 0 : getServerTime.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      @Override
      public Data map(ResponseReader reader) {
        final String getServerTime = reader.readString($responseFields[0]);
        return new Data(getServerTime);
      }
    }
  }
}
