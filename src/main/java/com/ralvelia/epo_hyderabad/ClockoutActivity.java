package com.ralvelia.epo_hyderabad;

import android.Manifest;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvelia.epo_hyderabad.Models.BoothManager;
import com.ralvelia.epo_hyderabad.Network.ClockOutLoader;
import com.ralvelia.epo_hyderabad.Utility.GPSTracker;
import com.ralvelia.epo_hyderabad.Utility.UserSessionManager;

import java.util.HashMap;

/**
 * Collects four form values and clocks out the officer passed under "booth_officer". The button
 * stays usable only while all four fields are filled.
 */
public class ClockoutActivity extends AppCompatActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<HashMap<String, String>> {

    UserSessionManager session;
    TextView tv_title;
    EditText et_form6,et_form7,et_form8,et_form8a;
    Button btn_clockout,btn_reset;
    String access_token;
    private Toolbar toolbar;
    BoothManager boothManager;
    private GPSTracker gpsTracker;
    double latitude;
    double longitude;
    ProgressDialog loading;
    Location loc;
    private int response_code;
    String message;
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
        setContentView(R.layout.activity_clockout);
        session = new UserSessionManager(getApplicationContext());

        toolbar  = findViewById(R.id.toolbar);

        // The launching intent must carry a BoothManager under "booth_officer". Its id and name
        // are used here and in initView.
        boothManager = getIntent().getParcelableExtra("booth_officer");
        sk_clockin_id = boothManager.getSk_clockin_id();


        // The toolbar must be installed first. The getSupportActionBar calls below rely on it
        // being non-null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        try {
            // The permission request is asynchronous, so getLocation below runs before the user
            // answers. onCreateLoader reads the location again before sending.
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

        getLocation();

        // finish() does not return from onCreate, so initView and validate below still run when
        // there is no session.
        if(session.checkLogin()){
            showToast("You are not logged in Please Login Once again");
            finish();
        }
        else {
            HashMap<String, String> user = session.getUserDetails();
            access_token = user.get("token");
        }
        // initView must run before validate, because validate attaches watchers to the fields that
        // initView finds.
        initView();
        validate();
    }

    /**
     * this method is used to get latitude and longitude.
     */
    public void getLocation(){
        // A new tracker is created on every call. With no location available it shows the settings
        // prompt, and the coordinates keep their last values.
        gpsTracker = new GPSTracker(ClockoutActivity.this);
        if (gpsTracker.canGetLocation()) {

            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();

        } else {
            gpsTracker.showSettingsAlert();
        }
    }

    /**
     * this method is used for view initialization
     */
    private void initView() {
        tv_title = findViewById(R.id.title);
        tv_title.setText(boothManager.getBoothmanager_name());
        et_form6 = findViewById(R.id.et_form6);
        et_form7 = findViewById(R.id.et_form7);
        et_form8 = findViewById(R.id.et_form8);
        et_form8a = findViewById(R.id.et_form8a);
        btn_clockout = findViewById(R.id.btn_clockOut);
        btn_reset = findViewById(R.id.btn_reset);

        btn_reset.setOnClickListener(this);
        btn_clockout.setOnClickListener(this);
    }

    /**
     * Enables the clock-out button only while all four form fields hold at least one character.
     */
    private void validate(){
        TextWatcher textWatcher  = new TextWatcher() {
            /**
             *  changes have been made to the text. New text is supplied in the {@code s} parameter.
             * <p>
             * The meaning of {@code start}, {@code before}, and {@code count} are not
             * the same as for {@link #beforeTextChanged beforeTextChanged}.
             * As noted in the description of {@link #beforeTextChanged beforeTextChanged},
             * passing {@code s} to methods that modify the Editable object can cause
             * undesired results.  See the Editable interface for more information.
             * @param s      CharSequence
             * @param start  int representing start from which the text has been changed.
             * @param before int number of  characters were replaced
             * @param count  int number of characters  were changed
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // length counts every character, so a single space enables the button. Clearing
                // any one field disables it again.
                if(et_form6.length()>0 && et_form7.length()>0 && et_form8.length()>0 && et_form8a.length()>0){
                    btn_clockout.setEnabled(true);
                }
                else {
                    btn_clockout.setEnabled(false);
                }
            }

            /**
             *  the text in {@code s} is about to be replaced by new text with length
             * {@code after}.  It is an error to attempt to make changes to {@code s} from
             * this callback.
             * @param s     CharSequence
             * @param start int representing start position from which text  got changed.
             * @param count int number of characters replaced
             * @param after int new length
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            /**
             * some part of the text in {@code s} has been modified.
             * As noted in the description of {@link #beforeTextChanged beforeTextChanged},
             * passing {@code s} to methods that modify the Editable object can cause
             * undesired results.  See the Editable interface for more information.
             * @param s Editable
             */
            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // One shared watcher re-checks all four fields whenever any of them changes. It only fires
        // on edits, so the button starts in its layout state.
        et_form6.addTextChangedListener(textWatcher);
        et_form7.addTextChangedListener(textWatcher);
        et_form8.addTextChangedListener(textWatcher);
        et_form8a.addTextChangedListener(textWatcher);

    }
    /**
     * Perform any final cleanup before an activity is destroyed.  This can
     * happen either because the activity is finishing (someone called
     * {@link Activity#finish} on it, or because the system is temporarily destroying
     * this instance of the activity to save space.  You can distinguish
     * between these two scenarios with the {@link Activity#isFinishing}
     * method.
     *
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
     * This method is called whenever an item in your options menu is selected.
     * The default implementation simply returns false to have the normal
     * processing happen (calling the item's Runnable or sending a message to
     * its Handler as appropriate).  You can use this method for any items
     * for which you would like to do processing without those other
     * facilities.
     *
     * <p>Derived classes should call through to the base class for it to
     * perform the default menu handling.</p>
     *
     * @param item The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to
     * proceed, true to consume it here.
     * @see #onCreateOptionsMenu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow behaves exactly like the back key.
            case android.R.id.home:

                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called when the activity has detected the user's press of the back
     * key.  The default implementation simply finishes the current activity,
     * but you can override this to do whatever you want.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void showToast(String message) {
        Toast.makeText(ClockoutActivity.this,message,Toast.LENGTH_LONG).show();
    }

    /**
     * Called when user clicks
     *
     * @param v is instance of View through which click event has happened.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.btn_clockOut:

                // This closes the HomeActivity instance held in the static field, if this process
                // has one, before the login and network checks. The list screen therefore closes
                // even when no request is sent, and setData later starts a new one.
                if(HomeActivity.homeActivity!=null){
                    HomeActivity.homeActivity.finish();
                }

                // The session is checked again at click time, and the token re-read, because it
                // can change after onCreate.
                if(session.checkLogin()){
                    showToast("You are not logged in Please Login Once again");
                    finish();
                }else {
                    HashMap<String, String> user = session.getUserDetails();
                    access_token = user.get("token");

                    if(((Application)getApplication()).checkNetwork()) {
                        // Because onLoadFinished destroys loader 0, each click creates a new
                        // loader. That runs onCreateLoader with the current field values; a reused
                        // loader would resend nothing new.
                        getLoaderManager().initLoader(0, null, this).forceLoad();
                    }
                    else {
                        showToast(getString(R.string.no_internet));
                    }

                }
                break;

            case R.id.btn_reset:
                // Clearing the fields triggers the watcher, which disables the clock-out button.
                et_form6.setText("");
                et_form7.setText("");
                et_form8.setText("");
                et_form8a.setText("");
                break;
        }
    }

    /**
     * Instantiate and return a new Loader for the given ID.
     *
     * <p>This will always be called from the process's main thread.
     *
     * @param id   The ID whose loader is to be created.
     * @param args Any arguments supplied by the caller.
     * @return Return a new Loader instance that is ready to start loading.
     */
    @Override
    public Loader<HashMap<String, String>> onCreateLoader(int id, Bundle args) {

        // The location is read again just before sending, so the clock-out coordinates are as
        // recent as possible.
        getLocation();

        loading = ProgressDialog.show(ClockoutActivity.this,"Clocking out.....","wait....",false,false);

        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("sk_clockin_id",sk_clockin_id);
        // The clock-out keys carry an "_out" suffix. The form keys below are sent exactly as
        // typed, with no trimming.
        hashMap.put("device_id_out","1");
        hashMap.put("latitude_out",String.valueOf(latitude));
        hashMap.put("longitude_out",String.valueOf(longitude));

        hashMap.put("form6",et_form6.getText().toString());
        hashMap.put("form7",et_form7.getText().toString());
        hashMap.put("form8",et_form8.getText().toString());
        hashMap.put("form8A",et_form8a.getText().toString());

        return new ClockOutLoader(ClockoutActivity.this, hashMap,access_token);
    }


    /**
     * Called when a previously created loader has finished its load.  Note
     * that normally an application is <em>not</em> allowed to commit fragment
     * transactions while in this call, since it can happen after an
     * activity's state is saved.  See {@link FragmentManager#
     * FragmentManager.openTransaction()} for further discussion on this.
     *
     * <p>This function is guaranteed to be called prior to the release of
     * the last data that was supplied for this Loader.  At this point
     * you should remove all use of the old data (since it will be released
     * soon), but should not do your own release of the data since its Loader
     * owns it and will take care of that.  The Loader will take care of
     * management of its data so you don't have to.  In particular:
     *
     * <ul>
     * <li> <p>The Loader will monitor for changes to the data, and report
     * them to you through new calls here.  You should not monitor the
     * data yourself.  For example, if the data is a {@link android.database.Cursor}
     * and you place it in a {@link android.widget.CursorAdapter}, use
     * the {@link android.widget.CursorAdapter#CursorAdapter(Context,
     * Cursor, int)} constructor <em>without</em> passing
     * in either {@link CursorAdapter#FLAG_AUTO_REQUERY}
     * or {@link CursorAdapter#FLAG_REGISTER_CONTENT_OBSERVER}
     * (that is, use 0 for the flags argument).  This prevents the CursorAdapter
     * from doing its own observing of the Cursor, which is not needed since
     * when a change happens you will get a new Cursor throw another call
     * here.
     * <li> The Loader will release the data once it knows the application
     * is no longer using it.  For example, if the data is
     * a {@link android.database.Cursor} from a {@link android.content.CursorLoader},
     * you should not call close() on it yourself.  If the Cursor is being placed in a
     * {@link android.widget.CursorAdapter}, you should use the
     * {@link android.widget.CursorAdapter#swapCursor(Cursor)}
     * method so that the old Cursor is not closed.
     * </ul>
     *
     * @param loader The Loader that has finished.
     * @param data   The data generated by the Loader.
     */
    @Override
    public void onLoadFinished(Loader<HashMap<String, String>> loader, HashMap<String, String> data) {
        // The dialog is closed before the result is checked, so it also goes away on an empty
        // result.
        loading.cancel();
        // Destroying loader 0 lets the next click build a fresh loader with new form values.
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
     * gets data from the loader
     * @param map HashMap
     */
    private void setData(HashMap<String, String> map) {
        // The map must hold a numeric code under the key named by R.string.response_code. A
        // missing or non-numeric value makes parseInt throw.
        response_code = Integer.parseInt(map.get(getString(R.string.response_code)));

        // A code of 0 keeps this screen open with nothing shown.
        if (response_code != 0 ) {
            switch (response_code) {
                // Every non-zero code starts HomeActivity and finishes this screen. Only 400, 401,
                // 404 and 500 first toast the server's "message".
                case 200:
                    startActivity(new Intent(ClockoutActivity.this,HomeActivity.class));
                    finish();
                    break;

                case 401:

                   showToast(map.get("message"));
                    startActivity(new Intent(ClockoutActivity.this,HomeActivity.class));
                    finish();
                    break;

                case 400:
                    showToast(map.get("message"));
                    startActivity(new Intent(ClockoutActivity.this,HomeActivity.class));
                    finish();
                    break;
                case 404:
                    showToast(map.get("message"));
                    startActivity(new Intent(ClockoutActivity.this,HomeActivity.class));
                    finish();
                    break;
                case 500:
                    showToast(map.get("message"));
                    startActivity(new Intent(ClockoutActivity.this,HomeActivity.class));
                    finish();
                    break;
                default:
                    startActivity(new Intent(ClockoutActivity.this,HomeActivity.class));
                    finish();
                    break;
            }
        }
    }

    /**
     * Called when a previously created loader is being reset, and thus
     * making its data unavailable.  The application should at this point
     * remove any references it has to the Loader's data.
     *
     * @param loader The Loader that is being reset.
     */
    @Override
    public void onLoaderReset(Loader<HashMap<String, String>> loader) {

    }
}
