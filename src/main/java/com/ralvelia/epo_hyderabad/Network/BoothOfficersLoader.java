package com.ralvelia.epo_hyderabad.Network;

import android.content.Context;

import com.ralvelia.epo_hyderabad.Utility.APIUrls;

import java.util.HashMap;

/**
 * Asks APIUrls.BOOTH_API for the booth officers under the session's supervisor, for today.
 */
public class BoothOfficersLoader extends ApiLoader {

    public BoothOfficersLoader(Context context, String accessToken) {
        super(context, APIUrls.BOOTH_API, new HashMap<String, String>(), accessToken);
    }
}
