/*
 * Maps a paged author list from JSON through Gson annotations: the data key fills AuthorListData,
 * whose author_list key becomes authors and whose is_next_page key becomes hasMore.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AuthorListResponse extends BaseResponse implements Serializable {
    @Expose
    @SerializedName("data")
    private AuthorListData data;

    public final class AuthorListData implements Serializable {
        @Expose
        @SerializedName("author_list")
        public ArrayList<Author> authors;
        /**
         * Boxed, so it is null when is_next_page is missing; check for null before using it as a
         * condition.
         */
        @Expose
        @SerializedName("is_next_page")
        public Boolean hasMore;
    }

    public AuthorListData getData() {
        return this.data;
    }

    public void setData(AuthorListData authorListData) {
        this.data = authorListData;
    }
}
