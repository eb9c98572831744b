/*
 * Holds one Follower result shaped by FRAGMENT_DEFINITION, including its nested discoveryUser, and
 * converts it both ways through Apollo's response reader and writer. Mapper reads the four
 * top-level fields in responseFields order. It hands the discoveryUser object to
 * DiscoveryUser.Mapper, which reads __typename and passes that type name on to Fragments.Mapper to
 * build the spread DiscoveryUserFieldsFragment. Marshalling walks the same chain in reverse
 * through the nested marshaller() calls. Each class here is immutable once built and lazily caches
 * its toString and hashCode in volatile fields.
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

public class FollowerAllFieldsFragment implements GraphqlFragment {
  /**
   * GraphQL text of the selection. responseFields below must list the same top-level fields in the
   * same order, because map and marshal address them by array index.
   */
  public static final String FRAGMENT_DEFINITION =
      "fragment FollowerAllFieldsFragment on Follower {\n"
          + "  __typename\n"
          + "  id\n"
          + "  createdAt\n"
          + "  discoveryUser {\n"
          + "    __typename\n"
          + "    ...DiscoveryUserFieldsFragment\n"
          + "  }\n"
          + "}";

  static final ResponseField[] responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("createdAt", "createdAt", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("discoveryUser", "discoveryUser", null, true, Collections.<ResponseField.Condition>emptyList())
  };

  /**
   * Type names this fragment may apply to; a response's __typename is checked against such a list,
   * as Fragments.Mapper below does with DiscoveryUserFieldsFragment.POSSIBLE_TYPES.
   */
  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList(
      "Follower"
  ));

  @Nonnull final String typename;

  @Nonnull final String id;

  @Nonnull final String createdAt;

  @Nullable final DiscoveryUser discoveryUser;

  /**
   * Lazy caching holds up because every field the cached values depend on is final; volatile makes
   * a filled cache visible to other threads, and a race only has two threads compute the same
   * result.
   */
  private volatile String cachedString;

  private volatile int cachedHashCode;

  private volatile boolean hashCodeComputed;

  public FollowerAllFieldsFragment(@Nonnull String typename, @Nonnull String id,
      @Nonnull String createdAt, @Nullable DiscoveryUser discoveryUser) {
    // checkNotNull rejects null for the three required strings with the quoted message, so a
    // response lacking one fails at construction; discoveryUser is stored as given, null included.
    this.typename = Utils.checkNotNull(typename, "__typename == null");
    this.id = Utils.checkNotNull(id, "id == null");
    this.createdAt = Utils.checkNotNull(createdAt, "createdAt == null");
    this.discoveryUser = discoveryUser;
  }

  @Nonnull
  public String get__typename() {
    return this.typename;
  }

  @Nonnull
  public String getId() {
    return this.id;
  }

  @Nonnull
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
        writer.writeString(responseFields[0], FollowerAllFieldsFragment.this.typename);
        writer.writeString(responseFields[1], FollowerAllFieldsFragment.this.id);
        writer.writeString(responseFields[2], FollowerAllFieldsFragment.this.createdAt);
        // A null discoveryUser is written with a null marshaller rather than calling marshaller()
        // on it, which would throw a NullPointerException.
        writer.writeObject(responseFields[3], FollowerAllFieldsFragment.this.discoveryUser != null ? FollowerAllFieldsFragment.this.discoveryUser.marshaller() : null);
      }
    };
  }

  @Override
  public String toString() {
    // Built on first call and reused afterwards; a null discoveryUser appears as "null" through
    // string concatenation, otherwise its own cached toString is embedded.
    if (this.cachedString == null) {
      this.cachedString = "FollowerAllFieldsFragment{"
        + "__typename=" + typename + ", "
        + "id=" + id + ", "
        + "createdAt=" + createdAt + ", "
        + "discoveryUser=" + discoveryUser
        + "}";
    }
    return this.cachedString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FollowerAllFieldsFragment) {
      FollowerAllFieldsFragment that = (FollowerAllFieldsFragment) o;
      // Field-by-field comparison; discoveryUser uses a null-aware check so two fragments that
      // both lack it compare equal.
      return this.typename.equals(that.typename)
       && this.id.equals(that.id)
       && this.createdAt.equals(that.createdAt)
       && (this.discoveryUser == null ? that.discoveryUser == null : this.discoveryUser.equals(that.discoveryUser));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // h starts at 1 and for each field in declaration order is multiplied by 1000003, wrapping on
    // int overflow, then xored with that field's hash; a null discoveryUser contributes 0. For
    // example, a field hash of 0 leaves the product unchanged, so after the first field h would be
    // 1000003. cachedHashCode is written before the volatile hashCodeComputed, so a thread that
    // sees the flag set also sees the value.
    if (!this.hashCodeComputed) {
      int h = 1;
      h *= 1000003;
      h ^= typename.hashCode();
      h *= 1000003;
      h ^= id.hashCode();
      h *= 1000003;
      h ^= createdAt.hashCode();
      h *= 1000003;
      h ^= (discoveryUser == null) ? 0 : discoveryUser.hashCode();
      this.cachedHashCode = h;
      this.hashCodeComputed = true;
    }
    return this.cachedHashCode;
  }

  public static final class Mapper implements ResponseFieldMapper<FollowerAllFieldsFragment> {
    /**
     * Created once per Mapper and reused for every map call.
     */
    final DiscoveryUser.Mapper discoveryUserFieldMapper = new DiscoveryUser.Mapper();

    @Override
    public FollowerAllFieldsFragment map(ResponseReader reader) {
      final String typename = reader.readString(responseFields[0]);
      final String id = reader.readString(responseFields[1]);
      final String createdAt = reader.readString(responseFields[2]);
      // The anonymous ObjectReader delegates the nested object to discoveryUserFieldMapper, using
      // the reader it is handed for that object.
      final DiscoveryUser discoveryUser = reader.readObject(responseFields[3], new ResponseReader.ObjectReader<DiscoveryUser>() {
        @Override
        public DiscoveryUser read(ResponseReader reader) {
          return discoveryUserFieldMapper.map(reader);
        }
      });
      // The constructor enforces the required fields, so a null typename, id or createdAt from the
      // reader fails here instead of producing a partial fragment.
      return new FollowerAllFieldsFragment(typename, id, createdAt, discoveryUser);
    }
  }

  /**
   * The discoveryUser object: its own __typename plus the fields of the spread
   * DiscoveryUserFieldsFragment, held in Fragments.
   */
  public static class DiscoveryUser {
    /**
     * Both entries key on __typename. Index 0 reads it as a string; index 1 is the conditional
     * fragment whose type conditions list only DiscoveryUser, and its read goes through
     * readConditional in map.
     */
    static final ResponseField[] responseFields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forFragment("__typename", "__typename", Arrays.asList("DiscoveryUser"))
    };

    @Nonnull final String typename;

    @Nonnull private final Fragments fragments;

    private volatile String cachedString;

    private volatile int cachedHashCode;

    private volatile boolean hashCodeComputed;

    public DiscoveryUser(@Nonnull String typename, @Nonnull Fragments fragments) {
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      // Both parts are required, so a DiscoveryUser always carries a Fragments and toString,
      // equals and hashCode need no null checks.
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    @Nonnull
    public String get__typename() {
      return this.typename;
    }

    @Nonnull
    public Fragments getFragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(responseFields[0], DiscoveryUser.this.typename);
          // The fragment's fields go into the same writer, beside __typename rather than as a
          // nested object, mirroring the spread in the query text.
          DiscoveryUser.this.fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if (this.cachedString == null) {
        this.cachedString = "DiscoveryUser{"
          + "__typename=" + typename + ", "
          + "fragments=" + fragments
          + "}";
      }
      return this.cachedString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof DiscoveryUser) {
        DiscoveryUser that = (DiscoveryUser) o;
        return this.typename.equals(that.typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same multiply-then-xor scheme as the outer class, over typename then fragments.
      if (!this.hashCodeComputed) {
        int h = 1;
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        this.cachedHashCode = h;
        this.hashCodeComputed = true;
      }
      return this.cachedHashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<DiscoveryUser> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public DiscoveryUser map(ResponseReader reader) {
        final String typename = reader.readString(responseFields[0]);
        // readConditional supplies the object's type name as conditionalType, and Fragments.Mapper
        // uses it to decide which fragment to read.
        final Fragments fragments = reader.readConditional(responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new DiscoveryUser(typename, fragments);
      }
    }

    /**
     * Holds the spread fragment of discoveryUser; DiscoveryUserFieldsFragment is required, so a
     * Fragments always carries one.
     */
    public static class Fragments {
      @Nonnull final DiscoveryUserFieldsFragment discoveryUserFieldsFragment;

      private volatile String cachedString;

      private volatile int cachedHashCode;

      private volatile boolean hashCodeComputed;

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
            final DiscoveryUserFieldsFragment $discoveryUserFieldsFragment = Fragments.this.discoveryUserFieldsFragment;
            if ($discoveryUserFieldsFragment != null) {
              $discoveryUserFieldsFragment.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if (this.cachedString == null) {
          this.cachedString = "Fragments{"
            + "discoveryUserFieldsFragment=" + discoveryUserFieldsFragment
            + "}";
        }
        return this.cachedString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof Fragments) {
          Fragments that = (Fragments) o;
          return this.discoveryUserFieldsFragment.equals(that.discoveryUserFieldsFragment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        // One-field form of the scheme: 1000003 xored with the fragment's hash.
        if (!this.hashCodeComputed) {
          int h = 1;
          h *= 1000003;
          h ^= discoveryUserFieldsFragment.hashCode();
          this.cachedHashCode = h;
          this.hashCodeComputed = true;
        }
        return this.cachedHashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        /**
         * Created once per Mapper and reused across map calls.
         */
        final DiscoveryUserFieldsFragment.Mapper discoveryUserFieldsFragmentFieldMapper = new DiscoveryUserFieldsFragment.Mapper();

        @Override
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull final String conditionalType) {
          DiscoveryUserFieldsFragment discoveryUserFieldsFragment = null;
          // The fragment is read only when conditionalType is in
          // DiscoveryUserFieldsFragment.POSSIBLE_TYPES; otherwise the local stays null and
          // checkNotNull below rejects it, so an unmatched type makes mapping fail rather than
          // yield an empty Fragments.
          if (DiscoveryUserFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            discoveryUserFieldsFragment = discoveryUserFieldsFragmentFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(discoveryUserFieldsFragment, "discoveryUserFieldsFragment == null"));
        }
      }
    }
  }
}
