package unnamed;

/**
 * The server's root. The system property music.api sets it; every name gives the same root.
 */
public class ApiConfig {
    public static final String BASE_URL = System.getProperty("music.api", "http://127.0.0.1:8080/");
    public static final String baseUrl = BASE_URL;
    public static final String HEAD = BASE_URL;
    public static final String MERCHANT_URL = BASE_URL;
    public static final String SERVER_ADDRESS = BASE_URL;
}
