/*
 * Describes one country entry: a name, an id, an int icon value and a selected flag, with setters
 * that overwrite fields without any checks.
 */
package media.music.audio.player.mp3.model;

public class CountryModel {

    private String mCountryName = null;
    private String mCountryId = null;
    /**
     * Zero until set; the class stores whatever int it is given and never interprets it.
     */
    private int mCountryIcon = 0;
    /**
     * Stays false when the three-argument constructor is used; only the four-argument constructor
     * or setCountrySelected changes it.
     */
    private boolean mCountrySelected = false;

    public CountryModel(String countryName, String countryId, int countryIcon) {
        this.mCountryName = countryName;
        this.mCountryId = countryId;
        this.mCountryIcon = countryIcon;
    }

    public CountryModel(String countryName, String countryId, int countryIcon, boolean checkSelectedOrNot) {
        this.mCountryName = countryName;
        this.mCountryId = countryId;
        this.mCountryIcon = countryIcon;
        this.mCountrySelected = checkSelectedOrNot;
    }

    public String getCountryName() {
        return mCountryName;
    }

    public void setCountryName(String mCountryName) {
        this.mCountryName = mCountryName;
    }

    public String getCountryId() {
        return mCountryId;
    }

    public void setCountryId(String mCountryId) {
        this.mCountryId = mCountryId;
    }

    public int getCountryIcon() {
        return mCountryIcon;
    }

    public void setCountryIcon(int mCountryIcon) {
        this.mCountryIcon = mCountryIcon;
    }

    public boolean getCountrySelected() {
        return mCountrySelected;
    }

    public void setCountrySelected(boolean CountrySelected) {
        this.mCountrySelected = CountrySelected;
    }

}
