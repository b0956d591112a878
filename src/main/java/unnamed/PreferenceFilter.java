/*
 * Holds the filter and paging fields of a preference query, which Gson writes under author,
 * item_count, page, preference_id and type. Unset fields stay null, and the accessors read and
 * write them without checks.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PreferenceFilter implements Serializable {
    @Expose
    @SerializedName("author")
    private String author;

    /**
     * itemCount, page and preferenceId are boxed and null until set, so unboxing one that was
     * never set throws.
     */
    @Expose
    @SerializedName("item_count")
    private Integer itemCount;

    @Expose
    @SerializedName("page")
    private Integer page;

    @Expose
    @SerializedName("preference_id")
    private Integer preferenceId;

    /**
     * A plain string; this class places no limit on its values.
     */
    @Expose
    @SerializedName("type")
    private String type;

    public String getAuthor() {
        return this.author;
    }

    public Integer getItemCount() {
        return this.itemCount;
    }

    public Integer getPage() {
        return this.page;
    }

    public Integer getPreferenceId() {
        return this.preferenceId;
    }

    public String getType() {
        return this.type;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setItemCount(Integer itemCount) {
        this.itemCount = itemCount;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setPreferenceId(Integer preferenceId) {
        this.preferenceId = preferenceId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
