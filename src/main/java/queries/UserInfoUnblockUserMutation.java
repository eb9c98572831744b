/*
 * Builds a GraphQL mutation that unblocks the user with a given string id and reports the outcome
 * as a nullable boolean, packaged for the Apollo Java runtime. Callers create it through the
 * constructor or the Builder, both of which reject a null id before wrapping it in Variables. The
 * runtime serializes those through Variables.marshaller and uses the document text or the
 * operation id. Data.Mapper reads the reply into an immutable Data whose unblockUser may be null,
 * and wrapData returns that Data as it is.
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

@SuppressWarnings("ALL")
public final class UserInfoUnblockUserMutation implements Mutation<UserInfoUnblockUserMutation.Data, UserInfoUnblockUserMutation.Data, UserInfoUnblockUserMutation.Variables> {
  /**
   * The variable is declared String!, matching the null checks in the constructor and in
   * Builder.build.
   */
  public static final String OPERATION_DEFINITION = "mutation UserInfoUnblockUser($targetUserInfoId: String!) {\n"
      + "  unblockUser(targetUserInfoId: $targetUserInfoId)\n"
      + "}";

  public static final String OPERATION_ID = "8bf4c03b3dfa477a41b8d82345cf17884514ff00068a6b1a3661b839401e6d4e";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      // Matches the operation name written in the document text, UserInfoUnblockUser, which has no
      // Mutation suffix, unlike the class name.
      return "UserInfoUnblockUser";
    }
  };

  private final UserInfoUnblockUserMutation.Variables queryVariables;

  /**
   * Rejects a null id up front, so Variables always holds a non-null value.
   */
  public UserInfoUnblockUserMutation(@Nonnull String targetUserInfoId) {
    Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
    queryVariables = new UserInfoUnblockUserMutation.Variables(targetUserInfoId);
  }

  @Override
  public UserInfoUnblockUserMutation.Variables variables() {
    return queryVariables;
  }

  @Override
  public ResponseFieldMapper<UserInfoUnblockUserMutation.Data> responseFieldMapper() {
    return new UserInfoUnblockUserMutation.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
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

  /**
   * Raw and wrapped result types are the same Data class, so the value passes through untouched.
   */
  @Override
  public UserInfoUnblockUserMutation.Data wrapData(Data data) {
    return data;
  }

  public static final class Builder {
    @Nonnull private String targetUserInfoId;

    Builder() {
    }

    /**
     * Stores the value without checking it; null only surfaces when build() is called, and
     * repeated calls keep the last value.
     */
    public Builder targetUserInfoId(@Nonnull String targetUserInfoId) {
      this.targetUserInfoId = targetUserInfoId;
      return this;
    }

    public UserInfoUnblockUserMutation build() {
      // An unset Builder still holds null here, so this throws rather than returning a mutation.
      Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
      return new UserInfoUnblockUserMutation(targetUserInfoId);
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Same shape as the block query's descriptor, except that the true flag marks unblockUser as
     * optional, which is why the Java field is a nullable Boolean. The argument is bound to the
     * operation variable rather than to a literal.
     */
    static final ResponseField[] responseFields = {
      ResponseField.forBoolean("unblockUser", "unblockUser", new UnmodifiableMapBuilder<String, Object>(1)
        .put("targetUserInfoId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "targetUserInfoId").build())
        .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the response held no value for the field, so callers must check it before
     * unboxing.
     */
    @Nullable final Boolean unblockUser;

    public Data(@Nullable Boolean unblockUser) {
      this.unblockUser = unblockUser;
    }

    @Nullable
    public Boolean getUnblockUser() {
      return this.unblockUser;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Passes the Boolean through as it is, including null.
          writer.writeBoolean(responseFields[0], unblockUser);
        }
      };
    }

    /**
     * Memoizing is possible because unblockUser is final; the cached text and hash stay valid for
     * the object's lifetime.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    @Override
    public String toString() {
      // A null value prints as unblockUser=null, because string concatenation renders null that
      // way.
      if ($toString == null) {
        $toString = "Data{"
          + "unblockUser=" + unblockUser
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
        // Null-aware comparison: two Data with a null unblockUser are equal, and null never equals
        // TRUE or FALSE.
        return ((this.unblockUser == null) ? (that.unblockUser == null) : this.unblockUser.equals(that.unblockUser));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Worked example: h becomes 1000003, then XOR with 0 for null, 1231 for TRUE or 1237 for
        // FALSE gives 1000003, 1001100 or 1001110.
        int h = 1;
        h *= 1000003;
        h ^= (unblockUser == null) ? 0 : unblockUser.hashCode();
        // The hash is stored before the volatile flag is set, so a reader that sees the flag also
        // sees the hash.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      @Override
      public Data map(ResponseReader reader) {
        // readBoolean returns a Boolean here, so a null from the response is kept instead of being
        // unboxed.
        final Boolean unblockUser = reader.readBoolean(responseFields[0]);
        return new Data(unblockUser);
      }
    }
  }

  public static final class Variables extends Operation.Variables {
    @Nonnull private final String targetUserInfoId;

    /**
     * Insertion-ordered map returned read-only by valueMap(); transient excludes it from Java
     * serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String targetUserInfoId) {
      this.targetUserInfoId = targetUserInfoId;
      this.valueMap.put("targetUserInfoId", targetUserInfoId);
    }

    @Nonnull
    public String targetUserInfoId() {
      return targetUserInfoId;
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
          // Writes the id as a string input named targetUserInfoId, the variable that the
          // document's unblockUser argument refers to.
          writer.writeString("targetUserInfoId", targetUserInfoId);
        }
      };
    }
  }
}
