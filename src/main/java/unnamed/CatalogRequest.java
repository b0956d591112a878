/*
 * Request body that names a page, a sub category and a catalog by id. Integer rather than int lets
 * each field stay unset, and a caller sets only the ids a given call needs.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Unset fields stay null and are left out of the JSON.
 */
public class CatalogRequest implements Serializable {
    @Expose
    @SerializedName("page")
    private Integer page;
    @Expose
    @SerializedName("sub_category_id")
    private Integer subCategoryId;
    @Expose
    @SerializedName("catalog_id")
    private Integer catalogId;

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setSubCategoryId(Integer subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setCatalogId(Integer catalogId) {
        this.catalogId = catalogId;
    }
}
