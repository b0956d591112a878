/*
 * Wraps a billing response code with a readable message. The constructor looks the code up in
 * SERVICE_CODES, which covers 0 to 8, and labels any other code as a helper error. isSuccess and
 * isFailure only compare the number.
 */
package unnamed;

/**
 * Outcome of a billing call: the service's response code (0 is success; the helper's own
 * codes are below -1000) and a message that ends with the code's description, e.g.
 * "(response: 7:Item Already Owned)".
 */
public final class BillingResult {
    /**
     * Entry i must describe code i, because the constructor indexes this array by the response
     * code.
     */
    private static final String[] SERVICE_CODES = ("0:OK/1:User Canceled/2:Service Unavailable/3:Billing Unavailable"
            + "/4:Item Unavailable/5:Developer Error/6:Error/7:Item Already Owned/8:Item Not Owned").split("/");
    public int response;
    public String message;

    public BillingResult(int response, String message) {
        this.response = response;
        // Example: 7 gives "7:Item Already Owned", while 9 or -1002 gives "9:Helper Error" or
        // "-1002:Helper Error".
        String description = response >= 0 && response < SERVICE_CODES.length ? SERVICE_CODES[response] : response + ":Helper Error";
        // A null or blank message becomes just the description.
        this.message = message == null || message.trim().length() == 0 ? description
                : message + " (response: " + description + ")";
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message;
    }
}
