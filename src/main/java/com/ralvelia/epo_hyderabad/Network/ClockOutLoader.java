package com.ralvelia.epo_hyderabad.Network;

import android.content.Context;

import com.ralvelia.epo_hyderabad.Utility.APIUrls;

import java.util.HashMap;

/**
 * Posts one officer's clock-out with the four form counts to APIUrls.CLOCKOUT_API.
 */
public class ClockOutLoader extends ApiLoader {

    public ClockOutLoader(Context context, HashMap<String, String> params, String accessToken) {
        super(context, APIUrls.CLOCKOUT_API, params, accessToken);
    }
}
