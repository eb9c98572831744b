/*
 * Builds and decodes a GraphQL mutation that takes an optional conversation id and returns that
 * conversation's fields. A caller creates it through Builder or the constructor, which wraps the
 * id in Variables. variables() and its marshaller supply the id, and queryDocument() and
 * operationId() supply the request text and identifier. A reply is decoded top down: Data.Mapper
 * reads the one result object, UpdateConversationLastMessageReadAt.Mapper reads its type name and
 * fragment, and Fragments.Mapper fills ConversationFieldsFragment. The result classes are
 * immutable, cache toString and hashCode after first use, and their marshallers write the same
 * tree back out.
 */
package queries;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
import com.apollographql.apollo.api.Input;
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

import fragment.ConversationFieldsFragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class ConversationUpdateLastMessageReadAtMutation implements Mutation<ConversationUpdateLastMessageReadAtMutation.Data, ConversationUpdateLastMessageReadAtMutation.Data, ConversationUpdateLastMessageReadAtMutation.Variables> {
    /**
     * Holds only the mutation itself. The fragment it spreads is appended in QUERY_DOCUMENT, so
     * the full text carries both. The $id variable is a nullable String, which matches the Input
     * wrapper used for it below.
     */
    public static final String OPERATION_DEFINITION = "mutation ConversationUpdateLastMessageReadAt($id: String) {\n"
            + "  updateConversationLastMessageReadAt(id: $id) {\n"
            + "    __typename\n"
            + "    ...ConversationFieldsFragment\n"
            + "  }\n"
            + "}";

    /**
     * Full text returned by queryDocument(). The fragment's selection decides which fields the
     * reply carries, so it has to stay in step with what ConversationFieldsFragment reads.
     */
    public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
            + "fragment ConversationFieldsFragment on Conversation {\n"
            + "  __typename\n"
            + "  id\n"
            + "  title\n"
            + "  portalId\n"
            + "  photo {\n"
            + "    __typename\n"
            + "    thumbnailUrl\n"
            + "    originalUrl\n"
            + "  }\n"
            + "  lastMessageReceivedAt\n"
            + "  lastMessageType\n"
            + "  lastMessageBody\n"
            + "  lastMessagePhotoId\n"
            + "  lastMessageVideoId\n"
            + "  unreadMessagesCount\n"
            + "  updatedAt\n"
            + "  blocked\n"
            + "  partner {\n"
            + "    __typename\n"
            + "    userInfoId\n"
            + "    userId\n"
            + "  }\n"
            + "}";

    /**
     * Constant returned as is by operationId(), alongside the document text.
     */
    public static final String OPERATION_ID = "d669564ba364f824e782dfeb1447989e50bb449638d3e91980a49bd6e525f71f";

    /**
     * One shared instance, so name() hands every caller the same object. The name matches the one
     * in OPERATION_DEFINITION.
     */
    public static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "ConversationUpdateLastMessageReadAt";
        }
    };

    private final ConversationUpdateLastMessageReadAtMutation.Variables variables;

    /**
     * Only the wrapper must be non-null. An absent or null-valued Input is allowed, and it decides
     * whether the variable is sent at all (see Variables).
     */
    public ConversationUpdateLastMessageReadAtMutation(@Nonnull Input<String> id) {
        Utils.checkNotNull(id, "id == null");
        variables = new ConversationUpdateLastMessageReadAtMutation.Variables(id);
    }

    @Override
    public ConversationUpdateLastMessageReadAtMutation.Variables variables() {
        return variables;
    }

    @Override
    public ResponseFieldMapper<ConversationUpdateLastMessageReadAtMutation.Data> responseFieldMapper() {
        // Creates a new mapper on each call. That mapper builds its nested mappers once, in field
        // initialisers, and reuses them for the whole reply.
        return new ConversationUpdateLastMessageReadAtMutation.Data.Mapper();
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

    @Override
    public ConversationUpdateLastMessageReadAtMutation.Data wrapData(ConversationUpdateLastMessageReadAtMutation.Data data) {
        return data;
    }

    public static final class Builder {
        /**
         * Starts absent, so build() with no id call yields variables that omit id entirely.
         */
        private Input<String> id = Input.absent();

        Builder() {
        }

        /**
         * Input.fromNullable marks the value as defined even when it is null. So id(null) sends an
         * explicit null id instead of leaving it out.
         */
        public ConversationUpdateLastMessageReadAtMutation.Builder id(@Nullable String id) {
            this.id = Input.fromNullable(id);
            return this;
        }

        /**
         * Lets a caller pass Input.absent() to undo an earlier id(...) call. Only a null wrapper
         * is rejected.
         */
        public ConversationUpdateLastMessageReadAtMutation.Builder idInput(@Nonnull Input<String> id) {
            this.id = Utils.checkNotNull(id, "id == null");
            return this;
        }

        public ConversationUpdateLastMessageReadAtMutation build() {
            return new ConversationUpdateLastMessageReadAtMutation(id);
        }
    }

    public static final class Variables extends Operation.Variables {
        private final Input<String> id;

        /**
         * Filled once in the constructor and only exposed read-only afterwards. Being transient,
         * it is left out of Java serialization.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

        Variables(Input<String> id) {
            this.id = id;
            // Only a defined Input is recorded, which gives three cases. Absent leaves the map
            // empty, fromNullable(null) stores id -> null, and a real string stores id -> that
            // string.
            if (id.defined) {
                this.valueMap.put("id", id.value);
            }
        }

        public Input<String> id() {
            return id;
        }

        @Override
        public Map<String, Object> valueMap() {
            // Returns a read-only view over the live map, so callers cannot add or remove
            // variables.
            return Collections.unmodifiableMap(valueMap);
        }

        @Override
        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    // Applies the same rule as the constructor, so the written variables and
                    // valueMap() always agree. A defined null is passed to writeString as null.
                    if (id.defined) {
                        writer.writeString("id", (String) id.value);
                    }
                }
            };
        }
    }

    public static class Data implements Operation.Data {
        /**
         * One entry describes the mutation's root field. Its arguments map binds the id argument
         * to the variable named id, and true marks the field optional, so Data may hold null.
         */
        static final ResponseField[] fields = new ResponseField[] {
                ResponseField.forObject("updateConversationLastMessageReadAt", "updateConversationLastMessageReadAt", new UnmodifiableMapBuilder<String, Object>(1)
                        .put("id", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "id")
                                .build())
                        .build(), true, Collections.<ResponseField.Condition>emptyList())
        };

        @Nullable
        final ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt updateConversationLastMessageReadAt;

        /**
         * Lazily filled caches, made volatile so a value written by one thread is seen by others.
         * Two threads may fill them at once, which only repeats the work, since the source field
         * is final.
         */
        private volatile String $toString;

        private volatile int $hashCode;

        private volatile boolean $hashCodeMemoized;

        public Data(@Nullable ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt updateConversationLastMessageReadAt) {
            this.updateConversationLastMessageReadAt = updateConversationLastMessageReadAt;
        }

        @Nullable
        public ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt getUpdateConversationLastMessageReadAt() {
            return updateConversationLastMessageReadAt;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // A null result is written as a null object, so an empty reply writes back as
                    // null.
                    writer.writeObject(fields[0], updateConversationLastMessageReadAt != null ? updateConversationLastMessageReadAt.marshaller() : null);
                }
            };
        }

        @Override
        public String toString() {
            // Built on first call and reused afterwards. This holds only because the field it
            // prints never changes.
            if ($toString == null) {
                $toString = "Data{"
                        + "updateConversationLastMessageReadAt=" + updateConversationLastMessageReadAt
                        + "}";
            }
            return $toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof ConversationUpdateLastMessageReadAtMutation.Data) {
                ConversationUpdateLastMessageReadAtMutation.Data that = (ConversationUpdateLastMessageReadAtMutation.Data) o;
                // Two Data objects whose result is null compare equal. Otherwise the comparison
                // goes to the nested object's equals.
                return ((this.updateConversationLastMessageReadAt == null) ? (that.updateConversationLastMessageReadAt == null) : this.updateConversationLastMessageReadAt.equals(that.updateConversationLastMessageReadAt));
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!$hashCodeMemoized) {
                int h = 1;
                // Worked value: with a null result, h is 1 * 1000003 ^ 0 = 1000003. $hashCode is
                // stored before the flag, so a reader that sees the flag true also sees the hash.
                h *= 1000003;
                h ^= (updateConversationLastMessageReadAt == null) ? 0 : updateConversationLastMessageReadAt.hashCode();
                $hashCode = h;
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<ConversationUpdateLastMessageReadAtMutation.Data> {
            /**
             * Created once per Data.Mapper and shared by every read made through it.
             */
            final ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt.Mapper updateConversationLastMessageReadAtFieldMapper = new ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt.Mapper();

            @Override
            public ConversationUpdateLastMessageReadAtMutation.Data map(ResponseReader reader) {
                // The field is declared optional, so the object handed to the Data constructor may
                // be null when the reply has no result.
                final ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt updateConversationLastMessageReadAt = reader.readObject(fields[0], new ResponseReader.ObjectReader<ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt>() {
                    @Override
                    public ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt read(ResponseReader reader) {
                        return updateConversationLastMessageReadAtFieldMapper.map(reader);
                    }
                });
                return new ConversationUpdateLastMessageReadAtMutation.Data(updateConversationLastMessageReadAt);
            }
        }
    }

    public static class UpdateConversationLastMessageReadAt {
        /**
         * fields[0] reads the required __typename. fields[1] uses the same key but is a fragment
         * field limited to Conversation, which lets readConditional pass the type name to
         * Fragments.Mapper.
         */
        static final ResponseField[] fields = new ResponseField[] {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forFragment("__typename", "__typename", Arrays.asList("Conversation"))
        };

        @Nonnull
        final String typename;

        @Nonnull
        private final ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt.Fragments fragments;

        private volatile String $toString;

        private volatile int $hashCode;

        private volatile boolean $hashCodeMemoized;

        public UpdateConversationLastMessageReadAt(@Nonnull String typename, @Nonnull ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt.Fragments fragments) {
            // Both values are required. Passing null for either fails here, so later methods never
            // null-check them.
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            this.fragments = Utils.checkNotNull(fragments, "fragments == null");
        }

        @Nonnull
        public String get__typename() {
            return this.typename;
        }

        @Nonnull
        public ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt.Fragments getFragments() {
            return this.fragments;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // The type name goes first. The fragment then writes its own fields into the
                    // same writer, flattening them into this object.
                    writer.writeString(fields[0], typename);
                    fragments.marshaller().marshal(writer);
                }
            };
        }

        @Override
        public String toString() {
            if ($toString == null) {
                $toString = "UpdateConversationLastMessageReadAt{"
                        + "__typename=" + typename + ", "
                        + "fragments=" + fragments
                        + "}";
            }
            return $toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt) {
                ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt that = (ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt) o;
                // No null checks are needed, because the constructor rejects null for both fields.
                return this.typename.equals(that.typename)
                        && this.fragments.equals(that.fragments);
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!$hashCodeMemoized) {
                int h = 1;
                // Worked order: h becomes 1000003, is XORed with the typename hash, multiplied by
                // 1000003 again (wrapping on int overflow), then XORed with the fragments hash.
                // Because the two values are mixed at different steps, swapping them changes the
                // result.
                h *= 1000003;
                h ^= typename.hashCode();
                h *= 1000003;
                h ^= fragments.hashCode();
                $hashCode = h;
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt> {
            final ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt.Fragments.Mapper fragmentsFieldMapper = new ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt.Fragments.Mapper();

            @Override
            public ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt map(ResponseReader reader) {
                // Reads the required type name that is stored with the object. The conditional
                // read below supplies a type name to the fragment mapper as conditionalType.
                final String __typename = reader.readString(fields[0]);
                final ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt.Fragments fragments = reader.readConditional(fields[1], new ResponseReader.ConditionalTypeReader<ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt.Fragments>() {
                    @Override
                    public ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt.Fragments read(String conditionalType, ResponseReader reader) {
                        return fragmentsFieldMapper.map(reader, conditionalType);
                    }
                });
                // Both values go through the constructor's non-null checks, so a missing type name
                // or fragment stops mapping here.
                return new ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt(__typename, fragments);
            }
        }

        public static class Fragments {
            @Nonnull
            final ConversationFieldsFragment conversationFieldsFragment;

            private volatile String $toString;

            private volatile int $hashCode;

            private volatile boolean $hashCodeMemoized;

            public Fragments(@Nonnull ConversationFieldsFragment conversationFieldsFragment) {
                // Rejects null, so equals, hashCode and the getter can use the field without
                // checks.
                this.conversationFieldsFragment = Utils.checkNotNull(conversationFieldsFragment, "conversationFieldsFragment == null");
            }

            @Nonnull
            public ConversationFieldsFragment getConversationFieldsFragment() {
                return this.conversationFieldsFragment;
            }

            public ResponseFieldMarshaller marshaller() {
                return new ResponseFieldMarshaller() {
                    @Override
                    public void marshal(ResponseWriter writer) {
                        final ConversationFieldsFragment $conversationFieldsFragment = conversationFieldsFragment;
                        if ($conversationFieldsFragment != null) {
                            $conversationFieldsFragment.marshaller().marshal(writer);
                        }
                    }
                };
            }

            @Override
            public String toString() {
                if ($toString == null) {
                    // Built on first call and reused afterwards. The nested fragment's own
                    // toString is called only once.
                    $toString = "Fragments{"
                            + "conversationFieldsFragment=" + conversationFieldsFragment
                            + "}";
                }
                return $toString;
            }

            @Override
            public boolean equals(Object o) {
                if (o == this) {
                    return true;
                }
                if (o instanceof ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt.Fragments) {
                    ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt.Fragments that = (ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt.Fragments) o;
                    // Relies on the constructor's non-null guarantee and delegates to the
                    // fragment's equals.
                    return this.conversationFieldsFragment.equals(that.conversationFieldsFragment);
                }
                return false;
            }

            @Override
            public int hashCode() {
                if (!$hashCodeMemoized) {
                    int h = 1;
                    // With the same arithmetic as above, the result is 1000003 XORed with the
                    // fragment's hash.
                    h *= 1000003;
                    h ^= conversationFieldsFragment.hashCode();
                    $hashCode = h;
                    $hashCodeMemoized = true;
                }
                return $hashCode;
            }

            public static final class Mapper implements FragmentResponseFieldMapper<ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt.Fragments> {
                /**
                 * Created once per Fragments.Mapper and reused for each conversation it maps.
                 */
                final ConversationFieldsFragment.Mapper conversationFieldsFragmentFieldMapper = new ConversationFieldsFragment.Mapper();

                @Override
                @Nonnull
                public ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt.Fragments map(ResponseReader reader,
                                                                                                                 @Nonnull String conditionalType) {
                    // Only a type listed in ConversationFieldsFragment.POSSIBLE_TYPES fills the
                    // fragment. For any other type the value stays null and the checkNotNull below
                    // rejects it. So a reply of an unexpected type fails here instead of producing
                    // Fragments with no data.
                    ConversationFieldsFragment conversationFieldsFragment = ConversationFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)
                            ? conversationFieldsFragmentFieldMapper.map(reader) : null;
                    return new ConversationUpdateLastMessageReadAtMutation.UpdateConversationLastMessageReadAt.Fragments(Utils.checkNotNull(conversationFieldsFragment, "conversationFieldsFragment == null"));
                }
            }
        }
    }
}
