/*
 * Rebuilds a certificate chain from its first (leaf) certificate, extending it one link per step.
 * Each step first asks the processor for the signer of the current tail. If the processor returns
 * null, it takes instead a remaining chain certificate that verifiably signed the tail. Building
 * succeeds at a self-signed certificate from the processor, or when the remaining chain runs out
 * after at least one processor hit. Otherwise it fails, and it also fails after nine steps.
 * Equality and hash code depend on the processor alone.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class BasicCertificateChainCleaner extends CertificateChainCleaner {
    public final CertificateProcessor processor;

    public BasicCertificateChainCleaner(CertificateProcessor processor) {
        this.processor = processor;
    }

    @Override
    public List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
        // Removing the first certificate makes it the leaf; an empty chain makes removeFirst throw
        // NoSuchElementException.
        Deque<Certificate> deque = new ArrayDeque(chain);
        List<Certificate> result = new ArrayList();
        result.add(deque.removeFirst());
        boolean verified = false;
        // Each pass appends at most one certificate, so leaving the loop without returning means
        // no end was reached within nine steps.
        for (int c = 0; c < 9; ++c) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);
            X509Certificate signingCert = processor.process(toVerify);
            if (signingCert != null) {
                // A processor result equal to the leaf is not added again while the result holds
                // only the leaf, so the leaf never appears twice in a row at the start.
                if (result.size() > 1 || !toVerify.equals(signingCert)) {
                    result.add(signingCert);
                }
                if (verifySignedBy(signingCert, signingCert)) {
                    return result;
                }
                // Records a processor hit so that later running out of chain certificates returns
                // the result instead of throwing.
                verified = true;
            } else {
                // Look for the certificate in the remaining chain that signed the last one
                Iterator<Certificate> iterator = deque.iterator();
                X509Certificate candidate;
                do {
                    if (!iterator.hasNext()) {
                        if (!verified) {
                            throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
                        }
                        return result;
                    }
                    candidate = (X509Certificate) iterator.next();
                } while (!verifySignedBy(toVerify, candidate));
                // Removing the match keeps it from being picked again for a later link.
                iterator.remove();
                result.add(candidate);
            }
        }
        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    public final boolean verifySignedBy(X509Certificate toVerify, X509Certificate signingCert) {
        // The name comparison runs first, and only on a match is the signature checked. Any
        // GeneralSecurityException from verify counts as not signed.
        if (!toVerify.getIssuerDN().equals(signingCert.getSubjectDN())) {
            return false;
        } else {
            try {
                toVerify.verify(signingCert.getPublicKey());
                return true;
            } catch (GeneralSecurityException e) {
                return false;
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        return other == this || other instanceof BasicCertificateChainCleaner && ((BasicCertificateChainCleaner) other).processor.equals(this.processor);
    }

    @Override
    public int hashCode() {
        return this.processor.hashCode();
    }
}
