/*
 * Describes a GraphQL mutation that marks one notification, chosen by its string id, as seen and
 * reads back the updated notification through NotificationFieldsFragment. The id is checked for
 * null in the constructor and in Builder.build, then kept in Variables, which exposes it as a map
 * and also writes it into the request. Replies are decoded top-down: Data.Mapper reads the
 * optional updateNotificationAsSeen object, UpdateNotificationAsSeen.Mapper reads its __typename
 * and passes that type name to Fragments.Mapper, which builds the fragment only when the type
 * matches. Each result object is immutable and caches its toString and hashCode.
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

import fragment.NotificationFieldsFragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings("all")
public final class NotificationUpdateAsSeenMutation implements Mutation<NotificationUpdateAsSeenMutation.Data, NotificationUpdateAsSeenMutation.Data, NotificationUpdateAsSeenMutation.Variables> {
  /**
   * Operation text without the fragment body; the full document that also defines
   * NotificationFieldsFragment is QUERY_DOCUMENT.
   */
  public static final String OPERATION_DEFINITION = "mutation NotificationUpdateAsSeen($id: String!) {\n" +
      "  updateNotificationAsSeen(id: $id) {\n" +
      "    __typename\n" +
      "    ...NotificationFieldsFragment\n" +
      "  }\n" +
      "}";

  public static final String OPERATION_ID = "68c54bc066410e40004c34519110e474207d2b8bc9678623f7a3bc604dd0bd3d";

  /**
   * Text sent to the server: it appends the NotificationFieldsFragment definition because a
   * document that spreads a fragment must also define it, so any change to the selection must keep
   * both parts in step.
   */
  public static final String QUERY_DOCUMENT = "mutation NotificationUpdateAsSeen($id: String!) {\n" +
      "  updateNotificationAsSeen(id: $id) {\n" +
      "    __typename\n" +
      "    ...NotificationFieldsFragment\n" +
      "  }\n" +
      "}\n" +
      "fragment NotificationFieldsFragment on Notification {\n" +
      "  __typename\n" +
      "  id\n" +
      "}";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "NotificationUpdateAsSeen";
    }
  };

  private final NotificationUpdateAsSeenMutation.Variables queryVariables;

  /**
   * Rejects a null id with NullPointerException before Variables is built, since id is declared
   * String! and has no absent state.
   */
  public NotificationUpdateAsSeenMutation(@Nonnull String id) {
    Utils.checkNotNull(id, "id == null");
    queryVariables = new NotificationUpdateAsSeenMutation.Variables(id);
  }

  @Override
  public NotificationUpdateAsSeenMutation.Variables variables() {
    return queryVariables;
  }

  @Override
  public ResponseFieldMapper<NotificationUpdateAsSeenMutation.Data> responseFieldMapper() {
    return new NotificationUpdateAsSeenMutation.Data.Mapper();
  }

  public static NotificationUpdateAsSeenMutation.Builder builder() {
    return new NotificationUpdateAsSeenMutation.Builder();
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
  public NotificationUpdateAsSeenMutation.Data wrapData(NotificationUpdateAsSeenMutation.Data data) {
    return data;
  }

  public static final class Variables extends Operation.Variables {
    /**
     * Always holds exactly one entry, id, because the variable is required and is stored
     * unconditionally.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    @Nonnull
    private final String id;

    Variables(@Nonnull String id) {
      this.id = id;
      this.valueMap.put("id", id);
    }

    @Nonnull
    public String id() {
      return id;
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
          // Written every time, unlike an optional variable that is skipped when absent.
          writer.writeString("id", id);
        }
      };
    }
  }

  public static final class Builder {
    /**
     * Starts null; the annotation is not enforced on assignment, so the null check happens only in
     * build().
     */
    @Nonnull
    private String id;

    Builder() {
    }

    /**
     * Stores the value without checking; a null passed here surfaces as a NullPointerException
     * when build() runs.
     */
    public Builder id(@Nonnull String id) {
      this.id = id;
      return this;
    }

    public NotificationUpdateAsSeenMutation build() {
      Utils.checkNotNull(id, "id == null");
      return new NotificationUpdateAsSeenMutation(id);
    }
  }

  public static class UpdateNotificationAsSeen {
    /**
     * Entry 0 reads the concrete type name; entry 1 is a fragment condition that applies
     * NotificationFieldsFragment only for the type Notification. Both use the __typename key
     * because the fragment's fields sit at the same level as the object's own fields.
     */
    static final ResponseField[] responseFields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forFragment("__typename", "__typename", Arrays.asList("Notification"))
    };

    @Nonnull
    final String __typename;

    @Nonnull
    private final NotificationUpdateAsSeenMutation.UpdateNotificationAsSeen.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Both arguments are required; checkNotNull throws NullPointerException for either one being
     * null.
     */
    public UpdateNotificationAsSeen(@Nonnull String __typename,
        @Nonnull NotificationUpdateAsSeenMutation.UpdateNotificationAsSeen.Fragments fragments) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.fragments = Utils.checkNotNull(fragments, "fragments == null");
          }

    @Nonnull
    public String get__typename() {
      return this.__typename;
    }

    @Nonnull
    public NotificationUpdateAsSeenMutation.UpdateNotificationAsSeen.Fragments getFragments() {
      return this.fragments;
    }

    /**
     * Writes __typename first, then lets the fragment write its fields into the same writer, so
     * the output is one flat object rather than a nested one.
     */
    public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
              @Override
              public void marshal(ResponseWriter writer) {
                writer.writeString(responseFields[0], __typename);
                fragments.marshaller().marshal(writer);
              }
            };
          }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "UpdateNotificationAsSeen{"
            + "__typename=" + __typename + ", "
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
      if (o instanceof NotificationUpdateAsSeenMutation.UpdateNotificationAsSeen) {
        NotificationUpdateAsSeenMutation.UpdateNotificationAsSeen that = (NotificationUpdateAsSeenMutation.UpdateNotificationAsSeen) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Mixes in __typename first and fragments second, multiplying by 1000003 before each XOR and
      // wrapping on int overflow. With both hashes 0, h becomes 1000003 * 1000003 = 1000006000009,
      // which wraps to -721379959.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<NotificationUpdateAsSeenMutation.UpdateNotificationAsSeen> {
      /**
       * One mapper reused for every map call; it keeps no per-response state.
       */
      final NotificationUpdateAsSeenMutation.UpdateNotificationAsSeen.Fragments.Mapper fragmentsFieldMapper = new NotificationUpdateAsSeenMutation.UpdateNotificationAsSeen.Fragments.Mapper();

      @Override
      public NotificationUpdateAsSeenMutation.UpdateNotificationAsSeen map(ResponseReader reader) {
        final String __typename = reader.readString(responseFields[0]);
        // readConditional hands the object's type name to the callback as conditionalType, which
        // the fragments mapper uses to decide whether the fragment applies.
        final NotificationUpdateAsSeenMutation.UpdateNotificationAsSeen.Fragments fragments = reader.readConditional(responseFields[1], new ResponseReader.ConditionalTypeReader<NotificationUpdateAsSeenMutation.UpdateNotificationAsSeen.Fragments>() {
          @Override
          public NotificationUpdateAsSeenMutation.UpdateNotificationAsSeen.Fragments read(
              String conditionalType, ResponseReader reader) {
                    return fragmentsFieldMapper.map(reader, conditionalType);
                  }
        });
        return new NotificationUpdateAsSeenMutation.UpdateNotificationAsSeen(__typename, fragments);
      }
    }

    public static class Fragments {
      @Nonnull
      final NotificationFieldsFragment notificationFieldsFragment;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull NotificationFieldsFragment notificationFieldsFragment) {
                this.notificationFieldsFragment = Utils.checkNotNull(notificationFieldsFragment, "notificationFieldsFragment == null");
              }

      @Nonnull
      public NotificationFieldsFragment getNotificationFieldsFragment() {
        return this.notificationFieldsFragment;
      }

      public ResponseFieldMarshaller marshaller() {
                return new ResponseFieldMarshaller() {
                  @Override
                  public void marshal(ResponseWriter writer) {
                    // Fragment fields go straight into the parent's writer, not under a key of
                    // their own.
                    final NotificationFieldsFragment $notificationFieldsFragment = notificationFieldsFragment;
                    if ($notificationFieldsFragment != null) {
                      $notificationFieldsFragment.marshaller().marshal(writer);
                    }
                  }
                };
              }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
              + "notificationFieldsFragment=" + notificationFieldsFragment
              + "}";
        }
        return $toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof NotificationUpdateAsSeenMutation.UpdateNotificationAsSeen.Fragments) {
          NotificationUpdateAsSeenMutation.UpdateNotificationAsSeen.Fragments that = (NotificationUpdateAsSeenMutation.UpdateNotificationAsSeen.Fragments) o;
          return this.notificationFieldsFragment.equals(that.notificationFieldsFragment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= notificationFieldsFragment.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<NotificationUpdateAsSeenMutation.UpdateNotificationAsSeen.Fragments> {
        final NotificationFieldsFragment.Mapper notificationFieldsFragmentFieldMapper = new NotificationFieldsFragment.Mapper();

        @Override
        @Nonnull
        public NotificationUpdateAsSeenMutation.UpdateNotificationAsSeen.Fragments map(ResponseReader reader,
            @Nonnull String conditionalType) {
          // For a conditionalType outside NotificationFieldsFragment.POSSIBLE_TYPES the fragment
          // is null, and the checkNotNull below then throws NullPointerException, so a Fragments
          // object never carries a missing fragment.
          NotificationFieldsFragment notificationFieldsFragment = NotificationFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)?notificationFieldsFragmentFieldMapper.map(reader):null;
          return new NotificationUpdateAsSeenMutation.UpdateNotificationAsSeen.Fragments(Utils.checkNotNull(notificationFieldsFragment, "notificationFieldsFragment == null"));
        }
      }
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The field is optional (true), so the server may return null for it; its id argument is bound
     * by name to the $id variable.
     */
    static final ResponseField[] responseFields = {
        ResponseField.forObject("updateNotificationAsSeen", "updateNotificationAsSeen", new UnmodifiableMapBuilder<String, Object>(1)
        .put("id", new UnmodifiableMapBuilder<String, Object>(2)
        .put("kind", "Variable")
        .put("variableName", "id")
        .build())
        .build(), true, Collections.<ResponseField.Condition>emptyList())
        };

    /**
     * Null when the server returns no object for the mutation; callers must check before use.
     */
    @Nullable
    final UpdateNotificationAsSeen updateNotificationAsSeen;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable UpdateNotificationAsSeen updateNotificationAsSeen) {
            this.updateNotificationAsSeen = updateNotificationAsSeen;
          }

    @Nullable
    public UpdateNotificationAsSeen getUpdateNotificationAsSeen() {
      return this.updateNotificationAsSeen;
    }

    public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
              @Override
              public void marshal(ResponseWriter writer) {
                // A null object is written as an explicit null instead of being skipped.
                writer.writeObject(responseFields[0], updateNotificationAsSeen != null ? updateNotificationAsSeen.marshaller() : null);
              }
            };
          }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
            + "updateNotificationAsSeen=" + updateNotificationAsSeen
            + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof NotificationUpdateAsSeenMutation.Data) {
        NotificationUpdateAsSeenMutation.Data that = (NotificationUpdateAsSeenMutation.Data) o;
        // Two Data values that both hold null are equal; otherwise equality defers to
        // UpdateNotificationAsSeen.equals, which compares __typename and fragments.
        return (this.updateNotificationAsSeen == null) ? (that.updateNotificationAsSeen == null) : this.updateNotificationAsSeen.equals(that.updateNotificationAsSeen);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // A null object contributes 0, so a Data holding null hashes to 1000003.
        h ^= (updateNotificationAsSeen == null) ? 0 : updateNotificationAsSeen.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<NotificationUpdateAsSeenMutation.Data> {
      final NotificationUpdateAsSeenMutation.UpdateNotificationAsSeen.Mapper updateNotificationAsSeenFieldMapper = new NotificationUpdateAsSeenMutation.UpdateNotificationAsSeen.Mapper();

      @Override
      public NotificationUpdateAsSeenMutation.Data map(ResponseReader reader) {
        // The nested reader covers only the object's own fields, and the reused field mapper turns
        // them into an UpdateNotificationAsSeen.
        final UpdateNotificationAsSeen updateNotificationAsSeen = reader.readObject(responseFields[0], new ResponseReader.ObjectReader<UpdateNotificationAsSeen>() {
          @Override
          public UpdateNotificationAsSeen read(ResponseReader reader) {
            return updateNotificationAsSeenFieldMapper.map(reader);
          }
        });
        return new NotificationUpdateAsSeenMutation.Data(updateNotificationAsSeen);
      }
    }
  }
}
