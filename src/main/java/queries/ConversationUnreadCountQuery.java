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

public final class ConversationUnreadCountQuery implements Query<ConversationUnreadCountQuery.Data, ConversationUnreadCountQuery.Data, Operation.Variables> {
  public static final String OPERATION_DEFINITION = "query ConversationUnreadCount {\n"
      + "  countUnreadConversations\n"
      + "}";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  public static final String OPERATION_ID = "853f611eb8bc6503be122d34da5e6a4b153ef20f93441f85b2f2aa773d68d63a";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "ConversationUnreadCount";
    }
  };

  private final Operation.Variables variables;

  public ConversationUnreadCountQuery() {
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
  public ConversationUnreadCountQuery.Data wrapData(ConversationUnreadCountQuery.Data data) {
    return data;
  }

  @Override
  public Operation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<ConversationUnreadCountQuery.Data> responseFieldMapper() {
    return new ConversationUnreadCountQuery.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static final class Builder {
    Builder() {
    }

    public ConversationUnreadCountQuery build() {
      return new ConversationUnreadCountQuery();
    }
  }

  public static class Data implements Operation.Data {
    static final ResponseField[] $responseFields = {
      ResponseField.forLong("countUnreadConversations", "countUnreadConversations", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final long countUnreadConversations;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(long countUnreadConversations) {
      this.countUnreadConversations = countUnreadConversations;
    }

    public long getCountUnreadConversations() {
      return this.countUnreadConversations;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeLong($responseFields[0], countUnreadConversations);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "countUnreadConversations=" + countUnreadConversations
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
        return this.countUnreadConversations == that.countUnreadConversations;
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= Long.valueOf(countUnreadConversations).hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      @Override
      public Data map(ResponseReader reader) {
        final Long countUnreadConversations = reader.readLong($responseFields[0]);
        return new Data(countUnreadConversations);
      }
    }
  }
}
