/*
 * Builds a GraphQL query that asks whether the user with a given string id is blocked, packaged
 * for the Apollo Java runtime. A caller creates it through the constructor or the Builder, which
 * reject a null id and wrap it in Variables. The runtime serializes those through
 * Variables.marshaller and uses the document text or the operation id. Data.Mapper reads the reply
 * into an immutable Data holding one boolean, and wrapData passes that Data on unchanged.
 */
package queries;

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
import java.util.Map;

import javax.annotation.Nonnull;

@SuppressWarnings("ALL")
public final class UserInfoIsBlockedQuery implements Query<UserInfoIsBlockedQuery.Data, UserInfoIsBlockedQuery.Data, UserInfoIsBlockedQuery.Variables> {
  /**
   * The document declares the variable as String!, and the null checks in the constructor and
   * Builder.build enforce the same rule on the Java side.
   */
  public static final String OPERATION_DEFINITION = "query UserInfoIsBlockedQuery($targetUserInfoId: String!) {\n"
      + "  isUserBlocked(targetUserInfoId: $targetUserInfoId)\n"
      + "}";

  /**
   * Constant handed out by operationId(), alongside the document text that queryDocument()
   * returns.
   */
  public static final String OPERATION_ID = "3aadee5d5857fe5c21e55c26448c5fbafd8ee2265dc75e0d34567b9cb525a156";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "UserInfoIsBlockedQuery";
    }
  };

  private final UserInfoIsBlockedQuery.Variables queryVariables;

  /**
   * Fails fast on a null id, so every instance carries a non-null variable and Variables never has
   * to check it.
   */
  public UserInfoIsBlockedQuery(@Nonnull String targetUserInfoId) {
    Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
    queryVariables = new UserInfoIsBlockedQuery.Variables(targetUserInfoId);
  }

  @Override
  public UserInfoIsBlockedQuery.Variables variables() {
    return queryVariables;
  }

  @Override
  public ResponseFieldMapper<UserInfoIsBlockedQuery.Data> responseFieldMapper() {
    return new UserInfoIsBlockedQuery.Data.Mapper();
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
   * Data is both the raw and the wrapped result type in the Query type parameters, so no
   * conversion is needed.
   */
  @Override
  public UserInfoIsBlockedQuery.Data wrapData(Data data) {
    return data;
  }

  public static final class Builder {
    @Nonnull private String targetUserInfoId;

    Builder() {
    }

    /**
     * Only stores the value: a null is not rejected until build() runs, and a later call
     * overwrites an earlier one.
     */
    public Builder targetUserInfoId(@Nonnull String targetUserInfoId) {
      this.targetUserInfoId = targetUserInfoId;
      return this;
    }

    public UserInfoIsBlockedQuery build() {
      // If the setter was never called, the field is still null and this throws before any query
      // object exists.
      Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
      return new UserInfoIsBlockedQuery(targetUserInfoId);
    }
  }

  public static class Data implements Operation.Data {
    /**
     * One descriptor is shared by Mapper and marshaller. Response key and schema field are both
     * isUserBlocked, and the argument is bound to the operation variable of the same name rather
     * than to a literal. The false flag marks the field as non-optional, and no conditions apply.
     */
    static final ResponseField[] responseFields = {
      ResponseField.forBoolean("isUserBlocked", "isUserBlocked", new UnmodifiableMapBuilder<String, Object>(1)
        .put("targetUserInfoId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "targetUserInfoId").build())
        .build(), false, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Stored as a primitive, so this Data has no way to represent an absent value.
     */
    final boolean isUserBlocked;

    public Data(boolean isUserBlocked) {
      this.isUserBlocked = isUserBlocked;
    }

    public boolean isIsUserBlocked() {
      return this.isUserBlocked;
    }

    /**
     * Writes the single field through responseFields[0], the same descriptor that Mapper reads
     * from.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeBoolean(responseFields[0], isUserBlocked);
        }
      };
    }

    /**
     * Caching works because isUserBlocked is final, so the text and hash never change after
     * construction.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * A separate flag marks the hash as computed, instead of testing $hashCode against a sentinel
     * value.
     */
    private volatile boolean $hashCodeMemoized;

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "isUserBlocked=" + isUserBlocked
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
        return (this.isUserBlocked == that.isUserBlocked);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Worked example: 1 * 1000003 = 1000003, then XOR with Boolean.hashCode (1231 for true,
        // 1237 for false) gives 1001100 for true and 1001110 for false.
        int h = 1;
        h *= 1000003;
        h ^= Boolean.valueOf(isUserBlocked).hashCode();
        // The hash is written before the volatile flag, so a thread that sees the flag as true
        // also sees the stored hash.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      @Override
      public Data map(ResponseReader reader) {
        // Reads the value keyed by responseFields[0] and unboxes it into the primitive field.
        final boolean isUserBlocked = reader.readBoolean(responseFields[0]);
        return new Data(isUserBlocked);
      }
    }
  }

  public static final class Variables extends Operation.Variables {
    @Nonnull private final String targetUserInfoId;

    /**
     * Insertion-ordered map that valueMap() exposes read-only; transient keeps it out of Java
     * serialization while the id field stays.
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
          // Emits the id as a string input under the same name that the document declares as
          // $targetUserInfoId.
          writer.writeString("targetUserInfoId", targetUserInfoId);
        }
      };
    }
  }
}
