package media.music.audio.player.mp3.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

import media.music.audio.player.mp3.MainActivity;
import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.model.PlayListSongModel;
import media.music.audio.player.mp3.utils.DBUtils;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

/**
 * Edits the tags of songs in the currently played playlist. Next and previous step through the
 * list, and save writes the changed fields to the database.
 */
public class EdiTagFragment extends Fragment{
	
	private Typeface mTypeface = null;
	
	private EditText mTitleET = null, mArtistET = null, mAlbumET = null, mGenreET = null, mTrackET = null, mYearET = null;
	
	private TextView mTitleTV = null; 
	
	private Context mContext = null;
	/**
	 * Index into the played playlist. It is 0 unless the bundle map supplies
	 * "playlist_song_position".
	 */
	private int mPosition = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// get rootview object from XML
		View rootView = inflater.inflate(
		R.layout.fragment_playlist_edit_tag, container, false);
		initControl(rootView);
		return rootView;
	}
	
	/*
	 * This method is used for initializing controls
	 */
	private void initControl(View rootView) {
		
		// When page opens than save page counts
		MusicPlayerUtils.setPageCount(true);
		// Hide ads on this page
		((MainActivity) getActivity()).setAdVisibility(false);
		
		mContext = getActivity().getApplicationContext();
		
		// Get the Typeface
		mTypeface = MusicPlayerUtils.getTextTypeFaceFont();
		
		ImageView countryIV = (ImageView) getActivity().findViewById(R.id.country_imageview);		
		MusicPlayerUtils.getPlayMusicIV().setVisibility(View.VISIBLE);
        MusicPlayerUtils.getAddMusicIV().setVisibility(View.GONE);
        MusicPlayerUtils.getAddFavoriteIV().setVisibility(View.GONE);
        if(countryIV != null) {
        	countryIV.setVisibility(View.GONE);
        }
        
        mTitleTV = (TextView) getActivity().findViewById(R.id.page_name_textview);
        mTitleTV.setTypeface(mTypeface);
		
		mTitleET = (EditText)rootView.findViewById(R.id.song_title_edittext);
		mArtistET = (EditText)rootView.findViewById(R.id.song_artist_edittext);
		mAlbumET = (EditText)rootView.findViewById(R.id.song_album_edittext);
		mGenreET = (EditText)rootView.findViewById(R.id.song_genre_edittext);
		mTrackET = (EditText)rootView.findViewById(R.id.song_track_edittext);
		mYearET = (EditText)rootView.findViewById(R.id.song_year_edittext);
		
		Map<String, String> bundleMap = MusicPlayerUtils.getBundleMap();
		if(bundleMap != null) {
			String currentPosition = bundleMap.get("playlist_song_position");
		    // The literal text "null" counts as no value. Any other non-numeric text makes
		    // parseInt throw.
		    if(currentPosition != null && !currentPosition.equals("null")) {
		    	mPosition = Integer.parseInt(currentPosition);
		    }
		}
		// Getting all songs from current play list
		final List<PlayListSongModel> songModelList = MusicPlayerUtils.getPlayedPlayList();
		if(songModelList != null && songModelList.size() > 0) {
		  // The position from the map is used as is, so it must be below the list size.
		  refreshSongLayout(songModelList.get(mPosition));
		}
		// Set onclick listener for Next TextView
	    TextView nextTV = (TextView)rootView.findViewById(R.id.next_textview);
	    nextTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops at the last index. With 5 songs, position 4 stays at 4.
				if(songModelList != null && mPosition < (songModelList.size() - 1)) {
				    mPosition = (mPosition + 1);
				    if(songModelList != null && songModelList.size() > 0) {
				        refreshSongLayout(songModelList.get(mPosition));
				    }
				}
			}
	    });
	    // Set onclick listener for Previous TextView
	    TextView prevTV = (TextView)rootView.findViewById(R.id.prev_textview);
	    prevTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops at the first song; position 0 stays at 0.
				if(mPosition > 0) {
				  mPosition = (mPosition - 1);
				  if(songModelList != null && songModelList.size() > 0) {
				    refreshSongLayout(songModelList.get(mPosition));
				  }
				}
			}
	    });
	     // Set onclick listener for save TextView
	    TextView saveTV = (TextView)rootView.findViewById(R.id.save_textview);
	    saveTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// User click save button so now update song detail
				if(songModelList != null && songModelList.size() > 0) {
				  updateDB(songModelList.get(mPosition));
				}
			}
	    });
	}

	/*
	 * This method is used for settings song detail to views
	 */
	private void refreshSongLayout(PlayListSongModel songModel) {
		
		// Every field is emptied first, so a null or "null" value shows an empty field rather than
		// the text of the previously shown song.
		mTitleET.setText("");
		mArtistET.setText("");
		mAlbumET.setText("");
		mGenreET.setText("");
		mTrackET.setText("");
		mYearET.setText("");
		String songTitle = songModel.getSongTitle();
		if(songTitle != null && !songTitle.equals("null")) {
		    // The page title follows the song being edited.
		    mTitleTV.setText(songTitle);
		    mTitleET.setText(songTitle);
		}
		String songArtist = songModel.getSongArtist();
		if(songArtist != null && !songArtist.equals("null")) {
		  mArtistET.setText(songArtist);
		}
		String album = songModel.getSongAlbum();
		if(album != null && !album.equals("null")) {
		  mAlbumET.setText(album);
		}
		String genr = songModel.getSongGenre();
		if(genr != null && !genr.equals("null")) {
		  mGenreET.setText(genr);
		}
		String track = songModel.getSongTrackType();
		if(track != null && !track.equals("null")) {
		  mTrackET.setText(track);
		}
		String year = songModel.getSongYear();
		if(year != null && !year.equals("null")) {
		  mYearET.setText(year);
		}
	}

	/*
	 * This method is used for update song detail to DB
	 */
	private void updateDB(PlayListSongModel songModel) {
		
		String songTitle = mTitleET.getText().toString();
		String songArtist = mArtistET.getText().toString();
		String songAlbum = mAlbumET.getText().toString();
		String songGennr = mGenreET.getText().toString();
		String songTrack = mTrackET.getText().toString();
		String songYear = mYearET.getText().toString();
		
		String oldSongTitle = songModel.getSongTitle();
		String oldSongArtist = songModel.getSongArtist();
		String oldSongAlbum = songModel.getSongAlbum();
		String oldSongGennr = songModel.getSongGenre();
		String oldSongTrack = songModel.getSongTrackType();
		String oldSongYear = songModel.getSongYear();
		String songId = songModel.getSongId();
		
		// All six fields must equal the stored values for "Nothing to update". If a stored value
		// is null, equals is false and an update is attempted.
		if(songTitle.equals(oldSongTitle) && songArtist.equals(oldSongArtist) && songAlbum.equals(oldSongAlbum) && 
				songGennr.equals(oldSongGennr) && songTrack.equals(oldSongTrack) && songYear.equals(oldSongYear)) {
			Toast.makeText(getActivity(), "Nothing to update", Toast.LENGTH_LONG).show();
		} else {
			// Updating song detail of played song
			int affectedRow = DBUtils.updateSongDetails(songId, songTitle, songArtist, songAlbum, songGennr, songTrack, songYear, mContext);
			if(affectedRow > 0) {
				songModel.setSongTitle(songTitle);
				songModel.setSongArtist(songArtist);
				songModel.setSongAlbum(songAlbum);
				songModel.setSongGenre(songGennr);
				songModel.setSongTrackType(songTrack);
				songModel.setSongYear(songYear);
				// If update in database is successful than redirect it to last fragment
				backToFragment();
			}
		}
	}

	/*
	 * When edit song detail is completed redirect page to last fragment
	 */
	private void backToFragment() {
		// Create object of FragmentManager and FragmentTransaction
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		   // first hide 'EditTag' fragment to fragment manager
		Fragment editTag = fragmentManager.findFragmentByTag("EditTag");
		if(editTag != null && editTag.isVisible()) {
			fragmentTransaction.hide(editTag);
		}
		
		Fragment playlistDetailsFrag = fragmentManager.findFragmentByTag("PlaylistDetails");
		Fragment smartPlaylistDetailsFrag = fragmentManager.findFragmentByTag("SmartPlaylistDetails");
		Fragment musicSongFrag = fragmentManager.findFragmentByTag("MusicSong");
		Fragment musicArtistDetailsFrag = fragmentManager.findFragmentByTag("MusicArtistDetails");
		Fragment musicAlbumDetailsFrag = fragmentManager.findFragmentByTag("MusicAlbumDetails");
		
		Map<String, String> bundleMap = MusicPlayerUtils.getBundleMap();
		if(bundleMap != null) {
		   // Getting to previous fragment name from edit tag fragment
		   String previousFragment = bundleMap.get("from_edittag");
		   if(previousFragment != null) {
			   // If user wants to update selected artist song detail than redirect back to artist song list
		       if(previousFragment.equalsIgnoreCase("MusicArtistDetails")) {
			        if(musicArtistDetailsFrag != null) {
			      	  fragmentTransaction.show(musicArtistDetailsFrag);
			        } else {
			           Fragment musicArtistFrag = new PlayListArtistDetailsFragment();
				       if(musicArtistFrag != null) {
				    	 fragmentTransaction.add(R.id.frame_container, musicArtistFrag, "MusicArtistDetails");
					     fragmentTransaction.show(musicArtistFrag);
				      }
			        }
		       } else if(previousFragment.equalsIgnoreCase("PlaylistDetails")) {
		    	   // If user wants to update selected Playlist song detail than redirect back to Playlist song list
		      	 if(playlistDetailsFrag != null) {
		      	  fragmentTransaction.show(playlistDetailsFrag);
		         } else {
				    Fragment playlistDetailsFragment = new PlayListDetailsFragment();
					if(playlistDetailsFragment != null) {
						fragmentTransaction.add(R.id.frame_container, playlistDetailsFragment, "PlaylistDetails");
						fragmentTransaction.show(playlistDetailsFragment);
					}
			     }
			} else if(previousFragment.equalsIgnoreCase("SmartPlaylistDetails")) {
				// If user wants to update selected Smart Playlist song detail than redirect back to Playlist song list
				if(smartPlaylistDetailsFrag != null) {
		      	  fragmentTransaction.show(smartPlaylistDetailsFrag);
		        } else {
				   // Smart playlists reuse PlayListDetailsFragment but under their own tag.
				   Fragment playlistDetailsFragment = new PlayListDetailsFragment();
					if(playlistDetailsFragment != null) {
						fragmentTransaction.add(R.id.frame_container, playlistDetailsFragment, "SmartPlaylistDetails");
						fragmentTransaction.show(playlistDetailsFragment);
					}
		       }
			}else if(previousFragment.equalsIgnoreCase("MusicSong")) {
				// If user wants to update selected song detail than redirect back to Music song list
				if(musicSongFrag != null) {
		      	  fragmentTransaction.show(musicSongFrag);
		        } else {
				   Fragment musicSongFragment = new MusicSongFragment();
				   if(musicSongFragment != null) {
				     fragmentTransaction.add(R.id.frame_container, musicSongFragment, "MusicSong");
				     fragmentTransaction.show(musicSongFragment);
				   }
		        }
			} else if(previousFragment.equalsIgnoreCase("MusicAlbumDetails")) {
				// If user wants to update selected Album song detail than redirect back to Album song list
				if(musicAlbumDetailsFrag != null) {
		      	    fragmentTransaction.show(musicAlbumDetailsFrag);
		        } else {
		        	Fragment musicAlbumFrag = new PlayListAlbumDetailsFragment();
				    if(musicAlbumFrag != null) {
				        fragmentTransaction.add(R.id.frame_container, musicAlbumFrag, "MusicAlbumDetails");
				        fragmentTransaction.show(musicAlbumFrag);
				    }
		        }
			}
		} else {
			// This branch runs only when "from_edittag" is absent. An unrecognised value, or a
			// null map, only hides the edit screen.
			Fragment musicPlaylistFrag = new MusicPlayListFragment();
			if(musicPlaylistFrag != null) {
				fragmentTransaction.add(R.id.frame_container, musicPlaylistFrag, "MusicPlaylist");
				fragmentTransaction.show(musicPlaylistFrag);
			}
		}
		}
		 // Committed on every path, even when the transaction holds nothing but the hide.
		 fragmentTransaction.commit();
	}
	
}
