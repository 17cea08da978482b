/*
 * Shared string constants with no behaviour: short keys grouped by prefix (BUNDLE_, SONG_, RADIO_,
 * and ungrouped ones such as FEED or LIMIT), dot-separated action names under NOTIFY_ and
 * LAUNCH_AUDIOPLAYER_ACTION that begin with the package name, and a single mutable position
 * counter. Several constants share one value, so they are interchangeable wherever a string key is
 * compared.
 */
package media.music.audio.player.mp3.utils;

public class KeyUtils {

    public static final String BUNDLE_RECENT_PLAY_SONG_POSITION = "recent_play_song_position";
    public static final String BUNDLE_RADIO_SONG_POSITION = "radio_position";
    public static final String BUNDLE_PLAYLIST_SONG_POSITION = "playlist_song_position";
    public static final String BUNDLE_FAVORITE_SONG_POSITION = "favorite_position";
    public static final String BUNDLE_MUSIC_SONGLIST_POSITION = "music_songlist_position";
    public static final String BUNDLE_SMART_PLAYLIST_POSITION = "smart_playlist_position";
    public static final String BUNDLE_SDCARD_SONG_POSITION = "sdcard_playlist_position";
    public static final String BUNDLE_SDCARD_SONG_NAME = "sdcard_playlist_song_name";
    /**
     * The only non-final field: a static int starting at 0 that any class can read or overwrite,
     * with no synchronization, so it holds whatever position was last assigned.
     */
    public static int SELECTED_SONG_POSITION = 0;

    public static final String BUNDLE_PLAYED_SONG = "play_song";
    public static final String BUNDLE_SEARCH_SONG = "search_song";
    public static final String BUNDLE_RADIO_PLAYED_SONG = "radio_play_song";
    public static final String BUNDLE_PLAYLIST_NAME_ID = "playlist_name_id";
    /**
     * TITLE and BUNDLE_TITLE are both "title"; a lookup written with one finds a value stored with
     * the other, which breaks if either is changed alone.
     */
    public static final String TITLE = "title";
    public static final String BUNDLE_TITLE = "title";
    public static final String BUNDLE_ALBUM_NAME = "album_name";
    public static final String BUNDLE_ARTIST_NAME = "artist_name";

    /**
     * Same value "id" as ID and RADIO_ID further down.
     */
    public static final String BUNDLE_RADIO_ID = "id";
    public static final String BUNDLE_RADIO_GENRE_ID = "genre_id";
    public static final String BUNDLE_FROM_PLAYLIST = "from_playlist";
    public static final String BUNDLE_FROM_EDITTAG = "from_edittag";
    public static final String BUNDLE_FROM_SDCARD = "from_sdcard";
    public static final String BUNDLE_FROM_SEARCH = "from_search";

    /**
     * Action strings are global across apps, so these start with the package name to avoid
     * clashing with other broadcasts; they differ only in the last segment.
     */
    public static final String NOTIFY_PREVIOUS = "media.music.audio.player.mp3.previous";
    public static final String NOTIFY_DELETE = "media.music.audio.player.mp3.delete";
    public static final String NOTIFY_PAUSE = "media.music.audio.player.mp3.pause";
    public static final String NOTIFY_PLAY = "media.music.audio.player.mp3.play";
    public static final String NOTIFY_NEXT = "media.music.audio.player.mp3.next";
    public static final String NOTIFY_IMAGE = "media.music.audio.player.mp3.image";

    /**
     * Unlike the NOTIFY_ actions, its last segment repeats the constant's own name in upper case.
     */
    public static final String LAUNCH_AUDIOPLAYER_ACTION = "media.music.audio.player.mp3.LAUNCH_AUDIOPLAYER_ACTION";

    //Song Info Values :
    public static final String SONG_DURATION = "duration";
    public static final String SONG_STREAMABLE = "streamable";
    public static final String SONG_STREAM_URL = "stream_url";
    public static final String SONG_USER = "user";
    /**
     * Same value "genre" as RADIO_GENRE.
     */
    public static final String SONG_GENRE = "genre";
    public static final String SONG_PLAY_COUNT = "playback_count";
    public static final String SONG_FAVOURITE_COUNT = "favoritings_count";
    public static final String SONG_RELEASE_YEAR = "release_year";
    public static final String SONG_USERNAME = "username";
    public static final String SONG_TRACK_TYPE = "track_type";
    public static final String CLIENT_ID = "client_id";
    public static final String ID = "id";

    public static final String FEED = "feed";
    public static final String CATEGORIES = "categories";
    public static final String COUNTRIES = "countries";
    public static final String IMAGE = "image";
    public static final String LIMIT = "limit";
    public static final String GENRES = "genres";
    public static final String OFFSET = "offset";
    /**
     * Same value "name" as RADIO_NAME.
     */
    public static final String NAME = "name";

    public static final String RESPONSE = "response";
    public static final String STATUS_CODE = "statusCode";

    public static final String RADIO_DATA = "data";
    public static final String RADIO_COUNT = "count";
    public static final String RADIO_GENRE = "genre";
    public static final String RADIO_NAME = "name";
    public static final String RADIO_STATION = "station";
    public static final String DEFAULT = "default";

    public static final String RADIO_LIST = "genrelist";
    public static final String RADIO_PARENTID = "parentid";
    public static final String RADIO_ID = "id";
    public static final String RADIO_HAS_CHILD = "haschildren";
    public static final String RADIO_STATION_LIST = "stationlist";

    /**
     * The colon is part of the key itself, so the value must be kept exactly as written.
     */
    public static final String TOP_ITEM_NAME = "im:name";
    public static final String BILLBOARD_ITEM = "item";

    public static final String LABEL = "label";
    public static final String ENTRY = "entry";
}
