package com.ralvelia.epo_hyderabad.Network;

import android.content.Context;

import com.ralvelia.epo_hyderabad.Utility.APIUrls;

import java.util.HashMap;

/**
 * Posts one officer's clock-in to APIUrls.CLOCKIN_API.
 */
public class ClockinLoader extends ApiLoader {

    public ClockinLoader(Context context, HashMap<String, String> params, String accessToken) {
        super(context, APIUrls.CLOCKIN_API, params, accessToken);
    }
}
