package com.ralvelia.epo_hyderabad.Utility;

/**
 * Backend endpoints for login, booth list, clock-in and clock-out requests.
 */
public class APIUrls {
    public static String LOGIN_API=" https://backend.example/app/Api/verifyLogin";
    public static String BOOTH_API="https://backend.example/app/Api/boothMangerInfo";
    public static String CLOCKIN_API="https://backend.example/app/Api/ClockinUpdate";
    public static String CLOCKOUT_API="https://backend.example/app/Api/ClockoutUpdate";

}
