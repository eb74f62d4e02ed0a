/*
 * Checks the agreement, system-share and ad-conversion services as a Unity game reaches them, each
 * test running after UnityTestBase has built a fresh activity and run SDKInit. Results come from
 * three places: the static getters, Unity messages taken by awaitMessage, or an SdkTestBase.Result
 * callback. The share tests capture what the SDK writes to MediaStore through a stream registered
 * on STORED, then inspect the chooser intent it starts. The conversion test sends the SDK's HTTPS
 * request through a local proxy that also ends the TLS tunnel, so the request line can be read
 * without a network.
 */
package com.norravia.sdkcall.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.NorraViaInstance;
import com.norravia.sdkcall.SdkTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class ServicesUnityTest extends UnityTestBase {

    /** Agreement URL, agreement list, and a confirmed version no longer asks for the popup. */
    @Test
    public void agreement() throws Exception {
        // The agreement URL is expected to be the init base URL with agreement appended, so it
        // comes from the same server the SDK was initialised with.
        assertEquals(server.url() + "agreement", NorraVia.SDKGetAgreement());
        NorraVia.SDKGetAgreementInfo();
        JSONObject info = awaitMessage("OnGetAgreementNotify");
        assertEquals(0, info.getInt("R_CODE"));
        assertEquals("[\"terms_of_service\",\"privacy_policy\"]", info.getString("Agreements"));
        // A version unique to this moment makes the shared server's agreement one the SDK has not
        // confirmed yet, whatever earlier tests confirmed, so the next init must ask for the
        // popup.
        server.setAgreementVersion("v-" + System.nanoTime());
        NorraVia.SDKInit(server.url(), "googleplay", true, false);
        assertEquals(1, awaitMessage("OnInitNotify").getInt("IS_POPUP_AGREEMENT"));
        // No message is awaited after confirming; the following init alone shows that the
        // confirmed version stops the popup.
        NorraVia.SDKConifrmAgreement();
        NorraVia.SDKInit(server.url(), "googleplay", true, false);
        assertEquals(0, awaitMessage("OnInitNotify").getInt("IS_POPUP_AGREEMENT"));
    }

    /**
     * The URI the share tests expect the SDK's MediaStore insert to give: the external images URI
     * with id 1.
     */
    private static final Uri STORED = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");

    /** Receives what MediaStore stores under the first new image (no file descriptor under the JVM). */
    private ByteArrayOutputStream storedImage() {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // The shadow resolver hands this stream to openOutputStream on STORED, so the image bytes
        // the SDK writes land in the returned buffer; it must be registered before the share
        // starts.
        shadowOf(activity.getContentResolver()).registerOutputStream(STORED, image);
        return image;
    }

    private Intent sharedIntent() {
        // getNextStartedActivity also takes the intent off the shadow's queue, so each started
        // chooser is read once; the shared intent itself travels in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** With storage granted, a bitmap share stores the image and starts the chooser with it and the text; the callback and Unity hear success. */
    @Test
    public void shareBitmap() throws Exception {
        ByteArrayOutputStream image = storedImage();
        SdkTestBase.Result share = new SdkTestBase.Result();
        NorraViaInstance.getInstance().SDKSystemShare("my score", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), share);
        Intent send = sharedIntent();
        assertEquals("image/*", send.getType());
        assertEquals(STORED, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("my score", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(image.size() > 0);
        // Success is asserted on both channels: the Java callback and the OnSystemShareNotify
        // message to Unity.
        assertEquals(0, share.await().code);
        assertEquals(0, awaitMessage("OnSystemShareNotify").getInt("R_CODE"));
    }

    /** Unity: SystemShare(text, path) shares the image file, and with no path the text. */
    @Test
    public void shareFileOrText() throws Exception {
        // A real PNG is written first because SystemShare is given only a path and must read the
        // image from it.
        File file = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ByteArrayOutputStream image = storedImage();
        NorraVia.SystemShare("look", file.getAbsolutePath());
        Intent send = sharedIntent();
        assertEquals("image/*", send.getType());
        assertEquals(STORED, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("look", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(image.size() > 0);
        // The text branch reports to the share callback, which only a Java caller can set.
        SdkTestBase.Result shared = new SdkTestBase.Result();
        NorraVia.getInstance().setShareResultCallback(shared);
        // An empty path selects the text-only share, so no image is stored and EXTRA_STREAM must
        // be absent.
        NorraVia.SystemShare("just text", "");
        // The callback is awaited before the chooser is read, so the intent has already been
        // started by then.
        assertEquals(0, shared.await().code);
        send = sharedIntent();
        assertEquals("text/plain", send.getType());
        assertEquals("just text", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(null, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The conversion request goes to Google's ads host with the game's values and the device's; it never leaves the machine here, and its failure is only logged. */
    @Test
    public void serverToServer() throws Exception {
        File dir = activity.getCacheDir();
        File keys = new File(dir, "ads.p12");
        File trust = new File(dir, "trust.p12");
        char[] password = "secret".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keys.getPath(),
                "-storetype", "PKCS12", "-storepass", "secret", "-alias", "ads", "-keyalg", "RSA", "-validity", "2",
                "-dname", "CN=www.googleadservices.com", "-ext", "SAN=dns:www.googleadservices.com").redirectErrorStream(true).start();
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            keyStore.load(in, password);
        }
        // The trust store holds only that certificate; pointing the javax.net.ssl trust properties
        // at it makes default JVM TLS clients trust the local server.
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, password);
        trustStore.setCertificateEntry("ads", keyStore.getCertificate("ads"));
        try (FileOutputStream out = new FileOutputStream(trust)) {
            trustStore.store(out, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are given: this context is the server side and checks no client
        // certificate.
        tls.init(kmf.getKeyManagers(), null, null);
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        final ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // Serves one connection as an HTTP proxy: reads the CONNECT head, answers 200, upgrades
        // the same socket to server-mode TLS, reads the tunnelled request head and answers 403, so
        // the SDK's request fails.
        Thread thread = new Thread(() -> {
            try (Socket socket = proxy.accept()) {
                seen.add(readHead(socket.getInputStream()));
                socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
                // TLS is layered on the already open tunnel; autoClose false leaves the plain
                // socket to the try-with-resources.
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(socket, null, socket.getPort(), false);
                ssl.setUseClientMode(false);
                seen.add(readHead(ssl.getInputStream()));
                ssl.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                ssl.close();
            } catch (IOException e) {
                // An I/O failure is recorded rather than thrown, so it appears as the message of
                // the later assertions.
                seen.add("proxy: " + e);
            }
        });
        thread.start();
        // The default selector and the three trust-store properties are saved so the finally block
        // can restore them; a property that was unset is cleared again.
        ProxySelector system = ProxySelector.getDefault();
        String[] props = {"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};
        String[] old = new String[3];
        for (int i = 0; i < 3; i++) old[i] = System.getProperty(props[i]);
        System.setProperty(props[0], trust.getPath());
        System.setProperty(props[1], "secret");
        System.setProperty(props[2], "PKCS12");
        // Every URI goes through the local HTTP proxy, so an HTTPS request arrives as a CONNECT
        // tunnel.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, proxy.getLocalSocketAddress()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            NorraVia.SDKServerToServer("dev-tok", "link-9", "tutorial", "1.5", "JPY");
            // The request is sent asynchronously; the test polls the NorraVia log until a line
            // mentions GoogleServerToServer.
            SdkTestBase.await(() -> logged("GoogleServerToServer"));
        } finally {
            ProxySelector.setDefault(system);
            for (int i = 0; i < 3; i++) {
                if (old[i] == null) System.clearProperty(props[i]); else System.setProperty(props[i], old[i]);
            }
            // Closing the server socket makes a still-waiting accept throw, which ends the proxy
            // thread.
            proxy.close();
        }
        assertTrue(seen.get(0), seen.get(0).startsWith("CONNECT www.googleadservices.com:443 "));
        assertTrue(seen.get(1), seen.get(1).startsWith("POST /pagead/conversion/app/1.0?"));
        // The second token of the request line is path plus query, e.g. "POST
        // /pagead/conversion/app/1.0?dev_token=dev-tok... HTTP/1.1" gives
        // "/pagead/...?dev_token=dev-tok..."; the host is prefixed so Uri can parse the query.
        Uri sent = Uri.parse("https://www.googleadservices.com" + seen.get(1).split(" ")[1]);
        String[] names = {"dev_token", "link_id", "app_event_name", "value", "currency_code", "rdid", "os_version", "app_event_type"};
        String[] values = {"dev-tok", "link-9", "tutorial", "1.5", "JPY", NorraVia.SDKGetDeviceID(), Build.VERSION.RELEASE, "custom"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], values[i], sent.getQueryParameter(names[i]));
        }
        // The timestamp is in seconds, so the clock's milliseconds are divided by 1000 before the
        // 60-second tolerance is applied.
        assertTrue(Math.abs(Long.parseLong(sent.getQueryParameter("timestamp")) - System.currentTimeMillis() / 1000) < 60);
        // Exactly two heads means one tunnel and one request with no proxy error, and the empty
        // Unity list shows this call reports only to the log.
        assertEquals(2, seen.size());
        assertTrue(messages().isEmpty());
    }

    private static boolean logged(String text) {
        // ShadowLog keeps every Log call under the tag, so each poll rescans all of them.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NorraVia")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    private static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        // Reads one byte at a time so nothing after the blank line is consumed; a closed stream
        // ends the loop early and returns the partial head.
        while (!head.toString().endsWith("\r\n\r\n")) {
            int c = in.read();
            if (c < 0) break;
            head.append((char) c);
        }
        return head.toString();
    }
}
