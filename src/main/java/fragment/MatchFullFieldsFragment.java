/*
 * Holds one Match record read from a GraphQL response and can write it back out, with a nested
 * discoveryUser whose fields come from a separate fragment. Mapper reads each entry of `fields` in
 * array order through a ResponseReader. It hands the discoveryUser object to DiscoveryUser.Mapper,
 * which asks Fragments.Mapper to build the DiscoveryUserFieldsFragment for the reported type, and
 * then calls the constructor. The marshaller writes the same `fields` indices in the same order,
 * so the array, the reader, the writer and FRAGMENT_DEFINITION must stay in step. Instances are
 * immutable, and toString and hashCode are computed once and cached in volatile fields.
 */
package fragment;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MatchFullFieldsFragment implements GraphqlFragment {
  /**
   * Query text for this fragment; its selections list the same fields, in the same order, as the
   * `fields` array. It refers to DiscoveryUserFieldsFragment by name, so any query that uses this
   * fragment must also carry that fragment's definition.
   */
  public static final String FRAGMENT_DEFINITION = "fragment MatchFullFieldsFragment on Match {\n"
      + "  __typename\n"
      + "  id\n"
      + "  matchesAt\n"
      + "  updatedAt\n"
      + "  createdAt\n"
      + "  discoveryUser {\n"
      + "    __typename\n"
      + "    ...DiscoveryUserFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * Field descriptors indexed by position: 0 __typename, 1 id, 2 to 4 the three timestamps, 5
   * discoveryUser. The fourth argument marks a field optional; it is false only for __typename and
   * id, the two values the constructor rejects when null. Mapper and marshaller address entries by
   * these indices, so inserting a field means shifting every later index in both.
   */
  static final ResponseField[] fields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("matchesAt", "matchesAt", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("updatedAt", "updatedAt", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("createdAt", "createdAt", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("discoveryUser", "discoveryUser", null, true, Collections.<ResponseField.Condition>emptyList())
  };

  /**
   * Concrete type names this fragment applies to. Code that picks fragments by a reported
   * __typename tests membership in such a list, as Fragments.Mapper below does for its own
   * fragment.
   */
  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList(
      "Match"));

  @Nonnull final String __typename;

  @Nonnull final String id;

  @Nullable final String matchesAt;

  @Nullable final String updatedAt;

  @Nullable final String createdAt;

  @Nullable final DiscoveryUser discoveryUser;

  /**
   * Cached toString result, null until the first call. Every field it is built from is final, so
   * two threads racing here only build the same string twice.
   */
  private volatile String $toString;

  private volatile int $hashCode;

  /**
   * A separate flag rather than testing $hashCode for 0, so a hash that happens to be 0 is still
   * computed only once.
   */
  private volatile boolean $hashCodeMemoized;

  public MatchFullFieldsFragment(@Nonnull String __typename, @Nonnull String id,
      @Nullable String matchesAt, @Nullable String updatedAt, @Nullable String createdAt,
      @Nullable DiscoveryUser discoveryUser) {
    // Required values: a response missing __typename or id makes Mapper.map fail here instead of
    // producing a partial object. The other four fields are optional and stored as given, null
    // included.
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.id = Utils.checkNotNull(id, "id == null");
    this.matchesAt = matchesAt;
    this.updatedAt = updatedAt;
    this.createdAt = createdAt;
    this.discoveryUser = discoveryUser;
  }

  @Nonnull
  public String get__typename() {
    return this.__typename;
  }

  @Nonnull
  public String getId() {
    return this.id;
  }

  @Nullable
  public String getMatchesAt() {
    return this.matchesAt;
  }

  @Nullable
  public String getUpdatedAt() {
    return this.updatedAt;
  }

  @Nullable
  public String getCreatedAt() {
    return this.createdAt;
  }

  @Nullable
  public DiscoveryUser getDiscoveryUser() {
    return this.discoveryUser;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString(fields[0], __typename);
        writer.writeString(fields[1], id);
        writer.writeString(fields[2], matchesAt);
        writer.writeString(fields[3], updatedAt);
        writer.writeString(fields[4], createdAt);
        // A null discoveryUser is written as a null object; otherwise its own marshaller writes
        // the nested fields.
        writer.writeObject(fields[5], discoveryUser != null ? discoveryUser.marshaller() : null);
      }
    };
  }

  @Override
  public String toString() {
    if ($toString == null) {
      $toString = "MatchFullFieldsFragment{"
        + "__typename=" + __typename + ", "
        + "id=" + id + ", "
        + "matchesAt=" + matchesAt + ", "
        + "updatedAt=" + updatedAt + ", "
        + "createdAt=" + createdAt + ", "
        + "discoveryUser=" + discoveryUser
        + "}";
    }
    return $toString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MatchFullFieldsFragment) {
      MatchFullFieldsFragment that = (MatchFullFieldsFragment) o;
      // __typename and id can never be null after construction, so they are compared directly.
      // Each optional field uses a null-safe comparison in which two nulls count as equal.
      return this.__typename.equals(that.__typename)
       && this.id.equals(that.id)
       && (this.matchesAt == null ? that.matchesAt == null : this.matchesAt.equals(that.matchesAt))
       && (this.updatedAt == null ? that.updatedAt == null : this.updatedAt.equals(that.updatedAt))
       && (this.createdAt == null ? that.createdAt == null : this.createdAt.equals(that.createdAt))
       && (this.discoveryUser == null ? that.discoveryUser == null : this.discoveryUser.equals(that.discoveryUser));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies h by 1000003 and XORs in one field's hash, with null adding 0, so both
    // the values and their order shape the result. Starting from h = 1, the first multiply gives
    // 1000003 before __typename is mixed in. Later multiplies overflow int and wrap, which only
    // scrambles bits further.
    if (!$hashCodeMemoized) {
      int h = 1;
      h *= 1000003;
      h ^= this.__typename.hashCode();
      h *= 1000003;
      h ^= this.id.hashCode();
      h *= 1000003;
      h ^= (matchesAt == null) ? 0 : matchesAt.hashCode();
      h *= 1000003;
      h ^= (updatedAt == null) ? 0 : updatedAt.hashCode();
      h *= 1000003;
      h ^= (createdAt == null) ? 0 : createdAt.hashCode();
      h *= 1000003;
      h ^= (discoveryUser == null) ? 0 : discoveryUser.hashCode();
      // The hash is stored before the volatile flag is set, so a thread that reads
      // $hashCodeMemoized as true also reads the finished hash.
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  /**
   * Builds an instance from a ResponseReader. One DiscoveryUser.Mapper is created per Mapper and
   * reused for every nested object it reads.
   */
  public static final class Mapper implements ResponseFieldMapper<MatchFullFieldsFragment> {
    final DiscoveryUser.Mapper discoveryUserFieldMapper = new DiscoveryUser.Mapper();

    @Override
    public MatchFullFieldsFragment map(ResponseReader reader) {
      final String __typename = reader.readString(fields[0]);
      final String id = reader.readString(fields[1]);
      final String matchesAt = reader.readString(fields[2]);
      final String updatedAt = reader.readString(fields[3]);
      final String createdAt = reader.readString(fields[4]);
      // The reader passes the nested discoveryUser object to this callback, which delegates to the
      // shared DiscoveryUser.Mapper.
      final DiscoveryUser discoveryUser = reader.readObject(fields[5], new ResponseReader.ObjectReader<DiscoveryUser>() {
        @Override
        public DiscoveryUser read(ResponseReader reader) {
          return discoveryUserFieldMapper.map(reader);
        }
      });
      return new MatchFullFieldsFragment(__typename, id, matchesAt, updatedAt, createdAt, discoveryUser);
    }
  }

  /**
   * Nested discoveryUser object: its own required __typename plus a required Fragments holder,
   * whose content is produced by DiscoveryUserFieldsFragment.
   */
  public static class DiscoveryUser {
    /**
     * Index 0 reads the nested __typename. Index 1 is a fragment descriptor keyed on __typename
     * with the type condition "DiscoveryUser"; Mapper uses it in readConditional to pass the
     * reported type name on to Fragments.Mapper.
     */
    static final ResponseField[] fields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forFragment("__typename", "__typename", Arrays.asList("DiscoveryUser"))
    };

    @Nonnull final String __typename;

    @Nonnull private final DiscoveryUser.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public DiscoveryUser(@Nonnull String __typename, @Nonnull DiscoveryUser.Fragments fragments) {
      // Both values are required, so a discoveryUser whose fragment could not be built never gets
      // this far.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    @Nonnull
    public String get__typename() {
      return this.__typename;
    }

    @Nonnull
    public DiscoveryUser.Fragments getFragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(fields[0], __typename);
          // Fragment fields are written through the same writer right after __typename, so they
          // land at the same level as __typename and not inside a further nested object.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "DiscoveryUser{"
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
      if (o instanceof DiscoveryUser) {
        DiscoveryUser that = (DiscoveryUser) o;
        // Equality covers the type name and then defers to the holder's equals, which compares the
        // contained fragment.
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same mixing as the outer hashCode, over two fields.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= this.fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<DiscoveryUser> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public DiscoveryUser map(ResponseReader reader) {
        final String __typename = reader.readString(fields[0]);
        // readConditional supplies the type name the response reported as conditionalType, and
        // Fragments.Mapper decides from it which fragment it can build.
        final Fragments fragments = reader.readConditional(fields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new DiscoveryUser(__typename, fragments);
      }
    }

    /**
     * Wraps the fragment that supplies the discovery user's fields. The constructor rejects null,
     * so a holder always contains a fragment.
     */
    public static class Fragments {
      @Nonnull final DiscoveryUserFieldsFragment discoveryUserFieldsFragment;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull DiscoveryUserFieldsFragment discoveryUserFieldsFragment) {
        this.discoveryUserFieldsFragment = Utils.checkNotNull(discoveryUserFieldsFragment, "discoveryUserFieldsFragment == null");
      }

      @Nonnull
      public DiscoveryUserFieldsFragment getDiscoveryUserFieldsFragment() {
        return this.discoveryUserFieldsFragment;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final DiscoveryUserFieldsFragment $discoveryUserFieldsFragment = discoveryUserFieldsFragment;
            if ($discoveryUserFieldsFragment != null) {
              $discoveryUserFieldsFragment.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "discoveryUserFieldsFragment=" + discoveryUserFieldsFragment
            + "}";
        }
        return $toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof Fragments) {
          Fragments that = (Fragments) o;
          // Two holders are equal exactly when their contained fragments are equal.
          return this.discoveryUserFieldsFragment.equals(that.discoveryUserFieldsFragment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= this.discoveryUserFieldsFragment.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      /**
       * Stateful only in the reused DiscoveryUserFieldsFragment.Mapper. It is called once per
       * nested discoveryUser with that object's reported type.
       */
      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final DiscoveryUserFieldsFragment.Mapper discoveryUserFieldsFragmentFieldMapper = new DiscoveryUserFieldsFragment.Mapper();

        @Override
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          DiscoveryUserFieldsFragment discoveryUserFieldsFragment = null;
          // Maps DiscoveryUserFieldsFragment only when the reported type is one of that fragment's
          // POSSIBLE_TYPES. For any other type the variable stays null and the check below fails,
          // so an unexpected type name aborts the whole mapping rather than producing an empty
          // holder.
          if (DiscoveryUserFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            discoveryUserFieldsFragment = discoveryUserFieldsFragmentFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(discoveryUserFieldsFragment, "discoveryUserFieldsFragment == null"));
        }
      }
    }
  }
}
