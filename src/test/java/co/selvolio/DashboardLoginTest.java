/*
 * Robolectric tests that start TestServer first. They check what the dashboard stores and loads,
 * and what signing in does with a right and a wrong password.
 */
package co.selvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import co.selvolio.AUTH.LoginActivity;
import co.selvolio.DASHBOARD.Dashboard_New;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardLoginTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void dashboardStoresSettingsAndShowsTheSite() throws Exception {
        Dashboard_New dashboard = Robolectric.buildActivity(Dashboard_New.class).setup().get();
        // The settings are checked only after the dashboard's WebView has loaded a page.
        TestServer.waitFor(() -> shadowOf(TestServer.webView(dashboard)).getLastLoadedUrl() != null);
        assertEquals(5, GueUtils.getWebsite(dashboard));
        assertEquals("Saldo", GueUtils.getNamaSaldo(dashboard));
        assertTrue(GueUtils.checkIfPascaCart(dashboard, "3"));
        assertEquals("Spesifikasi", BrandUtls.getTeksnIcon(dashboard, "txt_6"));
        // The first page loaded is the site URL itself.
        assertEquals(GueUtils.getUrlWebsite(dashboard), shadowOf(TestServer.webView(dashboard)).getLastLoadedUrl());

        // Switching to fragment 2 loads the site's "kategori" page.
        dashboard.changeFragment(2);
        assertEquals(GueUtils.getUrlWebsite(dashboard) + "kategori", shadowOf(TestServer.webView(dashboard)).getLastLoadedUrl());
    }

    /**
     * Fills and submits the login form, then waits for the toast that ends the attempt, whatever
     * its outcome.
     */
    private LoginActivity signIn(String email, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        return login;
    }

    @Test
    public void signInStoresTheAccount() throws Exception {
        LoginActivity login = signIn("sari@selvolio.test", "sari123");
        assertEquals("1", GueUtils.id_user(login));
        assertEquals("150000", GueUtils.getTotalSaldo(login));
        // A successful sign-in stores the user id and the balance, and finishes the login screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordSignsNobodyIn() throws Exception {
        LoginActivity login = signIn("sari@selvolio.test", "salah");
        assertEquals("Email atau password salah", ShadowToast.getTextOfLatestToast());
        // After a refused sign-in the stored id stays "none".
        assertEquals("none", GueUtils.id_user(login));
    }
}
