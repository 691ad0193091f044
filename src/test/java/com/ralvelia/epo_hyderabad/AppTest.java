package com.ralvelia.epo_hyderabad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendStub;

import com.ralvelia.epo_hyderabad.Models.BoothManager;
import com.ralvelia.epo_hyderabad.Network.ApiLoader;
import com.ralvelia.epo_hyderabad.Network.ClockinLoader;
import com.ralvelia.epo_hyderabad.Utility.APIUrls;
import com.ralvelia.epo_hyderabad.Utility.UserSessionManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's jobs in Robolectric against the backend stand-in from stubs/, started once on a
 * free port. Each test takes officers that no other test changes, so that the order does not
 * matter: ravi's 11 (clock out) and 12 (clock in), anita's 21 (the list, and the errors).
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    static final BackendStub STUB = start();

    static BackendStub start() {
        try {
            BackendStub stub = new BackendStub(0);
            System.setProperty("epo.api.base", "http://127.0.0.1:" + stub.port() + "/app/Api/");
            return stub;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    final UserSessionManager session = new UserSessionManager(app);

    @Test
    public void logInSavesTheSessionAndOpensTheList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.et_user_name, "ravi");
        type(main, R.id.et_password, "wrong");
        main.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "Invalid user name or password".equals(alertMessage()));
        assertFalse(session.isUserLoggedIn());

        type(main, R.id.et_password, "ravi123");
        main.findViewById(R.id.btn_login).performClick();
        waitFor(main::isFinishing);
        assertEquals("Ravi Kumar", session.getUserDetails().get("name"));
        assertNotNull(session.getUserDetails().get("token"));
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Once logged in, the start goes on to the list at once.
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theListShowsTodaysOfficersOfTheSupervisor() throws Exception {
        logIn("anita", "anita123");
        HomeActivity home = openList();
        assertEquals("Anita Rao " + java.time.LocalDate.now(),
                ((TextView) home.findViewById(R.id.title)).getText().toString());
        View row = row(home, 0);
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals("Mohan Das", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Booth 3, Kukatpally", ((TextView) row.findViewById(R.id.tv_location)).getText().toString());
        assertTrue(row.findViewById(R.id.btn_clockIn).isEnabled());
        assertFalse(row.findViewById(R.id.btn_clockOut).isEnabled());

        // Turned, the screen gets the retained loader's list without a dialog of its own.
        ActivityController<HomeActivity> turned = Robolectric.buildActivity(HomeActivity.class).setup();
        turned.recreate();
        assertEquals("Mohan Das", ((TextView) row(turned.get(), 0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void clockInSendsTheOfficerAndThePhonesPosition() throws Exception {
        logIn("ravi", "ravi123");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(17.385);
        fix.setLongitude(78.4867);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        HomeActivity home = openList();
        row(home, 1).findViewById(R.id.btn_clockIn).performClick();
        // The phone turns while the clock-in waits to be sent.
        ArrayList<Runnable> waiting = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        ActivityController<ClockInActivity> clockIn = Robolectric.buildActivity(ClockInActivity.class, nextStarted()).setup();
        clockIn.recreate();
        ShadowPausedAsyncTask.reset();
        waiting.forEach(Runnable::run);
        waitFor(clockIn.get()::isFinishing);
        assertEquals("17.385", STUB.record("12").get("latitude"));
        assertEquals("78.4867", STUB.record("12").get("longitude"));

        HomeActivity back = openList(nextStarted());
        View row = row(back, 1);
        assertEquals(STUB.record("12").get("clockin_time"),
                ((TextView) row.findViewById(R.id.clock_in_time)).getText().toString());
        assertFalse(row.findViewById(R.id.btn_clockIn).isEnabled());
        assertTrue(row.findViewById(R.id.btn_clockOut).isEnabled());
    }

    @Test
    public void clockOutSendsTheFourFormCounts() throws Exception {
        String token = logIn("ravi", "ravi123");
        HashMap<String, String> params = new HashMap<>();
        params.put("sk_clockin_id", "11");
        params.put("latitude", "0.0");
        params.put("longitude", "0.0");
        new ClockinLoader(app, params, token).loadInBackground();

        HomeActivity home = openList();
        row(home, 0).findViewById(R.id.btn_clockOut).performClick();
        ClockoutActivity clockOut = Robolectric.buildActivity(ClockoutActivity.class, nextStarted()).setup().get();
        Button button = clockOut.findViewById(R.id.btn_clockOut);
        type(clockOut, R.id.et_form6, "3");
        type(clockOut, R.id.et_form7, "1");
        type(clockOut, R.id.et_form8, "0");
        assertFalse(button.isEnabled());
        type(clockOut, R.id.et_form8a, "2");
        assertTrue(button.isEnabled());
        clockOut.findViewById(R.id.btn_reset).performClick();
        assertEquals("", ((EditText) clockOut.findViewById(R.id.et_form6)).getText().toString());
        assertEquals("", ((EditText) clockOut.findViewById(R.id.et_form8a)).getText().toString());
        assertFalse(button.isEnabled());

        type(clockOut, R.id.et_form6, "3");
        type(clockOut, R.id.et_form7, "1");
        type(clockOut, R.id.et_form8, "0");
        type(clockOut, R.id.et_form8a, "2");
        button.performClick();
        waitFor(clockOut::isFinishing);
        assertEquals("3", STUB.record("11").get("form6"));
        assertEquals("1", STUB.record("11").get("form7"));
        assertEquals("0", STUB.record("11").get("form8"));
        assertEquals("2", STUB.record("11").get("form8A"));
        assertNotEquals("00:00:00", STUB.record("11").get("clockout_time"));

        View row = row(openList(nextStarted()), 0);
        assertFalse(row.findViewById(R.id.btn_clockIn).isEnabled());
        assertFalse(row.findViewById(R.id.btn_clockOut).isEnabled());
    }

    @Test
    public void logOutClearsTheSessionAndOpensLogin() throws Exception {
        logIn("anita", "anita123");
        HomeActivity home = openList();
        shadowOf(home).clickMenuItem(R.id.logout);
        assertFalse(session.isUserLoggedIn());
        assertTrue(home.isFinishing());
        Intent login = nextStarted();
        assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void withoutSessionNetworkOrLocationTheScreensSayWhy() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        logIn("anita", "anita123");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        Robolectric.buildActivity(ClockInActivity.class, officer("21")).setup();
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(settings instanceof ProgressDialog);
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("nothing is sent", dialog instanceof ProgressDialog);
        }
    }

    @Test
    public void theListShowsWhyItFailed() throws Exception {
        session.createUserLoginSession("no-such-token", "Ravi Kumar", "today");
        openList();
        assertEquals("Invalid access token, please log in again", alertMessage());

        logIn("ravi", "ravi123");
        String booths = APIUrls.BOOTH_API;
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            APIUrls.BOOTH_API = booths.replace("boothMangerInfo", "missing");
            openList();
            assertEquals(app.getString(R.string.resource_not_found), alertMessage());
            APIUrls.BOOTH_API = "http://127.0.0.1:" + failing.getAddress().getPort() + "/";
            openList();
            assertEquals(app.getString(R.string.internal_error), alertMessage());
        } finally {
            APIUrls.BOOTH_API = booths;
            failing.stop(0);
        }
    }

    @Test
    public void clockInAndOutErrorsShowTheAnswerAndGoBackToTheList() throws Exception {
        logIn("ravi", "ravi123");
        // Officer 21 is anita's, so ravi's clock-in is refused.
        ClockInActivity clockIn = Robolectric.buildActivity(ClockInActivity.class, officer("21")).setup().get();
        waitFor(clockIn::isFinishing);
        assertEquals("No booth officer 21 under Ravi Kumar", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        logIn("anita", "anita123");
        // No list screen in this process, as when the clock-out screen is restored after the app's
        // process was ended.
        HomeActivity.homeActivity = null;
        ClockoutActivity clockOut = Robolectric.buildActivity(ClockoutActivity.class, officer("21")).setup().get();
        for (int id : new int[] {R.id.et_form6, R.id.et_form7, R.id.et_form8, R.id.et_form8a}) {
            type(clockOut, id, "1");
        }
        clockOut.findViewById(R.id.btn_clockOut).performClick();
        waitFor(clockOut::isFinishing);
        assertEquals("Booth officer 21 has not clocked in today", ShadowToast.getTextOfLatestToast());

        // No answer at all leaves the screen open.
        String clockins = APIUrls.CLOCKIN_API;
        APIUrls.CLOCKIN_API = "http://127.0.0.1:1/";
        try {
            ClockInActivity unanswered = Robolectric.buildActivity(ClockInActivity.class, officer("21")).setup().get();
            waitFor(() -> "something went wrong".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(unanswered.isFinishing());
        } finally {
            APIUrls.CLOCKIN_API = clockins;
        }
    }

    private String logIn(String userName, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", password);
        HashMap<String, String> answer = new ApiLoader(app, APIUrls.LOGIN_API, params, null).loadInBackground();
        session.createUserLoginSession(answer.get("token"), answer.get("name"), answer.get("date"));
        return answer.get("token");
    }

    private static Intent officer(String skClockinId) {
        return new Intent().putExtra("booth_officer",
                new BoothManager(skClockinId, "", "", "", "", "00:00:00", "00:00:00"));
    }

    private HomeActivity openList() throws Exception {
        return openList(null);
    }

    private HomeActivity openList(Intent intent) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        waitFor(() -> !home.loading.isShowing());
        return home;
    }

    private static View row(HomeActivity home, int position) throws Exception {
        RecyclerView list = home.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || dialog instanceof ProgressDialog ? null
                : String.valueOf(shadowOf(dialog).getMessage());
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
