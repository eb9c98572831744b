/*
 * Holds the required __typename, id and createdAt of a Like and converts them both ways through
 * Apollo's response reader and writer. Mapper reads the three strings by index from responseFields
 * and builds the fragment through the null-checking constructor. marshaller() writes the same
 * fields back in that order. Instances are immutable, and toString and hashCode are computed once
 * and cached.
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

public class LikeFieldsFragment implements GraphqlFragment {
  /**
   * Query text of the selection; responseFields must match it in field order, because map and
   * marshal use fixed indexes.
   */
  public static final String FRAGMENT_DEFINITION =
      "fragment LikeFieldsFragment on Like {\n"
          + "  __typename\n"
          + "  id\n"
          + "  createdAt\n"
          + "}";

  /**
   * All three strings are required (false flag); index 0 is typename, 1 is id and 2 is createdAt.
   */
  static final ResponseField[] responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("createdAt", "createdAt", null, false, Collections.<ResponseField.Condition>emptyList())
  };

  /**
   * Type names this fragment applies to, for matching against a response's __typename.
   */
  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList(
      "Like"
  ));

  @Nonnull final String typename;

  @Nonnull final String id;

  @Nonnull final String createdAt;

  /**
   * The cached values depend only on final fields, so they never go stale; volatile publishes them
   * to other threads.
   */
  private volatile String cachedString;

  private volatile int cachedHashCode;

  private volatile boolean hashCodeComputed;

  public LikeFieldsFragment(@Nonnull String typename, @Nonnull String id,
      @Nonnull String createdAt) {
    // Null for any of the three strings is rejected with the quoted message, so construction fails
    // rather than holding a missing value.
    this.typename = Utils.checkNotNull(typename, "__typename == null");
    this.id = Utils.checkNotNull(id, "id == null");
    this.createdAt = Utils.checkNotNull(createdAt, "createdAt == null");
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

  @Override
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString(responseFields[0], LikeFieldsFragment.this.typename);
        writer.writeString(responseFields[1], LikeFieldsFragment.this.id);
        writer.writeString(responseFields[2], LikeFieldsFragment.this.createdAt);
      }
    };
  }

  @Override
  public String toString() {
    // Computed on the first call and reused after that.
    if (this.cachedString == null) {
      this.cachedString = "LikeFieldsFragment{"
        + "__typename=" + typename + ", "
        + "id=" + id + ", "
        + "createdAt=" + createdAt
        + "}";
    }
    return this.cachedString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LikeFieldsFragment) {
      LikeFieldsFragment that = (LikeFieldsFragment) o;
      return this.typename.equals(that.typename)
       && this.id.equals(that.id)
       && this.createdAt.equals(that.createdAt);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiply by 1000003, then xor in each field's hash, over typename, id and createdAt in that
    // order, with int overflow wrapping. hashCodeComputed is written last so a thread seeing it
    // true also sees cachedHashCode.
    if (!this.hashCodeComputed) {
      int h = 1;
      h *= 1000003;
      h ^= typename.hashCode();
      h *= 1000003;
      h ^= id.hashCode();
      h *= 1000003;
      h ^= createdAt.hashCode();
      this.cachedHashCode = h;
      this.hashCodeComputed = true;
    }
    return this.cachedHashCode;
  }

  public static final class Mapper implements ResponseFieldMapper<LikeFieldsFragment> {
    @Override
    public LikeFieldsFragment map(ResponseReader reader) {
      final String typename = reader.readString(responseFields[0]);
      final String id = reader.readString(responseFields[1]);
      final String createdAt = reader.readString(responseFields[2]);
      // The constructor rejects any null the reader returns.
      return new LikeFieldsFragment(typename, id, createdAt);
    }
  }
}
