/*
 * Maps a reply whose data key fills CategoryData: category_list becomes categories and link_list
 * becomes advertises, on top of the fields inherited from ContentData. Either list is null when
 * its key is missing.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private CategoryData response;

    public final class CategoryData extends ContentData {
        @Expose
        @SerializedName("category_list")
        public ArrayList<Category> categories;
        @Expose
        @SerializedName("link_list")
        public ArrayList<Advertise> advertises;
    }

    public CategoryData getResponse() {
        return this.response;
    }

    public void setResponse(CategoryData categoryData) {
        this.response = categoryData;
    }
}
