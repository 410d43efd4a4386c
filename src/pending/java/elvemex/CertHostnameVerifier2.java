package elvemex;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

/**
 * Checks a host name against the IP address or DNS subject alternative names of the peer
 * certificate.
 */
public final class CertHostnameVerifier2 implements HostnameVerifier {
    public static final CertHostnameVerifier2 INSTANCE = new CertHostnameVerifier2();

    private CertHostnameVerifier2() {
    }

    /**
     * Verifies that the certificate identity matches the host name identity.
     *
     *
     * @param hostname The hostname associated with the SSL/TCP connection.
     * @param session  SSL session info associated with the connection.
     * @return True if the certificate is valid for the given host name.
     */
    @Override
    public boolean verify(String hostname, SSLSession session) {
        try {
            // Only the leaf certificate is matched; chain trust is not examined here. A session
            // without a verified peer throws SSLPeerUnverifiedException, an SSLException, and
            // yields false.
            X509Certificate cert = (X509Certificate) session.getPeerCertificates()[0];
            return verifyHostname(hostname, cert);
        } catch (SSLException e) {
            return false;
        }
    }

    public boolean verifyHostname(String hostname, X509Certificate cert) {
        // IP hosts are compared only with iPAddress SANs and names only with dNSName SANs. The
        // subject common name is never consulted.
        return IpAddressUtils.isIpAddress(hostname)
                ? verifyIpAddress(hostname, cert)
                : verifyDnsName(hostname, cert);
    }

    private boolean verifyIpAddress(String hostname, X509Certificate cert) {
        // 7 = iPAddress entry type
        List<String> altNames = getSubjectAltNamesOfType(cert, 7);
        int altNamesLength = altNames.size();

        for (int i = 0; i < altNamesLength; i++) {
            // Plain text comparison of the address strings.
            if (hostname.equalsIgnoreCase(altNames.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Verify the host name against the DNS section of the Subject Alternative Name field on the
     * certificate.
     */
    private boolean verifyDnsName(String hostname, X509Certificate cert) {
        // Patterns are lowercased inside matchesPattern, so both sides compare in lower case.
        String normalizedHostname = hostname.toLowerCase(Locale.US);

        // 2 = dNSName entry type
        List<String> altNames = getSubjectAltNamesOfType(cert, 2);

        for (String altName : altNames) {
            if (matchesPattern(normalizedHostname, altName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Get all IP address and DNS Subject Alternative Names from the certificate.
     */
    public static List<String> getSubjectAltNames(X509Certificate cert) {
        List<String> ipSans = getSubjectAltNamesOfType(cert, 7);
        List<String> dnsSans = getSubjectAltNamesOfType(cert, 2);

        // IP SANs come before DNS SANs in the result.
        List<String> allSubjectAltNames = new ArrayList<>(ipSans.size() + dnsSans.size());
        allSubjectAltNames.addAll(ipSans);
        allSubjectAltNames.addAll(dnsSans);
        return allSubjectAltNames;
    }

    /**
     * Get subject alternative names of the given type.
     */
    private static List<String> getSubjectAltNamesOfType(X509Certificate cert, int type) {
        List<String> subjectAltNames = new ArrayList<>();
        try {
            Collection<List<?>> asn1 = cert.getSubjectAlternativeNames();
            if (asn1 == null) {
                return Collections.emptyList();
            }
            for (List<?> altName : asn1) {
                // Entries with fewer than two elements or null parts are skipped. An unparsable
                // SAN extension yields an empty list, so verification fails.
                if ((altName != null) && (altName.size() >= 2)) {
                    Integer altNameType = (Integer) altName.get(0);
                    if ((altNameType != null) && (altNameType == type)) {
                        String san = (String) altName.get(1);
                        if (san != null) {
                            subjectAltNames.add(san);
                        }
                    }
                }
            }

            return subjectAltNames;
        } catch (CertificateParsingException cpe) {
            return Collections.emptyList();
        }
    }

    /**
     * Host names can be checked in two different ways. - Exact match of a fully qualified domain name
     * <pre>
     * ‘example.com’ matches ‘example.com’ only
     * </pre>
     * <p>
     * - Wildcard matching, where the wildcard ‘*’ will match a single domain fragment on the same
     * level as the wildcard.
     * <pre>
     * ‘*.example.com’ matches ‘test.example.com’ but not ‘sub.test.example.com’
     * ‘*.com’ does not match ‘example.com’
     * ‘*.co.uk’ does not match ‘example.uk.com’
     * </pre>
     * The wildcard has the following limitations:
     *
     * <pre>
     * ‘*’ should be the whole left-most component
     * ‘*’ should be the only wildcard character present
     * </pre>
     *
     * @param hostName host name
     * @param pattern  pattern for either a full host name or a wildcard
     * @return true if the pattern applies to the host name
     */
    public boolean matchesPattern(String hostName, String pattern) {
        if ((hostName == null) || (hostName.length() == 0)
                || hostName.startsWith(".") || hostName.endsWith("..")) {
            // Invalid domain name
            return false;
        }
        if ((pattern == null) || (pattern.length() == 0)
                || pattern.startsWith(".") || pattern.endsWith("..")) {
            // Invalid pattern/domain name,
            return false;
        }

        // Both sides get a trailing dot, so "example.com" and "example.com." compare equal.
        if (!hostName.endsWith(".")) {
            hostName += '.';
        }

        if (!pattern.endsWith(".")) {
            pattern += '.';
        }

        // Use lower-case as domains are case insensitive.
        pattern = pattern.toLowerCase(Locale.US);

        // Check for exact matches first
        if (!pattern.contains("*")) {
            return hostName.equals(pattern);
        }

        // A wildcard is only valid as the whole left-most label and must be the only one.
        if (!pattern.startsWith("*.") || (pattern.indexOf('*', 1) != -1)) {
            return false;
        }

        if (hostName.length() < pattern.length()) {
            return false;
        }

        // Drop the * and cater for the '..' case
        if ("*.".equals(pattern)) {
            return false;
        }

        String suffix = pattern.substring(1);
        if (!hostName.endsWith(suffix)) {
            return false;
        }

        // The wildcard must cover exactly one label of the host name
        int suffixStartIndexInHostname = hostName.length() - suffix.length();
        if (suffixStartIndexInHostname > 0
                && hostName.lastIndexOf('.', suffixStartIndexInHostname - 1) != -1) {
            return false;
        }

        return true;
    }
}
