/*
 * Stores the player's playlists, playlist songs, favorites and two recent-play histories as tables
 * in one SQLite file in the app's files directory, and copies successful changes into in-memory
 * lists held by MusicPlayerUtils. Each table is reached through its own lazily cached static
 * handle, and getMusicDatabase opens the file and creates the requested table the first time
 * sqlite_master lacks it. Most write methods first query for a matching row by SongId, and by
 * playlist id where one applies, then insert, update or delete only when that check allows it.
 * closeDB closes every open handle, and the next getter call reopens it. Ratings sent to the
 * favorite and recent helpers are written to SongDetail, the only table with a rating column.
 */
package media.music.audio.player.mp3.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import media.music.audio.player.mp3.model.FavoriteSongModel;
import media.music.audio.player.mp3.model.PlayListNameModel;
import media.music.audio.player.mp3.model.PlayListSongModel;
import media.music.audio.player.mp3.model.RecentPlaySongModel;
import media.music.audio.player.mp3.model.SongModel;

public class DBUtils {

	/**
	 * Log tag for the verbose messages, which are written only when DEBUG is true.
	 */
	private static String TAG = "FreeMusicPlayer";

	/**
	 * Copied once from MusicPlayerUtils.DEBUG when this class is initialized, so a later change to
	 * that field is not seen here.
	 */
	private static boolean DEBUG = MusicPlayerUtils.DEBUG;

	/**
	 * Table names, which getMusicDatabase compares with equals to choose the matching CREATE
	 * statement; a name outside these five gets no CREATE statement.
	 */
	public static final String PLAYLIST_TABLE_NAME = "Playlist";

	public static final String SONG_TABLE_NAME = "SongDetail";

	public static final String FAVORITE_SONG_TABLE_NAME = "FavoriteSong";

	public static final String RECENT_PLAY_SONG_TABLE_NAME = "PlayRecentSong";

	public static final String RECENT_PLAYLIST_TABLE_NAME = "RecentPlay";

	/**
	 * Column names used as ContentValues keys; they must match the spelling in the CREATE
	 * statements below, and several selection strings in the methods repeat SongId, SongPlaylistId
	 * and SongPlaylistName as literal text.
	 */
	private static final String PLAYLIST_NAME = "SongPlaylistName";

	private static final String SONG_INDEX = "SongIndex";

	public static final String SONG_ID = "SongId";

	private static final String SONG_TITLE = "SongTitle";

	private static final String SONG_ARTIST = "SongArtist";

	private static final String SONG_GENRE = "SongGenre";

	private static final String SONG_TRACK_TYPE = "SongTrackType";

	private static final String SONG_STREAM_URL = "SongStreamUrl";

	private static final String SONG_DURATION = "SongDuration";

	private static final String SONG_FAVOURITE_COUNT = "SongFavouriteCount";

	private static final String SONG_PLAYBACK_COUNT = "SongPlaybackCount";

	private static final String SONG_PLAYLIST_ID = "SongPlaylistId";

	private static final String SONG_ALBUM = "SongAlbum";

	private static final String SONG_YEAR = "SongYear";

	private static final String SONG_PLAY_DATE = "SongPlayDate";

	private static final String SONG_PLAY_TIME = "SongPlayTime";

	private static final String PLAYLIST_TYPE = "SongPlayListType";

	private static final String SONG_PLAY_COUNT = "SongPlayCount";

	private static final String SONG_RATING = "SongRating";

	/**
	 * SongPlaylistId is an INTEGER PRIMARY KEY, so it aliases the rowid, and the id returned by
	 * insert in insertPlayListName is the playlist's id.
	 */
	private static final String CREATE_PLAYLIST_CREATION_QUERY = "CREATE TABLE Playlist(SongPlaylistId INTEGER PRIMARY KEY," +
			"SongPlaylistName TEXT, SongPlayListType TEXT)";

	/**
	 * One row per song per playlist; SongPlaylistId is TEXT here, so playlist ids are matched as
	 * the strings callers pass. Rating and play count exist only in this table.
	 */
	private static final String CREATE_SONG_TABLE_CREATION_QUERY = "CREATE TABLE SongDetail(SongIndex INTEGER PRIMARY KEY, SongId TEXT, SongTitle TEXT, SongArtist TEXT, SongGenre TEXT, SongTrackType TEXT, SongStreamUrl TEXT, SongDuration INTEGER," +
			" SongFavouriteCount INTEGER, SongPlaybackCount INTEGER, SongRating INTEGER, SongPlayCount INTEGER, SongAlbum TEXT,SongYear TEXT, SongPlaylistId TEXT)";

	/**
	 * Same song columns as SongDetail, but without rating, play count or playlist id.
	 */
	private static final String CREATE_FAVORITE_SONG_TABLE_CREATION_QUERY = "CREATE TABLE FavoriteSong(SongIndex INTEGER PRIMARY KEY, SongId TEXT, SongTitle TEXT, SongArtist TEXT, SongGenre TEXT, SongTrackType TEXT, SongStreamUrl TEXT, SongDuration INTEGER," +
			" SongFavouriteCount INTEGER, SongPlaybackCount INTEGER, SongAlbum TEXT,SongYear TEXT)";

	/**
	 * Adds the play date and the play time in milliseconds, both stored as text; there is no
	 * rating column.
	 */
	private static final String CREATE_PLAY_RECENT_SONG_TABLE_CREATION_QUERY = "CREATE TABLE PlayRecentSong(SongIndex INTEGER PRIMARY KEY, SongId TEXT, SongTitle TEXT, SongArtist TEXT, SongGenre TEXT, SongTrackType TEXT, SongStreamUrl TEXT, SongDuration INTEGER," +
			" SongFavouriteCount INTEGER, SongPlaybackCount INTEGER, SongAlbum TEXT,SongYear TEXT,SongPlayDate TEXT,SongPlayTime TEXT)";

	/**
	 * Holds only song ids, with no primary key column; order is kept by the in-memory list in
	 * MusicPlayerUtils.
	 */
	private static final String CREATE_RECENT_PLAYLIST_SONG_CREATION_QUERY = "CREATE TABLE RecentPlay(SongId TEXT)";

	/**
	 * Every table lives in this single database file.
	 */
	private static final String MUSIFY_DB_NAME = "MusicPlayer.Sqlite";

	/**
	 * Cached handles, one per table, all opened on the same file; each stays null until its getter
	 * first runs, and closeDB leaves the closed object in place, which the getters detect through
	 * isOpen.
	 */
	private static SQLiteDatabase mPlayListSongDB = null;

	private static SQLiteDatabase mFavoriteSongDB = null;

	private static SQLiteDatabase mPlayListNameDB = null;

	private static SQLiteDatabase mRecentPlayListSongDB = null;

	private static SQLiteDatabase mRecentPlaySongDB = null;

	/**
	 * Internal files directory of the app, with a trailing slash added.
	 */
	public static String getDefaultAppPath(Context context) {
		File f = context.getFilesDir();
		return f.getAbsolutePath() + "/";
	}

	/**
	 * Returns an open handle to the shared file, or null when opening throws SQLiteException; if
	 * only the CREATE step throws, the handle that was already opened is still returned.
	 */
	public static SQLiteDatabase getMusicDatabase(Context context, String tableName) {

		String createQuery = null;
		SQLiteDatabase database = null;

		String dbPath = getDefaultAppPath(context) + "/" + MUSIFY_DB_NAME;

		if (DEBUG) Log.v(TAG, "Application Path : " + dbPath);

		// Picks the CREATE statement for the requested table; the statement is used only when the
		// table is absent.
		if (tableName.equals(PLAYLIST_TABLE_NAME)) {
			createQuery = CREATE_PLAYLIST_CREATION_QUERY;
		} else if (tableName.equals(SONG_TABLE_NAME)) {
			createQuery = CREATE_SONG_TABLE_CREATION_QUERY;
		} else if (tableName.equals(RECENT_PLAYLIST_TABLE_NAME)) {
			createQuery = CREATE_RECENT_PLAYLIST_SONG_CREATION_QUERY;
		} else if (tableName.equals(FAVORITE_SONG_TABLE_NAME)) {
			createQuery = CREATE_FAVORITE_SONG_TABLE_CREATION_QUERY;
		} else if (tableName.equals(RECENT_PLAY_SONG_TABLE_NAME)) {
			createQuery = CREATE_PLAY_RECENT_SONG_TABLE_CREATION_QUERY;
		}
		try {
			// Given an absolute path, this opens the file, creating it on first use, with
			// MODE_PRIVATE.
			database = context.openOrCreateDatabase(dbPath, Context.MODE_PRIVATE, null);

			// Creating only when absent makes repeated calls harmless, but it also means an
			// existing table is never altered, so editing a CREATE string does not change tables
			// already on disk.
			if (!isTableExists(database, tableName)) {
				database.execSQL(createQuery);
				if (DEBUG) {
					if (DEBUG) Log.v(TAG, tableName + " has created successfully");
				}
			}
		} catch (SQLiteException e) {
			e.printStackTrace();

			if (DEBUG) Log.v(TAG, e + "");

		}

		return database;

	}

	/**
	 * Counts sqlite_master rows of type table with this name; a null name or a null or closed
	 * database yields false without querying.
	 */
	public static boolean isTableExists(SQLiteDatabase database, String tableName) {
		if (tableName == null || database == null || !database.isOpen()) {
			return false;
		}
		// Both values are bound as arguments, so the table name is not spliced into the SQL text.
		Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", tableName});
		if (!cursor.moveToFirst()) {
			return false;
		}
		int count = cursor.getInt(0);
		cursor.close();
		return count > 0;
	}

	public static SQLiteDatabase getPlayListNameDB(Context context) {

		// Reuses the cached handle while it is open; otherwise opens a new one, which also creates
		// the Playlist table if needed, and caches it.
		if (mPlayListNameDB != null && mPlayListNameDB.isOpen()) {
			return mPlayListNameDB;
		}
		mPlayListNameDB = getMusicDatabase(context, PLAYLIST_TABLE_NAME);
		return mPlayListNameDB;

	}

	public static SQLiteDatabase getPlayListSongDB(Context context) {
		// Same caching pattern as getPlayListNameDB, for the SongDetail table.
		if (mPlayListSongDB != null && mPlayListSongDB.isOpen()) {
			return mPlayListSongDB;
		}
		mPlayListSongDB = getMusicDatabase(context, SONG_TABLE_NAME);
		return mPlayListSongDB;

	}

	public static SQLiteDatabase getFavoriteSongDB(Context context) {
		// Same caching pattern, for the FavoriteSong table.
		if (mFavoriteSongDB != null && mFavoriteSongDB.isOpen()) {
			return mFavoriteSongDB;
		}
		mFavoriteSongDB = getMusicDatabase(context, FAVORITE_SONG_TABLE_NAME);
		return mFavoriteSongDB;

	}

	public static SQLiteDatabase getRecentPlaySongDB(Context context) {
		// Same caching pattern, for the PlayRecentSong table.
		if (mRecentPlaySongDB != null && mRecentPlaySongDB.isOpen()) {
			return mRecentPlaySongDB;
		}
		mRecentPlaySongDB = getMusicDatabase(context, RECENT_PLAY_SONG_TABLE_NAME);
		return mRecentPlaySongDB;

	}

	public static SQLiteDatabase getRecentPlayListSongDB(Context context) {
		// Same caching pattern, for the RecentPlay table.
		if (mRecentPlayListSongDB != null && mRecentPlayListSongDB.isOpen()) {
			return mRecentPlayListSongDB;
		}
		mRecentPlayListSongDB = getMusicDatabase(context, RECENT_PLAYLIST_TABLE_NAME);
		return mRecentPlayListSongDB;

	}

	public static void closeDB() {

		// Closes each open cached handle; the fields keep the closed objects, so the next getter
		// call sees isOpen false and opens a fresh one.
		if (mPlayListNameDB != null && mPlayListNameDB.isOpen()) {
			mPlayListNameDB.close();
		}

		if (mPlayListSongDB != null && mPlayListSongDB.isOpen()) {
			mPlayListSongDB.close();
		}

		if (mRecentPlayListSongDB != null && mRecentPlayListSongDB.isOpen()) {
			mRecentPlayListSongDB.close();
		}

		if (mFavoriteSongDB != null && mFavoriteSongDB.isOpen()) {
			mFavoriteSongDB.close();
		}

		if (mRecentPlaySongDB != null && mRecentPlaySongDB.isOpen()) {
			mRecentPlaySongDB.close();
		}

	}

	//Insert RecentPlay Song Table
	public static long insertRecentPlaySong(RecentPlaySongModel songDetails, Context context) {

		// Records a play: any PlayRecentSong row with the same SongId is deleted, a fresh row
		// stamped with today's date and the current millis is inserted, and a model for it is put
		// at the front of the recent list. Returns the new row id, 0 when songDetails is null or
		// no database is available, or -1 when insert fails.
		long lastRowId = 0;

		if (songDetails != null) {

			String songId = songDetails.getSongId();
			String songTitle = songDetails.getSongTitle();
			String songArtist = songDetails.getSongArtist();
			String songGenre = songDetails.getSongGenre();
			String songTrackType = songDetails.getSongTrackType();
			String streamURL = songDetails.getSongStreamUrl();
			int songDuration = songDetails.getSongDuration();
			int favouriteCount = songDetails.getSongFavoriteCount();
			int playBackCount = songDetails.getSongPlayBackCount();
			// Album is always stored as an empty string, whatever the model holds.
			String songAlbum = "";
			String songYear = songDetails.getSongYear();

			// A missing year, or the literal text null in any letter case, is stored as an empty
			// string.
			if (songYear == null || songYear.equalsIgnoreCase("null")) {
				songYear = "";
			}

			ContentValues rowValue = new ContentValues();
			rowValue.put(SONG_ID, songId);
			rowValue.put(SONG_TITLE, songTitle);
			rowValue.put(SONG_ARTIST, songArtist);
			rowValue.put(SONG_GENRE, songGenre);
			rowValue.put(SONG_TRACK_TYPE, songTrackType);
			rowValue.put(SONG_STREAM_URL, streamURL);
			rowValue.put(SONG_DURATION, songDuration);
			rowValue.put(SONG_FAVOURITE_COUNT, favouriteCount);
			rowValue.put(SONG_PLAYBACK_COUNT, playBackCount);
			rowValue.put(SONG_ALBUM, songAlbum);
			rowValue.put(SONG_YEAR, songYear);
			Date successfullyTime = new Date();
			// Two-digit day, two-digit month and four-digit year separated by hyphens; the English
			// locale keeps the digits independent of the device language.
			DateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
			String successFullyCompleteTime = df.format(successfullyTime);
			if (DEBUG)
				Log.v(TAG, "Current Date : " + successFullyCompleteTime);
			rowValue.put(SONG_PLAY_DATE, successFullyCompleteTime);
			// The timestamp is stored as decimal text because SongPlayTime is a TEXT column; the
			// model receives the same value as a number.
			long currenTime = System.currentTimeMillis();
			rowValue.put(SONG_PLAY_TIME, currenTime + "");

			SQLiteDatabase songDB = getRecentPlaySongDB(context);

			if (songDB != null) {
				String selectionCriteria = " SongId = ?";
				String[] selectionArgs = new String[] {songId};

				Cursor cursor = songDB.query(RECENT_PLAY_SONG_TABLE_NAME, null, selectionCriteria, selectionArgs, null, null, null);

				// Deleting before inserting gives a replayed song a new SongIndex instead of a
				// second row; the matching entry is also removed from the in-memory list so it is
				// not shown twice.
				if (cursor != null && cursor.getCount() > 0) {

					songDB.delete(RECENT_PLAY_SONG_TABLE_NAME, selectionCriteria, selectionArgs);

					List<RecentPlaySongModel> recentSongList = MusicPlayerUtils.getRecentPlaySongList();

					if (recentSongList != null) {

						// The break right after remove is needed, since this loop walks the same
						// list it has just changed.
						for (RecentPlaySongModel value : recentSongList) {

							String id = value.getSongId();

							if (id.equals(songId)) {

								recentSongList.remove(value);

								break;
							}

						}

						// Writes the pruned list back before the new entry is added below.
						MusicPlayerUtils.updateRecentPlaySongList(recentSongList);
					}
				}
				cursor.close();
				lastRowId = songDB.insert(RECENT_PLAY_SONG_TABLE_NAME, null, rowValue);

				// Only a successful insert touches the in-memory list; adding at index 0 keeps the
				// newest play first.
				if (lastRowId > 0) {
					List<RecentPlaySongModel> recentPlaySongList = MusicPlayerUtils.getRecentPlaySongList();

					RecentPlaySongModel recentSongDetail = new RecentPlaySongModel(lastRowId, songId, songTitle,
							songArtist, songGenre, songTrackType, streamURL, songDuration, favouriteCount,
							playBackCount, songAlbum, songYear, successFullyCompleteTime, currenTime);

					recentPlaySongList.add(0, recentSongDetail);

					if (DEBUG) Log.v(TAG, "Last Row Id : " + lastRowId);

					MusicPlayerUtils.updateRecentPlaySongList(recentPlaySongList);

				}

			}
		}

		return lastRowId;
	}

	//Update Recent Song Rating. PlayRecentSong has no SongRating column, so the rating goes to the
	// song's SongDetail rows, where ratings are kept.
	public static int updateRecentPlaySongRating(String songId, int songRating, Context ctx) {
		// The existence check runs on PlayRecentSong, but the update filters SongDetail only by
		// SongId, so every playlist row holding that song gets the rating. Returns the number of
		// SongDetail rows changed, or 0 when the song is not in the recent table.
		ContentValues rowValue = new ContentValues();
		rowValue.put(SONG_RATING, songRating);
		int noOfRowAffected = 0;

		SQLiteDatabase songDB = getRecentPlaySongDB(ctx);

		if (songDB != null) {
			String selectionCriteria = " SongId = ? ";
			String[] selectionArgs = new String[] {songId};

			Cursor cursor = songDB.query(RECENT_PLAY_SONG_TABLE_NAME, null, selectionCriteria, selectionArgs, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {

				noOfRowAffected = getPlayListSongDB(ctx).update(SONG_TABLE_NAME, rowValue, selectionCriteria, selectionArgs);

				if (DEBUG) {
					Log.v(TAG, "Affected Row : " + noOfRowAffected);
				}

			}
			cursor.close();
		}

		return noOfRowAffected;
	}

	//Delete Recent Song Table
	public static int deleteRecentPlaySong(String songId, Context ctx) {
		// Removes every PlayRecentSong row with this SongId and returns how many were deleted; the
		// in-memory recent list is not changed here.
		int noOfDeletedRow = 0;

		SQLiteDatabase songDB = getRecentPlaySongDB(ctx);

		if (songDB != null) {
			String selectionCriteria = " SongId = ? ";
			String[] selectionArgs = new String[] {songId};
			Cursor cursor = songDB.query(RECENT_PLAY_SONG_TABLE_NAME, null, selectionCriteria, selectionArgs, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {

				noOfDeletedRow = songDB.delete(RECENT_PLAY_SONG_TABLE_NAME, selectionCriteria, selectionArgs);

				if (DEBUG)
					Log.v(TAG, "Deleted Row from Song = " + noOfDeletedRow);

			}
			cursor.close();
		}

		return noOfDeletedRow;

	}

	//Insert AudioTracks Favorite Song
	public static long insertFavoriteSong(SongModel songModel, Context context) {
		// Adds a song to favorites unless a FavoriteSong row already has its SongId, in which case
		// nothing changes and 0 is returned. The artist comes from getSongUserName and the
		// playback count from getSongPlayCount.
		long lastRowId = 0;

		if (songModel != null) {

			String songId = songModel.getSongId();
			String songTitle = songModel.getSongTitle();
			String songArtist = songModel.getSongUserName();
			String songGenre = songModel.getSongGenre();
			String songTrackType = songModel.getSongTrackType();
			String streamURL = songModel.getSongStreamUrl();
			int songDuration = songModel.getSongDuration();
			int favouriteCount = songModel.getSongFavoriteCount();
			int playBackCount = songModel.getSongPlayCount();
			String songAlbum = "";
			String songYear = songModel.getSongReleaseYear();

			// Same year normalization as in insertRecentPlaySong.
			if (songYear == null || songYear.equalsIgnoreCase("null")) {
				songYear = "";
			}

			ContentValues rowValue = new ContentValues();
			rowValue.put(SONG_ID, songId);
			rowValue.put(SONG_TITLE, songTitle);
			rowValue.put(SONG_ARTIST, songArtist);
			rowValue.put(SONG_GENRE, songGenre);
			rowValue.put(SONG_TRACK_TYPE, songTrackType);
			rowValue.put(SONG_STREAM_URL, streamURL);
			rowValue.put(SONG_DURATION, songDuration);
			rowValue.put(SONG_FAVOURITE_COUNT, favouriteCount);
			rowValue.put(SONG_PLAYBACK_COUNT, playBackCount);
			rowValue.put(SONG_ALBUM, songAlbum);
			rowValue.put(SONG_YEAR, songYear);

			SQLiteDatabase songDB = getFavoriteSongDB(context);

			if (songDB != null) {
				String selectionCriteria = " SongId = ? ";
				String[] selectionArgs = new String[] {songId};

				Cursor cursor = songDB.query(FAVORITE_SONG_TABLE_NAME, null, selectionCriteria, selectionArgs, null, null, null);

				// A duplicate SongId is reported as 0, the same value as a null model, so callers
				// cannot tell the two apart from the result.
				if (cursor != null && cursor.getCount() > 0) {

					lastRowId = 0;
				} else {
					lastRowId = songDB.insert(FAVORITE_SONG_TABLE_NAME, null, rowValue);

					if (lastRowId > 0) {

						List<FavoriteSongModel> favoriteSongList = MusicPlayerUtils.getFavoriteSongList();

						FavoriteSongModel favoriteSongDetail = new FavoriteSongModel(lastRowId, songId, songTitle,
								songArtist, songGenre, songTrackType, streamURL, songDuration, favouriteCount,
								playBackCount, songAlbum, songYear);

						// Favorites are appended at the end, unlike recent plays, which go to the
						// front; the id is also registered through addFavoriteList.
						favoriteSongList.add(favoriteSongDetail);

						MusicPlayerUtils.addFavoriteList(songId);

						if (DEBUG) Log.v(TAG, "Last Row Id : " + lastRowId);
					}
				}
				cursor.close();

			}
		}

		return lastRowId;

	}

	//Update AudioTracks Favorite Song Rating. FavoriteSong has no SongRating column, so the rating goes
	// to the song's SongDetail rows, where ratings are kept.
	public static int updateFavoriteSongRating(String songId, int songRating, Context ctx) {
		// Works like updateRecentPlaySongRating: the check runs on FavoriteSong, and the update
		// hits every SongDetail row with that SongId.
		ContentValues rowValue = new ContentValues();
		rowValue.put(SONG_RATING, songRating);
		int noOfRowAffected = 0;

		SQLiteDatabase songDB = getFavoriteSongDB(ctx);

		if (songDB != null) {
			String selectionCriteria = " SongId = ? ";
			String[] selectionArgs = new String[] {songId};

			Cursor cursor = songDB.query(FAVORITE_SONG_TABLE_NAME, null, selectionCriteria, selectionArgs, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {

				noOfRowAffected = getPlayListSongDB(ctx).update(SONG_TABLE_NAME, rowValue, selectionCriteria, selectionArgs);

				if (DEBUG) Log.v(TAG, "Affected Row : " + noOfRowAffected);

			}
			cursor.close();

		}

		return noOfRowAffected;

	}

	//Delete AudioTracks Favorite Song
	public static int deleteFavoriteSong(String songId, Context ctx) {
		// Deletes only from the database; neither the favorite model list nor the ids added
		// through addFavoriteList are changed here.
		int noOfDeletedRow = 0;

		SQLiteDatabase songDB = getFavoriteSongDB(ctx);

		if (songDB != null) {
			String selectionCriteria = " SongId = ? ";
			String[] selectionArgs = new String[] {songId};
			Cursor cursor = songDB.query(FAVORITE_SONG_TABLE_NAME, null, selectionCriteria, selectionArgs, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {

				noOfDeletedRow = songDB.delete(FAVORITE_SONG_TABLE_NAME, selectionCriteria, selectionArgs);

				if (DEBUG) Log.v(TAG, "Deleted Row from Song = " + noOfDeletedRow);
			}
			cursor.close();
		}

		return noOfDeletedRow;
	}

	//Insert PlayList Model Song
	public static long insertPlayListSong(SongModel songModel, String playListId, Context context) {
		// A song may sit in several playlists; only the same SongId together with the same
		// playlist id counts as a duplicate, which returns 0. New rows start with rating 0 and
		// play count 0.
		long lastRowId = 0;

		if (songModel != null) {
			String songId = songModel.getSongId();
			String songTitle = songModel.getSongTitle();
			String songArtist = songModel.getSongUserName();
			String songGenre = songModel.getSongGenre();
			String songTrackType = songModel.getSongTrackType();
			String streamURL = songModel.getSongStreamUrl();
			int songDuration = songModel.getSongDuration();
			int favouriteCount = songModel.getSongFavoriteCount();
			int playBackCount = songModel.getSongPlayCount();
			int songRating = 0;
			int playCount = 0;
			String songAlbum = "";
			String songYear = songModel.getSongReleaseYear();

			if (songYear == null || songYear.equalsIgnoreCase("null")) {
				songYear = "";
			}

			ContentValues rowValue = new ContentValues();
			rowValue.put(SONG_ID, songId);
			rowValue.put(SONG_TITLE, songTitle);
			rowValue.put(SONG_ARTIST, songArtist);
			rowValue.put(SONG_GENRE, songGenre);
			rowValue.put(SONG_TRACK_TYPE, songTrackType);
			rowValue.put(SONG_STREAM_URL, streamURL);
			rowValue.put(SONG_DURATION, songDuration);
			rowValue.put(SONG_FAVOURITE_COUNT, favouriteCount);
			rowValue.put(SONG_PLAYBACK_COUNT, playBackCount);
			// The playlist id is stored as text, matching the TEXT column and the string
			// comparisons used in the later filters.
			rowValue.put(SONG_PLAYLIST_ID, playListId);
			rowValue.put(SONG_RATING, songRating);
			rowValue.put(SONG_PLAY_COUNT, playCount);
			rowValue.put(SONG_ALBUM, songAlbum);
			rowValue.put(SONG_YEAR, songYear);

			SQLiteDatabase songDB = getPlayListSongDB(context);

			if (songDB != null) {
				String selectionCriteria = " SongId = ? AND SongPlaylistId = ? ";
				String[] selectionArgs = new String[] {songId, playListId};

				Cursor cursor = songDB.query(SONG_TABLE_NAME, null, selectionCriteria, selectionArgs, null, null, null);

				if (cursor != null && cursor.getCount() > 0) {
					lastRowId = 0;
				} else {
					lastRowId = songDB.insert(SONG_TABLE_NAME, null, rowValue);

					if (lastRowId > 0) {
						List<PlayListSongModel> playlistSongDetail = MusicPlayerUtils.getPlayListSongList();

						PlayListSongModel model = new PlayListSongModel(lastRowId, songId, songTitle, songArtist,
								songGenre, songTrackType, streamURL, songDuration, favouriteCount, playBackCount,
								playListId, songRating, playCount, songAlbum, songYear);
						// The new model is appended to the one shared playlist-song list,
						// whichever playlist it belongs to.
						playlistSongDetail.add(model);
						if (DEBUG) Log.v(TAG, "Last Row Id : " + lastRowId);
					}
				}
				cursor.close();
			}
		}

		return lastRowId;
	}

	//Update PlayListModel Song Rating
	public static int updateSongRating(String songId, String playListId, int songRating, Context ctx) {
		// Changes the rating of one song in one playlist and returns the number of rows changed, 0
		// when that pairing does not exist.
		ContentValues rowValue = new ContentValues();
		rowValue.put(SONG_RATING, songRating);
		int noOfRowAffected = 0;

		SQLiteDatabase songDB = getPlayListSongDB(ctx);
		if (songDB != null) {
			String selectionCriteria = " SongId = ? AND SongPlaylistId = ? ";
			String[] selectionArgs = new String[] {songId, playListId};

			Cursor cursor = songDB.query(SONG_TABLE_NAME, null, selectionCriteria, selectionArgs, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				noOfRowAffected = songDB.update(SONG_TABLE_NAME, rowValue, selectionCriteria, selectionArgs);
				if (DEBUG) {
					Log.v(TAG, "Affected Row : " + noOfRowAffected);

				}
			}
			cursor.close();
		}

		return noOfRowAffected;
	}

	//Update PlayListModel Song PlayCount
	public static int updateSongPlayCount(String songId, String playListId, int playCount, Context ctx) {
		// Stores the count the caller passes, rather than adding to the old value, for one song in
		// one playlist.
		ContentValues rowValue = new ContentValues();
		rowValue.put(SONG_PLAY_COUNT, playCount);
		int noOfRowAffected = 0;

		SQLiteDatabase songDB = getPlayListSongDB(ctx);

		if (songDB != null) {
			String selectionCriteria = " SongId = ? AND SongPlaylistId = ? ";
			String[] selectionArgs = new String[] {songId, playListId};

			Cursor cursor = songDB.query(SONG_TABLE_NAME, null, selectionCriteria, selectionArgs, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				noOfRowAffected = songDB.update(SONG_TABLE_NAME, rowValue, selectionCriteria, selectionArgs);
				if (DEBUG) {
					Log.v(TAG, "Affected Row : " + noOfRowAffected);
				}
			}
			cursor.close();
		}
		// Runs even when no row matched or no database was available, so every call moves the song
		// to the front of RecentPlay.
		insertRecentPlayListSong(songId, ctx);

		return noOfRowAffected;
	}

	//Update AudioTracks Song Details
	public static int updateSongDetails(String songId, String songTitle, String songArtist,
										String songAlbum, String songGenre, String songTrackType, String songYear, Context ctx) {

		// The filter uses only SongId, so the new details go to every playlist copy of the song;
		// FavoriteSong, PlayRecentSong and the in-memory lists are left as they were.
		int noOfRowAffected = 0;
		ContentValues rowValue = new ContentValues();
		rowValue.put(SONG_TITLE, songTitle);
		rowValue.put(SONG_ARTIST, songArtist);
		rowValue.put(SONG_ALBUM, songAlbum);
		rowValue.put(SONG_GENRE, songGenre);
		rowValue.put(SONG_TRACK_TYPE, songTrackType);
		rowValue.put(SONG_YEAR, songYear);

		SQLiteDatabase songDB = getPlayListSongDB(ctx);

		if (songDB != null) {
			String selectionCriteria = " SongId = ? ";
			String[] selectionArgs = new String[] {songId};

			Cursor cursor = songDB.query(SONG_TABLE_NAME, null, selectionCriteria, selectionArgs, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				noOfRowAffected = songDB.update(SONG_TABLE_NAME, rowValue, selectionCriteria, selectionArgs);
				if (DEBUG) {
					Log.v(TAG, "Affected Row : " + noOfRowAffected);

				}
			}
			cursor.close();
		}

		return noOfRowAffected;
	}

	//PlayListModel Name Table Insertion
	public static long insertPlayListName(String playListName, Context context, String playListType) {
		// Playlist names are unique by exact text; a repeated name returns 0. On success the row
		// id becomes the playlist id, and the in-memory model gets only that id and the name, not
		// the type.
		ContentValues rowValue = new ContentValues();

		rowValue.put(PLAYLIST_NAME, playListName);
		rowValue.put(PLAYLIST_TYPE, playListType);

		long lastRowId = 0;

		SQLiteDatabase playListNameDB = getPlayListNameDB(context);

		if (playListNameDB != null) {

			String selectionCriteria = "SongPlaylistName = ?";

			String[] selectionArgs = new String[] {playListName};

			Cursor cursor = playListNameDB.query(PLAYLIST_TABLE_NAME, null, selectionCriteria, selectionArgs, null, null,
					null);
			if (cursor != null && cursor.getCount() > 0) {

				lastRowId = 0;

			} else {

				lastRowId = playListNameDB.insert(PLAYLIST_TABLE_NAME, null, rowValue);

				if (lastRowId > 0) {

					List<PlayListNameModel> nameList = MusicPlayerUtils.getPlayListNameList();

					PlayListNameModel name = new PlayListNameModel(lastRowId, playListName);

					nameList.add(name);

				}
				if (DEBUG) {
					Log.v(TAG, "Last Row Id : " + lastRowId);

				}

			}
			cursor.close();
		}

		return lastRowId;
	}

	//Delete Playlist Model Name
	public static int deletePlayList(String playListId, Context ctx) {
		// Removes only the Playlist row and returns 1 or 0; the songs filed under that id in
		// SongDetail are removed separately by clearPlayListSong.
		int noOfDeletedPlaylist = 0;

		SQLiteDatabase playListNameDB = getPlayListNameDB(ctx);

		if (playListNameDB != null) {
			String selectionCriteria = "SongPlaylistId = ?";
			String[] selectionArgs = new String[] {playListId};

			Cursor cursor = playListNameDB.query(PLAYLIST_TABLE_NAME, null, selectionCriteria, selectionArgs, null, null,
					null);

			if (cursor != null && cursor.getCount() > 0) {

				noOfDeletedPlaylist = playListNameDB.delete(PLAYLIST_TABLE_NAME, selectionCriteria, selectionArgs);
			}
			cursor.close();

		}

		return noOfDeletedPlaylist;

	}
	//Insert RecentPlay Song Table

	public static long insertRecentPlayListSong(String songId, Context context) {
		// Moves a song to the front of the RecentPlay history: an existing row is deleted and
		// inserted again, and a new song is simply inserted. The cached list is fetched first so
		// it can be updated once the database work is done.
		ContentValues rowValue = new ContentValues();
		rowValue.put(SONG_ID, songId);

		SQLiteDatabase playListRecentDB = getRecentPlayListSongDB(context);

		List<String> recentPlayListSongList = MusicPlayerUtils.getRecentPlayListSongList();

		long lastRowId = 0;

		if (playListRecentDB != null) {
			String selectionCriteria = "SongId = ?";
			String[] selectionArgs = new String[] {songId};

			Cursor cursor = playListRecentDB.query(RECENT_PLAYLIST_TABLE_NAME, null, selectionCriteria,
					selectionArgs, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {

				int noOfDeletedRow = playListRecentDB.delete(RECENT_PLAYLIST_TABLE_NAME, selectionCriteria,
						selectionArgs);
				if (DEBUG)
					Log.v(TAG, "No of Deleted Receord = " + noOfDeletedRow);

				if (noOfDeletedRow > 0) {
					// The argument is a String, so this is List.remove(Object), which removes the
					// first equal entry rather than removing by index.
					recentPlayListSongList.remove(songId);

					// The row is inserted again only after a successful delete; if the delete
					// removed nothing, lastRowId stays 0 and the in-memory list is left without
					// the song.
					lastRowId = playListRecentDB.insert(RECENT_PLAYLIST_TABLE_NAME, null, rowValue);
				}
			} else {
				lastRowId = playListRecentDB.insert(RECENT_PLAYLIST_TABLE_NAME, null, rowValue);

			}
			cursor.close();

		}

		if (DEBUG)
			Log.v(TAG, "Inserted Song Row Id : " + lastRowId);

		// Only a positive row id puts the id at index 0; 0 or a failed insert returning -1 leaves
		// the list unchanged.
		if (lastRowId > 0) {
			recentPlayListSongList.add(0, songId);
		}

		return lastRowId;

	}

	//Delete PlayListModel Song Table
	public static int deletePlayListSong(String songId, String playListId, Context ctx) {
		// Removes one song from one playlist and, when a row was deleted, rebuilds the in-memory
		// playlist song list through setPlayListSongList. Returns only the SongDetail delete
		// count.
		int noOfDeletedRow = 0;

		SQLiteDatabase songDB = getPlayListSongDB(ctx);

		if (songDB != null) {
			String selectionCriteria = " SongId = ? AND SongPlaylistId = ? ";
			String[] selectionArgs = new String[] {songId, playListId};

			Cursor cursor = songDB.query(SONG_TABLE_NAME, null, selectionCriteria, selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				noOfDeletedRow = songDB.delete(SONG_TABLE_NAME, selectionCriteria, selectionArgs);

				if (DEBUG)
					Log.v(TAG, "Deleted Row from Song = " + noOfDeletedRow);

				if (noOfDeletedRow > 0) {
					MusicPlayerUtils.setPlayListSongList(ctx);
				}

			}
			cursor.close();

		}

		// Delete recent data base.
		SQLiteDatabase playListRecentDB = getRecentPlayListSongDB(ctx);
		if (playListRecentDB != null) {
			String selectionCriteria = "SongId = ?";
			String[] selectionArgs = new String[] {songId};

			Cursor cursor = playListRecentDB.query(RECENT_PLAYLIST_TABLE_NAME, null, selectionCriteria,
					selectionArgs, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {

				int noOfDeletedRecentRow = playListRecentDB.delete(RECENT_PLAYLIST_TABLE_NAME, selectionCriteria,
						selectionArgs);
				if (DEBUG)
					Log.v(TAG, "No of Deleted Receord from Recent = " + noOfDeletedRecentRow);
			}
			cursor.close();

		}

		return noOfDeletedRow;

	}

	/**
	 * Deletes every song of a playlist and removes each of their ids from RecentPlay, returning
	 * the number of SongDetail rows deleted.
	 */
	public static int clearPlayListSong(String playListId, Context ctx) {
		int noOfDeletedRow = 0;

		// The ids are collected before the delete because, once the rows are gone, there is no way
		// to read them back from SongDetail.
		List<String> recentSongIdArray = new ArrayList<String>();

		SQLiteDatabase songDB = getPlayListSongDB(ctx);

		if (songDB != null) {
			String selectionCriteria = " SongPlaylistId = ? ";
			String[] selectionArgs = new String[] {playListId};

			Cursor cursor = songDB.query(SONG_TABLE_NAME, null, selectionCriteria, selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {

				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {

					// With all columns selected, index 1 is SongId, since SongIndex comes first in
					// the CREATE statement.
					String songId = cursor.getString(1);

					recentSongIdArray.add(songId);

					cursor.moveToNext();
				}

				noOfDeletedRow = songDB.delete(SONG_TABLE_NAME, selectionCriteria, selectionArgs);

				if (DEBUG)
					Log.v(TAG, "Deleted Row from Song = " + noOfDeletedRow);

			}
			cursor.close();

		}

		// Delete recent data base.
		SQLiteDatabase playListRecentDB = getRecentPlayListSongDB(ctx);

		// Each collected id gets its own query and delete; a repeated id finds no row the second
		// time and changes nothing.
		if (playListRecentDB != null && recentSongIdArray != null) {

			for (int i = 0; i < recentSongIdArray.size(); i++) {
				String songId = recentSongIdArray.get(i).toString();
				String selectionCriteria = "SongId = ?";
				String[] selectionArgs = new String[] {songId};

				Cursor cursor = playListRecentDB.query(RECENT_PLAYLIST_TABLE_NAME, null, selectionCriteria,
						selectionArgs, null, null, null);

				if (cursor != null && cursor.getCount() > 0) {

					int noOfDeletedRecentRow = playListRecentDB.delete(RECENT_PLAYLIST_TABLE_NAME, selectionCriteria,
							selectionArgs);
					if (DEBUG)
						Log.v(TAG, "No of Deleted Receord from Recent = " + noOfDeletedRecentRow);
				}
				cursor.close();
			}
		}

		return noOfDeletedRow;

	}
}
