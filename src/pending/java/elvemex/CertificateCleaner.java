/*
 * Abstract cleaner that turns a peer certificate chain into a cleaned list for a given
 * authentication type. create asks the shared provider for a concrete cleaner bound to the given
 * trust manager.
 */
package elvemex;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

public abstract class CertificateCleaner {

    /**
     * The concrete subclass returned is whatever the provider singleton builds.
     */
    public static CertificateCleaner create(X509TrustManager trustManager) {
        CertificateCleanerProvider cleanerProvider = CertificateCleanerProvider.getInstance();
        return cleanerProvider.create(trustManager);
    }

    /**
     * Performs certificate cleansing for given certificate list {@code chain}.
     *
     * @param chain         certificate list to be cleared.
     * @return cleared certificate list.
     * @throws SSLPeerUnverifiedException throws when cleaning failed.
     */
    public abstract List<Certificate> clean(List<Certificate> chain, String authenticType)
            throws SSLPeerUnverifiedException;
}
