package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

public class ServiceLoaderUtil {

    /**
     * Shared by all calls and class loaders, so each resource URL is read at most once per
     * process. A later call whose URLs were all seen returns no providers.
     */
    private static final Set<String> loadedUrls = new HashSet<String>();

    /**
     * Loads and instantiates the providers listed under {@code META-INF/services/} for the given
     * service type. Resource URLs already read by an earlier call are skipped.
     *
     * @param serviceType - Service type as an interface
     * @param loader - The {@code ClassLoader} used to find the service files and provider classes
     * @return the instantiated providers, or an empty set if {@code loader} is null
     */
    @SuppressWarnings({"JdkObsolete", "unchecked", "ConstantConditions"})
    public static <T> Set<T> loadServices(Class<T> serviceType, ClassLoader loader) {
        if (loader == null) {
            return Collections.emptySet();
        }
        Set<T> services = new HashSet<T>();
        String serviceFile = "META-INF/services/" + serviceType.getName();
        // Using a set merges a provider that is listed in several files.
        Set<String> names = new HashSet<String>();
        try {
            for (Enumeration<URL> iter = loader.getResources(serviceFile); iter.hasMoreElements(); ) {
                URL url = iter.nextElement();
                if (loadedUrls.contains(url.toString())) {
                    continue;
                }
                readServiceFile(url, names);
                // A URL is marked only after it was read in full. An IOException stops the loop
                // and leaves the remaining URLs unread.
                loadedUrls.add(url.toString());
            }
        } catch (IOException ignored) { // no resources available
        }
        for (String name : names) {
            try {
                Class<T> serviceClass = (Class<T>) loader.loadClass(name);
                // Needs an accessible no-argument constructor. Any failure skips just this
                // provider.
                services.add(serviceClass.newInstance());
            } catch (Exception ignored) { // service not available
            }
        }
        return services;
    }

    public static void readServiceFile(URL url, Set<String> names) throws IOException {
        BufferedReader in = null;
        InputStream contentInputStream = null;
        try {
            contentInputStream = url.openStream();
            in = new BufferedReader(new InputStreamReader(contentInputStream, "utf-8"));
            String line;
            while ((line = in.readLine()) != null) {
                // '#' starts a comment anywhere on a line, so "a.B # note" yields "a.B".
                int commentStart = line.indexOf('#');
                if (commentStart >= 0) {
                    line = line.substring(0, commentStart);
                }
                line = line.trim();
                if (line.length() == 0) {
                    continue;
                }
                names.add(line);
            }

        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(contentInputStream);
        }
    }
}
