/*
 * Holds the fields a GraphQL fragment on Photo selects as an immutable value: a required type name
 * and id plus optional image URLs, pixel dimensions and a like count. The nested Mapper reads each
 * field from a ResponseReader by its index in responseFields, and marshaller writes the same
 * fields to a ResponseWriter in the same order, so the array defines both directions. equals,
 * hashCode and toString allow each of the five optional fields to be null, and the last two cache
 * their results per instance.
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

public class PhotoFieldsFragment implements GraphqlFragment {
  public static final String FRAGMENT_DEFINITION = "fragment PhotoFieldsFragment on Photo {\n"
      + "  __typename\n"
      + "  id\n"
      + "  thumbnailUrl\n"
      + "  originalUrl\n"
      + "  originalWidth\n"
      + "  originalHeight\n"
      + "  likesCount\n"
      + "}";

  /**
   * Index order is 0 __typename, 1 id, 2 thumbnailUrl, 3 originalUrl, 4 originalWidth, 5
   * originalHeight, 6 likesCount, and marshaller and Mapper use only these positions. The boolean
   * after null is false for the two required fields and true for the five optional ones, and the
   * last three fields travel as Long.
   */
  final static ResponseField[] responseFields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("thumbnailUrl", "thumbnailUrl", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("originalUrl", "originalUrl", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forLong("originalWidth", "originalWidth", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forLong("originalHeight", "originalHeight", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forLong("likesCount", "likesCount", null, true, Collections.<ResponseField.Condition>emptyList())
  };

  /**
   * The single concrete type this fragment applies to, for callers that match a __typename before
   * mapping.
   */
  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList(
      "Photo"
 ));

  final @Nonnull String typename;

  final @Nonnull String id;

  final @Nullable String thumbnailUrl;

  final @Nullable String originalUrl;

  final @Nullable Long originalWidth;

  final @Nullable Long originalHeight;

  final @Nullable Long likesCount;

  /**
   * Built on the first toString call. Because every field is final, two threads that race here
   * build identical text.
   */
  private volatile String cachedString;

  private volatile int cachedHash;

  private volatile boolean hashComputed;

  /**
   * Only typename and id are checked for null. The other five are stored as given, so a photo with
   * none of the optional fields still builds.
   */
  public PhotoFieldsFragment(@Nonnull String typename, @Nonnull String id, @Nullable String thumbnailUrl,
      @Nullable String originalUrl, @Nullable Long originalWidth, @Nullable Long originalHeight,
      @Nullable Long likesCount) {
    this.typename = Utils.checkNotNull(typename, "__typename == null");
    this.id = Utils.checkNotNull(id, "id == null");
    this.thumbnailUrl = thumbnailUrl;
    this.originalUrl = originalUrl;
    this.originalWidth = originalWidth;
    this.originalHeight = originalHeight;
    this.likesCount = likesCount;
  }

  public @Nonnull String get__typename() {
    return this.typename;
  }

  public @Nonnull String getId() {
    return this.id;
  }

  public @Nullable String getThumbnailUrl() {
    return this.thumbnailUrl;
  }

  public @Nullable String getOriginalUrl() {
    return this.originalUrl;
  }

  public @Nullable Long getOriginalWidth() {
    return this.originalWidth;
  }

  public @Nullable Long getOriginalHeight() {
    return this.originalHeight;
  }

  public @Nullable Long getLikesCount() {
    return this.likesCount;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString(responseFields[0], PhotoFieldsFragment.this.typename);
        writer.writeString(responseFields[1], PhotoFieldsFragment.this.id);
        writer.writeString(responseFields[2], PhotoFieldsFragment.this.thumbnailUrl);
        writer.writeString(responseFields[3], PhotoFieldsFragment.this.originalUrl);
        writer.writeLong(responseFields[4], PhotoFieldsFragment.this.originalWidth);
        writer.writeLong(responseFields[5], PhotoFieldsFragment.this.originalHeight);
        writer.writeLong(responseFields[6], PhotoFieldsFragment.this.likesCount);
      }
    };
  }

  @Override
  public String toString() {
    // A null optional field prints as the word null through string concatenation, for example
    // thumbnailUrl=null.
    if (cachedString == null) {
      cachedString = "PhotoFieldsFragment{"
        + "__typename=" + typename + ", "
        + "id=" + id + ", "
        + "thumbnailUrl=" + thumbnailUrl + ", "
        + "originalUrl=" + originalUrl + ", "
        + "originalWidth=" + originalWidth + ", "
        + "originalHeight=" + originalHeight + ", "
        + "likesCount=" + likesCount
        + "}";
    }
    return cachedString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PhotoFieldsFragment) {
      PhotoFieldsFragment that = (PhotoFieldsFragment) o;
      // Each nullable field matches when both sides are null or when equals holds. For the Long
      // fields, Long.equals compares values, so two boxed 640s match even when they are distinct
      // objects.
      return this.typename.equals(that.typename)
       && this.id.equals(that.id)
       && ((this.thumbnailUrl == null) ? (that.thumbnailUrl == null) : this.thumbnailUrl.equals(that.thumbnailUrl))
       && ((this.originalUrl == null) ? (that.originalUrl == null) : this.originalUrl.equals(that.originalUrl))
       && ((this.originalWidth == null) ? (that.originalWidth == null) : this.originalWidth.equals(that.originalWidth))
       && ((this.originalHeight == null) ? (that.originalHeight == null) : this.originalHeight.equals(that.originalHeight))
       && ((this.likesCount == null) ? (that.likesCount == null) : this.likesCount.equals(that.likesCount));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR step in the same field order as equals, with 0
    // standing for a null field. Every field that equals compares feeds the hash, so equal
    // instances get equal hashes.
    if (!hashComputed) {
      int h = 1;
      h *= 1000003;
      h ^= typename.hashCode();
      h *= 1000003;
      h ^= id.hashCode();
      h *= 1000003;
      h ^= (thumbnailUrl == null) ? 0 : thumbnailUrl.hashCode();
      h *= 1000003;
      h ^= (originalUrl == null) ? 0 : originalUrl.hashCode();
      h *= 1000003;
      h ^= (originalWidth == null) ? 0 : originalWidth.hashCode();
      h *= 1000003;
      h ^= (originalHeight == null) ? 0 : originalHeight.hashCode();
      h *= 1000003;
      h ^= (likesCount == null) ? 0 : likesCount.hashCode();
      cachedHash = h;
      hashComputed = true;
    }
    return cachedHash;
  }

  public static final class Mapper implements ResponseFieldMapper<PhotoFieldsFragment> {
    @Override
    public PhotoFieldsFragment map(ResponseReader reader) {
      // Values are read in index order. If either required read yields null, the constructor
      // rejects it with its null-check message.
      final String typename = reader.readString(responseFields[0]);
      final String id = reader.readString(responseFields[1]);
      final String thumbnailUrl = reader.readString(responseFields[2]);
      final String originalUrl = reader.readString(responseFields[3]);
      // readLong gives a boxed Long, so an absent optional number passes through as null instead
      // of defaulting to 0.
      final Long originalWidth = reader.readLong(responseFields[4]);
      final Long originalHeight = reader.readLong(responseFields[5]);
      final Long likesCount = reader.readLong(responseFields[6]);
      return new PhotoFieldsFragment(typename, id, thumbnailUrl, originalUrl, originalWidth, originalHeight, likesCount);
    }
  }
}
