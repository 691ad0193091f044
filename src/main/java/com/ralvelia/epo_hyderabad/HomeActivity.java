package com.ralvelia.epo_hyderabad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Loader;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvelia.epo_hyderabad.Adapters.BoothManagerAdapter;
import com.ralvelia.epo_hyderabad.Models.BoothManager;
import com.ralvelia.epo_hyderabad.Network.BoothOfficersLoader;
import com.ralvelia.epo_hyderabad.Utility.UserSessionManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the booth officers returned by BoothOfficersLoader for the session user, and offers
 * logout. ClockoutActivity finishes it through the static homeActivity field.
 */
public class HomeActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<HashMap<String,String>> {

    private RecyclerView recyclerView;
    TextView tv_title;
    private BoothManagerAdapter boothManagerAdapter;
    /**
     * The adapter keeps this exact list, so it is only ever cleared and refilled in place, never
     * replaced.
     */
    private ArrayList<BoothManager> boothManagers = new ArrayList<>();
    private Toolbar toolbar;
    UserSessionManager session;
    String access_token;
    ProgressDialog loading;
    int response_code = 0;
    String message = "TAG";
    String sup_name;
    /**
     * Holds the most recently created instance so that ClockoutActivity can finish it.
     */
    static Activity homeActivity;

    /**
     * Perform initialization of all fragments and loaders.  Must call through to super.onCreate().
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in onSaveInstanceState(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first, so the static field points at this instance before anything else in onCreate
        // runs.
        homeActivity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        session = new UserSessionManager(getApplicationContext());

        toolbar  = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // A true result means there is no logged-in session. The load and initView are then
        // skipped.
        if(session.checkLogin()){
            showToast("You are not logged in Please Login Once again");
            finish();
        }
        else {

            HashMap<String, String> user = session.getUserDetails();
            access_token = user.get("token");
            sup_name = user.get("name");

            if(((Application)getApplication()).checkNetwork()) {
                // The result arrives on the main thread after onCreate returns, so initView below
                // has already created tv_title and the adapter that setData uses.
                getLoaderManager().initLoader(0, null, this).forceLoad();
            }
            else {
                showToast(getString(R.string.no_internet));
            }

            initView();
        }
    }

    /**
     * view initiaization
     */
    private void initView() {
        // The list is emptied before the adapter is attached, so the adapter starts with no rows.
        boothManagers.clear();

        recyclerView = findViewById(R.id.recyclerview);
        tv_title = findViewById(R.id.title);
        tv_title.setText(sup_name);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter shares boothManagers. setData fills that list and then calls
        // notifyDataSetChanged.
        boothManagerAdapter = new BoothManagerAdapter(boothManagers,HomeActivity.this);
        recyclerView.setAdapter(boothManagerAdapter);

    }

    /**
     * Called after {@link #onRestoreInstanceState}, {@link #onRestart}, or
     * {@link #onPause}, for your activity to start interacting with the user.
     * This is a good place to begin animations, open exclusive-access devices
     * (such as the camera), etc.
     *
     * <p>Keep in mind that onResume is not the best indicator that your activity
     * is visible to the user; a system window such as the keyguard may be in
     * front.  Use {@link #onWindowFocusChanged} to know for certain that your
     * activity is visible to the user (for example, to resume a game).
     *
     * <p><em>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</em></p>
     *
     * @see #onRestoreInstanceState
     * @see #onRestart
     * @see #onPostResume
     * @see #onPause
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called after {@link #onStop} when the current activity is being
     * re-displayed to the user (the user has navigated back to it).  It will
     * be followed by {@link #onStart} and then {@link #onResume}.
     *
     * <p>For activities that are using raw {@link Cursor} objects (instead of
     * creating them through
     * {@link #managedQuery(Uri, String[], String, String[], String)},
     * this is usually the place
     * where the cursor should be requeried (because you had deactivated it in
     * {@link #onStop}.
     *
     * <p><em>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</em></p>
     *
     * @see #onStop
     * @see #onStart
     * @see #onResume
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Called when the activity is becoming visible to the user.
     *
     * <p>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</em></p>
     *
     * @see #onCreate
     * @see #onStop
     * @see #onResume
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Called as part of the activity lifecycle when the user no longer actively interacts with the activity, but it is still visible on screen.
     * The counterpart to onResume.
     *
     * When activity B is launched in front of activity A, this callback will be invoked on A.
     * B will not be created until A's onPause returns, so be sure to not do anything lengthy here.
     *
     * This callback is mostly used for saving any persistent state the activity is editing,
     * to present a "edit in place" model to the user and making sure nothing is lost.
     * There are no guarantees about whether it will occur before or after onStop.
     * It is not called if Activity B is a Dialog theme.
     * See onResume for the corresponding behavior of that scenario.
     *
     * @see android.app.Activity#onResume()
     * @see android.app.Activity#onStop()
     * @see android.app.Activity#onPause()
     * @see android.app.Activity#onCreate(android.os.Bundle)
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onPause() {
        super.onPause();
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


    /**
     * called onetime at start
     * @param menu Menu instance
     * @return boolean value
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu,menu);

        return true;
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
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.logout:
                // The session is ended before this screen closes.
                session.logoutUser();
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }}

    private void showToast(String message) {
        Toast.makeText(HomeActivity.this,message,Toast.LENGTH_LONG).show();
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

        // The dialog cannot be cancelled by the user. onLoadFinished cancels it.
        loading = ProgressDialog.show(HomeActivity.this,"Fetching data.....","wait....",false,false);
        return new BoothOfficersLoader(getApplicationContext(),access_token);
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

        // A JSONException from booth_officers is only printed. Any officers parsed before it stay
        // in the list, but the adapter is not notified. After a rotation the retained loader
        // reports here without onCreateLoader, so there is no dialog of this instance to close.
        if(loading!=null){
            loading.cancel();
        }
        try {
            setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * gets data from loader.
     */
    private void setData(HashMap<String, String> map) throws JSONException {

        // The map must hold a numeric code under the key named by R.string.response_code. A
        // missing or non-numeric value makes parseInt throw.
        response_code = Integer.parseInt(map.get(getString(R.string.response_code)));
        Gson gson = new Gson();
        // The list is emptied on every result, so a reload never duplicates entries. The adapter
        // is only notified on 200.
        boothManagers.clear();
        if (response_code != 0) {

            switch (response_code) {
                case 200:
                    // The title becomes the name, a space and the server's current_date. For
                    // example "A" and "D" give "A D".
                    tv_title.setText(sup_name+" "+ map.get("current_date") );
                    // booth_officers must be a JSON array string. Gson maps each element onto
                    // BoothManager by field name.
                    JSONArray jsonArray = new JSONArray(map.get("booth_officers"));
                    for (int i=0;i<jsonArray.length();i++) {
                        BoothManager boothManager = gson.fromJson(jsonArray.getJSONObject(i).toString(),BoothManager.class);
                        boothManagers.add(boothManager);
                    }
                    boothManagerAdapter.notifyDataSetChanged();
                    break;

                // 400 and 401 show the server's message. 404 and 500 show local strings. Any other
                // non-zero code shows nothing.
                case 401:
                    showAlert(map.get("message"));
                    break;

                case 400:
                    showAlert(map.get("message"));
                    break;
                case 404:
                    showAlert(getResources().getString(R.string.resource_not_found));
                    break;
                case 500:
                    showAlert(getResources().getString(R.string.internal_error));
                    break;
                default:
                    break;
            }
        }
    }



    /**
     * Starts an Alert Dialog.
     * @param msg gives msg which is to be displayed.
     */
    private void showAlert(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(HomeActivity.this).create();
        alertDialog.setTitle("Error");
        alertDialog.setMessage(msg);
        // OK only closes the dialog. The user stays on this screen with the list left empty.
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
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
