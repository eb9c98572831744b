/*
 * Holds a GraphQL fragment on ProfileVisited: a required type name and id, an optional lastVisitAt
 * string, and an optional nested discoveryUser whose own fields come from
 * DiscoveryUserFieldsFragment. Reading runs from Mapper to DiscoveryUser.Mapper to
 * Fragments.Mapper to DiscoveryUserFieldsFragment.Mapper, with each step passing its
 * ResponseReader down. Writing runs the other way through the marshallers, putting the nested
 * fragment's fields at the discoveryUser level beside its __typename. Each level is an immutable
 * value whose equals and hashCode include the nested levels, and whose toString and hashCode
 * results are cached per instance.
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

public class ProfileVisitedFullFieldsFragment implements GraphqlFragment {
  public static final String FRAGMENT_DEFINITION = "fragment ProfileVisitedFullFieldsFragment on ProfileVisited {\n"
      + "  __typename\n"
      + "  id\n"
      + "  lastVisitAt\n"
      + "  discoveryUser {\n"
      + "    __typename\n"
      + "    ...DiscoveryUserFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * Positions 0 to 3 are __typename, id, lastVisitAt and discoveryUser, and marshaller and Mapper
   * rely on this order. discoveryUser is declared with forObject, so it is read and written as a
   * nested object rather than a scalar, and both it and lastVisitAt are marked optional.
   */
  final static ResponseField[] responseFields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("lastVisitAt", "lastVisitAt", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("discoveryUser", "discoveryUser", null, true, Collections.<ResponseField.Condition>emptyList())
  };

  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList(
      "ProfileVisited"
 ));

  final @Nonnull String typename;

  final @Nonnull String id;

  final @Nullable String lastVisitAt;

  final @Nullable DiscoveryUser discoveryUser;

  private volatile String cachedString;

  private volatile int cachedHash;

  private volatile boolean hashComputed;

  /**
   * Only typename and id are null-checked, so a visit with no lastVisitAt or no discoveryUser
   * still builds.
   */
  public ProfileVisitedFullFieldsFragment(@Nonnull String typename, @Nonnull String id,
      @Nullable String lastVisitAt, @Nullable DiscoveryUser discoveryUser) {
    this.typename = Utils.checkNotNull(typename, "__typename == null");
    this.id = Utils.checkNotNull(id, "id == null");
    this.lastVisitAt = lastVisitAt;
    this.discoveryUser = discoveryUser;
  }

  public @Nonnull String get__typename() {
    return this.typename;
  }

  public @Nonnull String getId() {
    return this.id;
  }

  public @Nullable String getLastVisitAt() {
    return this.lastVisitAt;
  }

  public @Nullable DiscoveryUser getDiscoveryUser() {
    return this.discoveryUser;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString(responseFields[0], ProfileVisitedFullFieldsFragment.this.typename);
        writer.writeString(responseFields[1], ProfileVisitedFullFieldsFragment.this.id);
        writer.writeString(responseFields[2], ProfileVisitedFullFieldsFragment.this.lastVisitAt);
        // A null discoveryUser is written with a null marshaller. Otherwise the nested object
        // marshals its own fields.
        writer.writeObject(responseFields[3], ProfileVisitedFullFieldsFragment.this.discoveryUser != null ? ProfileVisitedFullFieldsFragment.this.discoveryUser.marshaller() : null);
      }
    };
  }

  @Override
  public String toString() {
    if (cachedString == null) {
      // discoveryUser prints through its own cached toString, so the text nests, for example
      // discoveryUser=DiscoveryUser{__typename=..., fragments=Fragments{...}}.
      cachedString = "ProfileVisitedFullFieldsFragment{"
        + "__typename=" + typename + ", "
        + "id=" + id + ", "
        + "lastVisitAt=" + lastVisitAt + ", "
        + "discoveryUser=" + discoveryUser
        + "}";
    }
    return cachedString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ProfileVisitedFullFieldsFragment) {
      ProfileVisitedFullFieldsFragment that = (ProfileVisitedFullFieldsFragment) o;
      // lastVisitAt compares as plain strings, so the same moment written in two different text
      // forms counts as unequal.
      return this.typename.equals(that.typename)
       && this.id.equals(that.id)
       && ((this.lastVisitAt == null) ? (that.lastVisitAt == null) : this.lastVisitAt.equals(that.lastVisitAt))
       && ((this.discoveryUser == null) ? (that.discoveryUser == null) : this.discoveryUser.equals(that.discoveryUser));
    }
    return false;
  }

  @Override
  public int hashCode() {
    if (!hashComputed) {
      int h = 1;
      h *= 1000003;
      h ^= typename.hashCode();
      h *= 1000003;
      h ^= id.hashCode();
      h *= 1000003;
      h ^= (lastVisitAt == null) ? 0 : lastVisitAt.hashCode();
      h *= 1000003;
      // Delegates to DiscoveryUser.hashCode, which is cached on that object too, so repeated calls
      // do not walk the nested levels again.
      h ^= (discoveryUser == null) ? 0 : discoveryUser.hashCode();
      cachedHash = h;
      hashComputed = true;
    }
    return cachedHash;
  }

  public static final class Mapper implements ResponseFieldMapper<ProfileVisitedFullFieldsFragment> {
    /**
     * Created once per Mapper and reused for every map call.
     */
    final DiscoveryUser.Mapper discoveryUserMapper = new DiscoveryUser.Mapper();

    @Override
    public ProfileVisitedFullFieldsFragment map(ResponseReader reader) {
      final String typename = reader.readString(responseFields[0]);
      final String id = reader.readString(responseFields[1]);
      final String lastVisitAt = reader.readString(responseFields[2]);
      // readObject hands the nested object to the ObjectReader, which delegates to
      // DiscoveryUser.Mapper using the reader it is given for that object.
      final DiscoveryUser discoveryUser = reader.readObject(responseFields[3], new ResponseReader.ObjectReader<DiscoveryUser>() {
        @Override
        public DiscoveryUser read(ResponseReader reader) {
          return discoveryUserMapper.map(reader);
        }
      });
      return new ProfileVisitedFullFieldsFragment(typename, id, lastVisitAt, discoveryUser);
    }
  }

  /**
   * Nested value for the discoveryUser field: a required type name plus a Fragments holder
   * carrying the spread DiscoveryUserFieldsFragment.
   */
  public static class DiscoveryUser {
    /**
     * Entry 1 is a fragment field keyed on __typename with the type condition list DiscoveryUser.
     * readConditional uses it to get the object's type name and pass it on to the fragment mapper.
     */
    final static ResponseField[] responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forFragment("__typename", "__typename", Arrays.asList(
          "DiscoveryUser"
          ))
    };

    final @Nonnull String typename;

    private final @Nonnull Fragments fragments;

    private volatile String cachedString;

    private volatile int cachedHash;

    private volatile boolean hashComputed;

    /**
     * Both arguments are required. A null Fragments fails at construction with the message
     * fragments == null.
     */
    public DiscoveryUser(@Nonnull String typename, @Nonnull Fragments fragments) {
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
          writer.writeString(responseFields[0], DiscoveryUser.this.typename);
          // The fragment's fields go into the same writer rather than into a sub-object, so they
          // sit beside __typename in the output.
          DiscoveryUser.this.fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if (cachedString == null) {
        cachedString = "DiscoveryUser{"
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
      if (o instanceof DiscoveryUser) {
        DiscoveryUser that = (DiscoveryUser) o;
        // Equality also compares fragments, so two users with the same type name but different
        // fragment contents are unequal.
        return this.typename.equals(that.typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!hashComputed) {
        int h = 1;
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        cachedHash = h;
        hashComputed = true;
      }
      return cachedHash;
    }

    public static final class Mapper implements ResponseFieldMapper<DiscoveryUser> {
      final Fragments.Mapper fragmentsMapper = new Fragments.Mapper();

      @Override
      public DiscoveryUser map(ResponseReader reader) {
        final String typename = reader.readString(responseFields[0]);
        // readConditional reads the type name and calls the ConditionalTypeReader with it as
        // conditionalType, together with the reader for this object.
        final Fragments fragments = reader.readConditional(responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsMapper.map(reader, conditionalType);
          }
        });
        return new DiscoveryUser(typename, fragments);
      }
    }

    /**
     * Holds the fragment spreads selected on discoveryUser. Here there is one,
     * DiscoveryUserFieldsFragment, and it is required.
     */
    public static class Fragments {
      final @Nonnull DiscoveryUserFieldsFragment discoveryUserFieldsFragment;

      private volatile String cachedString;

      private volatile int cachedHash;

      private volatile boolean hashComputed;

      public Fragments(@Nonnull DiscoveryUserFieldsFragment discoveryUserFieldsFragment) {
        this.discoveryUserFieldsFragment = Utils.checkNotNull(discoveryUserFieldsFragment, "discoveryUserFieldsFragment == null");
      }

      public @Nonnull DiscoveryUserFieldsFragment getDiscoveryUserFieldsFragment() {
        return this.discoveryUserFieldsFragment;
      }

      /**
       * Writes only the nested fragment's own fields, with no wrapping field, onto the writer the
       * caller supplies.
       */
      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final DiscoveryUserFieldsFragment $discoveryUserFieldsFragment = discoveryUserFieldsFragment;
            if ($discoveryUserFieldsFragment != null) { $discoveryUserFieldsFragment.marshaller().marshal(writer); }
          }
        };
      }

      @Override
      public String toString() {
        if (cachedString == null) {
          cachedString = "Fragments{"
            + "discoveryUserFieldsFragment=" + discoveryUserFieldsFragment
            + "}";
        }
        return cachedString;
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
        // With a single field, the result is 1000003 XORed with the fragment's hash.
        if (!hashComputed) {
          int h = 1;
          h *= 1000003;
          h ^= discoveryUserFieldsFragment.hashCode();
          cachedHash = h;
          hashComputed = true;
        }
        return cachedHash;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        /**
         * One DiscoveryUserFieldsFragment.Mapper per Fragments.Mapper, reused across calls.
         */
        final DiscoveryUserFieldsFragment.Mapper discoveryUserFieldsMapper = new DiscoveryUserFieldsFragment.Mapper();

        @Nonnull
        @Override
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          // Maps the fragment only when conditionalType is in
          // DiscoveryUserFieldsFragment.POSSIBLE_TYPES. Otherwise the value is null and the check
          // on the next line fails with discoveryUserFieldsFragment == null, so a discoveryUser
          // whose type is outside that list makes the whole map call fail.
          final DiscoveryUserFieldsFragment discoveryUserFieldsFragment = DiscoveryUserFieldsFragment.POSSIBLE_TYPES.contains(conditionalType) ? discoveryUserFieldsMapper.map(reader) : null;
          return new Fragments(Utils.checkNotNull(discoveryUserFieldsFragment, "discoveryUserFieldsFragment == null"));
        }
      }
    }
  }
}
