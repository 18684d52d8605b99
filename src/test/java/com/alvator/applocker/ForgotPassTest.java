/*
 * Drives the forgot-password screen against a local HTTP server. pointAt replaces the static
 * DataStatic.urlProcess with that server's loopback address, openForgot reaches ForgotPass from
 * the confirm screen shown at launch, and send presses Send and then polls tv_mess until a reply
 * appears. One test runs ProcessDataServer, which writes each mail to a file, and checks the
 * recipient and the PIN in that file. The other test serves an HTML page, so the reply cannot be
 * read as JSON.
 */
package com.alvator.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import processdata.ProcessDataServer;

/** The forgot link mails the saved password through the service at DataStatic.urlProcess. */
public class ForgotPassTest extends AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    void pointAt(HttpServer server) {
        this.server = server;
        // Port 0 at creation lets the system pick a free port, so the actual port is read back
        // from the bound address.
        DataStatic.urlProcess = "http://127.0.0.1:" + server.getAddress().getPort() + "/process-data.php";
    }

    ForgotPass openForgot() throws Exception {
        CreateLock confirm = next(launch());
        confirm.findViewById(R.id.tv_btn_forgot_passlock).performClick();
        return next(confirm);
    }

    /** Presses Send and waits for the reply. */
    static String send(ForgotPass forgot) throws InterruptedException {
        TextView mess = forgot.findViewById(R.id.tv_mess);
        // Clearing the message first lets the loop notice a reply that matches the one left over
        // from the previous send.
        mess.setText("");
        forgot.findViewById(R.id.btn_send_passlock).performClick();
        // The loop runs up to 50 rounds of 100 ms, about five seconds. It idles the main looper
        // each round so a reply posted by the request can reach the view. On timeout, the empty
        // text is returned.
        for (int i = 0; i < 50 && mess.getText().length() == 0; i++) {
            Thread.sleep(100);
            idle();
        }
        return mess.getText().toString();
    }

    @Test
    public void passwordIsMailedToTheAddress() throws Exception {
        Path mailbox = folder.getRoot().toPath().resolve("mailbox.txt");
        pointAt(ProcessDataServer.start(0, mailbox));
        // The address field is prefilled from this Google account, as the next assertion checks.
        shadowOf(AccountManager.get(app)).addAccount(new Account("owner@example.com", "com.google"));
        savePin("246810");
        ForgotPass forgot = openForgot();
        EditText email = forgot.findViewById(R.id.edt_username);
        assertEquals("owner@example.com", email.getText().toString());
        assertEquals("Please check your email!", send(forgot));
        String mail = new String(Files.readAllBytes(mailbox), StandardCharsets.UTF_8);
        assertTrue(mail, mail.contains("To: owner@example.com") && mail.contains("246810"));

        email.setText("");
        assertEquals("Please enter your email address.", send(forgot));

        email.setText("me@example.org");
        assertEquals("Please check your email!", send(forgot));
        mail = new String(Files.readAllBytes(mailbox), StandardCharsets.UTF_8);
        assertTrue(mail, mail.contains("To: me@example.org"));
    }

    @Test
    public void replyThatIsNotJsonShowsError() throws Exception {
        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        busy.createContext("/", exchange -> {
            byte[] page = "<html>Service unavailable</html>".getBytes(StandardCharsets.UTF_8);
            // The server answers with status 200 and an HTML body, so the request succeeds and
            // only the reading of the reply fails.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        busy.start();
        pointAt(busy);
        savePattern("0124");
        ForgotPass forgot = openForgot();
        ((EditText) forgot.findViewById(R.id.edt_username)).setText("owner@example.com");
        assertEquals("error", send(forgot));
    }
}
