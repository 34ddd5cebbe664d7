/*
 * Builds HTTP requests for several backends and hands them to the shared Volley queue in
 * MyApplication.requestQueue. The backends are the app's mobile service under BASE_URL, a SOAP
 * hotel-booking endpoint, a SOAP loyalty-status endpoint, a travel-guide API and an alliance API.
 * Callers reach the lazy singleton from getInstance and pass a success and an error listener. Each
 * request method builds a URL (its query through Uri.Builder, or by hand with StringBuilder) or an
 * XML body, sets a Tag and a retry policy, enqueues the request and returns at once, so results
 * arrive later on the listeners. The no-argument startSession is the one blocking call: it posts
 * the hotel login and returns the parsed session key.
 */
package com.ixnonix.egyptair.app.networking;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.ixnonix.egyptair.app.dto.SearchFlightsRequestObject;
import com.ixnonix.egyptair.app.helpers.DateTimeHelper;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.models.HRSConstants;
import com.ixnonix.egyptair.app.models.dto.GetStarAllianceTokenRequest;
import com.ixnonix.egyptair.app.parsers.HotelBookingParser;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServicesHelper {


    public static final String URL_KARNAK = "http://karnak.airline.example/";
    public static final String AMADEUS_URL = "https://onlinebooking.airline.example/plnext/airlineDX/Override.action";

    private static ServicesHelper sharedInstance;

    /**
     * Prefix for every mobile-service call. Each method appends an operation name such as GetNews
     * and then a query that starts with '?'. It is an instance field, so it belongs to the single
     * object getInstance hands out.
     */
    private String BASE_URL = "https://partners.airline.example/EAMobileServices/MobileService.svc/";


    /**
     * Shared by the token request and both lounge requests. The token path already carries its own
     * query string, so only the lounge calls append a Uri.Builder query after it.
     */
    private static String STAR_ALLIANCE_BASE_URL = "https://staralliance-prod-prod.apigee.net/api/";


    /**
     * One endpoint serves both session methods and every hotel search, paging, detail and
     * reservation call. The operation is chosen only by the element inside S:Body (login,
     * hotelAvail, hotelAvailResultPage, hotelDetailAvail or hotelReservation), never by the URL.
     */
    private final String HOTEL_BOOKING_URL = "https://p-mobile-service.hrs.com:8443/service/hrs/simple/015/HRSSimpleService?wsdl";
    private final String EGYPT_AIR_PLUS_URL = "https://www.airlineplus.example/ffpmobile/FFPStatusService?wsdl";

    /**
     * Public and equal to LONG_TIMEOUT_MS. Every request built in this class uses LONG_TIMEOUT_MS
     * instead.
     */
    public static final int TIMEOUT_MS = 2 * 60 * 1000;//2 minutes
    /**
     * Volley's DefaultRetryPolicy with MAX_RETRIES 0 makes one attempt, which fails after 120 000
     * ms. The token, subscription, upgrade, terms and static-info calls pass 2 retries with the
     * same backoff multiplier of 0. Each retry then keeps the 120 000 ms timeout, so the worst
     * case is three attempts, about six minutes in all.
     */
    private static final int LONG_TIMEOUT_MS = 2 * 60 * 1000; //2 minutes
    private static final int MAX_RETRIES = 0;
    private static final float BACKOFF_MULT = 0f;

    /**
     * Public and non-final, but the five card image URLs below are concatenated from it once, when
     * the class is initialised. Assigning a new value later changes what getStaticContentURL1
     * returns, but not those constants.
     */
    public static String staticContentURL1 = "https://www.airline.example/";

    public static final String URL_CARD_BLUE = staticContentURL1 + "PublishingImages/Mobile/AirlineCards/Android/digital_card_blue.png";

    public static final String URL_CARD_GOLD = staticContentURL1 + "PublishingImages/Mobile/AirlineCards/Android/digital_card_gold.png";

    public static final String URL_CARD_PLATINUM = staticContentURL1 + "PublishingImages/Mobile/AirlineCards/Android/digital_card_platinum.png";

    public static final String URL_CARD_SILVER = staticContentURL1 + "PublishingImages/Mobile/AirlineCards/Android/digital_card_silver.png";

    public static final String URL_CARD_ELITE = staticContentURL1 + "PublishingImages/Mobile/AirlineCards/Android/digital_card_elite.png";


    /**
     * Values given to setTag, so a caller can cancel a group with RequestQueue.cancelAll(tag).
     * Several methods share one tag. OFFERS covers the city lists and special offers, LOUNGES
     * covers both local and alliance lounges, FLIGHT_STATUS covers both flight-status calls, and
     * HOTEL_BOOKING_OFFERS covers search, paging and filtering. The token, subscription, upgrade,
     * terms and static-info requests set no tag, so no tag cancels them.
     */
    public enum Tag {
        AIRPORTS,
        GET_BOOKING_PARAMETERS,
        OFFERS,
        OFFERS_CITIES,
        FLIGHT_STATUS,
        MY_BOOKINGS,
        GUIDE,
        GET_TIMETABLE_PARAMETERS,
        NEWS,
        NEWSLETTER,
        EGYPT_AIR_PLUS,
        FEEDBACK,
        HOTEL_BOOKING,
        HOTEL_BOOKING_CITIES,
        HOTEL_BOOKING_OFFERS,
        HOTEL_BOOKING_DETAILS,
        HOTEL_BOOKING_CONFIRM, LOUNGES, CONTACTS,
        SETTINGS,
        AIRLINES,
        STAR_ALLIANCE_TOKEN,
        GET_SYSTEM_CONFIGURATION,
        TRACK_BAGGAGE
    }

    /**
     * The "app.server" setting (a base such as http://127.0.0.1:8080) points every URL the app fetches from
     * its servers at that host, with the same path and query; unset, the URL stands.
     */
    public static String serverURL(String url) {
        // The property is read on every call, so setting or clearing it takes effect for the next
        // URL without a restart.
        String server = System.getProperty("app.server");
        // host is the index of the scheme separator. A null url, or one without "://", has no host
        // to swap and is returned unchanged.
        int host = url == null ? -1 : url.indexOf("://");
        if (server == null || host < 0) {
            return url;
        }
        // The slash search starts just past "://": when the separator sits at index 5, as after
        // https, the search starts at index 8. The first slash found therefore ends the host and
        // any port, and everything before it is dropped. The path and query from that slash on are
        // kept. With no slash the result is the server plus "/". The server value needs no
        // trailing slash, because the kept path brings its own.
        int path = url.indexOf('/', host + 3);
        return server + (path < 0 ? "/" : url.substring(path));
    }

    public String getStaticContentURL1() {
        return staticContentURL1;
    }
    /**
     * Returns a fixed path whose query ends with an empty PageURL parameter, so whatever a caller
     * appends becomes that parameter's value. It has no host; getStaticContentURL1 supplies that
     * part.
     */
    public String getStaticContentURL2() {
        return "/_layouts/15/ea/mobilecontent.aspx?PageURL=";
    }


    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private ServicesHelper() {
    }

    /**
     * synchronized makes the null check and the creation a single step, so two threads calling at
     * the same moment still share one instance.
     */
    public static synchronized ServicesHelper getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ServicesHelper();
        }
        return sharedInstance;
    }


    /**
     * lang is appended as is, without percent-encoding, so it must already be URL-safe.
     * JsonArrayRequest parses the reply as a JSON array; a body that does not parse reaches
     * errorListener as a parse error instead of the success listener.
     */
    public void getAllAirports(String lang, Response.Listener<JSONArray> responseListener, Response.ErrorListener errorListener) {

        //build url
        String url = BASE_URL + "GetAllAirpots?LanguageName=" + lang;


        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, responseListener, errorListener);
        request.setTag(Tag.AIRPORTS);

        // Used by almost every request in this class: one attempt with a 120 000 ms timeout,
        // because MAX_RETRIES is 0. A slow server therefore fails once and is not called again by
        // Volley.
        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                MAX_RETRIES,
                BACKOFF_MULT));
        // Adding the request to the shared queue is what sends it. The method returns here, and
        // one of the two listeners runs later when the request completes or fails.
        MyApplication.requestQueue.add(request);
    }

    /**
     * Builds the booking-search query by hand from the dto in a fixed order. First come the
     * passenger counts, country, airports and departure date. The return date follows only for
     * round trips, then language, trip type and cabin class, and the youth count comes last when
     * present. Only the country name is encoded: URLEncoder turns a space into '+', so "United
     * States" goes out as United+States. Every other value is appended as is.
     */
    public void getBookingParameters(SearchFlightsRequestObject dto, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {

        final String url = BASE_URL + "GetBookingParameters_Refx";


        StringBuilder fullURL = new StringBuilder(url);

        try {
            fullURL.append("?");
            fullURL.append("AdultNum").append("=").append(dto.getAdultNo());
            fullURL.append("&").append("ChildNum").append("=").append(dto.getChildNo());
            fullURL.append("&").append("InfantNum").append("=").append(dto.getInfantNo());
            fullURL.append("&").append("CountryName").append("=").append(URLEncoder.encode(dto.getCountryName(), "utf-8"));
            fullURL.append("&").append("AirportAbbrv_From").append("=").append(dto.getAirportCodeFrom());
            fullURL.append("&").append("AirportAbbrv_To").append("=").append(dto.getAirportCodeTo());
            fullURL.append("&").append("strDepartureDate").append("=").append(dto.getDepartureDate());


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            errorListener.onErrorResponse(new VolleyError());
        }
        // equalsIgnoreCase accepts "R" or "r"; any other trip type sends no strArrivalDate.
        // getTripType must not return null, because the comparison is called on its result.
        if (dto.getTripType().equalsIgnoreCase("R"))
            fullURL.append("&").append("strArrivalDate").append("=").append(dto.getArrivalDate());

        fullURL.append("&").append("Lang").append("=").append(dto.getLang());
        fullURL.append("&").append("TripType").append("=").append(dto.getTripType());
        fullURL.append("&").append("classType").append("=").append(dto.getClassType());

        // TextUtils.isEmpty treats null and "" alike, so either one omits YouthNum. For example, 2
        // adults, 1 child, 0 infants, trip type "O" and no youth count give
        // ?AdultNum=2&ChildNum=1&InfantNum=0&... &TripType=O&classType=..., with neither
        // strArrivalDate nor YouthNum.
        if (!TextUtils.isEmpty(dto.getYouthNo()))
            fullURL.append("&").append("YouthNum").append("=").append(dto.getYouthNo());


        StringRequest request = new StringRequest(Request.Method.GET, fullURL.toString(), responseListener, errorListener);
        request.setTag(Tag.GET_BOOKING_PARAMETERS);

        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                MAX_RETRIES,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);
    }


    public void getFromCities(String countryName, String lang, Response.Listener<JSONArray> responseListener, Response.ErrorListener errorListener) {

        //build url
        String url = BASE_URL + "GetFromCities";

        // A Uri.Builder that holds only query parameters prints as
        // "?CountryName=...&LanguageName=...", with each value percent-encoded (a space becomes
        // %20). Appending its toString to the operation name below therefore yields the full
        // request URL. The same pattern recurs in most methods that follow.
        Uri.Builder uri = new Uri.Builder();

        uri.appendQueryParameter("CountryName", countryName)
                .appendQueryParameter("LanguageName", lang);

        url += uri;

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, responseListener, errorListener);
        request.setTag(Tag.OFFERS);
        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                MAX_RETRIES,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);
    }

    /**
     * Same shape as getFromCities with CityFrom added, so the destination list is asked for a
     * chosen origin. It is tagged OFFERS like the other city and offer lookups.
     */
    public void getToCities(String countryName, String lang, String cityFrom, Response.Listener<JSONArray> responseListener, Response.ErrorListener errorListener) {


        String url = BASE_URL + "GetToCities";
        Uri.Builder uri = new Uri.Builder();
        uri.appendQueryParameter("CountryName", countryName)
                .appendQueryParameter("LanguageName", lang)
                .appendQueryParameter("CityFrom", cityFrom);

        url += uri;

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, responseListener, errorListener);
        request.setTag(Tag.OFFERS);
        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                MAX_RETRIES,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);
    }


    /**
     * These parameter keys start in lower case (languageName, countryName), unlike getFromCities.
     * Keys reach the service exactly as written, so changing their case changes the request.
     */
    public void getFromCitiesSpecialOffers(String countryName, String lang, Response.Listener<JSONArray> responseListener, Response.ErrorListener errorListener) {

        //build url
        String url = BASE_URL + "GetFromCitiesSpecialOffers";


        Uri.Builder uri = new Uri.Builder();

        uri.appendQueryParameter("languageName", lang)
                .appendQueryParameter("countryName", countryName);

        url += uri;


        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, responseListener, errorListener);
        request.setTag(Tag.OFFERS);
        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                MAX_RETRIES,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);
    }


    public void getToCitiesSpecialOffers(String lang, String cityFrom, Response.Listener<JSONArray> responseListener, Response.ErrorListener errorListener) {

        String url = BASE_URL + "GetToCitiesSpecialOffers";

        Uri.Builder uri = new Uri.Builder();
        uri.appendQueryParameter("languageName", lang)
                .appendQueryParameter("CityFrom", cityFrom);

        url += uri;
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, responseListener, errorListener);
        request.setTag(Tag.OFFERS);
        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                MAX_RETRIES,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);
    }

    /**
     * The two ints go out through String.valueOf as PageIndex and ItemsCount, so page 0 with size
     * 10 sends PageIndex=0&ItemsCount=10. The four strings follow, each encoded by the builder.
     */
    public void getSpecialOffers(String countryName, String lang, String cityFrom, String cityTo, int pageIndex, int pageSize, Response.Listener<JSONArray> responseListener, Response.ErrorListener errorListener) {

        String url = BASE_URL + "GetSpecialOffers";


        Uri.Builder uri = new Uri.Builder();
        uri.appendQueryParameter("PageIndex", String.valueOf(pageIndex))
                .appendQueryParameter("ItemsCount", String.valueOf(pageSize))
                .appendQueryParameter("CountryName", countryName)
                .appendQueryParameter("LanguageName", lang)
                .appendQueryParameter("CityFrom", cityFrom)
                .appendQueryParameter("CityTo", cityTo)
        ;
        url += uri;


        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, responseListener, errorListener);
        request.setTag(Tag.OFFERS);
        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                MAX_RETRIES,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);
    }

    /**
     * CompanyID and AirLineID are fixed literals, so only the flight number, date, airports and
     * language vary per call. departureDate is passed through in whatever format the caller
     * produced.
     */
    public void getFlightStatus(String flightNumber, String departureDate, String from, String to, String lang, Response.Listener<JSONArray> responseListener, Response.ErrorListener errorListener) {

        final String url = BASE_URL + "GetFlightStatus";


        Uri.Builder uri = new Uri.Builder();

        uri.appendQueryParameter("FlightNumber", flightNumber)
                .appendQueryParameter("CompanyID", "MS")
                .appendQueryParameter("FlightDate", departureDate)
                .appendQueryParameter("FromID", from)
                .appendQueryParameter("ToID", to)
                .appendQueryParameter("AirLineID", "1")
                .appendQueryParameter("LanguageName", lang);

        String fullUrl = url + uri;
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, fullUrl, null, responseListener, errorListener);
        request.setTag(Tag.FLIGHT_STATUS);
        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                MAX_RETRIES,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);
    }

    /**
     * Same query as getFlightStatus with a leading token and Platform=Android added. Both share
     * the FLIGHT_STATUS tag, so cancelling that tag stops either one.
     */
    public void getFlightStatusForToken(String token, String flightNumber, String departureDate, String from, String to, String lang, Response.Listener<JSONArray> responseListener, Response.ErrorListener errorListener) {

        final String url = BASE_URL + "GetFlightStatusForToken";


        Uri.Builder uri = new Uri.Builder();

        uri
                .appendQueryParameter("token", token)
                .appendQueryParameter("FlightNumber", flightNumber)
                .appendQueryParameter("CompanyID", "MS")
                .appendQueryParameter("FlightDate", departureDate)
                .appendQueryParameter("FromID", from)
                .appendQueryParameter("ToID", to)
                .appendQueryParameter("AirLineID", "1")
                .appendQueryParameter("LanguageName", lang)
                .appendQueryParameter("Platform", "Android")
        ;


        String fullUrl = url + uri;
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, fullUrl, null, responseListener, errorListener);
        request.setTag(Tag.FLIGHT_STATUS);
        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                MAX_RETRIES,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);
    }


    /**
     * Delivers the raw response text to a String listener rather than parsed JSON, so the caller
     * does its own parsing. All four values are encoded by Uri.Builder.
     */
    public void getMyBookingParams(String lastName, String reservationNumber, String countryName, String lang, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {

        final String url = BASE_URL + "GetMyBookingParametersByCountryName";


        Uri.Builder uri = new Uri.Builder();


        uri.appendQueryParameter("LastName", lastName)
                .appendQueryParameter("ReservationNumber", reservationNumber)
                .appendQueryParameter("CountryName", countryName)
                .appendQueryParameter("Lang", lang);


        String fullUrl = url + uri;


        StringRequest request = new StringRequest(Request.Method.GET, fullUrl, responseListener, errorListener);
        request.setTag(Tag.MY_BOOKINGS);
        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                MAX_RETRIES,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);
    }


    /**
     * Calls an external travel-guide API that answers with XML text, hence a StringRequest. The
     * whole URL, language included, is a fixed literal, so this call takes no input besides the
     * listeners.
     */
    public void getAllTravelGuides(Response.Listener<String> responseListener, Response.ErrorListener errorListener) {

        final String url = "https://api.arrivalguides.com/api/xml/AllTravelguides?auth=YOUR_ARRIVALGUIDES_AUTH&lang=en";

        StringRequest request = new StringRequest(Request.Method.GET, url, responseListener, errorListener);
        request.setTag(Tag.GUIDE);
        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                MAX_RETRIES,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);

    }
    /**
     * iso3 and the icon width and height are concatenated without encoding, so they must be
     * URL-safe. Both guide calls share the GUIDE tag.
     */
    public void getTravelGuidesDetails(String iso3, String widthIcon, String heightIcon, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {

        String url = "https://api.arrivalguides.com/api/xml/Travelguide?auth=YOUR_ARRIVALGUIDES_AUTH&lang=en&iso=" + iso3 + "&imgWidth=" + widthIcon + "&imgHeight=" + heightIcon;

        StringRequest request = new StringRequest(Request.Method.GET, url, responseListener, errorListener);
        request.setTag(Tag.GUIDE);
        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                MAX_RETRIES,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);
    }

    /**
     * Mirrors getBookingParameters with the timetable parameter names. It sends Country
     * (URL-encoded), From, To and DepartureDate, then ReturnDate only for trip type R, then Lang
     * and FlightType, where FlightType carries the trip type. No passenger counts or class are
     * sent.
     */
    public void getTimeTableParameters(SearchFlightsRequestObject dto, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {

        final String url = BASE_URL + "GetTimeTableParameters_Responsive";

        StringBuilder fullURL = new StringBuilder(url);

        try {
            fullURL.append("?");
            fullURL.append("Country").append("=").append(URLEncoder.encode(dto.getCountryName(), "utf-8"));
            fullURL.append("&").append("From").append("=").append(dto.getAirportCodeFrom());
            fullURL.append("&").append("To").append("=").append(dto.getAirportCodeTo());
            fullURL.append("&").append("DepartureDate").append("=").append(dto.getDepartureDate());


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            errorListener.onErrorResponse(new VolleyError());
        }


        if (dto.getTripType().equalsIgnoreCase("R"))
            fullURL.append("&").append("ReturnDate").append("=").append(dto.getArrivalDate());


        fullURL.append("&").append("Lang").append("=").append(dto.getLang());
        fullURL.append("&").append("FlightType").append("=").append(dto.getTripType());

        StringRequest request = new StringRequest(Request.Method.GET, fullURL.toString(), responseListener, errorListener);
        request.setTag(Tag.GET_TIMETABLE_PARAMETERS);

        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                MAX_RETRIES,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);
    }


    /**
     * The two ints page the news list: page index 2 with size 20 sends PageIndex=2&ItemsCount=20,
     * followed by the encoded language.
     */
    public void getNews(int pageIndex, int pageSize, String lang, Response.Listener<JSONArray> responseListener, Response.ErrorListener errorListener) {

        String url = BASE_URL + "GetNews";

        Uri.Builder uri = new Uri.Builder();

        uri
                .appendQueryParameter("PageIndex", String.valueOf(pageIndex))
                .appendQueryParameter("ItemsCount", String.valueOf(pageSize))
                .appendQueryParameter("LanguageName", lang);

        url += uri;

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, responseListener, errorListener);
        request.setTag(Tag.NEWS);
        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                MAX_RETRIES,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);
    }


    public void subscribeNewsletter(String firstName, String lastName, String email, String countryName, String language, String preferredCountryName,
                                    Response.Listener<String> responseListener, Response.ErrorListener errorListener) {

        String url = BASE_URL + "SubscribeNewsletter";

        // Building and enqueueing both sit inside the try. An exception thrown here is reported at
        // once, on the calling thread, through errorListener with an empty VolleyError rather than
        // later from the queue. Failures of the request itself still arrive through the queue as
        // usual.
        try {
            Uri.Builder uri = new Uri.Builder();
            uri.appendQueryParameter("FirstName", firstName)
                    .appendQueryParameter("LastName", lastName)
                    .appendQueryParameter("Email", email)
                    .appendQueryParameter("CountryName", countryName)
                    .appendQueryParameter("LanguageName", language)
                    .appendQueryParameter("preferedCountryName", preferredCountryName);
            url += uri;

            StringRequest request = new StringRequest(Request.Method.GET, url, responseListener, errorListener);
            request.setTag(Tag.NEWSLETTER);
            request.setRetryPolicy(new DefaultRetryPolicy(
                    LONG_TIMEOUT_MS,
                    MAX_RETRIES,
                    BACKOFF_MULT));
            MyApplication.requestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
            errorListener.onErrorResponse(new VolleyError());
        }
    }


    /**
     * ffpNumber is placed in FFPNumber and pin in PIN, both through escapeXml. A null passes through
     * escapeXml, and string concatenation then writes the text "null" into the element.
     */
    public void getEgyptAirPlusResult(final String ffpNumber, final String pin, final Response.Listener<String> responseListener, final Response.ErrorListener errorListener) {

        // The attributes on FFPStatusRequest are fixed literals, identical on every call; only the
        // two escaped values change. Escaping keeps characters such as < or & in the PIN from
        // breaking the XML structure.
        final String body =
                "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                        "<S:Body>" +
                        "<ns4:FFPStatusRequest xmlns:ns2=\"http://cimp.mms.ag/services/ffpstatusRS\" xmlns:ns3=\"http://cimp.mms.ag/services/Header\" xmlns:ns4=\"http://cimp.mms.ag/services/ffpstatusRQ\" xmlns:ns5=\"http://www.opentravel.org/OTA/2003/05\" SequenceNmbr=\"34\" TransactionIdentifier=\"373753169\" Version=\"1\" Target=\"Test\" TimeStamp=\"2009-10-08T11:51:22.632Z\" EchoToken=\"4688737495785141110\">" +
                        "<ns4:FFPAuthentication><ns4:FFPNumber>"+escapeXml(ffpNumber)+"</ns4:FFPNumber><ns4:PIN>"+escapeXml(pin)+"</ns4:PIN>" +
                        "</ns4:FFPAuthentication>" +
                        "</ns4:FFPStatusRequest>" +
                        "</S:Body>" +
                        "</S:Envelope>";


        // POSTed to the loyalty endpoint. getBody turns the captured string into bytes with the
        // platform default charset, which is UTF-8 on Android.
        StringRequest request = new StringRequest(Request.Method.POST, EGYPT_AIR_PLUS_URL,
                responseListener, errorListener) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return body.getBytes();
            }


            // SOAPAction names the operation this SOAP 1.1 endpoint should run. The map is built
            // fresh each time Volley asks for headers.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("SOAPAction", "FFPStatusRequest");
                headers.put("Content-Type", "text/xml");
                return headers;
            }
        };

        request.setTag(Tag.EGYPT_AIR_PLUS);
        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                MAX_RETRIES,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);

    }


    /**
     * Email, feedback text and rating travel in the query of a GET, each encoded by Uri.Builder,
     * with Platform fixed to Android. The catch reports through errorListener without printing the
     * stack trace.
     */
    public void sendFeedback(String email, String feedback, String rating, String lang, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {

        String url = BASE_URL + "SendFeedback";

        try {
            Uri.Builder uri = new Uri.Builder();
            uri.appendQueryParameter("Email", email)
                    .appendQueryParameter("Body", feedback)
                    .appendQueryParameter("Rating", rating)
                    .appendQueryParameter("Platform", "Android")
                    .appendQueryParameter("LanguageName", lang);
            url += uri;

            StringRequest request = new StringRequest(Request.Method.GET, url, responseListener, errorListener);
            request.setTag(Tag.FEEDBACK);
            request.setRetryPolicy(new DefaultRetryPolicy(
                    LONG_TIMEOUT_MS,
                    MAX_RETRIES,
                    BACKOFF_MULT));
            MyApplication.requestQueue.add(request);
        } catch (Exception e) {
            errorListener.onErrorResponse(new VolleyError());
        }
    }

    /**
     * Asynchronous hotel login. The listener receives the raw SOAP reply, and pulling the session
     * key out of it is up to the caller; the no-argument overload parses the key itself. Both
     * overloads send the same envelope.
     */
    public void startSession(Response.Listener<String> responseListener, Response.ErrorListener errorListener) {

        String urlString = HOTEL_BOOKING_URL;

        // The language is read from HRSConstants.iso3Language each time the body is built. The
        // country EGY, the currency USD, clientType 505 and timeoutMillis 0 are fixed.
        final String body = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"> " +
                "<S:Body> " +
                "<ns2:login xmlns:ns2=\"com.hrs.soap.hrs\"> " +
                "<loginRequest> " +
                "<credentials> " +
                "<clientType>505</clientType> " +
                "<clientKey>YOUR_HRS_CLIENT_KEY</clientKey> " +
                "<clientPassword>YOUR_HRS_CLIENT_PASSWORD</clientPassword> " +
                "</credentials> " +
                "<locale> " +
                "<language> " +
                "<iso3Language>" + HRSConstants.iso3Language + "</iso3Language> " +
                "<variantISO3Country/> " +
                "</language> " +
                "<iso3Country>EGY</iso3Country> " +
                "<isoCurrency>USD</isoCurrency> " +
                "</locale> " +
                "<session xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:nil=\"true\"/> " +
                "<timeoutMillis>0</timeoutMillis> " +
                "</loginRequest> " +
                "</ns2:login> " +
                "</S:Body> " +
                "</S:Envelope>";

        // The anonymous subclass supplies the body, headers and content type. Volley calls these
        // methods when the request is sent, and they read the final body captured above.
        StringRequest request = new StringRequest(Request.Method.POST, urlString, responseListener, errorListener) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                return body.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "text/xml");
                // Content-Length is the byte count of the encoded body, not its character count.
                // The two differ as soon as any part of the body, such as the language value,
                // holds non-ASCII text.
                headers.put("Content-Length", String.valueOf(body.getBytes().length));
                return headers;
            }

            // Overriding the content type makes Volley send text/xml instead of the form-encoded
            // type that Request uses by default.
            @Override
            public String getBodyContentType() {
                return "text/xml";
            }
        };
        request.setTag(Tag.HOTEL_BOOKING);
        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                MAX_RETRIES,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);

    }


    /**
     * Blocking overload: it runs the login on the calling thread, so it must not be called on the
     * Android main thread, where network access throws NetworkOnMainThreadException. It returns
     * whatever HotelBookingParser.getSessionKey reads from the reply. It returns null when
     * ConnectionHelper gives no connection or when any step throws, since the catch only prints.
     */
    public String startSession() {
        InputStream is = null;
        String sessionKey = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(HOTEL_BOOKING_URL);
            final String body = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"> " +
                    "<S:Body> " +
                    "<ns2:login xmlns:ns2=\"com.hrs.soap.hrs\"> " +
                    "<loginRequest> " +
                    "<credentials> " +
                    "<clientType>505</clientType> " +
                    "<clientKey>YOUR_HRS_CLIENT_KEY</clientKey> " +
                    "<clientPassword>YOUR_HRS_CLIENT_PASSWORD</clientPassword> " +
                    "</credentials> " +
                    "<locale> " +
                    "<language> " +
                    "<iso3Language>" + HRSConstants.iso3Language + "</iso3Language> " +
                    "<variantISO3Country/> " +
                    "</language> " +
                    "<iso3Country>EGY</iso3Country> " +
                    "<isoCurrency>USD</isoCurrency> " +
                    "</locale> " +
                    "<session xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:nil=\"true\"/> " +
                    "<timeoutMillis>0</timeoutMillis> " +
                    "</loginRequest> " +
                    "</ns2:login> " +
                    "</S:Body> " +
                    "</S:Envelope>";
            // createPostRequest receives the URL and the login body. A null result skips reading
            // the reply and leaves sessionKey null.
            urlConnection = ConnectionHelper.createPostRequest(url, body);
            if (urlConnection != null) {
                is = urlConnection.getInputStream();
                sessionKey = HotelBookingParser.getSessionKey(is);
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // close is wrapped so that any failure there, including when no stream was ever
            // opened, is only printed and the disconnect below still runs.
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return sessionKey;
    }


    /**
     * Searches hotels by place name. The name is XML-escaped and the dates are formatted as
     * yyyy-MM-dd. The perimeter (70000), results per page (10), one single room with id 1 and
     * price-ascending order are fixed. The try also covers the date formatting, so a null Calendar
     * or an exception from a helper reaches errorListener synchronously.
     */
    public void searchLocations(String locationName, String origin, Calendar from, Calendar to, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {

        try {
            String fromDate = DateTimeHelper.convertDateToStringForServer(from.getTime(), "yyyy-MM-dd");
            String toDate = DateTimeHelper.convertDateToStringForServer(to.getTime(), "yyyy-MM-dd");

            final String body = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"> " +
                    "<S:Body>" +
                    " <ns2:hotelAvail xmlns:ns2=\"com.hrs.soap.hrs\">" +
                    " <hotelAvailRequest>" + HotelBookingHelper.getRequestPrefix(origin) +
                    "<timeoutMillis>60000</timeoutMillis>" +
                    " <searchCriterion> " +
                    "<locationCriterion>" + "<locationName>" + escapeXml(locationName) +
                    "</locationName>" +
                    "<locationLanguage> <iso3Language>" + HRSConstants.iso3Language + "</iso3Language> " +
                    "</locationLanguage>" +
                    " <iso3Country />" +
                    "<perimeter>70000</perimeter>" +
                    "</locationCriterion>" +
                    "<pageResults>10</pageResults>" +
                    "</searchCriterion>" +
                    "<availCriterion> <from>" + fromDate + "</from> <to>" + toDate + "</to>" +
                    " <roomCriteria> <id>1</id> <roomType>single</roomType> </roomCriteria>" +
                    " </availCriterion> " +
                    "<orderCriteria> <orderKey>price</orderKey> <orderDirection>ascending</orderDirection> </orderCriteria>" +
                    "</hotelAvailRequest> " +
                    "</ns2:hotelAvail> </S:Body> </S:Envelope>";
            StringRequest request = new StringRequest(Request.Method.POST, HOTEL_BOOKING_URL, responseListener, errorListener) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return body.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "text/xml;charset=utf-8";
                }
            };
            request.setTag(Tag.HOTEL_BOOKING_CITIES);
            request.setRetryPolicy(new DefaultRetryPolicy(LONG_TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULT));
            MyApplication.requestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
            errorListener.onErrorResponse(new VolleyError());
        }
    }

    /**
     * Unlike searchLocations, this method has no try. An exception while building the body, such
     * as one from a null Calendar, propagates to the caller instead of reaching errorListener.
     */
    public void getHotelOffers(String source, String locationId, double latitude, double longitude, Calendar fromDate, Calendar toDate,
                               int roomsCount, int guest, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        String request = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"> " +
                "<S:Body>" +
                " <ns2:hotelAvail xmlns:ns2=\"com.hrs.soap.hrs\">" +
                " <hotelAvailRequest>" + HotelBookingHelper.getRequestPrefix(source) +
                "<timeoutMillis>60000</timeoutMillis>" +
                " <searchCriterion> " +
                "<locationCriterion>";

        // A non-empty locationId wins and the coordinates are ignored. Otherwise latitude and
        // longitude go in as Java double text: 30.5 becomes "30.5", while a magnitude below 0.001
        // prints in exponent form, such as 1.0E-4. locationId itself is inserted unescaped.
        if (!TextUtils.isEmpty(locationId)) {
            request += "<locationId>" + locationId + "</locationId>";
        } else {
            request += "<geoPosition> <latitude>" + latitude + "</latitude>" + "<longitude>" + longitude + "</longitude> </geoPosition>";
        }
        // The rooms section comes from HotelBookingHelper.getRoomsCriteria(roomsCount, guest) and
        // closes availCriterion. This search sends no orderCriteria, unlike searchLocations and
        // filterHotelOffers.
        request += "<perimeter>70000</perimeter></locationCriterion>" +
                "<pageResults>10</pageResults></searchCriterion>" +
                "<availCriterion>" + "<from>" + DateTimeHelper.convertDateToStringForServer(fromDate.getTime(), "yyyy-MM-dd")
                + "</from>" + "<to>" + DateTimeHelper.convertDateToStringForServer(toDate.getTime(), "yyyy-MM-dd") + "</to>"
                + HotelBookingHelper.getRoomsCriteria(roomsCount, guest) + "</availCriterion>" +
                "</hotelAvailRequest> " +
                "</ns2:hotelAvail> </S:Body> </S:Envelope>";
        // Copied into a final local because request is reassigned by the += steps above, so it is
        // not effectively final. The anonymous class reads the body only when Volley calls
        // getBody.
        final String finalBody = request;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HOTEL_BOOKING_URL, responseListener, errorListener) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return finalBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "text/xml;charset=utf-8";
            }
        };
        stringRequest.setTag(Tag.HOTEL_BOOKING_OFFERS);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(LONG_TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULT));
        MyApplication.requestQueue.add(stringRequest);
    }

    /**
     * Asks for page pageNumber through hotelAvailResultPage. Only the prefix for source, the
     * timeout and the page number are sent; no search criteria are repeated. request is never
     * reassigned here, so the anonymous class can read it directly.
     */
    public void getMoreHotelOffers(String source, int pageNumber, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        String request = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"> " +
                "<S:Body>" +
                " <ns2:hotelAvailResultPage xmlns:ns2=\"com.hrs.soap.hrs\">" +
                " <hotelAvailResultPageRequest>" + HotelBookingHelper.getRequestPrefix(source) +
                "<timeoutMillis>60000</timeoutMillis>" +
                " <pageNumber>" + pageNumber + "</pageNumber></hotelAvailResultPageRequest>" +
                " </ns2:hotelAvailResultPage> </S:Body> </S:Envelope>";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, HOTEL_BOOKING_URL, responseListener, errorListener) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return request.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "text/xml;charset=utf-8";
            }
        };
        stringRequest.setTag(Tag.HOTEL_BOOKING_OFFERS);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(LONG_TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULT));
        MyApplication.requestQueue.add(stringRequest);

    }

    /**
     * Same body as getHotelOffers with minCategory added inside searchCriterion and an
     * orderCriteria built from key and direction. Those three values are inserted as given,
     * without escaping, so a null becomes the text "null".
     */
    public void filterHotelOffers(String source, String locationId, double latitude, double longitude, Calendar fromDate, Calendar toDate, int roomsCount,
                                  int guest, String minCategory, String key, String direction, Response.Listener<String> responseListener,
                                  Response.ErrorListener errorListener) {
        String request = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"> " +
                "<S:Body>" +
                " <ns2:hotelAvail xmlns:ns2=\"com.hrs.soap.hrs\">" +
                " <hotelAvailRequest>" + HotelBookingHelper.getRequestPrefix(source) +
                "<timeoutMillis>60000</timeoutMillis>" +
                " <searchCriterion> " +
                "<locationCriterion>";

        if (!TextUtils.isEmpty(locationId)) {
            request += "<locationId>" + locationId + "</locationId>";
        } else {
            request += "<geoPosition> <latitude>" + latitude + "</latitude>" + "<longitude>" + longitude + "</longitude> </geoPosition>";
        }
        request += "<perimeter>70000</perimeter></locationCriterion>" +
                "<minCategory>" + minCategory + "</minCategory>" +
                "<pageResults>10</pageResults></searchCriterion>" +
                "<availCriterion>" + "<from>" + DateTimeHelper.convertDateToStringForServer(fromDate.getTime(), "yyyy-MM-dd")
                + "</from>" + "<to>" + DateTimeHelper.convertDateToStringForServer(toDate.getTime(), "yyyy-MM-dd") + "</to>"
                + HotelBookingHelper.getRoomsCriteria(roomsCount, guest) + "</availCriterion>" +
                "<orderCriteria> <orderKey>" + key + "</orderKey> <orderDirection>" + direction + "</orderDirection> </orderCriteria>" +
                "</hotelAvailRequest> " +
                "</ns2:hotelAvail> </S:Body> </S:Envelope>";
        final String finalBody = request;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, HOTEL_BOOKING_URL, responseListener, errorListener) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return finalBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "text/xml;charset=utf-8";
            }
        };
        stringRequest.setTag(Tag.HOTEL_BOOKING_OFFERS);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(LONG_TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULT));
        MyApplication.requestQueue.add(stringRequest);

    }

    /**
     * Detail request for one hotelKey, using the same date and rooms criteria as the offer search.
     * This body carries no timeoutMillis element, unlike the other hotel requests in this class.
     */
    public void getHotelDetails(String source, String hotelKey, Calendar fromDate, Calendar toDate, int roomsCount, int guest,
                                Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        String request = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"> " +
                "<S:Body>" +
                "<ns2:hotelDetailAvail xmlns:ns2=\"com.hrs.soap.hrs\"> <hotelDetailAvailRequest>" + HotelBookingHelper.getRequestPrefix(source) +
                "<hotelKey>" + hotelKey + "</hotelKey>" +
                "<availCriterion>" + "<from>" + DateTimeHelper.convertDateToStringForServer(fromDate.getTime(), "yyyy-MM-dd")
                + "</from>" + "<to>" + DateTimeHelper.convertDateToStringForServer(toDate.getTime(), "yyyy-MM-dd") + "</to>"
                + HotelBookingHelper.getRoomsCriteria(roomsCount, guest) + "</availCriterion>" +
                "</hotelDetailAvailRequest> " +
                "</ns2:hotelDetailAvail> </S:Body> </S:Envelope>";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HOTEL_BOOKING_URL, responseListener, errorListener) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return request.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "text/xml;charset=utf-8";
            }
        };
        stringRequest.setTag(Tag.HOTEL_BOOKING_DETAILS);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(LONG_TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULT));
        MyApplication.requestQueue.add(stringRequest);

    }

    /**
     * Posts a guaranteed reservation paid directly by card. Dates arrive as preformatted strings
     * and are inserted as given, whereas the search methods format Calendar values themselves.
     * Card, orderer and email fields pass through escapeXml, and the securityCode element appears
     * only when code is non-empty.
     */
    public void reserveHotelRoom(String source, List<String> prices, String fromDate, String toDate, int roomsCount, int guest, String firstName,
                                 String lastName, String cardNumber, String cardHolder, String company, String expDate, String phoneNumber,
                                 String Email, String code, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        String request = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                "<S:Body>" +
                "<ns2:hotelReservation xmlns:ns2=\"com.hrs.soap.hrs\"><hotelReservationRequest>" +
                HotelBookingHelper.getRequestPrefix(source) +
                "<timeoutMillis>60000</timeoutMillis>" +
                "<paymentMode>direct</paymentMode>" +
                "<reservationMode>guaranteed</reservationMode>" +
                "<creditCard>" +
                "<cardHolder>" + escapeXml(cardHolder) + "</cardHolder>" +
                "<number>" + escapeXml(cardNumber) + "</number>" +
                "<organisation>" + escapeXml(company) + "</organisation>" +
                "<valid>" + escapeXml(expDate) + "</valid>";
        if (!TextUtils.isEmpty(code)) {
            request += "<securityCode>" + escapeXml(code) + "</securityCode>";
        }
        // getReservationRooms receives the unescaped first and last names together with prices,
        // roomsCount and guest. Email fills both the orderer email and the notification address.
        request += "</creditCard>" +
                "<reservationCriterion>" +
                "<from>" + fromDate + "</from>" +
                "<to>" + toDate + "</to>" + HotelBookingHelper.getReservationRooms(roomsCount, guest, prices, firstName, lastName) +
                "</reservationCriterion>" +
                "<orderer> <firstName>" + escapeXml(firstName) + "</firstName>" +
                "<lastName>" + escapeXml(lastName) + "</lastName>" +
                "<phone>" + escapeXml(phoneNumber) + "</phone>" +
                "<email>" + escapeXml(Email) + "</email></orderer>" +
                "<customerNotifcation> <type>email</type><address>" + escapeXml(Email) + "</address> </customerNotifcation>" +
                "</hotelReservationRequest> " +
                "</ns2:hotelReservation> </S:Body> </S:Envelope>";
        final String finalBody = request;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, HOTEL_BOOKING_URL, responseListener, errorListener) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return finalBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "text/xml;charset=utf-8";
            }
        };
        // Because MAX_RETRIES is 0, Volley never resends a reservation body on its own. After 120
        // 000 ms without an answer, the request is reported to errorListener as a timeout.
        stringRequest.setTag(Tag.HOTEL_BOOKING_CONFIRM);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(LONG_TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULT));
        MyApplication.requestQueue.add(stringRequest);

    }


    /**
     * Local lounge lookup by country and city. It shares the LOUNGES tag with both alliance lounge
     * calls, so cancelling that tag stops all three.
     */
    public void getLounges(String country, String city, String lang, Response.Listener<JSONArray> responseListener, Response.ErrorListener errorListener) {

        final String url = BASE_URL + "GetLounges";


        Uri.Builder uri = new Uri.Builder();


        uri.appendQueryParameter("LanguageName", lang)
                .appendQueryParameter("CountryName", country)
                .appendQueryParameter("CityName", city);


        String fullUrl = url + uri;


        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, fullUrl, null, responseListener, errorListener);
        request.setTag(Tag.LOUNGES);
        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                MAX_RETRIES,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);
    }

    public void getContacts(String country, String lang, Response.Listener<JSONArray> responseListener, Response.ErrorListener errorListener) {

        final String url = BASE_URL + "GetWorldWideOffices";


        Uri.Builder uri = new Uri.Builder();


        uri.appendQueryParameter("LanguageName", lang)
                .appendQueryParameter("CountryName", country);


        String fullUrl = url + uri;


        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, fullUrl, null, responseListener, errorListener);
        request.setTag(Tag.CONTACTS);
        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                MAX_RETRIES,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);
    }


    /**
     * The only parameter key here is "language", not LanguageName as in the other lookups. The
     * request is tagged SETTINGS.
     */
    public void getCountriesLanguages(String lang, Response.Listener<JSONArray> responseListener, Response.ErrorListener errorListener) {

        final String url = BASE_URL + "GetCountriesLanguages";


        Uri.Builder uri = new Uri.Builder();


        uri.appendQueryParameter("language", lang);


        String fullUrl = url + uri;


        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, fullUrl, null, responseListener, errorListener);
        request.setTag(Tag.SETTINGS);
        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                MAX_RETRIES,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);
    }

    /**
     * Sends the token with language and country code. Like the other calls down to getAppURLs, it
     * sets no tag and allows 2 retries.
     */
    public void insertToken(String token, String lang, String countryCode, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {

        final String url = BASE_URL + "InsertToken";

        Uri.Builder uri = new Uri.Builder();

        uri.appendQueryParameter("Token", token)
                .appendQueryParameter("platform", "Android")
                .appendQueryParameter("languagename", lang)
                .appendQueryParameter("countrycode", countryCode);

        String fullUrl = url + uri;

        StringRequest request = new StringRequest(Request.Method.GET, fullUrl, responseListener, errorListener);

        // With retries 2 and multiplier 0, Volley makes up to three GET attempts, each with the
        // same 120 000 ms timeout, before calling errorListener.
        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                2,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);
    }




    /**
     * Same query and retry settings as insertToken; only the operation name UpdateToken differs.
     */
    public void updateToken(String token, String lang, String countryCode, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {

        final String url = BASE_URL + "UpdateToken";

        Uri.Builder uri = new Uri.Builder();

        uri.appendQueryParameter("Token", token)
                .appendQueryParameter("platform", "Android")
                .appendQueryParameter("languagename", lang)
                .appendQueryParameter("countrycode", countryCode);

        String fullUrl = url + uri;

        StringRequest request = new StringRequest(Request.Method.GET, fullUrl, responseListener, errorListener);

        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                2,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);
    }


    /**
     * Keys here are lower-case token and languageName, while Platform is fixed to Android. The raw
     * text reply goes to the String listener.
     */
    public void getSubscribedFlights(String token, String lang, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {

        final String url = BASE_URL + "GetSubscribedFlights";

        Uri.Builder uri = new Uri.Builder();

        uri.appendQueryParameter("token", token)
                .appendQueryParameter("platform", "Android")
                .appendQueryParameter("languageName", lang);

        String fullUrl = url + uri;

        StringRequest request = new StringRequest(Request.Method.GET, fullUrl, responseListener, errorListener);

        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                2,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);
    }


    /**
     * flightNumber and departureDateStr go out under flightNumber and flightDate. The date string
     * is sent as the caller formatted it.
     */
    public void insertFlightStatusToken(String token, String lang, String flightNumber, String departureDateStr, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {

        final String url = BASE_URL + "InsertFlightStatusToken";

        Uri.Builder uri = new Uri.Builder();

        uri.appendQueryParameter("Token", token)
                .appendQueryParameter("Platform", "Android")
                .appendQueryParameter("LanguageName", lang)
                .appendQueryParameter("flightNumber", flightNumber)
                .appendQueryParameter("flightDate", departureDateStr);

        String fullUrl = url + uri;

        StringRequest request = new StringRequest(Request.Method.GET, fullUrl, responseListener, errorListener);

        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                2,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);
    }

    /**
     * Adds a fixed companyID of MS, which insertFlightStatusToken does not send. Otherwise it
     * sends the same token, platform, language, number and date keys.
     */
    public void unSubscribeFromFlightStatus(String token, String lang, String flightNumber, String departureDateStr, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {

        final String url = BASE_URL + "UnSubscribeFromFlightStatus";

        Uri.Builder uri = new Uri.Builder();

        uri.appendQueryParameter("Token", token)
                .appendQueryParameter("Platform", "Android")
                .appendQueryParameter("LanguageName", lang)
                .appendQueryParameter("flightNumber", flightNumber)
                .appendQueryParameter("companyID", "MS")
                .appendQueryParameter("flightDate", departureDateStr);

        String fullUrl = url + uri;

        StringRequest request = new StringRequest(Request.Method.GET, fullUrl, responseListener, errorListener);

        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                2,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);
    }

    /**
     * The operation is named UnSubscribeFromNewLetters, and the address goes under emailAddress,
     * not Email as in subscribeNewsletter.
     */
    public void unSubscribeFromNewsLetter(String email, String lang, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {

        final String url = BASE_URL + "UnSubscribeFromNewLetters";


        Uri.Builder uri = new Uri.Builder();

        uri.appendQueryParameter("LanguageName", lang)
                .appendQueryParameter("emailAddress", email);

        String fullUrl = url + uri;

        StringRequest request = new StringRequest(Request.Method.GET, fullUrl, responseListener, errorListener);

        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                2,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);
    }


    /**
     * platform is a caller argument here, while most other calls fix Platform to Android. The raw
     * text reply is left for the caller to interpret.
     */
    public void isUpgradeRequired(String platform, String currentVersion, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {

        final String url = BASE_URL + "UpgradeRequired";


        Uri.Builder uri = new Uri.Builder();

        uri.appendQueryParameter("platform", platform)
                .appendQueryParameter("currentVersion", currentVersion);

        String fullUrl = url + uri;

        StringRequest request = new StringRequest(Request.Method.GET, fullUrl, responseListener, errorListener);

        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                2,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);
    }


    public void getRouteTermsOfUse(String fromAirportAbbrv, String toAirportAbbrv, String lang, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {

        final String url = BASE_URL + "GetTermsOfUse";


        Uri.Builder uri = new Uri.Builder();

        uri
                .appendQueryParameter("FromAirportAbbrv", fromAirportAbbrv)
                .appendQueryParameter("ToAirportAbbrv", toAirportAbbrv)
                .appendQueryParameter("languageName", lang);

        String fullUrl = url + uri;

        StringRequest request = new StringRequest(Request.Method.GET, fullUrl, responseListener, errorListener);

        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                2,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);
    }



    /**
     * The only mobile-service call answered as a JSON object. It passes null as the body to
     * JsonObjectRequest, which suits this GET, and sets no tag.
     */
    public void getAppURLs(String lang, String platform, String versionNumber, String country, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {

        final String url = BASE_URL + "GetStaticInfo";

        Uri.Builder uri = new Uri.Builder();


        uri
                .appendQueryParameter("versionNumber", versionNumber)
                .appendQueryParameter("platform", platform)
                .appendQueryParameter("CountryName", country)
                .appendQueryParameter("languageName", lang);


        String fullUrl = url + uri;


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, fullUrl, null, responseListener, errorListener);


        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                2,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);
    }


    /**
     * Takes no parameters, so the URL is the bare operation name with no query string.
     */
    public void getAllAirlines(Response.Listener<JSONArray> responseListener, Response.ErrorListener errorListener) {

        final String url = BASE_URL + "GetAirlines";


        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, responseListener, errorListener);
        request.setTag(Tag.AIRLINES);
        request.setRetryPolicy(new DefaultRetryPolicy(
                LONG_TIMEOUT_MS,
                MAX_RETRIES,
                BACKOFF_MULT));
        MyApplication.requestQueue.add(request);
    }



    /**
     * Posts a client-credentials form. grant_type rides in the URL query, while client_id and
     * client_secret go in the body. The body values are joined without URL-encoding, so they must
     * not contain & or =.
     */
    public void getStarAllianceToken(final GetStarAllianceTokenRequest tokenRequest,
                                      Response.Listener<String> responseListener,
                                      Response.ErrorListener errorListener) {

        final String url = STAR_ALLIANCE_BASE_URL + "authorization/v1/clientcredentials?grant_type=client_credentials";

        try {
            StringRequest request = new StringRequest(Request.Method.POST, url, responseListener, errorListener) {

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Built when Volley calls getBody at send time, so it reads tokenRequest then
                    // rather than when this method ran.
                    String body = "client_id="+tokenRequest.getClientId()+"&client_secret="+tokenRequest.getClientSecret();
                    return body.getBytes();
                }

            };
            request.setTag(Tag.STAR_ALLIANCE_TOKEN);
            request.setRetryPolicy(new DefaultRetryPolicy(
                    LONG_TIMEOUT_MS,
                    MAX_RETRIES,
                    BACKOFF_MULT));
            MyApplication.requestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
            errorListener.onErrorResponse(new VolleyError());
        }
    }


    /**
     * Looks up lounges with a bearer token. The airport code goes under fromAirportCode and the
     * airline under callingAirline, each encoded by the builder.
     */
    public void getStarAllianceLounges(String token, String airportCode, String airlineCode,
                                      Response.Listener<JSONObject> responseListener,
                                      Response.ErrorListener errorListener) {

        final String url = STAR_ALLIANCE_BASE_URL + "loungeInformation/v1/loungeDetails";

        Uri.Builder uri = new Uri.Builder();

        uri.appendQueryParameter("fromAirportCode", airportCode)
                .appendQueryParameter("callingAirline", airlineCode);

        String fullUrl = url + uri;

        try {
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, fullUrl, null, responseListener, errorListener) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    // The header is built in getHeaders, which Volley calls when it sends the
                    // request. It reads the token captured from the parameter.
                    String auth = "Bearer " + token;
                    headers.put("Authorization", auth);
                    return headers;
                }
            };
            request.setTag(Tag.LOUNGES);
            request.setRetryPolicy(new DefaultRetryPolicy(
                    LONG_TIMEOUT_MS,
                    MAX_RETRIES,
                    BACKOFF_MULT));
            MyApplication.requestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
            errorListener.onErrorResponse(new VolleyError());
        }
    }




    /**
     * Version 2 of the lounge lookup. It uses the same header scheme and LOUNGES tag as
     * getStarAllianceLounges, but the airport goes under departureAirportCode instead of
     * fromAirportCode.
     */
    public void getStarAllianceLoungesV2(String token, String airportCode, String airlineCode,
                                       Response.Listener<JSONObject> responseListener,
                                       Response.ErrorListener errorListener) {

        final String url = STAR_ALLIANCE_BASE_URL + "loungeInformation/v2/loungeDetails";

        Uri.Builder uri = new Uri.Builder();

        uri.appendQueryParameter("departureAirportCode", airportCode)
                .appendQueryParameter("callingAirline", airlineCode);

        String fullUrl = url + uri;

        try {
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, fullUrl, null, responseListener, errorListener) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    String auth = "Bearer " + token;
                    headers.put("Authorization", auth);
                    return headers;
                }
            };
            request.setTag(Tag.LOUNGES);
            request.setRetryPolicy(new DefaultRetryPolicy(
                    LONG_TIMEOUT_MS,
                    MAX_RETRIES,
                    BACKOFF_MULT));
            MyApplication.requestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
            errorListener.onErrorResponse(new VolleyError());
        }
    }


    /**
     * The try catches only failures while building or enqueueing the request. A failed or
     * unparseable reply reaches errorListener through the queue.
     */
    public void getSystemConfiguration(Response.Listener<JSONArray> listener, Response.ErrorListener errorListener){
        try {

            String url = BASE_URL + "GetSystemConfiguration";
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, listener, errorListener);
            request.setTag(Tag.GET_SYSTEM_CONFIGURATION);
            request.setRetryPolicy(new DefaultRetryPolicy(
                    LONG_TIMEOUT_MS,
                    MAX_RETRIES,
                    BACKOFF_MULT));
            MyApplication.requestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
            errorListener.onErrorResponse(new VolleyError());
        }
    }

    /**
     * tagNumber is sent under the key ticketNumber, and platform comes from the caller. notify
     * goes through String.valueOf, giving "true" or "false", or the text "null" when the Boolean
     * is null.
     */
    public void trackBaggage(String tagNumber, String token, String lastName, String bookingRef, Boolean notify, String languageName, String platform, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){

        try {

            String url = BASE_URL + "TrackBaggage";
            // The builder is created inline and concatenated, giving the same "?key=value&..."
            // form that the other methods build in two steps.
            String fullUrl = url + new Uri.Builder()
                    .appendQueryParameter("ticketNumber", tagNumber)
                    .appendQueryParameter("Token", token)
                    .appendQueryParameter("Platform", platform)
                    .appendQueryParameter("lastName", lastName)
                    .appendQueryParameter("bookingRef", bookingRef)
                    .appendQueryParameter("notify", String.valueOf(notify))
                    .appendQueryParameter("languagename", languageName);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, fullUrl, null, listener, errorListener);
            request.setTag(Tag.TRACK_BAGGAGE);
            request.setRetryPolicy(new DefaultRetryPolicy(
                    LONG_TIMEOUT_MS,
                    MAX_RETRIES,
                    BACKOFF_MULT));
            MyApplication.requestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
            errorListener.onErrorResponse(new VolleyError());
        }
    }

    // Escapes user text placed into SOAP bodies; null is passed through unchanged
    private static String escapeXml(String value) {
        // TextUtils.htmlEncode replaces <, >, &, ' and " with entities, so "A&B" becomes "A&amp;B"
        // and "<x>" becomes "&lt;x&gt;".
        return value == null ? null : TextUtils.htmlEncode(value);
    }
}
