package app.speed.test;

/**
 * Fixed settings of the speed test. The system property speedtest.baseUrl, when set, points the
 * three service URLs at that host (the stand-in server in stubs/server, say); unset, they stay
 * the public services' URLs.
 */
public final class BuildConfig {
    public static final int TEST_REPEAT_WINDOW = 4000;
    public static final int TEST_REPORT_INTERVAL = 500;
    public static final Integer FILE_SIZE_OCTET = 1000000;

    private static final String BASE_URL = System.getProperty("speedtest.baseUrl");

    public static final String SERVER_LIST_URL = url("https://www.speedtest.net", "/speedtest-servers.php");
    public static final String IP_INFO_URL = url("http://ip-api.com", "/json");
    public static final String PUBLIC_IP_URL = url("http://whatismyip.akamai.com", "/");

    private static String url(String host, String path) {
        return (BASE_URL == null ? host : BASE_URL) + path;
    }

    private BuildConfig() {
    }
}
