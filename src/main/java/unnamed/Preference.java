/*
 * Carries one preference record mapped from JSON by Gson: an id, a type, details, and created and
 * updated stamps kept as raw strings. The accessors read and write the fields directly.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Preference implements Serializable {
    /**
     * Timestamps stay as the strings the JSON sent; no parsing or format check happens in this
     * class.
     */
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("details")
    private String details;

    /**
     * Boxed, so it is null when preference_id is missing.
     */
    @Expose
    @SerializedName("preference_id")
    private Integer preferenceId;
    /**
     * A free-form string, not an enum; any value from the JSON is accepted.
     */
    @Expose
    @SerializedName("preference_type")
    private String preferenceType;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    public final String getCreatedAt() {
        return this.createdAt;
    }

    public final String getDetails() {
        return this.details;
    }

    public final Integer getPreferenceId() {
        return this.preferenceId;
    }

    public final String getPreferenceType() {
        return this.preferenceType;
    }

    public final String getUpdatedAt() {
        return this.updatedAt;
    }

    public final void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public final void setDetails(String details) {
        this.details = details;
    }

    public final void setPreferenceId(Integer preferenceId) {
        this.preferenceId = preferenceId;
    }

    public final void setPreferenceType(String preferenceType) {
        this.preferenceType = preferenceType;
    }

    public final void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
