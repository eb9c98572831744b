/*
 * Sends the GraphQL followerExists query for a target user-info id and reads back a single
 * required boolean. Callers create it through the constructor or the Builder. Both reject a null
 * id and store it in Variables, whose marshaller writes it out for the request. Data.Mapper reads
 * the boolean into an immutable Data, which caches its toString and hashCode after first use.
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

/**
 * Find out if follower exists by targetUserInfoId value
 */
public final class FollowerExistsQuery implements Query<FollowerExistsQuery.Data, FollowerExistsQuery.Data, FollowerExistsQuery.Variables> {
    /**
     * Opaque identifier returned by operationId(); nothing in this class derives or checks it.
     */
    public static final String OPERATION_ID = "5d288993dc2ded62d5ec835c03eb4fd9505ed3c61c12dac5138c45af283a4b3f";

    /**
     * The query uses no fragments, so this text is identical to OPERATION_DEFINITION and needs
     * nothing appended.
     */
    public static final String QUERY_DOCUMENT = "query FollowerExists($targetUserInfoId: String!) {\n"
            + "  followerExists(targetUserInfoId: $targetUserInfoId)\n"
            + "}";

    public static final String OPERATION_DEFINITION = "query FollowerExists($targetUserInfoId: String!) {\n"
            + "  followerExists(targetUserInfoId: $targetUserInfoId)\n"
            + "}";

    public static final OperationName OPERATION_NAME = new OperationName() {
        @Override public String name() {
            return "FollowerExists";
        }
    };

    /**
     * The only input, set once in the constructor and returned as-is by variables().
     */
    private final FollowerExistsQuery.Variables variables;

    /**
     * Rejects a null id up front, so Variables can treat the value as present.
     */
    public FollowerExistsQuery(@Nonnull String targetUserInfoId) {
        Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
        variables = new FollowerExistsQuery.Variables(targetUserInfoId);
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
    public FollowerExistsQuery.Variables variables() {
        return variables;
    }

    @Override
    public ResponseFieldMapper<FollowerExistsQuery.Data> responseFieldMapper() {
        return new FollowerExistsQuery.Data.Mapper();
    }

    @Override
    public FollowerExistsQuery.Data wrapData(FollowerExistsQuery.Data data) {
        return data;
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    public static FollowerExistsQuery.Builder builder() {
        return new FollowerExistsQuery.Builder();
    }

    public static final class Builder {
        private @Nonnull String targetUserInfoId;

        Builder() {
        }

        /**
         * Stores the value unchecked and returns this for chaining; a null is only rejected when
         * build() runs.
         */
        public FollowerExistsQuery.Builder targetUserInfoId(@Nonnull String targetUserInfoId) {
            this.targetUserInfoId = targetUserInfoId;
            return this;
        }

        public FollowerExistsQuery build() {
            Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
            return new FollowerExistsQuery(targetUserInfoId);
        }
    }

    public static final class Variables extends Operation.Variables {
        /**
         * Insertion order keeps keys in the order they were put; transient keeps the map out of
         * Java serialization of this object.
         */
        private final transient Map<String, Object> values = new LinkedHashMap<>();

        private final @Nonnull String targetUserInfoId;

        Variables(@Nonnull String targetUserInfoId) {
            this.targetUserInfoId = targetUserInfoId;
            this.values.put("targetUserInfoId", targetUserInfoId);
        }

        public @Nonnull String targetUserInfoId() {
            return targetUserInfoId;
        }

        @Override
        public Map<String, Object> valueMap() {
            // Read-only view over the live map, so callers cannot change the variables.
            return Collections.unmodifiableMap(values);
        }

        @Override
        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    // The name must match $targetUserInfoId in the document for the value to be
                    // bound.
                    writer.writeString("targetUserInfoId", targetUserInfoId);
                }
            };
        }
    }

    public static class Data implements Operation.Data {
        /**
         * Describes followerExists: its argument takes the value of the targetUserInfoId variable,
         * and the false flag marks the field as non-nullable, matching the primitive boolean
         * below.
         */
        static final ResponseField[] fields = {
                ResponseField.forBoolean("followerExists", "followerExists", new UnmodifiableMapBuilder<String, Object>(1)
                        .put("targetUserInfoId", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "targetUserInfoId")
                                .build())
                        .build(), false, Collections.<ResponseField.Condition>emptyList())
        };

        /**
         * Primitive, so Data has no way to represent a missing value.
         */
        final boolean followerExists;

        private volatile String toStringValue;

        private volatile int hashCodeValue;

        private volatile boolean hashCodeComputed;

        public Data(boolean followerExists) {
            this.followerExists = followerExists;
        }

        public boolean isFollowerExists() {
            return this.followerExists;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeBoolean(fields[0], followerExists);
                }
            };
        }

        @Override
        public String toString() {
            if (toStringValue == null) {
                // Built on first use and reused; the only field is final, so the cached text
                // cannot go stale.
                toStringValue = "Data{"
                        + "followerExists=" + followerExists
                        + "}";
            }
            return toStringValue;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof FollowerExistsQuery.Data) {
                FollowerExistsQuery.Data that = (FollowerExistsQuery.Data) o;
                return this.followerExists == that.followerExists;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Boolean hashes are 1231 for true and 1237 for false. The cached result is therefore
            // 1000003 XOR 1231 = 1001100 for true, and 1000003 XOR 1237 = 1001110 for false.
            if (!hashCodeComputed) {
                int h = 1;
                h *= 1000003;
                h ^= Boolean.valueOf(followerExists).hashCode();
                hashCodeValue = h;
                hashCodeComputed = true;
            }
            return hashCodeValue;
        }

        public static final class Mapper implements ResponseFieldMapper<FollowerExistsQuery.Data> {
            @Override
            public FollowerExistsQuery.Data map(ResponseReader reader) {
                // Reads the one field into a primitive; Data holds nothing else, so no nested
                // mapper is needed.
                final boolean followerExists = reader.readBoolean(fields[0]);
                return new FollowerExistsQuery.Data(followerExists);
            }
        }
    }
}
