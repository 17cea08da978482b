/*
 * Carries the stored fields of one favourite song: id, text metadata, stream address, three
 * counters and a long index. Values arrive either all at once through the twelve-argument
 * constructor or one by one through setters on an empty instance. Nothing is validated or derived,
 * so each getter returns exactly what was last stored.
 */
package media.music.audio.player.mp3.model;

@SuppressWarnings("unused")
public class FavoriteSongModel {

    private int mSongDuration = 0;
    private int mSongFavouriteCount = 0;
    private int mSongPlayBackCount = 0;

    /**
     * Long so the constructor can hold indices beyond int range, while setSongIndex only accepts
     * an int, which is widened on assignment.
     */
    private long mSongIndex = 0;

    private String mSongId;
    private String mSongTitle;
    private String mSongArtist;
    private String mSongGenre;
    private String mSongTrackType;
    private String mSongStreamUrl;
    private String mSongAlbum;
    /**
     * The year is kept as text, so an empty or non-numeric value is stored without error.
     */
    private String mSongYear;


    /**
     * Leaves every string null and every number zero; fields must be filled through setters before
     * they are read.
     */
    public FavoriteSongModel() {

    }

    /**
     * Parameter order matters: duration, favourite count and playback count are three ints in a
     * row, so swapping them still compiles. For example, passing 200, 3, 7 stores duration 200,
     * favourite count 3 and playback count 7.
     */
    public FavoriteSongModel(long mIndex, String mSongId, String mSongTitle, String mSongArtist, String mSongGenre, String mSongTrackType, String mSongStreamUrl, int mSongDuration, int mSongFavouriteCount, int mSongPlayBackCount, String mSongAlbum, String mSongYear) {
        this.mSongIndex = mIndex;
        this.mSongId = mSongId;
        this.mSongTitle = mSongTitle;
        this.mSongArtist = mSongArtist;
        this.mSongGenre = mSongGenre;
        this.mSongTrackType = mSongTrackType;
        this.mSongStreamUrl = mSongStreamUrl;
        this.mSongDuration = mSongDuration;
        this.mSongFavouriteCount = mSongFavouriteCount;
        this.mSongPlayBackCount = mSongPlayBackCount;
        this.mSongAlbum = mSongAlbum;
        this.mSongYear = mSongYear;

    }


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
     * Named setStreamUrl although the matching getter is getSongStreamUrl; both act on
     * mSongStreamUrl.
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

    /**
     * Spelled Favorite here while the field uses Favourite; they are the same value.
     */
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



}
