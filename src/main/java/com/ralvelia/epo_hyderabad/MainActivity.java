package com.ralvelia.epo_hyderabad;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvelia.epo_hyderabad.Network.ApiLoader;
import com.ralvelia.epo_hyderabad.Utility.APIUrls;
import com.ralvelia.epo_hyderabad.Utility.UserSessionManager;

import java.util.HashMap;

/**
 * The login screen and the app's start. A saved session goes straight on to HomeActivity;
 * otherwise the user name and password are posted to LOGIN_API and, on 200, the answer's token,
 * name and date are saved as the session.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<HashMap<String,String>> {

    UserSessionManager session;
    EditText et_user_name,et_password;
    Button btn_login;
    ProgressDialog loading;
    private int response_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        session = new UserSessionManager(getApplicationContext());
        if (session.isUserLoggedIn()) {
            startActivity(new Intent(MainActivity.this,HomeActivity.class));
            finish();
            return;
        }

        et_user_name = findViewById(R.id.et_user_name);
        et_password = findViewById(R.id.et_password);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
    }

    private void showToast(String message) {
        Toast.makeText(MainActivity.this,message,Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        if(((Application)getApplication()).checkNetwork()) {
            // onLoadFinished destroys loader 0, so each click builds a new loader with the fields
            // as they are now.
            getLoaderManager().initLoader(0, null, this).forceLoad();
        }
        else {
            showToast(getString(R.string.no_internet));
        }
    }

    @Override
    public Loader<HashMap<String, String>> onCreateLoader(int id, Bundle args) {
        loading = ProgressDialog.show(MainActivity.this,"Logging in.....","wait....",false,false);

        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("username",et_user_name.getText().toString());
        hashMap.put("password",et_password.getText().toString());

        return new ApiLoader(MainActivity.this, APIUrls.LOGIN_API, hashMap, null);
    }

    @Override
    public void onLoadFinished(Loader<HashMap<String, String>> loader, HashMap<String, String> data) {
        loading.cancel();
        getLoaderManager().destroyLoader(0);
        // An empty map means the loader produced no server response.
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
        response_code = Integer.parseInt(map.get(getString(R.string.response_code)));

        switch (response_code) {
            case 200:
                session.createUserLoginSession(map.get("token"),map.get("name"),map.get("date"));
                startActivity(new Intent(MainActivity.this,HomeActivity.class));
                finish();
                break;

            case 401:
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

    /**
     * Starts an Alert Dialog.
     * @param msg gives msg which is to be displayed.
     */
    private void showAlert(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        alertDialog.setTitle("Login");
        alertDialog.setMessage(msg);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onLoaderReset(Loader<HashMap<String, String>> loader) {

    }
}
