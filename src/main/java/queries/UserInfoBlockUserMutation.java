/*
 * Sends a GraphQL mutation that calls blockUser with one required string variable,
 * targetUserInfoId, and reads back a nullable Boolean. The id is checked for null when the
 * mutation is made, then stored once in Variables. From there it reaches the request in two ways:
 * as a name-to-value map and through an InputFieldMarshaller. Both use the key targetUserInfoId
 * that the operation text declares. The reply is parsed by Data.Mapper through the same
 * ResponseField that Data.marshaller() writes with. Data caches its text and hash after first use.
 */
package queries;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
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
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class UserInfoBlockUserMutation implements Mutation<UserInfoBlockUserMutation.Data, UserInfoBlockUserMutation.Data, UserInfoBlockUserMutation.Variables> {
  public static final String OPERATION_DEFINITION = "mutation UserInfoBlockUser($targetUserInfoId: String!) {\n"
      + "  blockUser(targetUserInfoId: $targetUserInfoId)\n"
      + "}";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  public static final String OPERATION_ID = "657ce8770d4eb027eaadbdb0c5493c68a24a9f1519c0e3770fd19fadc085e54e";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "UserInfoBlockUser";
    }
  };

  private final UserInfoBlockUserMutation.Variables variables;

  public UserInfoBlockUserMutation(@Nonnull String targetUserInfoId) {
    // The constructor repeats the check made in build(), so direct construction with null also
    // fails, with the message targetUserInfoId == null, before any Variables exist.
    Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
    variables = new UserInfoBlockUserMutation.Variables(targetUserInfoId);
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
  public UserInfoBlockUserMutation.Data wrapData(UserInfoBlockUserMutation.Data data) {
    // The result type and the caller-facing type are both Data, so data passes through unchanged.
    return data;
  }

  @Override
  public UserInfoBlockUserMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<UserInfoBlockUserMutation.Data> responseFieldMapper() {
    return new UserInfoBlockUserMutation.Data.Mapper();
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
     * This field stays null until targetUserInfoId(...) is called. The setter does not check its
     * argument, so a missing or null id is caught only in build().
     */
    private @Nonnull String targetUserInfoId;

    Builder() {
    }

    public Builder targetUserInfoId(@Nonnull String targetUserInfoId) {
      this.targetUserInfoId = targetUserInfoId;
      return this;
    }

    public UserInfoBlockUserMutation build() {
      Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
      return new UserInfoBlockUserMutation(targetUserInfoId);
    }
  }

  public static final class Variables extends Operation.Variables {
    @Nonnull private final String targetUserInfoId;

    /**
     * An insertion-ordered map filled once in the constructor. It is transient, so Java
     * serialization of Variables leaves it out.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String targetUserInfoId) {
      this.targetUserInfoId = targetUserInfoId;
      // The key must match $targetUserInfoId in OPERATION_DEFINITION, or the request would not
      // supply the variable that the mutation text declares.
      this.valueMap.put("targetUserInfoId", targetUserInfoId);
    }

    @Nonnull
    public String targetUserInfoId() {
      return targetUserInfoId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view, so callers cannot add or change entries; it holds the single
      // entry set in the constructor.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the same key and value as valueMap(), so both ways of sending the variables
          // agree.
          writer.writeString("targetUserInfoId", targetUserInfoId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The argument map binds blockUser's targetUserInfoId argument to the operation variable of
     * that name (kind Variable) rather than to a literal. The true marks the result optional,
     * matching the nullable field.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forBoolean("blockUser", "blockUser", new UnmodifiableMapBuilder<String, Object>(1)
          .put("targetUserInfoId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "targetUserInfoId")
            .build())
          .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Holds the server's true or false, or null when the reply gives null.
     */
    @Nullable final Boolean blockUser;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable Boolean blockUser) {
      this.blockUser = blockUser;
    }

    @Nullable
    public Boolean getBlockUser() {
      return this.blockUser;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeBoolean($responseFields[0], blockUser);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "blockUser=" + blockUser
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
        // Two Data with null blockUser are equal, which agrees with hashCode mapping null to 0.
        return ((this.blockUser == null) ? (that.blockUser == null) : this.blockUser.equals(that.blockUser));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Boolean hashes are 1231 for true and 1237 for false. So h is 1000003 ^ 1231 = 1001100 for
      // true, 1000003 ^ 1237 = 1001110 for false, and 1000003 for null. The flag is written after
      // the hash, so a thread that sees it set also sees the value.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (blockUser == null) ? 0 : blockUser.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      @Override
      public Data map(ResponseReader reader) {
        // Reads through $responseFields[0], the descriptor that marshaller() writes with.
        final Boolean blockUser = reader.readBoolean($responseFields[0]);
        return new Data(blockUser);
      }
    }
  }
}
