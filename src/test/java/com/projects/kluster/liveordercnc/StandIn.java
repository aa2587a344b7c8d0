package com.projects.kluster.liveordercnc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import android.support.v4.content.FileProvider;

import com.projects.kluster.liveordercnc.activirty.HomeActivity;
import com.projects.kluster.liveordercnc.util.AppConstants;

import org.robolectric.Robolectric;

import org.robolectric.util.ReflectionHelpers;

import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import soapserver.SoapServer;

/** The SOAP stand-in for the tests (one a test JVM, on a free port of 127.0.0.1), and the prefs of a registered rep. */
public final class StandIn {
    private static SoapServer server;

    private StandIn() {
    }

    /**
     * synchronized so concurrent callers share one server per JVM. Port 0 lets the system pick a
     * free port.
     */
    public static synchronized SoapServer server() {
        if (server == null) {
            try {
                server = SoapServer.start(0);
                trustStandInCertificate();
                // registration's fixed address (CustomSoapRequest.URL) is read from this property
                System.setProperty("liveorder.register.url", "https://" + server.url());
            } catch (Exception e) {
                // Start and trust failures surface unchecked, so a test fails at its first
                // server() call.
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** The app's HTTPS connections keep their checks; this JVM trusts the stand-in's self-signed certificate alone. */
    private static void trustStandInCertificate() throws Exception {
        // A new, empty PKCS12 store holding only the server's certificate, so the resulting trust
        // managers accept that certificate alone. Only HttpsURLConnection's default socket factory
        // changes, for connections made after this.
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("standin", SoapServer.keys().getCertificate("standin"));
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(AppConstants.CLUSTER_PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The prefs StartActivity keeps after the stand-in registered executive E01 of company C01 (and the search type a new process starts with). */
    public static SharedPreferences loggedIn(Context context) {
        // searchType is a static and carries over between tests in one JVM, so it is set back
        // here.
        AppConstants.searchType = 0;
        SharedPreferences prefs = prefs(context);
        prefs.edit()
                .putString(AppConstants.REG_URL, server().url())
                .putString(AppConstants.KTS_USER, "ktuser")
                .putString(AppConstants.KTS_PASS, "ktpass")
                .putString(AppConstants.CONN_STR, "cs_main")
                .putString(AppConstants.CRM_CONN_STR, "cs_crm")
                .putString(AppConstants.REG_EXECUTIVE, "E01")
                .putString(AppConstants.PREFERENCES_EXE_ID, "E01")
                .putString(AppConstants.STORE_ID, "S01")
                .putString(AppConstants.STORE_NM, "Main Store")
                .putString(AppConstants.PREFERENCES_EXE_NAME, "Ravi Kumar")
                .putString(AppConstants.REG_FM_NAME, "Kluster Pharma Distributors")
                .putString(AppConstants.REG_FM_ADD, "12 Market Road, Kochi")
                .putString(AppConstants.REG_EMAIL, "ravi@example.com")
                .putString(AppConstants.REG_ADMIN_PASSWORD, "admin123")
                .commit();
        return prefs;
    }

    /** The intent that the home menu's row for that screen starts. */
    public static Intent fromHome(String screenClass) {
        // A fresh HomeActivity is built on each call. An AssertionError naming the class means no
        // menu row opens that screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView menu = home.findViewById(R.id.home_menu_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (screenClass.equals(menu.getAdapter().getItem(i))) {
                // The id is the position, matching HomeOptionAdapter.getItemId.
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError(screenClass);
    }

    /** FileProvider keeps the storage roots of the first test of the JVM in a static cache, while each test has its own. */
    public static void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }
}
