/*
 * Represents one song as it sits in a playlist: the same metadata as the other song models plus
 * the owning playlist id, a rating and a second play counter. A fifteen-argument constructor fills
 * everything at once, while the empty constructor leaves strings null and numbers zero for the
 * setters to fill. Getters hand back stored values unchanged.
 */
package media.music.audio.player.mp3.model;

@SuppressWarnings("unused")
public class PlayListSongModel {

    private int mSongDuration = 0;
    private int mSongFavouriteCount = 0;
    /**
     * Filled from the constructor's playCount parameter, not from its mSongPlayCount parameter;
     * that one feeds the separate mSongPlayCount field below, and the two are never synchronised.
     */
    private int mSongPlayBackCount = 0;
    /**
     * Filled from the constructor argument named playlistRating.
     */
    private int mSongRating = 0;
    private int mSongPlayCount = 0;

    private long mSongIndex = 0;

    private String mSongId;
    private String mSongTitle;
    private String mSongArtist;
    private String mSongGenre;
    private String mSongTrackType;
    private String mSongStreamUrl;
    /**
     * The playlist id is a String here, whereas PlayListNameModel holds its id as a long, so
     * matching the two needs a conversion.
     */
    private String mSongPlayListId;
    private String mSongAlbum;
    private String mSongYear;


    public PlayListSongModel() {

    }

    /**
     * Positional order: the ints duration, favoriteCount and playCount follow streamUrl, then come
     * playlistId, playlistRating and the second play count. For example, (…, 200, 3, 7, "5", 4, 9,
     * …) stores duration 200, favourites 3, playback count 7, playlist "5", rating 4 and play
     * count 9.
     */
    public PlayListSongModel(long mindex, String songId, String title, String artist, String genre, String trackType, String streamUrl, int duration, int favoriteCount, int playCount, String playlistId, int playlistRating, int mSongPlayCount, String mSongAlbum, String mSongYear) {
        this.mSongIndex = mindex;
        this.mSongId = songId;
        this.mSongTitle = title;
        this.mSongArtist = artist;
        this.mSongGenre = genre;
        this.mSongTrackType = trackType;
        this.mSongStreamUrl = streamUrl;
        this.mSongDuration = duration;
        this.mSongFavouriteCount = favoriteCount;
        this.mSongPlayBackCount = playCount;
        this.mSongPlayListId = playlistId;
        this.mSongRating = playlistRating;
        this.mSongPlayCount = mSongPlayCount;
        this.mSongAlbum = mSongAlbum;
        this.mSongYear = mSongYear;

    }


    /**
     * Takes an int although mSongIndex is a long, so indices beyond int range can only be set
     * through the constructor.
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

    public void setSongPlayListId(String SongPlayListId) {
        this.mSongPlayListId = SongPlayListId;
    }
    public String getSongPlayListId() {
        return mSongPlayListId;
    }

    public void setSongRating(int mSongRating) {
        this.mSongRating = mSongRating;
    }
    public int getSongRating() {
        return mSongRating;
    }

    public void setSongPlayCount(int mSongPlayCount) {
        this.mSongPlayCount = mSongPlayCount;
    }
    public int getSongPlayCount() {
        return mSongPlayCount;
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
