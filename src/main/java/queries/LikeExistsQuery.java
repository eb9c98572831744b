/*
 * Wraps the LikeExists GraphQL query, which sends one required feedPostId and reads back a single
 * boolean. The constructor and Builder both reject a null id before the Variables object is built.
 * Data.Mapper reads the likeExists field into a primitive flag, and Data's marshaller writes it
 * back; toString and hashCode are cached after their first call.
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

public final class LikeExistsQuery implements Query<LikeExistsQuery.Data, LikeExistsQuery.Data, LikeExistsQuery.Variables> {
  /**
   * The query selects a scalar only, so there is no nested object or fragment to map.
   */
  public static final String OPERATION_DEFINITION = "query LikeExists($feedPostId: String!) {\n"
      + "  likeExists(feedPostId: $feedPostId)\n"
      + "}";

  /**
   * No fragments are used, so the document sent is exactly the operation definition.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  public static final String OPERATION_ID = "c0af69b7a8546f535408ba2f0355b5272d035d04bc0c9afcaabfc9a75ddd3e84";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "LikeExists";
    }
  };

  private final LikeExistsQuery.Variables variables;

  public LikeExistsQuery(@Nonnull String feedPostId) {
    // Throws a NullPointerException for a null id, matching the String! declaration of
    // $feedPostId.
    Utils.checkNotNull(feedPostId, "feedPostId == null");
    variables = new LikeExistsQuery.Variables(feedPostId);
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
  public LikeExistsQuery.Data wrapData(LikeExistsQuery.Data data) {
    return data;
  }

  @Override
  public LikeExistsQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<LikeExistsQuery.Data> responseFieldMapper() {
    return new LikeExistsQuery.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static final class Builder {
    private @Nonnull String feedPostId;

    Builder() {
    }

    public Builder feedPostId(@Nonnull String feedPostId) {
      this.feedPostId = feedPostId;
      return this;
    }

    public LikeExistsQuery build() {
      Utils.checkNotNull(feedPostId, "feedPostId == null");
      return new LikeExistsQuery(feedPostId);
    }
  }

  public static final class Variables extends Operation.Variables {
    @Nonnull private final String feedPostId;

    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String feedPostId) {
      this.feedPostId = feedPostId;
      this.valueMap.put("feedPostId", feedPostId);
    }

    @Nonnull
    public String feedPostId() {
      return feedPostId;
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
          writer.writeString("feedPostId", feedPostId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The false flag marks likeExists as non-optional; its argument map binds feedPostId to the
     * operation variable of the same name.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forBoolean("likeExists", "likeExists", new UnmodifiableMapBuilder<String, Object>(1)
          .put("feedPostId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "feedPostId")
            .build())
          .build(), false, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Primitive, so a parsed Data always carries true or false.
     */
    final boolean likeExists;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(boolean likeExists) {
      this.likeExists = likeExists;
    }

    public boolean isLikeExists() {
      return this.likeExists;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes the flag with the same field descriptor the mapper reads, so a round trip keeps
          // the value.
          writer.writeBoolean($responseFields[0], likeExists);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "likeExists=" + likeExists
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
        // Plain primitive comparison; there is no null state to handle.
        return this.likeExists == that.likeExists;
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // Boxes the flag to reuse Boolean's hash: true gives 1000003 ^ 1231, false gives 1000003 ^
        // 1237.
        h ^= Boolean.valueOf(likeExists).hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      @Override
      public Data map(ResponseReader reader) {
        // The reader returns a boxed Boolean; a null there would fail with a NullPointerException
        // when it is unboxed into the Data constructor below.
        final Boolean likeExists = reader.readBoolean($responseFields[0]);
        return new Data(likeExists);
      }
    }
  }
}
