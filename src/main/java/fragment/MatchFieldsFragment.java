/*
 * Holds the required __typename and id of a Match and converts them both ways through Apollo's
 * response reader and writer. Mapper reads the two strings by index from responseFields and builds
 * the fragment through the null-checking constructor. marshaller() writes them back in the same
 * order. Instances are immutable and cache toString and hashCode lazily.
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

public class MatchFieldsFragment implements GraphqlFragment {
  /**
   * Query text of the selection; responseFields must follow its field order, since map and marshal
   * use fixed indexes.
   */
  public static final String FRAGMENT_DEFINITION =
      "fragment MatchFieldsFragment on Match {\n"
          + "  __typename\n"
          + "  id\n"
          + "}";

  /**
   * Both strings are required (false flag); index 0 is typename and index 1 is id.
   */
  static final ResponseField[] responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList())
  };

  /**
   * Type names this fragment applies to, for matching against a response's __typename.
   */
  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList(
      "Match"
  ));

  @Nonnull final String typename;

  @Nonnull final String id;

  /**
   * Caches over final fields only, so a filled value never goes stale; volatile publishes it
   * across threads.
   */
  private volatile String cachedString;

  private volatile int cachedHashCode;

  private volatile boolean hashCodeComputed;

  public MatchFieldsFragment(@Nonnull String typename, @Nonnull String id) {
    // Both strings are rejected when null, with the quoted message.
    this.typename = Utils.checkNotNull(typename, "__typename == null");
    this.id = Utils.checkNotNull(id, "id == null");
  }

  @Nonnull
  public String get__typename() {
    return this.typename;
  }

  @Nonnull
  public String getId() {
    return this.id;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString(responseFields[0], MatchFieldsFragment.this.typename);
        writer.writeString(responseFields[1], MatchFieldsFragment.this.id);
      }
    };
  }

  @Override
  public String toString() {
    if (this.cachedString == null) {
      this.cachedString = "MatchFieldsFragment{"
        + "__typename=" + typename + ", "
        + "id=" + id
        + "}";
    }
    return this.cachedString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MatchFieldsFragment) {
      MatchFieldsFragment that = (MatchFieldsFragment) o;
      return this.typename.equals(that.typename)
       && this.id.equals(that.id);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Computes ((1 * 1000003) ^ typename hash) * 1000003 ^ id hash with int overflow wrapping,
    // then sets the flag after storing the value so a thread that sees the flag also sees the
    // hash.
    if (!this.hashCodeComputed) {
      int h = 1;
      h *= 1000003;
      h ^= typename.hashCode();
      h *= 1000003;
      h ^= id.hashCode();
      this.cachedHashCode = h;
      this.hashCodeComputed = true;
    }
    return this.cachedHashCode;
  }

  public static final class Mapper implements ResponseFieldMapper<MatchFieldsFragment> {
    @Override
    public MatchFieldsFragment map(ResponseReader reader) {
      final String typename = reader.readString(responseFields[0]);
      final String id = reader.readString(responseFields[1]);
      // The constructor rejects a null typename or id from the reader.
      return new MatchFieldsFragment(typename, id);
    }
  }
}
