/*
 * Carries one quote mapped from JSON: an id, its text, and an author that starts as an empty
 * string instead of null.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Quote implements Serializable {
    @Expose
    @SerializedName("author")
    public String author = "";
    @Expose
    @SerializedName("quote_id")
    public Integer quoteId;

    @Expose
    @SerializedName("quote_text")
    public String quoteText;
}
