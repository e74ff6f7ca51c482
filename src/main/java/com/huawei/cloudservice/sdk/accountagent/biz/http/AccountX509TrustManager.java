/*
 * Trust manager that checks certificate chains against certificates from a key store bundled in
 * the app's assets. The constructor loads a BKS key store from the assets and initialises an X509
 * TrustManagerFactory with it. It keeps every X509TrustManager the factory yields and fails if
 * there are none. A server chain passes when any kept manager accepts it, while a client chain is
 * checked by the first one only. The accepted issuers are the issuers of all kept managers put
 * together.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http;

import android.content.Context;

import com.huawei.cloudservice.sdk.accountagent.util.LogX;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class AccountX509TrustManager implements X509TrustManager {
    private static final String TAG = "AccountX509TrustManager";

    private static final String TRUST_MANAGER_TYPE = "X509";
    private static final String KEY_TYPE = "bks";
    private static final String TRUST_FILE = "hicloud.bks";
    private static final String TRUST_PASSWORD = "hicloud";

    /**
     * X509TrustManagers built from the bundled hicloud key store. A server
     * certificate chain is accepted if any of them trusts it.
     */
    protected ArrayList<X509TrustManager> m509TrustManager = new ArrayList<X509TrustManager>();

    /**
     * Package-private; any failure to open or load the key store propagates out of the constructor
     * as an exception.
     */
    AccountX509TrustManager(Context context) throws Exception {
        final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TRUST_MANAGER_TYPE);

        final KeyStore trustKeyStore = KeyStore.getInstance(KEY_TYPE);
        // Add extra hicloud certificate.
        InputStream is = context.getAssets().open(TRUST_FILE);
        is.reset();
        trustKeyStore.load(is, TRUST_PASSWORD.toCharArray());
        is.close();
        trustManagerFactory.init(trustKeyStore);

        TrustManager[] tms = trustManagerFactory.getTrustManagers();

        for (int i = 0; i < tms.length; i++) {
            if (tms[i] instanceof X509TrustManager) {
                m509TrustManager.add((X509TrustManager) tms[i]);
            }
        }

        // An empty list would leave checkClientTrusted with no element at index 0, so construction
        // fails here instead.
        if (m509TrustManager.size() == 0) {
            throw new RuntimeException("Couldn't find a X509TrustManager!");
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
        try {
            // Only the first manager judges client chains; the others are not consulted.
            X509TrustManager defaultX509 = m509TrustManager.get(0);
            defaultX509.checkClientTrusted(arg0, arg1);
        } catch (CertificateException excep) {
            LogX.e(TAG, "CertificateException" + (excep == null ? "" : excep.toString()));
            throw excep;
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
        CertificateException lastException = null;
        // Managers are tried in list order; the first that returns without an exception ends the
        // check, and each rejection is logged.
        for (X509TrustManager tm : m509TrustManager) {
            try {
                tm.checkServerTrusted(arg0, arg1);
                // Return if no exception
                return;
            } catch (CertificateException excep) {
                LogX.e(TAG, "CertificateException" + (excep == null ? "" : excep.toString()));
                lastException = excep;
            }
        }

        // No trust manager accepted the certificate chain.
        if (lastException != null) {
            throw lastException;
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        ArrayList<X509Certificate> list = new ArrayList<X509Certificate>();
        // Issuers are appended manager by manager without removing duplicates.
        for (X509TrustManager tm : m509TrustManager) {
            list.addAll(Arrays.asList(tm.getAcceptedIssuers()));
        }

        return list.toArray(new X509Certificate[list.size()]);
    }
}
