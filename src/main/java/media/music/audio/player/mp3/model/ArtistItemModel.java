/*
 * Holds a title plus a flag telling whether the entry is a section header rather than an ordinary
 * artist row.
 */
package media.music.audio.player.mp3.model;

@SuppressWarnings("unused")
public class ArtistItemModel {


    private String mTitle;

    private boolean mIsSection;


    /**
     * Leaves the title null and the flag false until the setters run.
     */
    public ArtistItemModel() {

    }

    public ArtistItemModel(String title, boolean issection){
        this.mTitle = title;
        this.mIsSection = issection;

    }

    public String getTitle() {
        return mTitle;
    }

    public boolean getSection() {
        return mIsSection;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setSection(boolean IsSection) {
        this.mIsSection = IsSection;
    }


}
