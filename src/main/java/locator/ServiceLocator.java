package locator;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the plug-in that implements a provider interface (com.common.route.*).
 * Plug-ins are other modules of the app, listed in META-INF/services/&lt;interface name&gt;;
 * the first one listed is used. A found provider is cached per interface; a miss is not, so a
 * later call looks again.
 */
public class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final Map<Class<?>, Object> providers = new ConcurrentHashMap<>();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    /**
     * @return the provider of this interface, or null when no plug-in implements it
     */
    public <T> T getProvider(Class<T> type) {
        // A hit is read from the concurrent map without a lock.
        Object cached = providers.get(type);
        if (cached != null) {
            return type.cast(cached);
        }
        // Loaded with the interface's own class loader; only the first provider listed is taken.
        Iterator<T> found = ServiceLoader.load(type, type.getClassLoader()).iterator();
        if (!found.hasNext()) {
            return null;
        }
        T provider = found.next();
        // Two threads may each load a provider; putIfAbsent keeps the first stored, and both
        // callers get that one instance.
        Object previous = providers.putIfAbsent(type, provider);
        return previous != null ? type.cast(previous) : provider;
    }
}
