/*
 * Binds a playlist's numeric id to its name; the constructor takes the id as a long, but
 * setPlaylistId accepts only an int, which is widened when stored.
 */
package media.music.audio.player.mp3.model;

@SuppressWarnings("unused")
public class PlayListNameModel {

    private long mPlayListId = 0;
    private String mPlayListName = null;


    public PlayListNameModel(long playlistId, String playlistName){
        this.mPlayListId = playlistId;
        this.mPlayListName = playlistName;

    }

    public long getPlaylistId() {
        return mPlayListId;
    }

    public void setPlaylistId(int playlistId) {
        this.mPlayListId = playlistId;
    }

    public String getPlaylistName() {
        return mPlayListName;
    }

    public void setPlaylistName(String playlistName) {
        this.mPlayListName = playlistName;
    }

}
