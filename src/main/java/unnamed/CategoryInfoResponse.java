/*
 * Maps the data key of a category info reply onto CategoryInfoData, which adds a category name, a
 * next-page flag and a record count to the fields it inherits from EditorData.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryInfoResponse extends BaseResponse implements Serializable {
    @Expose
    @SerializedName("data")
    private CategoryInfoData response;

    public final class CategoryInfoData extends EditorData {
        @Expose
        @SerializedName("category_name")
        private String categoryName;
        /**
         * Boxed, so it is null when is_next_page is absent; test for null before using it as a
         * condition.
         */
        @Expose
        @SerializedName("is_next_page")
        private Boolean isNextPage;
        @Expose
        @SerializedName("total_record")
        private Integer totalRecord;

        public final String getCategoryName() {
            return this.categoryName;
        }

        public final Boolean getIsNextPage() {
            return this.isNextPage;
        }

        public final Integer getTotalRecord() {
            return this.totalRecord;
        }

        /**
         * Only the name has a setter here; isNextPage and totalRecord are filled by
         * deserialization alone.
         */
        public final void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }
    }

    public CategoryInfoData getResponse() {
        return this.response;
    }

    public void setResponse(CategoryInfoData categoryInfoData) {
        this.response = categoryInfoData;
    }
}
