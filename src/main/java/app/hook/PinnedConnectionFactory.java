package app.hook;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/** Opens HTTPS connections that trust only servers whose public key is pinned. */
public final class PinnedConnectionFactory {
    public static final PinnedConnectionFactory INSTANCE = new PinnedConnectionFactory();

    /**
     * Base64 SHA-256 digests of the trusted SubjectPublicKeyInfo. The product's pins are not in
     * this code, so the set starts empty and no server is trusted until a pin is added.
     */
    public final Set<String> pins = ConcurrentHashMap.newKeySet();

    private PinnedConnectionFactory() {
    }

    /** An unconnected HTTPS connection to url whose TLS trusts only pinned keys; IOException for other schemes. */
    public static HttpsURLConnection openPinnedConnection(PinnedConnectionFactory self, String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        if (!(connection instanceof HttpsURLConnection)) {
            throw new IOException("not https");
        }
        HttpsURLConnection https = (HttpsURLConnection) connection;
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new PinTrust(self.pins)}, CryptoUtil.RANDOM);
            https.setSSLSocketFactory(context.getSocketFactory());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        return https;
    }

    /** Trusts a server chain when one of its certificates has a pinned key. */
    static final class PinTrust implements X509TrustManager {
        private final Set<String> pins;

        PinTrust(Set<String> pins) {
            this.pins = pins;
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
                for (X509Certificate certificate : chain) {
                    String pin = Base64.getEncoder().encodeToString(sha256.digest(certificate.getPublicKey().getEncoded()));
                    if (pins.contains(pin)) {
                        return;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("no pinned key");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new CertificateException("client certificates are not trusted");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
