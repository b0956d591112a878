/*
 * Maps a login reply: the data key fills LoginData, whose token key becomes sessionToken. Read it
 * through getResponse().getSessionToken(), checking first that getResponse() is not null when data
 * is absent.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private LoginData response;

    public final class LoginData implements Serializable {
        /**
         * The field name differs from the JSON key, which is token.
         */
        @Expose
        @SerializedName("token")
        private String sessionToken;

        public final String getSessionToken() {
            return this.sessionToken;
        }

        public final void setSessionToken(String sessionToken) {
            this.sessionToken = sessionToken;
        }
    }

    public LoginData getResponse() {
        return this.response;
    }

    public void setResponse(LoginData loginData) {
        this.response = loginData;
    }
}
