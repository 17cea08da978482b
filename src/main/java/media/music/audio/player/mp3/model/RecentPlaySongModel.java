/*
 * Records one recently played song: the usual song metadata plus a play date string and a long
 * play time. The fourteen-argument constructor fills every field. The ten-argument one leaves out
 * index, album, date and time, so those stay at 0 or null until their setters are called. An empty
 * constructor leaves everything unset, and no field is computed or checked.
 */
package media.music.audio.player.mp3.model;

@SuppressWarnings("unused")
public class RecentPlaySongModel {

    private int mSongDuration = 0;
    private int mSongFavouriteCount = 0;
    private int mSongPlayBackCount = 0;

    private long mSongIndex = 0;
    /**
     * Play time as a long, zero until set; the class attaches no unit to it.
     */
    private long mTime = 0;

    private String mSongId;
    private String mSongTitle;
    private String mSongArtist;
    private String mSongGenre;
    private String mSongTrackType;
    private String mSongStreamUrl;
    private String mSongAlbum;
    private String mSongYear;
    /**
     * Play date as free text, stored separately from mTime; nothing keeps the two consistent.
     */
    private String mDate;


    public RecentPlaySongModel() {

    }

    /**
     * mIndex becomes the song index; mPlayDate and mPlayTime fill the play date and time, kept apart
     * from the song data.
     */
    public RecentPlaySongModel(long mIndex, String mSongId, String mSongTitle, String mSongArtist, String mSongGenre,
                               String mSongTrackType, String mStreamUrl, int mSongDuration
            , int mSongFavoriteCount, int mPlayBackCount, String mSongAlbum, String mSongYear
    , String mPlayDate, long mPlayTime) {
        this.mSongIndex = mIndex;
        this.mSongId = mSongId;
        this.mSongTitle = mSongTitle;
        this.mSongArtist = mSongArtist;
        this.mSongGenre = mSongGenre;
        this.mSongTrackType = mSongTrackType;
        this.mSongStreamUrl = mStreamUrl;
        this.mSongDuration = mSongDuration;
        this.mSongFavouriteCount = mSongFavoriteCount;
        this.mSongPlayBackCount = mPlayBackCount;
        this.mSongAlbum = mSongAlbum;
        this.mSongYear = mSongYear;
        this.mDate = mPlayDate;
        this.mTime = mPlayTime;

    }

    /**
     * Takes no index, album, date or time, so a model built here reports getSongIndex 0,
     * getSongAlbum null, getPlayDate null and getPlayTime 0 until they are set. For example,
     * calling only setPlayTime(t) afterwards still leaves the date null.
     */
    public RecentPlaySongModel(String mSongId, String mSongTitle, String mSongArtist, String mSongGenre,
                               String mSongTrackType, String mStreamUrl, int mSongDuration
            , int mSongFavoriteCount, int mPlayBackCount, String mSongYear) {
        this.mSongId = mSongId;
        this.mSongTitle = mSongTitle;
        this.mSongArtist = mSongArtist;
        this.mSongGenre = mSongGenre;
        this.mSongTrackType = mSongTrackType;
        this.mSongStreamUrl = mStreamUrl;
        this.mSongDuration = mSongDuration;
        this.mSongFavouriteCount = mSongFavoriteCount;
        this.mSongPlayBackCount = mPlayBackCount;
        this.mSongYear = mSongYear;

    }


    /**
     * Takes an int although the field is a long, so larger index values need the first
     * constructor.
     */
    public void setSongIndex(int songIndex) {
        this.mSongIndex = songIndex;
    }

    public long getSongIndex() {
        return mSongIndex;
    }

    public void setSongId(String songId) {
        this.mSongId = songId;
    }

    public String getSongId() {
        return mSongId;
    }

    public void setSongTitle(String songTitle) {
        this.mSongTitle = songTitle;
    }

    public String getSongTitle() {
        return mSongTitle;
    }

    public void setSongArtist(String songArtist) {
        this.mSongArtist = songArtist;
    }

    public String getSongArtist() {
        return mSongArtist;
    }

    public void setSongGenre(String songGenre) {
        this.mSongGenre = songGenre;
    }

    public String getSongGenre() {
        return mSongGenre;
    }

    public void setSongTrackType(String songTrackType) {
        this.mSongTrackType = songTrackType;
    }

    public String getSongTrackType() {
        return mSongTrackType;
    }

    /**
     * Named setStreamUrl but paired with getSongStreamUrl; both act on mSongStreamUrl.
     */
    public void setStreamUrl(String streamUrl) {
        this.mSongStreamUrl = streamUrl;
    }

    public String getSongStreamUrl() {
        return mSongStreamUrl;
    }

    public void setSongDuration(int songDuration) {
        this.mSongDuration = songDuration;
    }

    public int getSongDuration() {
        return mSongDuration;
    }

    public void setSongFavoriteCount(int songFavoriteCount) {
        this.mSongFavouriteCount = songFavoriteCount;
    }

    public int getSongFavoriteCount() {
        return mSongFavouriteCount;
    }

    public void setSongPlayBackCount(int songPlayBackCount) {
        this.mSongPlayBackCount = songPlayBackCount;
    }

    public int getSongPlayBackCount() {
        return mSongPlayBackCount;
    }


    public void setSongAlbum(String albumTitle) {
        this.mSongAlbum = albumTitle;
    }

    public String getSongAlbum() {
        return mSongAlbum;
    }

    public void setSongYear(String year) {
        this.mSongYear = year;
    }

    public String getSongYear() {
        return mSongYear;
    }

    /**
     * The date and time setters are independent; updating one leaves the other as it was.
     */
    public void setPlayDate(String date) {
        this.mDate = date;
    }

    public String getPlayDate() {
        return mDate;
    }

    public void setPlayTime(long time) {
        this.mTime = time;
    }

    public long getPlayTime() {
        return mTime;
    }



}
