/*
 * Holds the two fields a GraphQL fragment on ProfileVisited selects, the type name and the id, as
 * an immutable value. Mapper turns a ResponseReader into an instance, and marshaller writes the
 * instance back to a ResponseWriter. Both go through responseFields by index, so that array fixes
 * the order for each direction. toString and hashCode results are cached on first call.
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

public class ProfileVisitedFieldsFragment implements GraphqlFragment {
  public static final String FRAGMENT_DEFINITION = "fragment ProfileVisitedFieldsFragment on ProfileVisited {\n"
      + "  __typename\n"
      + "  id\n"
      + "}";

  /**
   * Index 0 is __typename and index 1 is id, and marshaller and Mapper both depend on this order.
   * The false flag marks both fields as required.
   */
  final static ResponseField[] responseFields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList())
  };

  /**
   * The one concrete type this fragment covers, for callers that check a __typename before mapping
   * with this class.
   */
  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList(
      "ProfileVisited"
 ));

  final @Nonnull String typename;

  final @Nonnull String id;

  private volatile String cachedString;

  private volatile int cachedHash;

  private volatile boolean hashComputed;

  /**
   * Each value goes through Utils.checkNotNull, so a missing type name or id makes construction
   * fail with the named message.
   */
  public ProfileVisitedFieldsFragment(@Nonnull String typename, @Nonnull String id) {
    this.typename = Utils.checkNotNull(typename, "__typename == null");
    this.id = Utils.checkNotNull(id, "id == null");
  }

  public @Nonnull String get__typename() {
    return this.typename;
  }

  public @Nonnull String getId() {
    return this.id;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString(responseFields[0], ProfileVisitedFieldsFragment.this.typename);
        writer.writeString(responseFields[1], ProfileVisitedFieldsFragment.this.id);
      }
    };
  }

  @Override
  public String toString() {
    if (cachedString == null) {
      cachedString = "ProfileVisitedFieldsFragment{"
        + "__typename=" + typename + ", "
        + "id=" + id
        + "}";
    }
    return cachedString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ProfileVisitedFieldsFragment) {
      ProfileVisitedFieldsFragment that = (ProfileVisitedFieldsFragment) o;
      return this.typename.equals(that.typename)
       && this.id.equals(that.id);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Begins at 1, multiplies by 1000003 and XORs in the type name hash, then repeats the step for
    // id, with int arithmetic wrapping on overflow. The flag is written after cachedHash, so a
    // reader that sees it set also sees the stored hash.
    if (!hashComputed) {
      int h = 1;
      h *= 1000003;
      h ^= typename.hashCode();
      h *= 1000003;
      h ^= id.hashCode();
      cachedHash = h;
      hashComputed = true;
    }
    return cachedHash;
  }

  public static final class Mapper implements ResponseFieldMapper<ProfileVisitedFieldsFragment> {
    @Override
    public ProfileVisitedFieldsFragment map(ResponseReader reader) {
      final String typename = reader.readString(responseFields[0]);
      final String id = reader.readString(responseFields[1]);
      return new ProfileVisitedFieldsFragment(typename, id);
    }
  }
}
