/*
 * Carries the paging fields of a list request, which Gson writes under the keys page,
 * sub_category_id and platform.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ListRequest implements Serializable {
    @Expose
    @SerializedName("page")
    private Integer page;

    @Expose
    @SerializedName("sub_category_id")
    private Integer subCategoryId;

    /**
     * Called type in Java but written under the JSON key platform, so changing the annotation
     * changes the JSON produced, not the accessor names.
     */
    @Expose
    @SerializedName("platform")
    private String type;

    public Integer getPage() {
        return this.page;
    }

    public Integer getSubCategoryId() {
        return this.subCategoryId;
    }

    public String getType() {
        return this.type;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setSubCategoryId(Integer subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
