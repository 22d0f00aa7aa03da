/*
 * Contract for a step that takes an X.509 certificate and returns one.
 */
package unnamed;

import java.security.cert.X509Certificate;

public interface CertificateProcessor {
    public X509Certificate process(X509Certificate x509Certificate);
}
