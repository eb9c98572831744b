/*
 * Sends the GraphQL deleteFollower mutation for a target user-info id and turns the reply into
 * immutable value objects. A caller creates the operation through the constructor or the Builder.
 * Both reject a null id and store it in Variables, whose marshaller writes it out for the request.
 * The response goes the other way: Data.Mapper reads the nullable deleteFollower object, and
 * DeleteFollower.Mapper reads its __typename. That type name is passed to Fragments.Mapper, which
 * builds the FollowerFieldsFragment. Data, DeleteFollower and Fragments each cache their toString
 * and hashCode after the first call.
 */
package queries;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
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

import fragment.FollowerFieldsFragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class FollowerDeleteMutation implements Mutation<FollowerDeleteMutation.Data, FollowerDeleteMutation.Data, FollowerDeleteMutation.Variables> {
    /**
     * Opaque identifier returned by operationId(); nothing in this class derives or checks it.
     */
    public static final String OPERATION_ID = "bd55a21a2a5e638a3a0b1f26770c3fcd45660d21ee6138c828e913225ff83f11";

    /**
     * Full text returned by queryDocument(). The operation spreads FollowerFieldsFragment, so that
     * fragment's definition is appended after the operation; without it the spread would have no
     * definition to resolve against.
     */
    public static final String QUERY_DOCUMENT = "mutation FollowerDelete($targetUserInfoId: String!) {\n"
            + "  deleteFollower(targetUserInfoId: $targetUserInfoId) {\n"
            + "    __typename\n"
            + "    ...FollowerFieldsFragment\n"
            + "  }\n"
            + "}\n"
            + "fragment FollowerFieldsFragment on Follower {\n"
            + "  __typename\n"
            + "  id\n"
            + "  createdAt\n"
            + "}";

    /**
     * The same operation without the appended fragment definition; no method in this class returns
     * it.
     */
    public static final String OPERATION_DEFINITION = "mutation FollowerDelete($targetUserInfoId: String!) {\n"
            + "  deleteFollower(targetUserInfoId: $targetUserInfoId) {\n"
            + "    __typename\n"
            + "    ...FollowerFieldsFragment\n"
            + "  }\n"
            + "}";

    /**
     * Constant name reported by name(); it matches the operation name written inside both
     * documents.
     */
    public static final OperationName OPERATION_NAME = new OperationName() {
        @Override public String name() {
            return "FollowerDelete";
        }
    };

    /**
     * The only input of the operation, set once in the constructor and returned as-is by every
     * call to variables().
     */
    private final FollowerDeleteMutation.Variables variables;

    /**
     * Rejects a null id up front, so Variables and its marshaller can treat the value as present.
     */
    public FollowerDeleteMutation(@Nonnull String targetUserInfoId) {
        Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
        variables = new FollowerDeleteMutation.Variables(targetUserInfoId);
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
    public FollowerDeleteMutation.Variables variables() {
        return variables;
    }

    /**
     * Each call builds a new Data.Mapper, which in turn creates its own chain of nested mappers.
     */
    @Override
    public ResponseFieldMapper<FollowerDeleteMutation.Data> responseFieldMapper() {
        return new FollowerDeleteMutation.Data.Mapper();
    }

    /**
     * Data serves as both the raw and the wrapped result type, so wrapping returns the same
     * object.
     */
    @Override
    public FollowerDeleteMutation.Data wrapData(FollowerDeleteMutation.Data data) {
        return data;
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    public static FollowerDeleteMutation.Builder builder() {
        return new FollowerDeleteMutation.Builder();
    }

    /**
     * Collects the id step by step; the field starts out null, which is why build() checks it
     * again.
     */
    public static final class Builder {
        private @Nonnull String targetUserInfoId;

        Builder() {
        }

        /**
         * Stores the value as given without checking it; a null is only rejected when build()
         * runs. Returns this so calls can be chained.
         */
        public FollowerDeleteMutation.Builder targetUserInfoId(@Nonnull String targetUserInfoId) {
            this.targetUserInfoId = targetUserInfoId;
            return this;
        }

        public FollowerDeleteMutation build() {
            Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
            return new FollowerDeleteMutation(targetUserInfoId);
        }
    }

    /**
     * Holds the input in two forms: the typed field used by the getter and marshaller, and an
     * ordered map returned by valueMap().
     */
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
            // Read-only view over the live map, so callers cannot add, remove or replace
            // variables.
            return Collections.unmodifiableMap(values);
        }

        @Override
        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    // Writes the id under the same name the document declares as
                    // $targetUserInfoId; the two names must match for the value to be bound.
                    writer.writeString("targetUserInfoId", targetUserInfoId);
                }
            };
        }
    }

    /**
     * Root of the mutation result, holding the single top-level deleteFollower field.
     */
    public static class Data implements Operation.Data {
        /**
         * Describes deleteFollower. Its argument map says targetUserInfoId takes its value from
         * the variable of that name rather than from a literal, and the true flag marks the field
         * as nullable.
         */
        static final ResponseField[] fields = {
                ResponseField.forObject("deleteFollower", "deleteFollower", new UnmodifiableMapBuilder<String, Object>(1)
                        .put("targetUserInfoId", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "targetUserInfoId")
                                .build())
                        .build(), true, Collections.<ResponseField.Condition>emptyList())
        };

        /**
         * Null when the response carries no deleteFollower object.
         */
        final @Nullable DeleteFollower deleteFollower;

        /**
         * Caches for toString and hashCode; hashCodeComputed is kept apart from hashCodeValue
         * because 0 is a valid hash and cannot mean "not yet computed".
         */
        private volatile String toStringValue;

        private volatile int hashCodeValue;

        private volatile boolean hashCodeComputed;

        public Data(@Nullable DeleteFollower deleteFollower) {
            this.deleteFollower = deleteFollower;
        }

        public @Nullable DeleteFollower getDeleteFollower() {
            return this.deleteFollower;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // Writes null in place of a missing child so the field is still emitted.
                    writer.writeObject(fields[0], deleteFollower != null ? deleteFollower.marshaller() : null);
                }
            };
        }

        @Override
        public String toString() {
            // Built on first use and reused afterwards; the only field is final, so the cached
            // text cannot go stale.
            if (toStringValue == null) {
                toStringValue = "Data{"
                        + "deleteFollower=" + deleteFollower
                        + "}";
            }
            return toStringValue;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof FollowerDeleteMutation.Data) {
                FollowerDeleteMutation.Data that = (FollowerDeleteMutation.Data) o;
                // Two Data objects are equal when both children are null or when the children are
                // equal.
                return ((this.deleteFollower == null) ? (that.deleteFollower == null) : this.deleteFollower.equals(that.deleteFollower));
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Computed once as (1 * 1000003) XOR the child's hash, with 0 used for a null child;
            // with no child the result is exactly 1000003.
            if (!hashCodeComputed) {
                int h = 1;
                h *= 1000003;
                h ^= (deleteFollower == null) ? 0 : deleteFollower.hashCode();
                hashCodeValue = h;
                hashCodeComputed = true;
            }
            return hashCodeValue;
        }

        public static final class Mapper implements ResponseFieldMapper<FollowerDeleteMutation.Data> {
            /**
             * Created once per Data.Mapper and reused by every map call on it.
             */
            final FollowerDeleteMutation.DeleteFollower.Mapper deleteFollowerMapper = new FollowerDeleteMutation.DeleteFollower.Mapper();

            @Override
            public FollowerDeleteMutation.Data map(ResponseReader reader) {
                // Reads the object described by fields[0]; the callback receives a reader for that
                // nested object and hands it to DeleteFollower.Mapper.
                final DeleteFollower deleteFollower = reader.readObject(fields[0], new ResponseReader.ObjectReader<DeleteFollower>() {
                    @Override
                    public DeleteFollower read(ResponseReader reader) {
                        return deleteFollowerMapper.map(reader);
                    }
                });
                return new FollowerDeleteMutation.Data(deleteFollower);
            }
        }
    }

    /**
     * The deleteFollower object: its runtime type name plus the fields contributed by
     * FollowerFieldsFragment.
     */
    public static class DeleteFollower {
        /**
         * fields[0] reads __typename as a required string. fields[1] is the fragment spread; it is
         * keyed on __typename and limited to the Follower type.
         */
        static final ResponseField[] fields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forFragment("__typename", "__typename", Arrays.asList("Follower"))
        };

        final @Nonnull String typename;

        final @Nonnull FollowerDeleteMutation.DeleteFollower.Fragments fragments;

        private volatile String toStringValue;

        private volatile int hashCodeValue;

        private volatile boolean hashCodeComputed;

        public DeleteFollower(@Nonnull String typename, @Nonnull FollowerDeleteMutation.DeleteFollower.Fragments fragments) {
            // Both parts are required; a null in either one fails construction.
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            this.fragments = Utils.checkNotNull(fragments, "fragments == null");
        }

        public @Nonnull String get__typename() {
            return this.typename;
        }

        public @Nonnull FollowerDeleteMutation.DeleteFollower.Fragments getFragments() {
            return this.fragments;
        }

        /**
         * Writes __typename, then lets the fragment write its fields into the same writer, so
         * those fields sit beside __typename rather than in a nested object.
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString(fields[0], typename);
                    fragments.marshaller().marshal(writer);
                }
            };
        }

        @Override
        public String toString() {
            if (toStringValue == null) {
                toStringValue = "DeleteFollower{"
                        + "__typename=" + typename + ", "
                        + "fragments=" + fragments
                        + "}";
            }
            return toStringValue;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof FollowerDeleteMutation.DeleteFollower) {
                FollowerDeleteMutation.DeleteFollower that = (FollowerDeleteMutation.DeleteFollower) o;
                // Both fields are guaranteed non-null by the constructor, so they are compared
                // directly without null guards.
                return this.typename.equals(that.typename)
                        && this.fragments.equals(that.fragments);
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!hashCodeComputed) {
                // Same scheme as Data, but with two rounds: ((1 * 1000003) XOR typename hash) *
                // 1000003, then XOR the fragments hash.
                int h = 1;
                h *= 1000003;
                h ^= typename.hashCode();
                h *= 1000003;
                h ^= fragments.hashCode();
                hashCodeValue = h;
                hashCodeComputed = true;
            }
            return hashCodeValue;
        }

        public static final class Mapper implements ResponseFieldMapper<FollowerDeleteMutation.DeleteFollower> {
            final FollowerDeleteMutation.DeleteFollower.Fragments.Mapper fragmentsMapper = new FollowerDeleteMutation.DeleteFollower.Fragments.Mapper();

            @Override
            public FollowerDeleteMutation.DeleteFollower map(ResponseReader reader) {
                // __typename is read first because its value decides which fragment applies in the
                // next step.
                final String typename = reader.readString(fields[0]);
                // readConditional passes the object's type name to the callback as
                // conditionalType, and Fragments.Mapper uses it to choose the fragment to map.
                final FollowerDeleteMutation.DeleteFollower.Fragments fragments = reader.readConditional(fields[1], new ResponseReader.ConditionalTypeReader<FollowerDeleteMutation.DeleteFollower.Fragments>() {
                    @Override
                    public FollowerDeleteMutation.DeleteFollower.Fragments read(String conditionalType, ResponseReader reader) {
                        return fragmentsMapper.map(reader, conditionalType);
                    }
                });
                return new FollowerDeleteMutation.DeleteFollower(typename, fragments);
            }
        }

        /**
         * Groups the fragments spread into deleteFollower; here there is only
         * FollowerFieldsFragment.
         */
        public static class Fragments {
            final @Nonnull FollowerFieldsFragment followerFieldsFragment;

            private volatile String toStringValue;

            private volatile int hashCodeValue;

            private volatile boolean hashCodeComputed;

            public Fragments(@Nonnull FollowerFieldsFragment followerFieldsFragment) {
                this.followerFieldsFragment = Utils.checkNotNull(followerFieldsFragment, "followerFieldsFragment == null");
            }

            public @Nonnull FollowerFieldsFragment getFollowerFieldsFragment() {
                return this.followerFieldsFragment;
            }

            public ResponseFieldMarshaller marshaller() {
                return new ResponseFieldMarshaller() {
                    @Override
                    public void marshal(ResponseWriter writer) {
                        final FollowerFieldsFragment $followerFieldsFragment = followerFieldsFragment;
                        if ($followerFieldsFragment != null) {
                            $followerFieldsFragment.marshaller().marshal(writer);
                        }
                    }
                };
            }

            @Override
            public String toString() {
                if (toStringValue == null) {
                    toStringValue = "Fragments{"
                            + "followerFieldsFragment=" + followerFieldsFragment
                            + "}";
                }
                return toStringValue;
            }

            @Override
            public boolean equals(Object o) {
                if (o == this) {
                    return true;
                }
                if (o instanceof FollowerDeleteMutation.DeleteFollower.Fragments) {
                    FollowerDeleteMutation.DeleteFollower.Fragments that = (FollowerDeleteMutation.DeleteFollower.Fragments) o;
                    return this.followerFieldsFragment.equals(that.followerFieldsFragment);
                }
                return false;
            }

            @Override
            public int hashCode() {
                if (!hashCodeComputed) {
                    int h = 1;
                    h *= 1000003;
                    h ^= followerFieldsFragment.hashCode();
                    hashCodeValue = h;
                    hashCodeComputed = true;
                }
                return hashCodeValue;
            }

            /**
             * Builds Fragments from the nested reader, guided by the type name read just before.
             */
            public static final class Mapper implements FragmentResponseFieldMapper<FollowerDeleteMutation.DeleteFollower.Fragments> {
                final FollowerFieldsFragment.Mapper followerFieldsFragmentMapper = new FollowerFieldsFragment.Mapper();

                @Override
                public @Nonnull FollowerDeleteMutation.DeleteFollower.Fragments map(ResponseReader reader,
                                                                                    @Nonnull String conditionalType) {
                    FollowerFieldsFragment followerFieldsFragment = null;
                    // Maps the fragment only when conditionalType is one of its possible types.
                    // For any other type the value stays null and the null check below fails, so
                    // an unexpected type stops mapping instead of yielding a Fragments without its
                    // fragment.
                    if (FollowerFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
                        followerFieldsFragment = followerFieldsFragmentMapper.map(reader);
                    }
                    return new FollowerDeleteMutation.DeleteFollower.Fragments(
                            Utils.checkNotNull(followerFieldsFragment, "followerFieldsFragment == null"));
                }
            }
        }
    }
}
