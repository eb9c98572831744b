/*
 * Holds a Location's required __typename and optional updatedAt and converts them both ways
 * through Apollo's response reader and writer. Mapper reads both strings by index from
 * responseFields, and marshaller() writes them back in that order. Only typename is null-checked;
 * updatedAt may be null throughout, so equals and hashCode treat it null-aware. Instances are
 * immutable and cache toString and hashCode.
 */
package fragment;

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

public class LocationFieldsFragment implements GraphqlFragment {
  public static final String FRAGMENT_DEFINITION =
      "fragment LocationFieldsFragment on Location {\n"
          + "  __typename\n"
          + "  updatedAt\n"
          + "}";

  static final ResponseField[] responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("updatedAt", "updatedAt", null, true, Collections.<ResponseField.Condition>emptyList())
  };

  /**
   * Type names this fragment applies to, for matching against a response's __typename.
   */
  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList(
      "Location"
  ));

  @Nonnull final String typename;

  @Nullable final String updatedAt;

  /**
   * The caches read only final fields, so once filled they stay valid; volatile makes them visible
   * across threads.
   */
  private volatile String cachedString;

  private volatile int cachedHashCode;

  private volatile boolean hashCodeComputed;

  public LocationFieldsFragment(@Nonnull String typename, @Nullable String updatedAt) {
    this.typename = Utils.checkNotNull(typename, "__typename == null");
    // updatedAt is stored unchecked; null stands for an absent value.
    this.updatedAt = updatedAt;
  }

  @Nonnull
  public String get__typename() {
    return this.typename;
  }

  @Nullable
  public String getUpdatedAt() {
    return this.updatedAt;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString(responseFields[0], LocationFieldsFragment.this.typename);
        writer.writeString(responseFields[1], LocationFieldsFragment.this.updatedAt);
      }
    };
  }

  @Override
  public String toString() {
    if (this.cachedString == null) {
      // A null updatedAt is rendered as "null" by string concatenation.
      this.cachedString = "LocationFieldsFragment{"
        + "__typename=" + typename + ", "
        + "updatedAt=" + updatedAt
        + "}";
    }
    return this.cachedString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LocationFieldsFragment) {
      LocationFieldsFragment that = (LocationFieldsFragment) o;
      // Two fragments that both lack updatedAt compare equal through the null-aware check.
      return this.typename.equals(that.typename)
       && (this.updatedAt == null ? that.updatedAt == null : this.updatedAt.equals(that.updatedAt));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-by-1000003-then-xor scheme over typename then updatedAt; a null updatedAt
    // contributes 0, so the result then equals (1000003 ^ typename hash) * 1000003. The flag is
    // set after the value so readers that see it true see the value too.
    if (!this.hashCodeComputed) {
      int h = 1;
      h *= 1000003;
      h ^= typename.hashCode();
      h *= 1000003;
      h ^= (updatedAt == null) ? 0 : updatedAt.hashCode();
      this.cachedHashCode = h;
      this.hashCodeComputed = true;
    }
    return this.cachedHashCode;
  }

  public static final class Mapper implements ResponseFieldMapper<LocationFieldsFragment> {
    @Override
    public LocationFieldsFragment map(ResponseReader reader) {
      final String typename = reader.readString(responseFields[0]);
      final String updatedAt = reader.readString(responseFields[1]);
      return new LocationFieldsFragment(typename, updatedAt);
    }
  }
}
