package com.ralvelia.epo_hyderabad;

import android.Manifest;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvelia.epo_hyderabad.Models.BoothManager;
import com.ralvelia.epo_hyderabad.Network.ClockinLoader;
import com.ralvelia.epo_hyderabad.Utility.GPSTracker;
import com.ralvelia.epo_hyderabad.Utility.UserSessionManager;

import java.util.HashMap;

/**
 * Clocks in the officer passed under "booth_officer" as soon as the screen opens, then always
 * returns to a new HomeActivity on any non-zero response code.
 */
public class ClockInActivity extends AppCompatActivity implements  View.OnClickListener, LoaderManager.LoaderCallbacks<HashMap<String,String>> {

    UserSessionManager session;
    TextView tv_name;
    Button btn_clockIn,btn_clockOut;
    BoothManager boothManager;
    double latitude;
    double longitude;
    ProgressDialog loading;
    Location loc;
    String access_token;
    private int response_code;
    String message;
    private GPSTracker gpsTracker;
    String device_ID;
    private String sk_clockin_id;

    /**
     * Perform initialization of all fragments and loaders.  Must call through to super.onCreate().
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in onSaveInstanceState(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_in);

        session = new UserSessionManager(getApplicationContext());

        // The launching intent must carry a BoothManager under "booth_officer", because its
        // clock-in id is read straight away.
        boothManager = getIntent().getParcelableExtra("booth_officer");
        sk_clockin_id = boothManager.getSk_clockin_id();

        try {
            // The permission request is asynchronous, so getLocation below runs before the user
            // answers. The result of request 101 is not handled in this class.
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        101);
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }

        // If no location can be read, latitude and longitude keep their default of 0.0.
        getLocation();

        // A true result means there is no logged-in session. finish() does not return from
        // onCreate, but the request below is skipped.
        if(session.checkLogin()){
            showToast("You are not logged in Please Login Once again");
            finish();
        }else {
            HashMap<String, String> user = session.getUserDetails();
            access_token = user.get("token");

            if(((Application)getApplication()).checkNetwork()) {
                // Loader id 0 is destroyed in onLoadFinished. forceLoad makes the loader fetch now
                // rather than waiting to be started.
                getLoaderManager().initLoader(0, null, this).forceLoad();
            }
            else {
                showToast(getString(R.string.no_internet));
            }

        }
    }

    /**
     * this method is used to get latitude and longitude.
     */
    public void getLocation(){
        gpsTracker = new GPSTracker(ClockInActivity.this);
        if (gpsTracker.canGetLocation()) {

            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();

        } else {
            gpsTracker.showSettingsAlert();
        }
    }

    private void showToast(String message) {
        Toast.makeText(ClockInActivity.this,message,Toast.LENGTH_LONG).show();
    }

    /**
     * Perform any final cleanup before an activity is destroyed.  This can
     * happen either because the activity is finishing (someone called
     * {@link Activity#finish} on it, or because the system is temporarily destroying
     * this instance of the activity to save space.  You can distinguish
     * between these two scenarios with the {@link Activity#isFinishing}
     * method.
     * <p>
     * <p><em>Note: do not count on this method being called as a place for
     * saving data! For example, if an activity is editing data in a content
     * provider, those edits should be committed in either {@link Activity#onPause} or
     * {@link Activity#onSaveInstanceState}, not here.</em> This method is usually implemented to
     * free resources like threads that are associated with an activity, so
     * that a destroyed activity does not leave such things around while the
     * rest of its application is still running.  There are situations where
     * the system will simply kill the activity's hosting process without
     * calling this method (or any others) in it, so it should not be used to
     * do things that are intended to remain around after the process goes
     * away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called when user clicks
     *
     * @param v is instance of View through which click event has happened.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Instantiate and return a new Loader for the given ID.
     * <p>
     * <p>This will always be called from the process's main thread.
     *
     * @param id   The ID whose loader is to be created.
     * @param args Any arguments supplied by the caller.
     * @return Return a new Loader instance that is ready to start loading.
     */
    @Override
    public Loader<HashMap<String, String>> onCreateLoader(int id, Bundle args) {

        // The location is read again just before the request. This picks up a fix, or a permission
        // granted, after onCreate.
        getLocation();

        // The dialog cannot be cancelled by the user. It stays up until onLoadFinished cancels it.
        loading = ProgressDialog.show(ClockInActivity.this,"Clocking in.....","wait....",false,false);

        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("sk_clockin_id",sk_clockin_id);
        hashMap.put("device_id","1");
        // Coordinates are sent as Java double strings, for example 17.385 becomes "17.385". With
        // no fix, "0.0" is sent.
        hashMap.put("latitude",String.valueOf(latitude));
        hashMap.put("longitude",String.valueOf(longitude));

        return new ClockinLoader(ClockInActivity.this, hashMap,access_token);
    }

    /**
     * Called when a previously created loader has finished its load.  Note
     * that normally an application is <em>not</em> allowed to commit fragment
     * transactions while in this call, since it can happen after an
     * activity's state is saved.  See {@link FragmentManager#
     * FragmentManager.openTransaction()} for further discussion on this.
     * <p>
     * <p>This function is guaranteed to be called prior to the release of
     * the last data that was supplied for this Loader.  At this point
     * you should remove all use of the old data (since it will be released
     * soon), but should not do your own release of the data since its Loader
     * owns it and will take care of that.  The Loader will take care of
     * management of its data so you don't have to.  In particular:
     * <p>
     * <ul>
     * <li> <p>The Loader will monitor for changes to the data, and report
     * them to you through new calls here.  You should not monitor the
     * data yourself.  For example, if the data is a {@link Cursor}
     * and you place it in a {@link CursorAdapter}, use
     * the {@link CursorAdapter#CursorAdapter(Context,
     * Cursor, int)} constructor <em>without</em> passing
     * in either {@link CursorAdapter#FLAG_AUTO_REQUERY}
     * or {@link CursorAdapter#FLAG_REGISTER_CONTENT_OBSERVER}
     * (that is, use 0 for the flags argument).  This prevents the CursorAdapter
     * from doing its own observing of the Cursor, which is not needed since
     * when a change happens you will get a new Cursor throw another call
     * here.
     * <li> The Loader will release the data once it knows the application
     * is no longer using it.  For example, if the data is
     * a {@link Cursor} from a {@link android.content.CursorLoader},
     * you should not call close() on it yourself.  If the Cursor is being placed in a
     * {@link CursorAdapter}, you should use the
     * {@link CursorAdapter#swapCursor(Cursor)}
     * method so that the old Cursor is not closed.
     * </ul>
     *
     * @param loader The Loader that has finished.
     * @param data   The data generated by the Loader.
     */
    @Override
    public void onLoadFinished(Loader<HashMap<String, String>> loader, HashMap<String, String> data) {
        // The dialog is closed first, so it goes away on an empty result too. After a rotation
        // the retained loader reports here without onCreateLoader, so there is no dialog to close.
        if(loading!=null){
            loading.cancel();
        }
        // Destroying loader 0 makes any later initLoader(0, ...) build a fresh loader instead of
        // handing back this finished result.
        getLoaderManager().destroyLoader(0);
        // A null or empty map means the loader produced no server response.
        if(data!=null && !data.isEmpty()){
            setData(data);
        }
        else {
            showToast("something went wrong");
        }
    }

    /**
     * gets data from loader.
     */
    private void setData(HashMap<String, String> map) {

        // The map must hold a numeric code under the key named by R.string.response_code. A
        // missing or non-numeric value makes parseInt throw.
        response_code = Integer.parseInt(map.get(getString(R.string.response_code)));

        // A code of 0 leaves this screen open and shows nothing.
        if (response_code != 0 ) {
            switch (response_code) {
                // Every non-zero code starts HomeActivity and finishes this screen. Only 400, 401,
                // 404 and 500 first toast the server's "message".
                case 200:
                    startActivity(new Intent(ClockInActivity.this,HomeActivity.class));
                    finish();
                    break;

                case 401:

                    showToast(map.get("message"));
                    startActivity(new Intent(ClockInActivity.this,HomeActivity.class));
                    finish();
                    break;

                case 400:
                    showToast(map.get("message"));
                    startActivity(new Intent(ClockInActivity.this,HomeActivity.class));
                    finish();
                    break;
                case 404:
                    showToast(map.get("message"));
                    startActivity(new Intent(ClockInActivity.this,HomeActivity.class));
                    finish();
                    break;
                case 500:
                    showToast(map.get("message"));
                    startActivity(new Intent(ClockInActivity.this,HomeActivity.class));
                    finish();
                    break;
                default:
                    startActivity(new Intent(ClockInActivity.this,HomeActivity.class));
                    finish();
                    break;
            }
        }
    }

    /**
     * Starts an Alert Dialog.
     * @param msg gives msg which is to be displayed.
     */
    private void showAlert(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(ClockInActivity.this).create();
        alertDialog.setTitle("Clock in");
        alertDialog.setMessage(msg);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                onBackPressed();
            }
        });
        alertDialog.show();
    }

    /**
     * Called when a previously created loader is being reset, and thus making its data unavailable.
     * The application should at this point remove any references it has to the Loader's data.
     *
     * @param loader The Loader that is being reset.
     */
    @Override
    public void onLoaderReset(Loader<HashMap<String, String>> loader) {

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
