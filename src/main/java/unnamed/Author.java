/*
 * Gson model holding one author name from the JSON key author; it is null when that key is absent.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Author implements Serializable {
    @Expose
    @SerializedName("author")
    private String author;

    public final String getAuthor() {
        return this.author;
    }
}
