/*
 * Gson model of the backend's common message field, which ApiRequest reads from error bodies.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    @Expose
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return this.message;
    }
}
