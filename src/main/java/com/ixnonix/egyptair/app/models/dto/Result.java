/*
 * Carries the outcome of an operation through the app: a StatusCode, an optional payload, an int
 * message resource with an optional title, an optional server message string and an optional HTTP
 * code. Callers create instances through static factories such as success, error, noData or
 * serverError, then test them with the isX methods. setError, setUnAuthorized, setNoData and
 * setValid change the status in place. The message and HTTP code use -1 to mean absent, and clear
 * resets an instance to IDLE with no payload.
 */
package com.ixnonix.egyptair.app.models.dto;

public class Result<T> {

    /**
     * Marks the absence of an HTTP code; only Result(T data, int httpCode) stores a real code.
     */
    private static final int STATUS_NO_HTTP_CODE = -1;
    private static final int STATUS_NO_MESSAGE = -1;
    /**
     * clear writes this into mServerMessage, while constructors without a server message leave
     * that field null.
     */
    private static final String STATUS_NO_SERVER_MESSAGE = "";

    private StatusCode mStatusCode;

    private int mHttpCode;

    private T mData;
    /**
     * Holds a resource id, or STATUS_NO_MESSAGE (-1), from the int-message factories, setError,
     * setUnAuthorized and setNoData.
     */
    private int mMessage;
    /**
     * Only noDataWithTitle sets this; otherwise it stays 0.
     */
    private int mTitle;
    private String mServerMessage;

    /**
     * Both public constructors produce SUCCESS; every other status comes from a factory or a
     * setter.
     */
    public Result(T data){
        this(StatusCode.SUCCESS, data, STATUS_NO_MESSAGE, STATUS_NO_HTTP_CODE);
    }
    public Result(T data, int httpCode){
        this(StatusCode.SUCCESS, data, STATUS_NO_MESSAGE, httpCode);
    }

    private Result(StatusCode statusCode, T data, int message){
        this(statusCode, data, message, STATUS_NO_HTTP_CODE);
    }

    /**
     * The argument order differs from the five-argument constructor it calls: title comes before
     * data here and after data there.
     */
    private Result(StatusCode statusCode, int title, T data, int message){
        this(statusCode, data, title, message, STATUS_NO_HTTP_CODE);
    }

    private Result(StatusCode statusCode, T data, int message, int httpCode){
        this.mStatusCode = statusCode;
        this.mHttpCode = httpCode;
        this.mData = data;
        this.mMessage = message;
    }

    // the message is kept as the resource message and the title as the resource title
    private Result(StatusCode statusCode, T data, int title, int message, int httpCode){
        this.mStatusCode = statusCode;
        this.mHttpCode = httpCode;
        this.mData = data;
        this.mMessage = message;
        this.mTitle = title;
    }

    private Result(StatusCode statusCode, T data, String serverMessage){
        this(statusCode, data, serverMessage, STATUS_NO_HTTP_CODE);
    }

    /**
     * On this path mMessage is left at 0 rather than STATUS_NO_MESSAGE, because only the
     * int-message constructors assign it.
     */
    private Result(StatusCode statusCode, T data, String serverMessage, int httpCode){
        this.mStatusCode = statusCode;
        this.mHttpCode = httpCode;
        this.mData = data;
        this.mServerMessage = serverMessage;
    }

    public StatusCode getStatusCode() {
        return mStatusCode;
    }

    /**
     * Builds a payload-free result for any StatusCode. It is the only factory that can produce
     * VALID directly.
     */
    public static <T> Result<T> status(StatusCode statusCode){
        return new Result<>(statusCode, null, STATUS_NO_MESSAGE);
    }

    public static <T> Result<T> success(){
        return new Result<>(StatusCode.SUCCESS, null, STATUS_NO_MESSAGE);
    }

    public T getData(){
        return mData;
    }
    public void setData(T data){
        mData = data;
    }

    public static <T> Result<T> success(T data){
        return new Result<>(StatusCode.SUCCESS,data, STATUS_NO_MESSAGE);
    }

    public static <T> Result<T> notAuthorized(T data){
        return new Result<>(StatusCode.NOT_AUTHORIZED,data, STATUS_NO_MESSAGE);
    }

    public static <T> Result<T> success(T data, int message){
        return new Result<>(StatusCode.SUCCESS,data, message);
    }

    public static <T> Result<T> error(int message, T data){
        return new Result<>(StatusCode.ERROR, data, message);
    }

    public static <T> Result<T> error(int message){
        return new Result<>(StatusCode.ERROR, null, message);
    }

    public static <T> Result<T> error(){
        return new Result<>(StatusCode.ERROR, null, STATUS_NO_MESSAGE);
    }

    /**
     * Stores the text in mServerMessage rather than mMessage, so read it with getServerMessage.
     */
    public static <T> Result<T> serverError(String message){
        return new Result<>(StatusCode.SERVER_ERROR, null, message);
    }

    public int getHttpCode(){
        return mHttpCode;
    }

    public static <T> Result<T> notAuthorized(){
        return new Result<>(StatusCode.NOT_AUTHORIZED, null, STATUS_NO_MESSAGE);
    }

    public static <T> Result<T> noData(){
        return new Result<>(StatusCode.NO_DATA, null, STATUS_NO_MESSAGE);
    }

    public static <T> Result<T> noData(int message){
        return new Result<>(StatusCode.NO_DATA, null, message);
    }

    public static <T> Result<T> noNetwork(){
        return new Result<>(StatusCode.NO_NETWORK, null, STATUS_NO_MESSAGE);
    }

    public static <T> Result<T> noNetwork(int message){
        return new Result<>(StatusCode.NO_NETWORK, null, message);
    }

    public static <T> Result<T> idle(){
        return new Result<>(StatusCode.IDLE, null, STATUS_NO_MESSAGE);
    }

    public static <T> Result<T> invalid(int message){
        return new Result<>(StatusCode.INVALID, null, message);
    }

    /**
     * Passes title before data to match the four-argument private constructor; message goes to
     * mMessage.
     */
    public static <T> Result<T> noDataWithTitle(int title, int message){return new Result<>(StatusCode.NO_DATA, title, null, message);}

    public int getResourceMessage() {
        return mMessage;
    }

    /**
     * The title resource of noDataWithTitle, else 0.
     */
    public int getResourceTitle() {
        return mTitle;
    }

    public String getServerMessage() {
        return mServerMessage;
    }

    /**
     * Changes only the status; the payload and messages stay as they were.
     */
    public void setValid(){
        this.mStatusCode = StatusCode.VALID;
    }

    public boolean isError(){
        return (this.mStatusCode == StatusCode.ERROR);
    }

    public void setError(int message){
        this.mStatusCode = StatusCode.ERROR;
        this.mMessage = message;
    }

    public boolean isServerError(){
        return (this.mStatusCode == StatusCode.SERVER_ERROR);
    }

    public boolean isSuccess(){
        return (this.mStatusCode == StatusCode.SUCCESS);
    }

    public boolean isUnAuthorized(){
        return (this.mStatusCode == StatusCode.NOT_AUTHORIZED);
    }

    public void setUnAuthorized(int message){
        this.mStatusCode = StatusCode.NOT_AUTHORIZED;
        this.mMessage = message;
    }

    public boolean isNoData(){
        return (this.mStatusCode == StatusCode.NO_DATA);
    }

    public void setNoData(int message){
        this.mStatusCode = StatusCode.NO_DATA;
        this.mMessage = message;
    }

    public boolean isValid(){
        return (this.mStatusCode == StatusCode.VALID);
    }

    public boolean isIdle() {
        return (this.mStatusCode == StatusCode.IDLE);
    }

    /**
     * mTitle is not reset, so a title from noDataWithTitle survives a clear.
     */
    public void clear(){
        this.mMessage = STATUS_NO_MESSAGE;
        this.mServerMessage = STATUS_NO_SERVER_MESSAGE;
        this.mHttpCode = STATUS_NO_HTTP_CODE;
        this.mStatusCode = StatusCode.IDLE;
        this.mData = null;
    }

}
