/*
 * Builds the PhotoFindProfile GraphQL query, which asks for one page of profile photos for a
 * target user through the findProfilePhotos field, and turns the reply into objects. A caller
 * creates the query from a target id, a page and a limit, either directly or through Builder.
 * Variables holds those values and supplies them both as a map and through an
 * InputFieldMarshaller. Data.Mapper reads a nullable list and passes each element to
 * FindProfilePhoto.Mapper, which passes the fragment fields on to Fragments.Mapper. The
 * marshallers walk the same tree to write a Data back out in the same shape.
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

import fragment.PhotoFieldsFragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class PhotoFindProfileQuery implements Query<PhotoFindProfileQuery.Data, PhotoFindProfileQuery.Data, PhotoFindProfileQuery.Variables> {
  /**
   * The three variables are declared non-null (!) in the query text, so a request that omits any
   * of them does not match the declaration. __typename is selected so the reply can be matched
   * against the fragment's type condition.
   */
  public static final String OPERATION_DEFINITION = "query PhotoFindProfile($targetUserInfoId: String!, $page: Int!, $limit: Int!) {\n"
      + "  findProfilePhotos(targetUserInfoId: $targetUserInfoId, page: $page, limit: $limit) {\n"
      + "    __typename\n"
      + "    ...PhotoFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * The fragment definition is appended because the operation spreads ...PhotoFieldsFragment, and
   * a GraphQL document must define every fragment it uses. Renaming the fragment here means
   * renaming the spread above as well.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
      + "fragment PhotoFieldsFragment on Photo {\n"
      + "  __typename\n"
      + "  id\n"
      + "  thumbnailUrl\n"
      + "  originalUrl\n"
      + "  originalWidth\n"
      + "  originalHeight\n"
      + "  likesCount\n"
      + "}";

  public static final String OPERATION_ID = "83b51037f38aa200aab6142aa5135588c1c26d1baf04f4e4c709990264db32d0";

  /**
   * One shared instance; the name it returns matches the operation name written in
   * OPERATION_DEFINITION.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "PhotoFindProfile";
    }
  };

  private final PhotoFindProfileQuery.Variables variables;

  /**
   * Only targetUserInfoId is checked: a null id throws here with the message "targetUserInfoId ==
   * null". Page and limit are passed on as given, including zero or negative values.
   */
  public PhotoFindProfileQuery(@Nonnull String targetUserInfoId, long page, long limit) {
    Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
    variables = new PhotoFindProfileQuery.Variables(targetUserInfoId, page, limit);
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
  public PhotoFindProfileQuery.Data wrapData(PhotoFindProfileQuery.Data data) {
    return data;
  }

  @Override
  public PhotoFindProfileQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<PhotoFindProfileQuery.Data> responseFieldMapper() {
    return new PhotoFindProfileQuery.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Setters can be called in any order and repeated, and the last value wins. Page and limit stay
   * at 0 if never set, and build() throws if targetUserInfoId was never set or was set to null.
   */
  public static final class Builder {
    private @Nonnull String targetUserInfoId;

    private long page;

    private long limit;

    Builder() {
    }

    public Builder targetUserInfoId(@Nonnull String targetUserInfoId) {
      this.targetUserInfoId = targetUserInfoId;
      return this;
    }

    public Builder page(long page) {
      this.page = page;
      return this;
    }

    public Builder limit(long limit) {
      this.limit = limit;
      return this;
    }

    public PhotoFindProfileQuery build() {
      Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
      return new PhotoFindProfileQuery(targetUserInfoId, page, limit);
    }
  }

  public static final class Variables extends Operation.Variables {
    @Nonnull private final String targetUserInfoId;

    private final long page;

    private final long limit;

    /**
     * Holds the same three values keyed by variable name. LinkedHashMap keeps the insertion order
     * targetUserInfoId, page, limit, and page and limit are stored boxed as Long.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String targetUserInfoId, long page, long limit) {
      this.targetUserInfoId = targetUserInfoId;
      this.page = page;
      this.limit = limit;
      this.valueMap.put("targetUserInfoId", targetUserInfoId);
      this.valueMap.put("page", page);
      this.valueMap.put("limit", limit);
    }

    @Nonnull
    public String targetUserInfoId() {
      return targetUserInfoId;
    }

    public long page() {
      return page;
    }

    public long limit() {
      return limit;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view, so the map cannot be changed through the returned value.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("targetUserInfoId", targetUserInfoId);
          writer.writeLong("page", page);
          writer.writeLong("limit", limit);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Describes the single findProfilePhotos field. Each of its three arguments is bound to the
     * query variable of the same name rather than to a literal value. The true flag marks the list
     * as optional, which is why findProfilePhotos may be null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("findProfilePhotos", "findProfilePhotos", new UnmodifiableMapBuilder<String, Object>(3)
          .put("targetUserInfoId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "targetUserInfoId")
            .build())
          .put("page", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "page")
            .build())
          .put("limit", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "limit")
            .build())
          .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable final List<FindProfilePhoto> findProfilePhotos;

    /**
     * $toString, $hashCode and $hashCodeMemoized cache values computed on first use. They are
     * volatile so a value computed on one thread is visible to others; a race at worst repeats the
     * computation.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable List<FindProfilePhoto> findProfilePhotos) {
      this.findProfilePhotos = findProfilePhotos;
    }

    @Nullable
    public List<FindProfilePhoto> getFindProfilePhotos() {
      return this.findProfilePhotos;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Each element is cast to FindProfilePhoto and written as a nested object through its
          // own marshaller, so the list must hold only FindProfilePhoto instances.
          writer.writeList($responseFields[0], findProfilePhotos, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Object item : items) {
                listItemWriter.writeObject(((FindProfilePhoto) item).marshaller());
              }
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "findProfilePhotos=" + findProfilePhotos
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // Two Data objects are equal when both lists are null or the lists are equal element by
        // element, which relies on FindProfilePhoto.equals.
        return ((this.findProfilePhotos == null) ? (that.findProfilePhotos == null) : this.findProfilePhotos.equals(that.findProfilePhotos));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The separate flag is needed because 0 is a possible hash value. $hashCode is written
      // before the flag, so a thread that sees the flag set also sees the hash. With a null list
      // the result is 1 * 1000003 ^ 0 = 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (findProfilePhotos == null) ? 0 : findProfilePhotos.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final FindProfilePhoto.Mapper findProfilePhotoFieldMapper = new FindProfilePhoto.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readList calls the ListReader once per element. Each element is read as a nested object
        // and handed to the one shared findProfilePhotoFieldMapper.
        final List<FindProfilePhoto> findProfilePhotos = reader.readList($responseFields[0], new ResponseReader.ListReader<FindProfilePhoto>() {
          @Override
          public FindProfilePhoto read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<FindProfilePhoto>() {
              @Override
              public FindProfilePhoto read(ResponseReader reader) {
                return findProfilePhotoFieldMapper.map(reader);
              }
            });
          }
        });
        return new Data(findProfilePhotos);
      }
    }
  }

  public static class FindProfilePhoto {
    /**
     * Entry 0 reads __typename as a required string. Entry 1 is the fragment spread keyed on
     * __typename, with "Photo" as the type it applies to.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Photo"))
    };

    @Nonnull final String __typename;

    @Nonnull private final Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public FindProfilePhoto(@Nonnull String __typename, @Nonnull Fragments fragments) {
      // Both arguments must be non-null, so a reply without __typename or without fragment data
      // throws here with a message naming the missing field.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    @Nonnull
    public String get__typename() {
      return this.__typename;
    }

    @Nonnull
    public Fragments getFragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // __typename is written first, then the fragment writes its fields to the same writer,
          // so they sit at the same level as __typename and are not nested under it.
          writer.writeString($responseFields[0], __typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "FindProfilePhoto{"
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
      if (o instanceof FindProfilePhoto) {
        FindProfilePhoto that = (FindProfilePhoto) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // The first multiply-and-XOR mixes in __typename and the second mixes in fragments. The
        // int multiplications may overflow and wrap, which is harmless for a hash.
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<FindProfilePhoto> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public FindProfilePhoto map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // readConditional hands the reply's type name to the reader as conditionalType, and
        // Fragments.Mapper uses it to decide which fragment applies.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new FindProfilePhoto(__typename, fragments);
      }
    }

    public static class Fragments {
      /**
       * Always set, because the constructor rejects null; equals and hashCode below use it without
       * null checks.
       */
      @Nonnull final PhotoFieldsFragment photoFieldsFragment;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull PhotoFieldsFragment photoFieldsFragment) {
        this.photoFieldsFragment = Utils.checkNotNull(photoFieldsFragment, "photoFieldsFragment == null");
      }

      @Nonnull
      public PhotoFieldsFragment getPhotoFieldsFragment() {
        return this.photoFieldsFragment;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final PhotoFieldsFragment $photoFieldsFragment = photoFieldsFragment;
            if ($photoFieldsFragment != null) {
              $photoFieldsFragment.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "photoFieldsFragment=" + photoFieldsFragment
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
          return this.photoFieldsFragment.equals(that.photoFieldsFragment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= photoFieldsFragment.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final PhotoFieldsFragment.Mapper photoFieldsFragmentFieldMapper = new PhotoFieldsFragment.Mapper();

        @Override
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          PhotoFieldsFragment photoFieldsFragment = null;
          // The fragment is read from the same reader, because its fields sit beside __typename.
          // It is read only when the reply's type is listed in PhotoFieldsFragment.POSSIBLE_TYPES.
          // For any other type it stays null and the check below throws, so an unexpected type
          // fails the whole mapping instead of yielding an empty Fragments.
          if (PhotoFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            photoFieldsFragment = photoFieldsFragmentFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(photoFieldsFragment, "photoFieldsFragment == null"));
        }
      }
    }
  }
}
