package com.ralvelia.epo_hyderabad.Utility;

/**
 * Backend endpoints for login, booth list, clock-in and clock-out requests.
 */
public class APIUrls {
    public static String LOGIN_API=" https://backend.example/app/Api/verifyLogin";
    public static String BOOTH_API="https://backend.example/app/Api/boothMangerInfo";
    public static String CLOCKIN_API="https://backend.example/app/Api/ClockinUpdate";
    public static String CLOCKOUT_API="https://backend.example/app/Api/ClockoutUpdate";

    /**
     * The system property epo.api.base, when set (for example "http://127.0.0.1:8080/app/Api/"),
     * takes the place of "https://backend.example/app/Api/" in all four addresses.
     */
    static {
        String base = System.getProperty("epo.api.base");
        if (base != null) {
            LOGIN_API = base + "verifyLogin";
            BOOTH_API = base + "boothMangerInfo";
            CLOCKIN_API = base + "ClockinUpdate";
            CLOCKOUT_API = base + "ClockoutUpdate";
        }
    }

}
