/*
 * Describes one test server: numeric id, coordinates, country, host, name, sponsor and two URLs,
 * plus an IP string. ServerListFetcher fills these from the attributes of a server XML element.
 * SpeedTestRepository stores lists of them through serverDao and reads them back by country code.
 * Each string starts empty, and each string setter throws on null.
 */
package speedtest.model;

import kotlin.jvm.internal.Intrinsics;

public final class SpeedTestServer {
    public final String getCountryCode() {
        return this.countryCode;
    }

    /**
     * Latitude and longitude default to 0.0 and hold whatever value the caller parsed; no range
     * check runs.
     */
    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * id defaults to 0. ServerListFetcher sets it with Integer.parseInt on the id attribute.
     */
    public final void setId(int id) {
        this.id = id;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final String getCountry() {
        return this.country;
    }

    public final void setCountry(String country) {
        Intrinsics.checkNotNullParameter(country, "<set-?>");
        this.country = country;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * This value is what a server must carry to appear in the list that getServersByCountry
     * returns for that code.
     */
    public final void setCountryCode(String countryCode) {
        Intrinsics.checkNotNullParameter(countryCode, "<set-?>");
        this.countryCode = countryCode;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public final String getHost() {
        return this.host;
    }

    public final void setHost(String host) {
        Intrinsics.checkNotNullParameter(host, "<set-?>");
        this.host = host;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final void setSponsor(String sponsor) {
        Intrinsics.checkNotNullParameter(sponsor, "<set-?>");
        this.sponsor = sponsor;
    }

    public final void setUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "<set-?>");
        this.url = url;
    }

    public final String getSponsor() {
        return this.sponsor;
    }

    /**
     * ServerListFetcher never sets url2 or ip, so servers it stores keep both as
     * empty strings.
     */
    public final void setUrl2(String url2) {
        Intrinsics.checkNotNullParameter(url2, "<set-?>");
        this.url2 = url2;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setIp(String ip) {
        Intrinsics.checkNotNullParameter(ip, "<set-?>");
        this.ip = ip;
    }

    public final String getUrl2() {
        return this.url2;
    }

    public final int getId() {
        return this.id;
    }

    public final String getIp() {
        return this.ip;
    }

    private int id;
    private double latitude;
    private double longitude;
    private String url = "";
    private String name = "";
    private String country = "";
    private String countryCode = "";
    private String sponsor = "";
    private String url2 = "";
    private String host = "";
    private String ip = "";
}
