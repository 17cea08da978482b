/*
 * Pairs a category's display name with its id, both set through the constructor and replaceable
 * later by setters; neither value is checked, so a null is kept as given.
 */
package media.music.audio.player.mp3.model;

@SuppressWarnings("unused")
public class CategoryModel {


    private String mCategoryName = null;
    private String mCategoryId = null;


    public CategoryModel(String categoryName,String categoryId){
        this.mCategoryName = categoryName;
        this.mCategoryId = categoryId;

    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String categoryId) {
        this.mCategoryId = categoryId;
    }

}
