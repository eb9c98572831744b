/*
 * Defines the MatchUnseenCountQuery GraphQL query, which takes no variables and returns one
 * required number, countUnseenMatches. The query carries Operation.EMPTY_VARIABLES and sends
 * OPERATION_DEFINITION as its whole document, since it uses no fragments. Data.Mapper reads the
 * single long into an immutable Data, whose marshaller writes it back and whose toString and
 * hashCode are cached after first use.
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

import java.util.Collections;

public final class MatchUnseenCountQuery implements Query<MatchUnseenCountQuery.Data, MatchUnseenCountQuery.Data, Operation.Variables> {
  public static final String OPERATION_DEFINITION = "query MatchUnseenCountQuery {\n"
      + "  countUnseenMatches\n"
      + "}";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  public static final String OPERATION_ID = "133cfe3052d4ab26ddfaaabfcd3d7f5fafd3ddc06106e8d7dc1502f87d76f6a0";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "MatchUnseenCountQuery";
    }
  };

  private final Operation.Variables variables;

  /**
   * The document declares no variables, so the shared empty variables object is used.
   */
  public MatchUnseenCountQuery() {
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
  public MatchUnseenCountQuery.Data wrapData(MatchUnseenCountQuery.Data data) {
    return data;
  }

  @Override
  public Operation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<MatchUnseenCountQuery.Data> responseFieldMapper() {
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

    public MatchUnseenCountQuery build() {
      return new MatchUnseenCountQuery();
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The false flag marks the field non-optional, which matches storing it as a primitive long
     * with no null case.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forLong("countUnseenMatches", "countUnseenMatches", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final long countUnseenMatches;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(long countUnseenMatches) {
      this.countUnseenMatches = countUnseenMatches;
    }

    public long getCountUnseenMatches() {
      return this.countUnseenMatches;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeLong($responseFields[0], countUnseenMatches);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "countUnseenMatches=" + countUnseenMatches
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
        // Compares the primitive counts directly, so two Data objects are equal exactly when their
        // counts match.
        return this.countUnseenMatches == that.countUnseenMatches;
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The XOR widens h$ to long and then narrows the result back to int, so only the low 32 bits
      // of the count affect the hash; for example, a count of 5 gives 1000003 ^ 5 = 1000006.
      if (!$hashCodeMemoized) {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= countUnseenMatches;
        $hashCode = h$;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      @Override
      public Data map(ResponseReader reader) {
        // Stores the value in a primitive long, in line with the non-optional field declared
        // above.
        final long countUnseenMatches = reader.readLong($responseFields[0]);
        return new Data(countUnseenMatches);
      }
    }
  }
}
