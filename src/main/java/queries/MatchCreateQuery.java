/*
 * Defines the MatchCreate GraphQL operation, which sends a target user info id and a likes flag
 * and reads back the createMatch object with its type name and match fragment. Callers build it
 * through the constructor or the Builder, both of which reject a null id and store the two inputs
 * in an immutable Variables object. The Apollo runtime sends queryDocument() with those variables,
 * then parses the reply through Data.Mapper, which hands off to CreateMatch.Mapper and then to
 * Fragments.Mapper. Each response class can be written back out through its marshaller, and each
 * caches its toString and hashCode after the first call, since all its fields are final.
 */
package queries;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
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

import fragment.MatchFieldsFragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class MatchCreateQuery implements Query<MatchCreateQuery.Data, MatchCreateQuery.Data, MatchCreateQuery.Variables> {
  /**
   * The $targetUserInfoId and $likes names here must match the keys that Variables writes and the
   * variableName entries in Data.fields, or the arguments cannot be bound to the supplied values.
   */
  public static final String OPERATION_DEFINITION = "query MatchCreate($targetUserInfoId: String!, $likes: Boolean!) {\n"
      + "  createMatch(targetUserInfoId: $targetUserInfoId, likes: $likes) {\n"
      + "    __typename\n"
      + "    ...MatchFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * The fragment definition is appended after the operation because the operation spreads
   * ...MatchFieldsFragment, and GraphQL requires every spread fragment to be defined in the same
   * document.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + '\n'
      + "fragment MatchFieldsFragment on Match {\n"
      + "  __typename\n"
      + "  id\n"
      + "}";

  /**
   * A fixed value returned by operationId(), so editing QUERY_DOCUMENT does not change it.
   */
  public static final String OPERATION_ID = "27ba313da9a103a4b8b5d501b6a655e7ac1e272c7547506d0c86b639e1134705";

  /**
   * A single anonymous instance, shared by every query object through name().
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "MatchCreate";
    }
  };

  private final MatchCreateQuery.Variables variables;

  /**
   * The null check happens here so that Variables never holds a null id; likes is a primitive and
   * cannot be null.
   */
  public MatchCreateQuery(@Nonnull String targetUserInfoId, boolean likes) {
    Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
    variables = new MatchCreateQuery.Variables(targetUserInfoId, likes);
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
   * The parsed type and the wrapped type are the same, so the data is passed through unchanged.
   */
  @Override
  public MatchCreateQuery.Data wrapData(MatchCreateQuery.Data data) {
    return data;
  }

  @Override
  public MatchCreateQuery.Variables variables() {
    return variables;
  }

  /**
   * Returns a fresh mapper on each call; mappers hold only nested mapper instances and no
   * per-response state.
   */
  @Override
  public ResponseFieldMapper<MatchCreateQuery.Data> responseFieldMapper() {
    return new MatchCreateQuery.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * A mutable assembler with no synchronization. likes defaults to false when never set, so
   * builder().targetUserInfoId("u1").build() creates a query with likes false. Leaving the id
   * unset makes build() throw.
   */
  public static final class Builder {
    private @Nonnull String targetUserInfoId;

    private boolean likes;

    Builder() {
    }

    public Builder targetUserInfoId(@Nonnull String targetUserInfoId) {
      this.targetUserInfoId = targetUserInfoId;
      return this;
    }

    public Builder likes(boolean likes) {
      this.likes = likes;
      return this;
    }

    public MatchCreateQuery build() {
      Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
      return new MatchCreateQuery(targetUserInfoId, likes);
    }
  }

  /**
   * Each input is held twice: in typed fields for the getters and the marshaller, and in an
   * insertion-ordered map, so valueMap() lists targetUserInfoId before likes. The map is
   * transient, so Java serialization skips it.
   */
  public static final class Variables extends Operation.Variables {
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final @Nonnull String targetUserInfoId;

    private final boolean likes;

    Variables(@Nonnull String targetUserInfoId, boolean likes) {
      this.targetUserInfoId = targetUserInfoId;
      this.likes = likes;
      this.valueMap.put("targetUserInfoId", targetUserInfoId);
      this.valueMap.put("likes", likes);
    }

    public @Nonnull String targetUserInfoId() {
      return targetUserInfoId;
    }

    public boolean likes() {
      return likes;
    }

    @Override
    public Map<String, Object> valueMap() {
      // A read-only view, so callers cannot add, remove or replace variables through it.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // These field names must equal the $ variable names in OPERATION_DEFINITION.
          writer.writeString("targetUserInfoId", targetUserInfoId);
          writer.writeBoolean("likes", likes);
        }
      };
    }
  }

  public static class CreateMatch {
    /**
     * Both entries use the response name __typename. Index 0 reads it as a non-null string, and
     * index 1 is the conditional fragment entry restricted to type Match. The mapper and
     * marshaller refer to them by these positions.
     */
    static final ResponseField[] fields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Match"))
    };

    final @Nonnull String typename;

    final @Nonnull Fragments fragments;

    /**
     * These caches are volatile and unsynchronized, so two threads may compute a value twice. Both
     * results are equal because the fields they come from are final.
     */
    private volatile String cachedString;

    private volatile int cachedHash;

    private volatile boolean hashCalculated;

    public CreateMatch(@Nonnull String typename, @Nonnull Fragments fragments) {
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String get__typename() {
      return this.typename;
    }

    public @Nonnull Fragments getFragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(fields[0], typename);
          // The fragment fields go to the same writer right after __typename, so they are
          // flattened into this object instead of being nested under a new key.
          final MatchCreateQuery.CreateMatch.Fragments $fragments = fragments;
          $fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if (cachedString == null) {
        cachedString = "CreateMatch{"
          + "__typename=" + typename + ", "
          + "fragments=" + fragments
          + "}";
      }
      return cachedString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof MatchCreateQuery.CreateMatch) {
        MatchCreateQuery.CreateMatch that = (MatchCreateQuery.CreateMatch) o;
        return (this.typename.equals(that.typename))
         && (this.fragments.equals(that.fragments));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Starting from h = 1, the code multiplies by 1000003 and XORs in each field hash, letting
      // int overflow wrap. After the first field, h = 1000003 ^ typename.hashCode(). cachedHash is
      // written before hashCalculated, so a thread that sees the flag set also sees the hash.
      if (!hashCalculated) {
        int h = 1;
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        cachedHash = h;
        hashCalculated = true;
      }
      return cachedHash;
    }

    public static final class Mapper implements ResponseFieldMapper<MatchCreateQuery.CreateMatch> {
      /**
       * Created once per parent mapper and reused for every object it reads.
       */
      final MatchCreateQuery.CreateMatch.Fragments.Mapper fragmentsFieldMapper = new MatchCreateQuery.CreateMatch.Fragments.Mapper();

      @Override
      public MatchCreateQuery.CreateMatch map(ResponseReader reader) {
        // The type name is read first. readConditional then passes the object's type name to the
        // callback, so Fragments.Mapper can decide which fragments apply.
        final String typename = reader.readString(fields[0]);
        final MatchCreateQuery.CreateMatch.Fragments fragments = reader.readConditional(fields[1], new ResponseReader.ConditionalTypeReader<MatchCreateQuery.CreateMatch.Fragments>() {
          @Override
          public MatchCreateQuery.CreateMatch.Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new MatchCreateQuery.CreateMatch(typename, fragments);
      }
    }

    /**
     * Wraps the one fragment this selection spreads, and the constructor requires it to be
     * non-null.
     */
    public static class Fragments {
      final @Nonnull MatchFieldsFragment matchFieldsFragment;

      private volatile String cachedString;

      private volatile int cachedHash;

      private volatile boolean hashCalculated;

      public Fragments(@Nonnull MatchFieldsFragment matchFieldsFragment) {
        this.matchFieldsFragment = Utils.checkNotNull(matchFieldsFragment, "matchFieldsFragment == null");
      }

      public @Nonnull MatchFieldsFragment getMatchFieldsFragment() {
        return this.matchFieldsFragment;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final MatchFieldsFragment $matchFieldsFragment = matchFieldsFragment;
            if ($matchFieldsFragment != null) {
              $matchFieldsFragment.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if (cachedString == null) {
          cachedString = "Fragments{"
            + "matchFieldsFragment=" + matchFieldsFragment
            + "}";
        }
        return cachedString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof MatchCreateQuery.CreateMatch.Fragments) {
          MatchCreateQuery.CreateMatch.Fragments that = (MatchCreateQuery.CreateMatch.Fragments) o;
          return (this.matchFieldsFragment.equals(that.matchFieldsFragment));
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!hashCalculated) {
          int h = 1;
          h *= 1000003;
          // With a single field, the result is (1 * 1000003) ^ matchFieldsFragment.hashCode().
          h ^= matchFieldsFragment.hashCode();
          cachedHash = h;
          hashCalculated = true;
        }
        return cachedHash;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<MatchCreateQuery.CreateMatch.Fragments> {
        final MatchFieldsFragment.Mapper matchFieldsFragmentFieldMapper = new MatchFieldsFragment.Mapper();

        @Override
        @Nonnull
        public MatchCreateQuery.CreateMatch.Fragments map(ResponseReader reader, @Nonnull String typename) {
          // The fragment is read only when the type name appears in
          // MatchFieldsFragment.POSSIBLE_TYPES. Otherwise it stays null, checkNotNull throws, and
          // parsing fails instead of returning empty Fragments.
          MatchFieldsFragment matchFieldsFragment = null;
          if (MatchFieldsFragment.POSSIBLE_TYPES.contains(typename)) {
            matchFieldsFragment = matchFieldsFragmentFieldMapper.map(reader);
          }
          return new MatchCreateQuery.CreateMatch.Fragments(Utils.checkNotNull(matchFieldsFragment, "matchFieldsFragment == null"));
        }
      }
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The createMatch arguments are recorded as references to the operation's variables, not as
     * literal values. Each map gives kind "Variable" and the variable's name. The true argument
     * marks the field optional, matching the nullable createMatch.
     */
    static final ResponseField[] fields = {
      ResponseField.forObject("createMatch", "createMatch", new UnmodifiableMapBuilder<String, Object>(2)
        .put("targetUserInfoId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "targetUserInfoId")
        .build())
        .put("likes", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "likes")
        .build())
      .build(), true, Collections.emptyList())
    };

    /**
     * Null when the response carried null for createMatch.
     */
    final @Nullable MatchCreateQuery.CreateMatch createMatch;

    private volatile String cachedString;

    private volatile int cachedHash;

    private volatile boolean hashCalculated;

    public Data(@Nullable MatchCreateQuery.CreateMatch createMatch) {
      this.createMatch = createMatch;
    }

    public @Nullable MatchCreateQuery.CreateMatch getCreateMatch() {
      return this.createMatch;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null createMatch is written out explicitly as a null object instead of being
          // skipped.
          writer.writeObject(fields[0], createMatch != null ? createMatch.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if (cachedString == null) {
        cachedString = "Data{"
          + "createMatch=" + createMatch
          + "}";
      }
      return cachedString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof MatchCreateQuery.Data) {
        MatchCreateQuery.Data that = (MatchCreateQuery.Data) o;
        // Two Data objects that both hold a null createMatch are equal, and hashCode gives both
        // the same value.
        return (this.createMatch == null) ? (that.createMatch == null) : this.createMatch.equals(that.createMatch);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!hashCalculated) {
        int h = 1;
        h *= 1000003;
        // A null field contributes 0, so Data(null) hashes to 1 * 1000003 ^ 0 = 1000003.
        h ^= (createMatch == null) ? 0 : createMatch.hashCode();
        cachedHash = h;
        hashCalculated = true;
      }
      return cachedHash;
    }

    public static final class Mapper implements ResponseFieldMapper<MatchCreateQuery.Data> {
      /**
       * A single CreateMatch mapper, reused for every response this mapper parses.
       */
      final MatchCreateQuery.CreateMatch.Mapper createMatchFieldMapper = new MatchCreateQuery.CreateMatch.Mapper();

      @Override
      public MatchCreateQuery.Data map(ResponseReader reader) {
        final MatchCreateQuery.CreateMatch createMatch = reader.readObject(fields[0], new ResponseReader.ObjectReader<MatchCreateQuery.CreateMatch>() {
          @Override
          public MatchCreateQuery.CreateMatch read(ResponseReader reader) {
            // Hands the nested reader to the shared CreateMatch mapper, which reads __typename and
            // then the fragment.
            return createMatchFieldMapper.map(reader);
          }
        });
        return new MatchCreateQuery.Data(createMatch);
      }
    }
  }
}
