package media.music.audio.player.mp3.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import media.music.audio.player.mp3.MainActivity;
import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.model.CategoryModel;
import media.music.audio.player.mp3.model.CountryModel;
import media.music.audio.player.mp3.model.FavoriteSongModel;
import media.music.audio.player.mp3.model.PlayListNameModel;
import media.music.audio.player.mp3.model.PlayListSongModel;
import media.music.audio.player.mp3.model.RecentPlaySongModel;
import media.music.audio.player.mp3.model.SongModel;
import media.music.audio.player.mp3.service.FavoriteMusicService;
import media.music.audio.player.mp3.service.MusicPlayService;
import media.music.audio.player.mp3.service.PlayListMusicService;
import media.music.audio.player.mp3.service.RecentPlayMusicService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class   : MusicPlayerUtils.
 * @brief   : Class holding shared constants and app-wide state.
 */
public class MusicPlayerUtils {
	private static FragmentActivity mActivity = null;
	public static String CURRENT_PLAYED_SONGID = null;
	public static boolean DEBUG = false;
	public static boolean sFromSplashActivty = false;
	
	public static final String ITUNE_TOP_TAG = "ItuneTop";
	public static final String SDCARD_SONG_TAG = "SDCardSong";
	public static final String PLAY_PLAYLIST_TAG = "PlayPlayList";
	public static final String PLAY_FAVORITE_SONG_TAG = "PlayFavorite";
	public static final String PLAY_RECENT_SONG_TAG = "RecentPlay";
	public static final String MUSIC_ALBUM_DETAILS_TAG = "MusicAlbumDetails";
	public static final String MUSIC_ARTIST_DETAILS_TAG = "MusicArtistDetails";
	public static final String PLAYLIST_DETAIL_TAG = "PlaylistDetails";
	public static final String SMART_PLAYLIST_DETAIL_TAG = "SmartPlaylistDetails";
	public static final String PLAY_MUSIC_TAG = "PlayMusic";
	public static final String MUSIC_TAG = "Music";
	public static final String SETTING_TAG = "Setting";
	public static final String BILLBOARD_DETAIL_TAG = "BillboardDetail";
	public static final String FAVORITE_TAG = "Favorite";
	public static final String MUSIC_PLAYLIST_TAG = "MusicPlaylist";
	public static final String MUSIC_SONG_TAG = "MusicSong";
	public static final String MUSIC_ALBUM_TAG = "MusicAlbum";
	public static final String MUSIC_ARTIST_TAG = "MusicArtist";
	public static final String RECENT_TAG = "Recent";
	public static final String GENRES_TAG = "Genres";
	public static final String BILLBOARD_TAG = "Billboard";
	public static final String SEARCH_MUSIC_TAG = "SearchMusic";
	public static final String EDIT_TAG = "EditTag";
	public static final String MUSIC_SDCARD_PLAYLIST_TAG = "MusicSDCardPlaylist";
	
	public static final String PREFS_NAME = "FreeMusicPrefsFile";
	public static final String LAST_SELECTED_COUNTRY = "country";
	public static final String LAST_SELECTED_COLOR = "color";
	public static final String PASSWORD = "password";
	public static final String PASSWORD_VALUE = "password_value";
	
	public static final String DB_NAME = "music.sqlite";
	
	public static final String CHARTBOOST_APP_ID = "YOUR_CHARTBOOST_APP_ID";
	public static final String CHARTBOOST_SIGNATURE_ID = "YOUR_CHARTBOOST_SIGNATURE";
	
    public static final String FROM_MENU_SEARCH = "MenuSearch";
    public static final String FROM_ITUNE_SEARCH = "ItuneSearch";
    public static final String FROM_BILLBOARD_SEARCH = "BillBoardSearch";
    public static final String FROM_TOP100_SEARCH = "Top100Search";
    public static final String FROM_ONLINE = "Online";
    public static final String FROM_SDCARD = "SDCard";
    public static final String FROM_SDCARD_SONG_LIST = "SDCardSongList";
    public static final String FROM_MUSIC_ALBUMLIST = "MusicAlbumList";
    public static final String FROM_MUSIC_ARTISTLIST = "MusicArtistList";
    public static final String FROM_CUSTOM_PLAYLIST = "CustomPlayList";
    public static final String FROM_MUSIC_SONGLIST = "MusicSongList";
    public static final String FROM_SMART_PLAYLIST = "SmartPlayList";
    
	public static final String BILLBOARD_DETAIL_URL = "http://www.billboard.com/rss/charts/";
	public static final String TAG = "FreeMusicPlayer";
	
	private static Typeface mTypeFace = null;
	/**
	 * One map shared across fragments. Entries are never removed here, only replaced by a put with
	 * the same key.
	 */
	private static Map<String, String> mFragmentBundleMap = new HashMap<String, String>();
	private static int mColorCode = 0;
	private static int mPageCount = 0;
	
	private static boolean mIsMusicPlayed = false;
	private static boolean mIsFavoritePlayed = false;
	private static boolean mIsPlayListPlayed = false;
	private static boolean mIsRecentPlayed = false;
	
	private static boolean mIsMusicPause = false;
	private static boolean mIsPlayListPause = false;
	private static boolean mIsFavoritePause = false;
	private static boolean mIsRecentPause = false;
	
	private static List<CountryModel> mCountryList = null;
	private static List<CategoryModel> mCategoryList = null;
	private static List<CountryModel> mBillboardList = null;
	private static List<SongModel> mSongList = null;
	private static List<PlayListSongModel> mPlayedPlayList = null;
	
	private static List<PlayListSongModel> mPlayListSongList = null;
	private static List<PlayListNameModel> mPlayListNameList = null;
	private static List<FavoriteSongModel> mFavoriteSongList = null;
	private static List<RecentPlaySongModel> mRecentPlaySongList = null;
	private static List<String> mRecentPlayListSongList = null;
	
	/**
	 * Starts as an empty list rather than null, so it can be appended to before any favourites are
	 * loaded.
	 */
	private static List<String> mFavoriteSongIdList = new ArrayList<String>();
	private static JSONObject mItuneTopObject = null;
	private static ImageView mPlayMusicIV = null;
	private static ImageView mAddMusicIV = null;
	private static ImageView mAddFavoriteIV = null;
	private static MediaPlayer mMediaPlayer = null;
	private static ProgressDialog mProgressDialog = null;
	
	private static List<String> mClientIdList = null;
	private static Fragment mCurrentFragment = null;
	
	private static FavoriteMusicService mFavoriteMusicService = null;
	private static MusicPlayService mMusicPlayService = null;
	private static PlayListMusicService mPlayListService = null;
	private static RecentPlayMusicService mRecentPlayService = null;
	
	/**
	 * Override the default typeface.
	 * @param context
	 * @param defaultFontNameToOverride
	 * @param customFontFileNameInAssets
	 */
	public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
	    try {
	        final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
	        final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
	        defaultFontTypefaceField.setAccessible(true);
	        // Replaces a static Typeface field, such as one of the default typefaces, for the
	        // whole process. Any failure, such as an unknown field name or a missing asset, is
	        // only logged.
	        defaultFontTypefaceField.set(null, customFontTypeface);
	    } catch (Exception e) {
	        Log.e("Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride, customFontFileNameInAssets);
	    }
	 }
	
	
	/*
	 * Set client id list.
	 */
	public static void setClientIdList() {
		// Replaces any previous list, so calling this again does not add duplicates.
		mClientIdList = new ArrayList<String>();
		String clientId1 = "YOUR_SOUNDCLOUD_CLIENT_ID_1";
		String clientId2 = "YOUR_SOUNDCLOUD_CLIENT_ID_2";
		String clientId3 = "YOUR_SOUNDCLOUD_CLIENT_ID_3";
		String clientId4 = "YOUR_SOUNDCLOUD_CLIENT_ID_4";
		String clientId5 = "YOUR_SOUNDCLOUD_CLIENT_ID_5";
		mClientIdList.add(clientId1);
		mClientIdList.add(clientId2);
		mClientIdList.add(clientId3);
		mClientIdList.add(clientId4);
		mClientIdList.add(clientId5);
	}
	
	/**
	 * Method to hide the key board.
	 * @param activity
	 */
	public static void hideKeyBoard(Activity activity) {
	    View view = activity.getCurrentFocus();
	    // Does nothing when no view has focus, because the window token comes from the focused
	    // view.
	    if (view != null) {
	    	InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    	imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	    }
	}
	
	/**
	 * Return a randomly chosen client id.
	 * @return
	 */
	public static String getClientId() {
		// setClientIdList must have been called first, or mClientIdList is null. An empty list
		// makes nextInt(0) throw IllegalArgumentException. Each call picks one of the ids at
		// random, so repeated URLs may use different ids.
		return mClientIdList.get(new Random().nextInt(mClientIdList.size()));
	}
	
	/**
	 * Set icon color.
	 * @param colorCode
	 */
	public static void setIconColor(String colorCode) {
		// Color.parseColor accepts forms like "#FF0000" or "#80FF0000" and throws
		// IllegalArgumentException for an unknown string, in which case the stored color is left
		// unchanged.
		int color = Color.parseColor(colorCode);
		mColorCode = color;
		
	}
	
	/**
	 * Return selected color.
	 * @return
	 */
	public static int getIconColor() {
		return mColorCode;
	}
	
	public static void setFavoritePlayed(boolean isPlayed) {
		mIsFavoritePlayed = isPlayed;
	}
	
	/**
	 * Method to return the favorite played state.
	 * @return
	 */
	public static boolean getFavoritePlayed() {
		return mIsFavoritePlayed;
	}
	
	/**
	 * Method to set recent played value.
	 * @param isPlayed
	 */
	public static void setRecentPlayed(boolean isPlayed) {
		mIsRecentPlayed = isPlayed;
	}
	
	
	public static boolean getRecentPlayed() {
		return mIsRecentPlayed;
	}
	
	/**
	 * Set Music Played.
	 * @param isPlayed
	 */
	public static void setMusicPlayed(boolean isPlayed) {
		mIsMusicPlayed = isPlayed;
	}
	
	/**
	 * Return music played status.
	 * @return
	 */
	public static boolean getMusicPlayed() {
		return mIsMusicPlayed;
	}
	
	/**
	 * Method to set the play list played.
	 * @param isPlayed
	 */
	public static void setPlayListPlayed(boolean isPlayed) {
		mIsPlayListPlayed = isPlayed;
	}
	
	/**
	 * Method to return the state of play list played state.
	 * @return
	 */
	public static boolean getPlayListPlayed() {
		return mIsPlayListPlayed;
	}
	
	
	/**
	 * Set Music Pause.
	 * @param isPlayed
	 */
	public static void setMusicPause(boolean isPlayed) {
		mIsMusicPause = isPlayed;
	}
	
	/**
	 * Return music pause status.
	 * @return
	 */
	public static boolean getMusicPause() {
		return mIsMusicPause;
	}
	
	/**
	 * Method to set the play list pause state.
	 * @param isPlayed
	 */
	public static void setPlayListPause(boolean isPlayed) {
		mIsPlayListPause = isPlayed;
	}
	
	/**
	 * Method to return the play list pause state.
	 * @return
	 */
	public static boolean getPlayListPause() {
		return mIsPlayListPause;
	}
	
	/**
	 * Set the status of favorite content.
	 * @param isPlayed
	 */
	public static void setFavoritePause(boolean isPlayed) {
		mIsFavoritePause = isPlayed;
	}
	
	/**
	 * Return the status of favorite content.
	 * @return
	 */
	public static boolean getFavoritePause() {
		return mIsFavoritePause;
	}
	
	/**
	 * Set the status of recent play content.
	 * @param isPlayed
	 */
	public static void setRecentPause(boolean isPlayed) {
		mIsRecentPause = isPlayed;
	}
	
	/**
	 * Return the status of recent play content.
	 * @return
	 */
	public static boolean getRecentPause() {
		return mIsRecentPause;
	}
	
	/**
	 * Method to save the selected country or password settings.
	 * @param item
	 * @param value
	 * @param context
	 */
	public static void savePreferences(String item, Object value,
			Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Keys are matched ignoring case. The value must be a String for the country and password
		// value, and a Boolean for the password flag, or the cast throws ClassCastException. Any
		// other key commits without changing anything.
		if(item.equalsIgnoreCase(LAST_SELECTED_COUNTRY)) {
			editor.putString(LAST_SELECTED_COUNTRY, (String)value);
		} else if(item.equalsIgnoreCase(PASSWORD)) {
			editor.putBoolean(PASSWORD, (Boolean) value);
		} else if(item.equalsIgnoreCase(PASSWORD_VALUE)) {
			editor.putString(PASSWORD_VALUE, (String) value);
		}
		// commit() writes synchronously, so the value can be read back as soon as this returns.
		editor.commit();
	}
	
	/**
	 * Method to return the last selected color.
	 * @param context
	 * @param defaluColor
	 * @return
	 */
	public static String getLastSelectorColor(Context context, String defaluColor) {
		// Falls back to defaluColor when no color has been stored. savePreferences does not write
		// this key.
		String currentColor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(LAST_SELECTED_COLOR, defaluColor);
		return currentColor;
		
	}
	
	/**
	 * Method to return the current selected country in shared preference.
	 * @param context
	 * @return
	 */
	public static String getCurrentSelectedCounry(Context context) {
		SharedPreferences preference = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// With no saved country, the device locale's country code is used, for example "US".
		String defaultCountry = Locale.getDefault().getCountry();
		String currentCountry = preference.getString(LAST_SELECTED_COUNTRY, defaultCountry);
		return currentCountry;
		
	}
	
	/**
	 * Method to return the password status.
	 * @param context
	 * @return
	 */
	public static boolean getPasswordEnabled(Context context) {
		boolean isEnabled = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PASSWORD, false);
		return isEnabled;
		
	}
	
	/**
	 * Method to return the password value.
	 * @param context
	 * @return
	 */
	public static String getPassword(Context context) {
		// Returns null when no password has been saved.
		String passwordValue = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PASSWORD_VALUE, null);
		return passwordValue;
		
	}
	
	/**
	 * Set text type face font.
	 * @param activity
	 */
	public static void setTextTypeFaceFont(Activity activity) {
		mTypeFace = Typeface.createFromAsset(activity.getAssets(), "Verdana.ttf");
	}
	
	/**
	 * Method to return the type face font.
	 * @return
	 */
	public static Typeface getTextTypeFaceFont() {
		return mTypeFace;
	}
	
	/**
	 * Method to set the country list.
	 * @param context
	 */
	public static void setCountryList(Context context) {
		mCountryList = new ArrayList<CountryModel>();
		String selectedCountry = getCurrentSelectedCounry(context);
		String jsonCountryList = getFileFromAssets(context, "countries.json");
		try {
			JSONObject countryObject = new JSONObject(jsonCountryList);
			if(countryObject != null) {
				JSONArray countryArray = countryObject.getJSONArray("countries");
				if(countryArray != null) {
					for(int i = 0 ; i< countryArray.length() ; i++) {
						JSONObject childObject = countryArray.getJSONObject(i);
						if(childObject != null) {
							String countryName = childObject.getString("name");
							String countryId = childObject.getString("id");

							// The flag drawable must be named exactly like the country id.
							// getIdentifier returns 0 when no such drawable exists.
							int countryIcon = context.getResources().getIdentifier(countryId, "drawable", context.getPackageName());
							boolean isCountrySelected;
							// Matching ignores case, so a locale code like "US" selects an entry
							// whose id is "us".
							if(selectedCountry.equalsIgnoreCase(countryId)) {
								isCountrySelected = true;
							} else{
								isCountrySelected = false;
							}
							CountryModel countryModel = new CountryModel(countryName, countryId, countryIcon, isCountrySelected);
							mCountryList.add(countryModel);
						}
					}
				}
			}
		} catch (JSONException e) {
			// A missing key or a malformed entry stops the loop. Entries added before the failure
			// stay in the list.
			e.printStackTrace();
		}
	}
	
	/**
	 * Method to return the country list.
	 * @return
	 */
	public static List<CountryModel> getCountryList() {
		return mCountryList;
	}
	
	
	/**
	 * Method to set the category list.
	 * @param context
	 */
	public static void setCategoryList(Context context) {
		mCategoryList = new ArrayList<CategoryModel>();
		String jsonCategoryList = getFileFromAssets(context, "categories.json");
		try {
			JSONObject categoryObject = new JSONObject(jsonCategoryList);
			if(categoryObject != null) {
				JSONArray categoryArray = categoryObject.getJSONArray("categories");
				if(categoryArray != null) {
					for(int i = 0 ; i< categoryArray.length() ; i++) {
						JSONObject childObject = categoryArray.getJSONObject(i);
						if(childObject != null) {
							// The display name comes from the nested "default" field of the "name"
							// object, not from a plain string.
							String categoryName = childObject.getJSONObject("name").getString("default");
							String categoryId = childObject.getString("id");
							CategoryModel categoryModel = new CategoryModel(categoryName, categoryId);
							mCategoryList.add(categoryModel);
						}
					}
				}
			}
		} catch (JSONException e) {
			// On a parse error the list keeps only the categories read before the failure.
			e.printStackTrace();
		}
	}
	
	/**
	 * Method to return the category list.
	 * @return
	 */
	public static List<CategoryModel> getCategoryList() {
		return mCategoryList;
	}
	
	public static String getFileFromAssets(Context context, String fileName) {
		String json = null;
		try {
			InputStream is = context.getAssets().open(fileName);
			
			// The buffer is sized from available() and filled by a single read. The decoded text
			// is only as long as what that read returned into the buffer.
			int size = is.available();
			
			byte[] buffer = new byte[size];
			
			is.read(buffer);
			
			is.close();
			
			json = new String(buffer, "UTF-8");
			
			
		} catch (IOException ex) {
			ex.printStackTrace();
			// Returns null when the asset cannot be opened or read.
			return null;
		}
		return json;
		
	}
	
	/**
	 * Method to return the Genres Top Supported Ituns Url.
	 * @param countryName
	 * @return
	 */
	public static String getGenresTop100ItuneURL(String countryName) {
		// The country code is lower-cased before it goes into the path, so "US" and "us" build the
		// same URL. The chart is limited to 100 songs.
		String ituneurl="https://itunes.apple.com/"+countryName.toLowerCase()+"/rss/topsongs/limit=100/explicit=true/json";
		return ituneurl;
	}
	
	/**
	 * Method to generate the ItuneURL1.
	 * @param categoryId
	 * @return
	 */
	public static String getGenresItuneURL1(String categoryId) {
		// The category id is inserted as-is, with no lower-casing or encoding. Returns the first
		// 10 tracks.
		String url = "http://api.soundcloud.com/tracks.json?genres="+categoryId+"&offset=0&limit=10&client_id="+ getClientId() ;
		return url;
	}
	
	/**
	 * Method to return the genre tracks URL with paging.
	 * @param categoryId
	 * @param start
	 * @param end
	 * @return
	 */
	public static String getGenresItuneURLWithLimit(String categoryId, int start, int end) {
		String lowerCategoryId = categoryId.toLowerCase();
		// The end argument is sent as the page size (limit), and start is sent as the offset. For
		// example, start 20 and end 10 request 10 tracks beginning at track 20. The genre is
		// lower-cased and inserted as given: the caller URL-encodes it once.
		String url = "http://api.soundcloud.com/tracks.json?client_id="+getClientId()+"&genres=" + lowerCategoryId + "&limit=" + end +"&offset=" + start;
		return url;
	}
	
	/**
	 * Method to return the search tracks URL with paging.
	 * @param categoryId
	 * @param start
	 * @return
	 */
	public static String getFeatchItemURLWithLimit(String categoryId, int start) {
		String lowerCategoryId = categoryId.toLowerCase();
		// Each page is fixed at 50 tracks starting at the offset start. The query text is
		// lower-cased and inserted as given: the caller URL-encodes it once.
		String url = "http://api.soundcloud.com/tracks.json?client_id="+getClientId()+"&limit=50&offset=" + start + "&q="+lowerCategoryId;
		return url;
	}
	
	/**
	 * Method to return the URL.
	 * @return
	 */
	public static String getFeatchItemURL(String searchSong) {
		// The search text is inserted without URL encoding, so it must already be valid inside a
		// query string. Returns the first 30 results.
		String url = "http://api.soundcloud.com/tracks.json?q="+searchSong+"&offset=0&limit=30&client_id="+ getClientId() ;
		return url;
	}
	
	
	public static void showProgressDialog(Context context, String msg) {
		// Only one progress dialog exists at a time. While one is set, later calls do nothing,
		// including not changing its message.
		if(mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage(msg);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		}
	}
	
	/**
	 * Method to dismiss the progress dialog.
	 */
	public static void dismissProgressDialog() {
		try {
			if(mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (final IllegalArgumentException e) {
			// Do nothing.
		} catch (final Exception e) {
			// Do nothing.
		} finally {
			// The reference is cleared even when dismiss throws, so the next showProgressDialog
			// call always builds a new dialog.
			mProgressDialog = null;
		}
	}
	
	/**
	 * Set Itune Top Object.
	 * @param object
	 */
	public static void setItuneTopObject(JSONObject object) {
		mItuneTopObject = object;
	}
	
	/**
	 * Return ITune top object.
	 * @return
	 */
	public static JSONObject getItuneTopObject() {
		return mItuneTopObject;
	}
	
	/**
	 * Method to set the billboard list.
	 * @param context
	 */
	public static void setBillboardList(Context context) {
		mBillboardList = new ArrayList<CountryModel>();
		String jsonBillboardList = getFileFromAssets(context, "billboard.json");
		try {
			JSONObject billboardObject = new JSONObject(jsonBillboardList);
			if(billboardObject != null) {
				JSONArray billboardArray = billboardObject.getJSONArray("categories");
				if(billboardArray != null) {
					for(int i = 0 ; i< billboardArray.length() ; i++) {
						JSONObject childObject = billboardArray.getJSONObject(i);
						if(childObject != null) {
							String countryName = childObject.getString("name");
							String countryId = childObject.getString("id");
							String countryImage = childObject.getString("image");
							// The icon is looked up by the entry's "image" field, not by its id,
							// and is 0 when no drawable matches.
							int countryIcon = context.getResources().getIdentifier(countryImage, "drawable", context.getPackageName());
							CountryModel countryModel = new CountryModel(countryName, countryId, countryIcon);
							mBillboardList.add(countryModel);
						}
					}
				}
			}
		} catch (JSONException e) {
			// On a parse error the list keeps only the entries read before the failure.
			e.printStackTrace();
		}
	}
	
	/**
	 * Method to return the billboard list.
	 * @return
	 */
	public static List<CountryModel> getBilliboardList() {
		return mBillboardList;
	}
	
	/**
	 * Convert mille seconds to time.
	 * @param duration
	 * @return
	 */
	public static String convertMiliSecondToTime(int duration) {
		// Whole hours, minutes and seconds are kept, and the milliseconds are dropped. Seconds are
		// zero-padded, and so are the minutes after an hour. For example, 125000 ms gives "2:05",
		// and 3725000 ms (1 h 2 min 5 s) gives "1:02:05".
		long milliseconds = duration;
		long seconds = milliseconds / 1000;
		long remainderMs = milliseconds % 1000;
		long minutes = seconds / 60;
		long hours = minutes / 60;
		seconds = seconds % 60;
		minutes = minutes % 60;
		if(hours > 0) {
			return String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.ENGLISH, "%d:%02d", minutes, seconds);
	}
	

	public static void setSongList(List<SongModel> songList) {
		if(mSongList != null) {
			mSongList.clear();
		} else {
			mSongList = new ArrayList<SongModel>();
		}
		// The same list object is reused, so a list returned earlier by getSongList sees the new
		// contents. songList must not be null, or addAll throws after the old contents are already
		// cleared.
		mSongList.addAll(songList);
	}

	/**
	 * Method to return the song list.
	 * @return
	 */
	public static List<SongModel> getSongList() {
		return mSongList;
	}

	/**
	 * @param songList
	 */
	public static void setPlayedPlayList(List<PlayListSongModel> songList) {
		if(mPlayedPlayList != null) {
			mPlayedPlayList.clear();
		} else {
			mPlayedPlayList = new ArrayList<PlayListSongModel>();
		}
		// Reuses the same list object, so earlier references see the new contents.
		mPlayedPlayList.addAll(songList);
	}

	/**
	 * Method to return the played play list.
	 * @return
	 */
	public static List<PlayListSongModel> getPlayedPlayList() {
		return mPlayedPlayList;

	}
	
	/**
	 * Set play music icon ImageView.
	 * @param musicIV
	 */
	public static void setPlayMusicIV(ImageView musicIV) {
		mPlayMusicIV = musicIV;
	}
	
	/**
	 * Method to return the play music image view.
	 * @return
	 */
	public static ImageView getPlayMusicIV() {
		return mPlayMusicIV ;
	}
	
	/**
	 * Set add music icon ImageView.
	 * @param musicIV
	 */
	public static void setAddMusicIV(ImageView musicIV) {
		mAddMusicIV = musicIV;
	}
	
	/**
	 * Method to return the add music image view.
	 * @return
	 */
	public static ImageView getAddMusicIV() {
		return mAddMusicIV ;
	}
	
	/**
	 * Set add Favorite icon ImageView.
	 * @param favoriteIV
	 */
	public static void setAddFavoriteIV(ImageView favoriteIV) {
		mAddFavoriteIV = favoriteIV;
	}
	
	/**
	 * Method to return the add Favorite image view.
	 * @return
	 */
	public static ImageView getAddFavoriteIV() {
		return mAddFavoriteIV;
	}
	
	/**
	 * Method to put the bundle map in map.
	 * @param key
	 * @param value
	 */
	public static void putBundleMap(String key, String value) {
		mFragmentBundleMap.put(key, value);
	}
	
	/**
	 * Method to return the bundle map.
	 * @return
	 */
	public static Map<String, String> getBundleMap() {
		// Returns the live shared map. Entries stay until overwritten, and changes are seen by
		// every caller.
		return mFragmentBundleMap;
	}
	
	/**
	 * Method to check the connection with internet.
	 * @param context
	 * @return
	 */
	public static boolean isConnectedToInternet(Context context) {
		// A null context, or no connectivity service, means not connected.
		if (context != null) {

			ConnectivityManager mgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (mgr != null) {
				NetworkInfo mobileInfo = mgr
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiInfo = mgr
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wifiInfo != null && wifiInfo.isAvailable()
						&& wifiInfo.isAvailable() && wifiInfo.isConnected()) {

					WifiManager wifiManager = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfoStatus = wifiManager.getConnectionInfo();
					SupplicantState supState;
					supState = wifiInfoStatus.getSupplicantState();
					// Wi-Fi only counts as connected when the supplicant has reached COMPLETED or
					// ASSOCIATED. In any other state the check falls through to mobile data.
					if (String.valueOf(supState).equalsIgnoreCase("COMPLETED")
							|| String.valueOf(supState).equalsIgnoreCase(
							"ASSOCIATED")) {
						return true;
					}

				}
				if (mobileInfo != null && mobileInfo.isAvailable()
						&& mobileInfo.isConnected()) {

					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Method to show the alert dialog.
	 * @param context
	 * @param message
	 * @param isExit
	 */
	public static final void showAlertDialog(Context context, String message, final boolean isExit) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alert_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The typeface is null until setTextTypeFaceFont has run.
		Typeface typeFace = MusicPlayerUtils.getTextTypeFaceFont();
		TextView errorTV = (TextView) dialog.findViewById(R.id.alert_message_textview);
		Button okBtn = (Button) dialog.findViewById(R.id.ok_button);
		okBtn.setTypeface(typeFace);
		errorTV.setText(message);
		errorTV.setTypeface(typeFace);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(isExit) {
					// When isExit is true, pressing OK ends the whole process right after the
					// dialog closes.
					System.exit(0);
				}
			}
		});
		dialog.show();
	}
	
	/**
	 *  Set media player.
	 *  @param mediaPlayer
	 */
	public static void setMediaPlayer(MediaPlayer mediaPlayer) {
		mMediaPlayer = mediaPlayer;
	}
	
	/**
	 * Mehtod to return the media player.
	 * @return
	 */
	public static MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}
	
	/**
	 * Set the page count.
	 * @param isPageOpened
	 */
	public static void setPageCount(boolean isPageOpened) {
		// Passing false resets the count to 3, and passing true adds one. For example, false,
		// true, true leaves the count at 5.
		if(!isPageOpened) {
			mPageCount = 3;
		} else {
			mPageCount++;
		}
	}
	
	/**
	 * Return the page count.
	 * @return
	 */
	public static int getPageCount() {
		return mPageCount;
	}
	
	/**
	 * Set the play list name.
	 * @param context
	 */
	public static void setPlayListNameList(Context context) {
		mPlayListNameList = new ArrayList<PlayListNameModel>();
		SQLiteDatabase playListDB = DBUtils.getPlayListNameDB(context);
		if(playListDB != null) {
			 // With no projection, column 0 is read as the id and column 1 as the name, in table
			 // order.
			 Cursor cursor = playListDB.query("Playlist", null, null, null, null, null, null);
			 long id;
			 String name;
			 if(cursor != null && cursor.getCount() > 0) {
				 cursor.moveToFirst();
				 while(!cursor.isAfterLast()) {
					 id = cursor.getLong(0);
					 name = cursor.getString(1);
					 PlayListNameModel nameModel = new PlayListNameModel(id, name);
					 mPlayListNameList.add(nameModel);
					 cursor.moveToNext();
				 }
			 }
			 cursor.close();
		}
	}
	
	/**
	 * Return the play list name.
	 * @return
	 */
	public static List<PlayListNameModel> getPlayListNameList() {
		return mPlayListNameList;
	}
	
	/**
	 * Load the play list songs from the database.
	 * @param context
	 */
	public static void setPlayListSongList(Context context) {
		mPlayListSongList = new ArrayList<PlayListSongModel>();
		SQLiteDatabase playListSongDB = DBUtils.getPlayListSongDB(context);
		if(playListSongDB != null) {
			 // Columns are read by position (0 to 14), so the SongDetail column order must match
			 // these indexes.
			 Cursor cursor = playListSongDB.query("SongDetail", null, null, null, null, null, null);
			 if(cursor != null && cursor.getCount() > 0) {
				 long songIndex;
				 String songId, songTitle, songArtist, songGenre, songTrackType, songStreamURL, songAlbum,songYear, songPlayListId;
				 int songDuration, songFavouriteCount, songPlayBackCount, songRating, songPlayCount;
				 cursor.moveToFirst();
				 while(!cursor.isAfterLast()) {
					 songIndex = cursor.getLong(0);
					 songId = cursor.getString(1);
					 songTitle = cursor.getString(2);
					 songArtist = cursor.getString(3);
					 songGenre = cursor.getString(4);
					 songTrackType = cursor.getString(5);
					 songStreamURL = cursor.getString(6);
					 songDuration = cursor.getInt(7);
					 songFavouriteCount = cursor.getInt(8);
					 songPlayBackCount = cursor.getInt(9);
					 songRating = cursor.getInt(10);
					 songPlayCount = cursor.getInt(11);
					 songAlbum = cursor.getString(12);
					 songYear = cursor.getString(13);
					 songPlayListId = cursor.getString(14);
					 cursor.moveToNext();
					 PlayListSongModel songModel = new PlayListSongModel(songIndex, songId, songTitle, songArtist, songGenre, 
							 songTrackType, songStreamURL, songDuration, songFavouriteCount, songPlayBackCount, songPlayListId, songRating, songPlayCount,
							 songAlbum, songYear);
					 mPlayListSongList.add(songModel);
				 }
			 }
			 cursor.close();
		 }
	}
	
	/**
	 * Method to return the play list song list.
	 * @return
	 */
	public static List<PlayListSongModel> getPlayListSongList() {
		return mPlayListSongList;
	}
	
	/**
	 * Method to update the play list song list.
	 * @param modelList
	 */
	public static void updatePlayListSongList(List<PlayListSongModel> modelList) {
		// Stores the caller's list itself, not a copy.
		mPlayListSongList = modelList;
	}
	
	/**
	 * Method to return the play list songs ordered by play count, highest first.
	 * @param context
	 * @return
	 */
	public static List<PlayListSongModel> getTopMostPlayedSongList(Context context) {
		List<PlayListSongModel> songList = new ArrayList<PlayListSongModel>();
		SQLiteDatabase playListSongDB = DBUtils.getPlayListSongDB(context);
		if(playListSongDB == null) {
			// Returns null when the database is unavailable, but an empty list when the table has
			// no rows.
			return null;
		}
		
		// Rows with the highest play count come first. Columns are read by position, so the
		// table's column order must match the indexes below.
		String sortOrder = "SongPlayCount DESC";
		Cursor cursor = playListSongDB.query("SongDetail", null, null, null, null, null, sortOrder);
		if(cursor != null && cursor.getCount() > 0) {
			 long songIndex;
			 String songId, songTitle, songArtist, songGenre, songTrackType, songStreamURL, songAlbum, songYear, songPlayListId;
			 int songDuration, songFavouriteCount, songPlayBackCount, songRating, songPlayCount;
			 cursor.moveToFirst();
			 while(!cursor.isAfterLast()) {
				 songIndex = cursor.getLong(0);
				 songId = cursor.getString(1);
				 songTitle = cursor.getString(2);
				 songArtist = cursor.getString(3);
				 songGenre = cursor.getString(4);
				 songTrackType = cursor.getString(5);
				 songStreamURL = cursor.getString(6);
				 songDuration = cursor.getInt(7);
				 songFavouriteCount = cursor.getInt(8);
				 songPlayBackCount = cursor.getInt(9);
				 songRating = cursor.getInt(10);
				 songPlayCount = cursor.getInt(11);
				 songAlbum = cursor.getString(12);
				 songYear = cursor.getString(13);
				 songPlayListId = cursor.getString(14);
				 Log.v(MusicPlayerUtils.TAG, "Song Count : " +songPlayCount);
				 PlayListSongModel songModel = new PlayListSongModel(songIndex, songId, songTitle, songArtist, songGenre, 
						 songTrackType, songStreamURL, songDuration, songFavouriteCount, songPlayBackCount, songPlayListId, songRating, songPlayCount,
						 songAlbum, songYear);
				 songList.add(songModel);
				 cursor.moveToNext();
			 }
		 }
		cursor.close();
		return songList;
	}
	
	/**
	 * Method to load the recent play list song ids.
	 * @param context
	 */
	public static void setRecentPlayListSongList(Context context) {
		mRecentPlayListSongList = new ArrayList<String>();
		SQLiteDatabase recentDB = DBUtils.getRecentPlayListSongDB(context);
		if(recentDB != null) {
			String sort = "rowid DESC";
			 // Ids are read from the first column, the latest inserted (most recent) first.
			 Cursor cursor = recentDB.query("RecentPlay", null, null, null, null, null, sort);
			 if(cursor != null && cursor.getCount() > 0) {
				String songId ;
				 cursor.moveToFirst();
				 while(!cursor.isAfterLast()) {
					 songId = cursor.getString(0);
					 
					 mRecentPlayListSongList.add(songId);
					 cursor.moveToNext();
				 }
			 }
			 cursor.close();
		 }
	}
	
	/**
	 * Method to return the recent play list song list.
	 * @return
	 */
	public static List<String> getRecentPlayListSongList() {
		return mRecentPlayListSongList;
	}
	
	
	/**
	 * Method to set the favorite song list.
	 * @param context
	 */
	public static void setFavoriteSongList(Context context) {
		mFavoriteSongList = new ArrayList<FavoriteSongModel>();
		mFavoriteSongIdList = new ArrayList<String>();
		SQLiteDatabase favoriteSongDB = DBUtils.getFavoriteSongDB(context);
		if(favoriteSongDB != null) {
			 // Columns are read by position (0 to 11), so the FavoriteSong column order must match
			 // these indexes.
			 Cursor cursor = favoriteSongDB.query("FavoriteSong", null, null, null, null, null, null);
			 if(cursor != null && cursor.getCount() > 0) {
				 long songIndex;
				 String songId, songTitle, songArtist, songGenre, songTrackType, songStreamURL, songAlbum,songYear;
				 int songDuration, songFavouriteCount, songPlayBackCount;
				 cursor.moveToFirst();
				 while(!cursor.isAfterLast()) {
					 songIndex = cursor.getLong(0);
					 songId = cursor.getString(1);
					 songTitle = cursor.getString(2);
					 songArtist = cursor.getString(3);
					 songGenre = cursor.getString(4);
					 songTrackType = cursor.getString(5);
					 songStreamURL = cursor.getString(6);
					 songDuration = cursor.getInt(7);
					 songFavouriteCount = cursor.getInt(8);
					 songPlayBackCount = cursor.getInt(9);
					 songAlbum = cursor.getString(10);
					 songYear = cursor.getString(11);
					 
					 cursor.moveToNext();
					 FavoriteSongModel songModel = new FavoriteSongModel(songIndex, songId, songTitle, songArtist, songGenre, 
							 songTrackType, songStreamURL, songDuration, songFavouriteCount, songPlayBackCount, songAlbum,
							 songYear);
					 mFavoriteSongList.add(songModel);
					 // Each favourite id is also appended to the shared id list, which is
					 // rebuilt above, so calling this method again adds no id a second time.
					 addFavoriteList(songId);
				 }
			 }
			 cursor.close();
		 }
	}
	
	/**
	 * Method to update the favorite song list.
	 * @param modelList
	 */
	public static void updateFavoriteSongList(List<FavoriteSongModel> modelList) {
		// Stores the caller's list itself, not a copy.
		mFavoriteSongList = modelList;
	}
	
	/**
	 * Method to return the favorite song list.
	 * @return
	 */
	public static List<FavoriteSongModel> getFavoriteSongList() {
		return mFavoriteSongList;
	}
	
	/**
	 * Method to set the recent play song list, newest first.
	 * @param context
	 */
	public static void setRecentPlaySongList(Context context) {
		mRecentPlaySongList = new ArrayList<RecentPlaySongModel>();
		SQLiteDatabase recentPlaySongDB = DBUtils.getRecentPlaySongDB(context);
		if(recentPlaySongDB != null) {

			String sort = "SongPlayTime ASC";
			 Cursor cursor = recentPlaySongDB.query("PlayRecentSong", null, null, null, null, null, sort);
			 if(cursor != null && cursor.getCount() > 0) {
				 long songIndex;
				 String songId, songTitle, songArtist, songGenre, songTrackType, songStreamURL, songAlbum,songYear, playDate, playTime;
				 int songDuration, songFavouriteCount, songPlayBackCount;
				 cursor.moveToFirst();
				 while(!cursor.isAfterLast()) {
					 songIndex = cursor.getLong(0);
					 songId = cursor.getString(1);
					 songTitle = cursor.getString(2);
					 songArtist = cursor.getString(3);
					 songGenre = cursor.getString(4);
					 songTrackType = cursor.getString(5);
					 songStreamURL = cursor.getString(6);
					 songDuration = cursor.getInt(7);
					 songFavouriteCount = cursor.getInt(8);
					 songPlayBackCount = cursor.getInt(9);
					 songAlbum = cursor.getString(10);
					 songYear = cursor.getString(11);
					 playDate = cursor.getString(12);
					 playTime = cursor.getString(13);
			
					 if(DEBUG) {
						 Log.v(MusicPlayerUtils.TAG, "Song Title : " + songTitle);
						 Log.v(MusicPlayerUtils.TAG, "Song Date : " + playDate);
					 }
					 // Every column value has already been read into locals, so moving the cursor
					 // before the model is built does not affect the values used.
					 cursor.moveToNext();
					 RecentPlaySongModel songModel = new RecentPlaySongModel(songIndex, songId, songTitle, songArtist, songGenre, 
							 songTrackType, songStreamURL, songDuration, songFavouriteCount, songPlayBackCount, songAlbum,
							 songYear, playDate, Long.parseLong(playTime));
					 // The query returns rows oldest first (SongPlayTime ASC), and inserting each
					 // one at index 0 reverses that order. The list therefore ends up newest
					 // first. A row whose play time is null or not a number makes Long.parseLong
					 // throw NumberFormatException, and nothing here catches it.
					 mRecentPlaySongList.add(0, songModel);
				 }
			 }
			 cursor.close();
		 }
	}
	
	
	/**
	 * Method to update the recent play song list.
	 * @param modelList
	 */
	public static void updateRecentPlaySongList(List<RecentPlaySongModel> modelList) {
		// Stores the caller's list itself, not a copy.
		mRecentPlaySongList  = modelList;
	}
	
	/**
	 * Method to return the play Recent song list.
	 * @return
	 */
	public static List<RecentPlaySongModel> getRecentPlaySongList() {
		return mRecentPlaySongList;
	}
	
	/**
	 * Method to add the favorite song id in list.
	 * @param favoriteSong
	 */
	public static void addFavoriteList(String favoriteSong) {
		mFavoriteSongIdList.add(favoriteSong);
	}
	
	/**
	 * Method to return the favorite song Id list.
	 * @return
	 */
	public static List<String> getFavoriteList() {
		return mFavoriteSongIdList;
	}
	
	/**
	 * Method to check that the big notification is supported or not.
	 * @return
	 */
	public static boolean isSupportBigNotification() {
		// Big notification style needs API 16 (Jelly Bean) or later.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Method to check that the lock screen controls are supported or not.
	 * @return
	 */
	public static boolean isSupportLockScreenControls() {
		// Lock screen controls are reported as available from API 16 (Jelly Bean) on.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Set the Favorite Music Service object.
	 * @param service
	 */
	public static void setFavoriteMusicService(FavoriteMusicService service) {
		// Only one playback service reference is kept at a time. Setting this one clears the other
		// three, so at most one getter returns a non-null service.
		mFavoriteMusicService = service;
		mMusicPlayService = null;
		mRecentPlayService = null;
		mPlayListService = null;
	}
	
	/**
	 * Return the FavoriteMusicService object.
	 * @return
	 */
	public static FavoriteMusicService getFavoriteMusicService() {
		return mFavoriteMusicService;
	}
	
	/**
	 * Set the MusicPlayService object.
	 * @param service
	 */
	public static void setMusicPlayService(MusicPlayService service) {
		// Clears the other three service references so only this one stays set.
		mMusicPlayService = service;
		mFavoriteMusicService = null;
		mRecentPlayService = null;
		mPlayListService = null;
	}
	
	/**
	 * Return the MusicPlayService object.
	 * @return
	 */
	public static MusicPlayService getMusicPlayService() {
		return mMusicPlayService;
	}
	
	/**
	 * Set the RecentPlayMusicService object.
	 * @param service
	 */
	public static void setRecentPlayService(RecentPlayMusicService service) {
		// Clears the other three service references so only this one stays set.
		mRecentPlayService = service;
		mFavoriteMusicService = null;
		mMusicPlayService = null;
		mPlayListService = null;
	}
	
	/**
	 * Return the RecentPlayMusicService object.
	 * @return
	 */
	public static RecentPlayMusicService getRecentPlayService() {
		return mRecentPlayService;
	}
	
	/**
	 * Set the PlayListMusicService object.
	 * @param service
	 */
	public static void setPlayListService(PlayListMusicService service) {
		// Clears the other three service references so only this one stays set.
		mPlayListService = service;
		mRecentPlayService = null;
		mFavoriteMusicService = null;
		mMusicPlayService = null;
	}
	
	/**
	 * Return the PlayListMusicService object.
	 * @return
	 */
	public static PlayListMusicService getPlayListService() {
		return mPlayListService;
	}
	
	/**
	 * Method to Exit From App.
	 */
	public static void forceExit(FragmentActivity activity) {
		Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity to the front and removes the activities above
        // it. The caller is then finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
	}
	
	/**
	 * Set the activity reference.
	 * @param activity
	 */
	public static void setActivity(FragmentActivity activity) {
		mActivity = activity;
	}
	
	/**
	 * Return the activity reference.
	 * @return
	 */
	public static FragmentActivity getActivity() {
		return mActivity;
	}
	
	/**
	 * Set the current fragment.
	 * @param fragment
	 */
	public static void setCurrentFragment(Fragment fragment) {
		mCurrentFragment = fragment;
	}
	
	/**
	 * Return the current fragment.
	 * @return
	 */
	public static Fragment getCurrentFragment() {
		return mCurrentFragment;
	}
}
