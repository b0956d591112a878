/*
 * Maps the data key onto PreferenceData, whose list of Preference records is read from the
 * category_list key; the list is null when that key is absent.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PreferenceResponse extends BaseResponse implements Serializable {
    @Expose
    @SerializedName("data")
    private PreferenceData data;

    public final class PreferenceData {
        @Expose
        @SerializedName("category_list")
        public ArrayList<Preference> preferences;
    }

    public PreferenceData getData() {
        return this.data;
    }

    public void setData(PreferenceData preferenceData) {
        this.data = preferenceData;
    }
}
