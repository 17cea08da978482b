/*
 * Describes one song entry with an id, title, user name, stream address, genre, track type,
 * release year, three int figures and a streamable flag. Unlike the other song models it has no
 * index, album or artist field, and its play counter is mSongPlayCount. The eleven-argument
 * constructor sets all fields, while the empty one leaves strings null, numbers zero and the flag
 * false.
 */
package media.music.audio.player.mp3.model;

@SuppressWarnings("unused")
public class SongModel {

    /**
     * False by default; only the constructor or setSongStreamable changes it, and the class does
     * not check it against mSongStreamUrl.
     */
    private boolean mIsStreamable = false;

    private int mSongDuration = 0;
    private int mSongFavouriteCount = 0;
    private int mSongPlayCount = 0;

    private String mSongId;
    private String mSongTitle;
    private String mSongUserName;
    private String mSongStreamUrl;
    private String mSongGenre;
    private String mSongTrackType;
    /**
     * The release year is stored as text, so empty or non-numeric values are kept as given.
     */
    private String mSongReleaseYear;


    public SongModel() {

    }

    /**
     * Argument order differs from the other song models: the three ints come before streamUrl, and
     * releaseYear and isStreamable close the list. For example, (id, title, user, 200, 3, 7, url,
     * …) stores duration 200, favourites 3 and plays 7.
     */
    public SongModel(String id, String title, String userName, int duration, int favouriteCount, int playCount, String streamUrl, String genre, String trackType,String releaseYear, boolean isStreamable) {
        this.mSongId = id;
        this.mSongTitle = title;
        this.mSongUserName = userName;
        this.mSongDuration = duration;
        this.mSongFavouriteCount = favouriteCount;
        this.mSongPlayCount = playCount;
        this.mSongStreamUrl = streamUrl;
        this.mSongGenre = genre;
        this.mSongTrackType = trackType;
        this.mSongReleaseYear = releaseYear;
        this.mIsStreamable = isStreamable;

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

    public void setSongUserName(String songUserrName) {
        this.mSongUserName = songUserrName;
    }
    public String getSongUserName() {
        return mSongUserName;
    }

    public void setSongDuration(int songDuration) {
        this.mSongDuration = songDuration;
    }
    public int getSongDuration() { return mSongDuration; }

    public void setSongFavoriteCount(int songFavoriteCount) {
        this.mSongFavouriteCount = songFavoriteCount;
    }
    public int getSongFavoriteCount() {
        return mSongFavouriteCount;
    }

    public void setSongPlayCount(int songPlayCount) {
        this.mSongPlayCount = songPlayCount;
    }
    public int getSongPlayCount() {
        return mSongPlayCount;
    }

    /**
     * Named setStreamUrl but paired with getSongStreamUrl; both act on mSongStreamUrl.
     */
    public void setStreamUrl(String streamUrl) { this.mSongStreamUrl = streamUrl; }
    public String getSongStreamUrl() {
        return mSongStreamUrl;
    }

    public void setSongGenre(String songGenre) {
        this.mSongGenre = songGenre;
    }
    public String getSongGenre() {
        return mSongGenre;
    }

    public void setSongTrackType(String songType) { this.mSongTrackType = songType; }
    public String getSongTrackType() {
        return mSongTrackType;
    }

    public void setSongReleaseYear(String songReleaseYear) {
        this.mSongReleaseYear = songReleaseYear;
    }
    public String getSongReleaseYear() {
        return mSongReleaseYear;
    }

    /**
     * Only this setter and the constructor change the flag; getSongStreamable reads it back.
     */
    public void setSongStreamable(boolean isStreamable) {
        this.mIsStreamable = isStreamable;
    }
    public boolean getSongStreamable() {
        return mIsStreamable;
    }


}
