// Part of the stand-in for the app's HTTP API server (see ApiServer): an action's refusal, sent as
// response_status {code, error}.
package standin.api;

public class ApiError extends Exception {

    /** HttpsUtils.showError shows this code's text as a toast. */
    public static final int UNKNOWN = 20000;

    public final int code;

    public ApiError(int code, String error) {
        super(error);
        this.code = code;
    }

    public ApiError(String error) {
        this(UNKNOWN, error);
    }
}
