/*
 * Builds the location details of a connection, namely country code, city, region name and
 * coordinates, from a JSON object. IpInfoFetcher creates one from the body of its HTTP response.
 * After the no-argument constructor the string properties stay null, and their getters throw until
 * the fields are set, either by the JSON constructor or by writing the public fields directly.
 */
package speedtest.model;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class IpInfo {
    public IpInfo() {
    }

    /**
     * getString and getDouble throw JSONException when a key is absent or a coordinate is not
     * numeric, so one missing key fails the whole parse. All seven keys read here must be present,
     * including country and isp.
     */
    public IpInfo(JSONObject json) throws JSONException {
        Intrinsics.checkNotNullParameter(json, "json");
        String value = json.getString("country");
        Intrinsics.checkNotNullExpressionValue(value, "json.getString(\"country\")");
        value = json.getString("countryCode");
        Intrinsics.checkNotNullExpressionValue(value, "json.getString(\"countryCode\")");
        this.cc = value;
        value = json.getString("city");
        Intrinsics.checkNotNullExpressionValue(value, "json.getString(\"city\")");
        this.city = value;
        value = json.getString("regionName");
        Intrinsics.checkNotNullExpressionValue(value, "json.getString(\"regionName\")");
        this.region = value;
        this.lat = json.getDouble("lat");
        this.lon = json.getDouble("lon");
        value = json.getString("isp");
        Intrinsics.checkNotNullExpressionValue(value, "json.getString(\"isp\")");
    }

    /**
     * Each of the three string getters throws UninitializedPropertyAccessException while its field
     * is null, for example after the no-argument constructor.
     */
    public final String getCc() {
        String value = this.cc;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cc");
        }

        return value;
    }

    public final String getCity() {
        String value = this.city;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("city");
        }

        return value;
    }

    public final double getLat() {
        return this.lat;
    }

    public final double getLon() {
        return this.lon;
    }

    public final String getRegion() {
        String value = this.region;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("region");
        }

        return value;
    }

    public String cc;
    public String city;
    /**
     * lat and lon stay at 0.0 when the object is built without JSON.
     */
    private double lat;
    private double lon;
    public String region;
}
