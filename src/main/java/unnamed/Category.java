/*
 * Carries one category record mapped from JSON keys by Gson annotations, with ids, Integer flags,
 * image paths, an offline flag and a nested image list. The getters and setters read and write the
 * fields directly, with no checks and no copies.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public final class Category implements Serializable {
    @Expose
    @SerializedName("category_id")
    private Integer categoryId;

    /**
     * subCategoryId and the other boxed Integer fields are null when their key is missing, so
     * unboxing one of them needs a null check first.
     */
    @Expose
    @SerializedName("sub_category_id")
    private Integer subCategoryId;
    @Expose
    @SerializedName("compressed_img")
    private String compressedImg;
    /**
     * Stored as Integer rather than boolean, so callers compare numbers and must also handle null.
     */
    @Expose
    @SerializedName("is_featured")
    private Integer isFeatured;
    @Expose
    @SerializedName("is_free")
    private Integer isFree;
    @Expose
    @SerializedName("original_img")
    private String originalImg;
    /**
     * A primitive that starts as false and can never be null, unlike the boxed fields around it.
     */
    @Expose
    @SerializedName("is_offline")
    private boolean isOffline = false;
    /**
     * Starts as null, not as an empty list, and stays null when image_list is absent.
     */
    @Expose
    @SerializedName("image_list")
    private ArrayList<CatalogImage> ImageList = null;

    @Expose
    @SerializedName("catalog_id")
    private Integer catalogId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("thumbnail_img")
    private String thumbnailImg;

    /**
     * Leaves every field at its default: references null and isOffline false.
     */
    public Category() {
    }

    /**
     * Sets only catalogId, name and thumbnailImg; the other references stay null and isOffline
     * stays false.
     */
    public Category(Integer catalogId, String name, String thumbnailImg) {
        this.catalogId = catalogId;
        this.name = name;
        this.thumbnailImg = thumbnailImg;
    }

    public final Integer getCatalogId() {
        return this.catalogId;
    }

    public final Integer getCategoryId() {
        return this.categoryId;
    }

    public final String getCompressedImg() {
        return this.compressedImg;
    }

    /**
     * Returns the stored list itself, so changes made to it show up in this Category; the result
     * may be null.
     */
    public final ArrayList<CatalogImage> getImageList() {
        return this.ImageList;
    }

    public final Integer getIsFeatured() {
        return this.isFeatured;
    }

    public final Integer getIsFree() {
        return this.isFree;
    }

    public final String getName() {
        return this.name;
    }

    public final String getOriginalImg() {
        return this.originalImg;
    }

    public final Integer getSubCategoryId() {
        return this.subCategoryId;
    }

    public final String getThumbnailImg() {
        return this.thumbnailImg;
    }

    public final boolean isOffline() {
        return this.isOffline;
    }

    public final void setCatalogId(Integer catalogId) {
        this.catalogId = catalogId;
    }

    public final void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public final void setCompressedImg(String compressedImg) {
        this.compressedImg = compressedImg;
    }

    /**
     * Stores the given list by reference; passing null clears it.
     */
    public final void setImageList(ArrayList<CatalogImage> list) {
        this.ImageList = list;
    }

    public final void setIsFeatured(Integer isFeatured) {
        this.isFeatured = isFeatured;
    }

    public final void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }

    public final void setOriginalImg(String originalImg) {
        this.originalImg = originalImg;
    }

    public final void setSubCategoryId(Integer subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public final void setThumbnailImg(String thumbnailImg) {
        this.thumbnailImg = thumbnailImg;
    }
}
