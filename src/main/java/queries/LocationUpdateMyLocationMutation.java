/*
 * Wraps the LocationUpdateMyLocation GraphQL mutation, which sends up to five optional location
 * values and reads back the updated location's fields. Each value is carried as an Input, so a
 * caller can leave it out entirely, send an explicit null, or send a value; only defined inputs
 * reach the value map and the marshaller. The Builder starts every input as absent and offers a
 * plain setter and an Input setter for each. On a response, Data.Mapper reads the nullable
 * updateMyLocation object, UpdateMyLocation.Mapper reads __typename and passes the typed reader to
 * Fragments.Mapper, which fills LocationFieldsFragment. Value classes cache toString and hashCode
 * after the first call.
 */
package queries;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import fragment.LocationFieldsFragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class LocationUpdateMyLocationMutation implements Mutation<LocationUpdateMyLocationMutation.Data, LocationUpdateMyLocationMutation.Data, LocationUpdateMyLocationMutation.Variables> {
  /**
   * None of the five variables carries a !, so each may be left out or sent as null.
   */
  public static final String OPERATION_DEFINITION = "mutation LocationUpdateMyLocation($latitude: Float, $longitude: Float, $countryCode: String, $country: String, $city: String) {\n"
      + "  updateMyLocation(latitude: $latitude, longitude: $longitude, countryCode: $countryCode, country: $country, city: $city) {\n"
      + "    __typename\n"
      + "    ...LocationFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * Appends the fragment definition, because ...LocationFieldsFragment only resolves when it is
   * sent in the same document.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
      + "fragment LocationFieldsFragment on Location {\n"
      + "  __typename\n"
      + "  updatedAt\n"
      + "}";

  public static final String OPERATION_ID = "3a0f03c398675ef128a23a888cde9ebe185991b767ffb98537e51434dbc4a773";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "LocationUpdateMyLocation";
    }
  };

  private final LocationUpdateMyLocationMutation.Variables variables;

  /**
   * The Input wrappers themselves must not be null; an absent Input is how a caller leaves a
   * variable out.
   */
  public LocationUpdateMyLocationMutation(@Nonnull Input<Double> latitude, @Nonnull Input<Double> longitude, @Nonnull Input<String> countryCode, @Nonnull Input<String> country, @Nonnull Input<String> city) {
    Utils.checkNotNull(latitude, "latitude == null");
    Utils.checkNotNull(longitude, "longitude == null");
    Utils.checkNotNull(countryCode, "countryCode == null");
    Utils.checkNotNull(country, "country == null");
    Utils.checkNotNull(city, "city == null");
    variables = new LocationUpdateMyLocationMutation.Variables(latitude, longitude, countryCode, country, city);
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
  public LocationUpdateMyLocationMutation.Data wrapData(LocationUpdateMyLocationMutation.Data data) {
    return data;
  }

  @Override
  public LocationUpdateMyLocationMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<LocationUpdateMyLocationMutation.Data> responseFieldMapper() {
    return new LocationUpdateMyLocationMutation.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static final class Builder {
    /**
     * Every input begins absent, so build() with no setter calls yields an operation that sends no
     * variables at all.
     */
    private Input<Double> latitude = Input.absent();

    private Input<Double> longitude = Input.absent();

    private Input<String> countryCode = Input.absent();

    private Input<String> country = Input.absent();

    private Input<String> city = Input.absent();

    Builder() {
    }

    public Builder latitude(@Nullable Double latitude) {
      // Input.fromNullable marks the input as defined even for null, so passing null sends an
      // explicit null rather than omitting latitude.
      this.latitude = Input.fromNullable(latitude);
      return this;
    }

    public Builder latitudeInput(@Nonnull Input<Double> latitude) {
      // Lets the caller pass Input.absent() to undo an earlier set; a null Input object is
      // rejected with a NullPointerException.
      this.latitude = Utils.checkNotNull(latitude, "latitude == null");
      return this;
    }

    public Builder longitude(@Nullable Double longitude) {
      this.longitude = Input.fromNullable(longitude);
      return this;
    }

    public Builder longitudeInput(@Nonnull Input<Double> longitude) {
      this.longitude = Utils.checkNotNull(longitude, "longitude == null");
      return this;
    }

    public Builder countryCode(@Nullable String countryCode) {
      this.countryCode = Input.fromNullable(countryCode);
      return this;
    }

    public Builder countryCodeInput(@Nonnull Input<String> countryCode) {
      this.countryCode = Utils.checkNotNull(countryCode, "countryCode == null");
      return this;
    }

    public Builder country(@Nullable String country) {
      this.country = Input.fromNullable(country);
      return this;
    }

    public Builder countryInput(@Nonnull Input<String> country) {
      this.country = Utils.checkNotNull(country, "country == null");
      return this;
    }

    public Builder city(@Nullable String city) {
      this.city = Input.fromNullable(city);
      return this;
    }

    public Builder cityInput(@Nonnull Input<String> city) {
      this.city = Utils.checkNotNull(city, "city == null");
      return this;
    }

    public LocationUpdateMyLocationMutation build() {
      // No extra checks here: the fields can never be null, because both setter kinds store a
      // non-null Input.
      return new LocationUpdateMyLocationMutation(latitude, longitude, countryCode, country, city);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final Input<Double> latitude;

    private final Input<Double> longitude;

    private final Input<String> countryCode;

    private final Input<String> country;

    private final Input<String> city;

    /**
     * Transient and insertion-ordered, so variables appear in the order latitude, longitude,
     * countryCode, country, city.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull Input<Double> latitude, @Nonnull Input<Double> longitude, @Nonnull Input<String> countryCode, @Nonnull Input<String> country, @Nonnull Input<String> city) {
      this.latitude = latitude;
      this.longitude = longitude;
      this.countryCode = countryCode;
      this.country = country;
      this.city = city;
      // Only defined inputs enter the map; for example, a Builder with latitude(1.5) and
      // city(null) gives {latitude=1.5, city=null} and no other keys.
      if (latitude.defined) {
        this.valueMap.put("latitude", latitude.value);
      }
      if (longitude.defined) {
        this.valueMap.put("longitude", longitude.value);
      }
      if (countryCode.defined) {
        this.valueMap.put("countryCode", countryCode.value);
      }
      if (country.defined) {
        this.valueMap.put("country", country.value);
      }
      if (city.defined) {
        this.valueMap.put("city", city.value);
      }
    }

    public Input<Double> latitude() {
      return latitude;
    }

    public Input<Double> longitude() {
      return longitude;
    }

    public Input<String> countryCode() {
      return countryCode;
    }

    public Input<String> country() {
      return country;
    }

    public Input<String> city() {
      return city;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view, so the map cannot be changed through it.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Same defined checks as the value map, so an absent input is omitted from the written
          // variables while a defined null is written as null.
          if (latitude.defined) {
            writer.writeDouble("latitude", latitude.value);
          }
          if (longitude.defined) {
            writer.writeDouble("longitude", longitude.value);
          }
          if (countryCode.defined) {
            writer.writeString("countryCode", countryCode.value);
          }
          if (country.defined) {
            writer.writeString("country", country.value);
          }
          if (city.defined) {
            writer.writeString("city", city.value);
          }
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * One object field whose five arguments each bind to the variable of the same name; the true
     * flag marks the field optional, so updateMyLocation may be null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("updateMyLocation", "updateMyLocation", new UnmodifiableMapBuilder<String, Object>(5)
          .put("latitude", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "latitude")
            .build())
          .put("longitude", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "longitude")
            .build())
          .put("countryCode", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "countryCode")
            .build())
          .put("country", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "country")
            .build())
          .put("city", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "city")
            .build())
          .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the server returns null for updateMyLocation, as the optional flag above permits.
     */
    @Nullable final UpdateMyLocation updateMyLocation;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable UpdateMyLocation updateMyLocation) {
      this.updateMyLocation = updateMyLocation;
    }

    @Nullable
    public UpdateMyLocation getUpdateMyLocation() {
      return this.updateMyLocation;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null marshaller makes the writer record the field as null.
          writer.writeObject($responseFields[0], updateMyLocation != null ? updateMyLocation.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "updateMyLocation=" + updateMyLocation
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
        // Compares the nullable field without dereferencing null, so two Data with no location are
        // equal.
        return ((this.updateMyLocation == null) ? (that.updateMyLocation == null) : this.updateMyLocation.equals(that.updateMyLocation));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // A null location contributes 0, giving a hash of 1000003.
        h ^= (updateMyLocation == null) ? 0 : updateMyLocation.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final UpdateMyLocation.Mapper updateMyLocationFieldMapper = new UpdateMyLocation.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        final UpdateMyLocation updateMyLocation = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<UpdateMyLocation>() {
          @Override
          public UpdateMyLocation read(ResponseReader reader) {
            return updateMyLocationFieldMapper.map(reader);
          }
        });
        return new Data(updateMyLocation);
      }
    }
  }

  public static class UpdateMyLocation {
    /**
     * Slot 0 reads __typename as a required string; slot 1 is a fragment field keyed on __typename
     * and limited to the type Location.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Location"))
    };

    @Nonnull final String __typename;

    @Nonnull private final Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public UpdateMyLocation(@Nonnull String __typename, @Nonnull Fragments fragments) {
      // Both values are required; a missing type name or fragment group fails with a
      // NullPointerException.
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
          writer.writeString($responseFields[0], __typename);
          // Writes the fragment's fields into the same writer after __typename, giving one flat
          // object.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "UpdateMyLocation{"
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
      if (o instanceof UpdateMyLocation) {
        UpdateMyLocation that = (UpdateMyLocation) o;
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
        // Mixes both fields as h = (1000003 ^ typenameHash) * 1000003 ^ fragmentsHash, with normal
        // int overflow.
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<UpdateMyLocation> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public UpdateMyLocation map(ResponseReader reader) {
        // Read before the conditional field, whose fragment choice depends on the type name.
        final String __typename = reader.readString($responseFields[0]);
        // The reader hands the type name it read to the callback as conditionalType, and
        // Fragments.Mapper decides from it.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new UpdateMyLocation(__typename, fragments);
      }
    }

    /**
     * Holds the single fragment spread into updateMyLocation; the constructor refuses a null
     * fragment.
     */
    public static class Fragments {
      @Nonnull final LocationFieldsFragment locationFieldsFragment;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull LocationFieldsFragment locationFieldsFragment) {
        this.locationFieldsFragment = Utils.checkNotNull(locationFieldsFragment, "locationFieldsFragment == null");
      }

      @Nonnull
      public LocationFieldsFragment getLocationFieldsFragment() {
        return this.locationFieldsFragment;
      }

      public ResponseFieldMarshaller marshaller() {
        // Delegates to the fragment's own marshaller, which writes its fields into the given
        // writer.
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final LocationFieldsFragment $locationFieldsFragment = locationFieldsFragment;
            if ($locationFieldsFragment != null) {
              $locationFieldsFragment.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "locationFieldsFragment=" + locationFieldsFragment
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
          return this.locationFieldsFragment.equals(that.locationFieldsFragment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= locationFieldsFragment.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final LocationFieldsFragment.Mapper locationFieldsFragmentFieldMapper = new LocationFieldsFragment.Mapper();

        @Override
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          LocationFieldsFragment locationFieldsFragment = null;
          // Maps the fragment only when the type name is one LocationFieldsFragment lists in
          // POSSIBLE_TYPES.
          if (LocationFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            locationFieldsFragment = locationFieldsFragmentFieldMapper.map(reader);
          }
          // Any other type name leaves the fragment null, and this check throws a
          // NullPointerException instead of returning an empty group.
          return new Fragments(Utils.checkNotNull(locationFieldsFragment, "locationFieldsFragment == null"));
        }
      }
    }
  }
}
