/*
 * Builds a settings screen with a support mail action, a tell-a-friend mail action and a passcode
 * on/off toggle. onCreateView inflates the layout, and initControl adjusts the shared header views
 * of the hosting activity, loads the saved passcode state and wires the listeners. Each toggle
 * click opens a full-screen dialog where a four-field code is entered once and then again to
 * confirm. The fields mPassword, mConfirmPassword and mIsConfirmPassword carry that progress
 * across Done presses and from one dialog to the next. A match saves the enabled flag and the code
 * through MusicPlayerUtils preferences, while cancelling reverts the toggle to the saved flag.
 */
package media.music.audio.player.mp3.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import media.music.audio.player.mp3.MainActivity;
import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

/**
 * SettingFragment class initializes the setting options (support, tell a
 * friend and passcode).
 */
public class SettingFragment extends Fragment implements View.OnClickListener {
	private String TAG = "FreeMusicPlayer";
	private boolean DEBUG = MusicPlayerUtils.DEBUG;
	private Context mContext;
	private Typeface mTypeface;
	/**
	 * Code from the first entry, or the stored code when a passcode is enabled; while null, the
	 * next Done in the dialog records a brand-new first entry.
	 */
	private String mPassword = null;
	/**
	 * Second entry compared against mPassword; it is set equal to mPassword when an enabled
	 * passcode is loaded, which routes the dialog to its third, verifying branch.
	 */
	private String mConfirmPassword = null;
	private ToggleButton mPasscodeToggle = null;
	/**
	 * True while the dialog waits for the confirm entry; it is reset after a save or a cancel so
	 * the next dialog starts at the first entry.
	 */
	private boolean mIsConfirmPassword = false;

	/* @inheritDoc */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_setting, container,
				false);
		initControl(rootView);
		return rootView;
	}

	/**
	 * This method initialize all control of the layout.
	 * 
	 * @param rootView
	 *            view of the layout.
	 */
	private void initControl(View rootView) {
		MusicPlayerUtils.setPageCount(true);
		((MainActivity) getActivity()).setAdVisibility(false);
		// The application context outlives this fragment and is used for preference reads and
		// writes and for toasts.
		mContext = getActivity().getApplicationContext();
		mTypeface = MusicPlayerUtils.getTextTypeFaceFont();
		TextView titleTV = (TextView) getActivity().findViewById(
				R.id.page_name_textview);
		titleTV.setTypeface(mTypeface);
		titleTV.setText(getResources().getString(R.string.setting));
		// Hides the shared header add icons held by MusicPlayerUtils, which this page does not
		// use.
		MusicPlayerUtils.getAddMusicIV().setVisibility(View.GONE);
		MusicPlayerUtils.getAddFavoriteIV().setVisibility(View.GONE);
		ImageView musicIV = (ImageView) getActivity().findViewById(
				R.id.music_imageview);
		ImageView countryIV = (ImageView) getActivity().findViewById(
				R.id.country_imageview);
		if (musicIV != null) {
			musicIV.setVisibility(View.VISIBLE);
		}
		if (countryIV != null) {
			countryIV.setVisibility(View.GONE);
		}

		MainActivity.updateplayMusicUI();
		// Initialize support option.
		TextView supportTV = (TextView) rootView
				.findViewById(R.id.support_textview);
		supportTV.setTypeface(mTypeface);
		supportTV.setOnClickListener(this);

		// Initialize tell to friend option.
		TextView tellFriendTV = (TextView) rootView
				.findViewById(R.id.tell_friend_textview);
		tellFriendTV.setTypeface(mTypeface);
		RelativeLayout tellFriendRL = (RelativeLayout) rootView
				.findViewById(R.id.tell_friend_relativelayout);
		tellFriendRL.setOnClickListener(this);

		// Initialize passcode option.
		TextView passCodeTV = (TextView) rootView
				.findViewById(R.id.passcode_textview);
		passCodeTV.setTypeface(mTypeface);

		/*
		 * Initialize toggle button. Create password dialog when toggle button
		 * is clicked.
		 */
		mPasscodeToggle = (ToggleButton) rootView
				.findViewById(R.id.passcode_toggle_button);
		// When the passcode is enabled, the toggle is checked and both in-memory codes take the
		// stored value, so a later dialog verifies the existing code. When it is disabled, the
		// codes stay null and the dialog asks for a new one.
		boolean isChecked = MusicPlayerUtils.getPasswordEnabled(mContext);
		if (isChecked) {
			mPasscodeToggle.setChecked(isChecked);
			mPassword = MusicPlayerUtils.getPassword(mContext);
			mConfirmPassword = mPassword;
		}
		mPasscodeToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ToggleButton flips its state before click listeners run, so this is the state
				// the user is asking for, not the state that was saved.
				boolean isChecked = mPasscodeToggle.isChecked();
				if (DEBUG) {
					Log.v(TAG, "is Checked : " + isChecked);
				}
				createPasscodeDialog(isChecked);
			}
		});
	}

	/* @inheritDoc */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.support_textview:
			sendSupportEmail();
			break;
		case R.id.tell_friend_relativelayout:
			sendTellFriendEmail();
			break;
		default:
			break;
		}
	}

	/**
	 * When toggle button clicked then this method is called.
	 * 
	 * @param isChecked
	 *            indicate that user check the toggle button or not.
	 */
	@SuppressWarnings("deprecation")
	private void createPasscodeDialog(final boolean isChecked) {
		// A fresh dialog is built on every toggle click; only the fields of this fragment carry
		// state between dialogs.
		final Dialog passwordDialog = new Dialog(getActivity());
		passwordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Outside taps do not close the dialog, so a stray tap cannot leave the toggle showing an
		// unsaved state. Cancel and the back key restore it below.
		passwordDialog.setCanceledOnTouchOutside(false);
		passwordDialog.setContentView(R.layout.custom_passcode_dialog);
		passwordDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// The title bar takes the current icon colour from MusicPlayerUtils.
		int color = MusicPlayerUtils.getIconColor();
		RelativeLayout titleRL = (RelativeLayout) passwordDialog
				.findViewById(R.id.title_relativelayout);
		titleRL.setBackgroundColor(color);
		final TextView cancelTV = (TextView) passwordDialog
				.findViewById(R.id.cancel_textview);
		cancelTV.setTypeface(mTypeface);
		cancelTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordDialog.dismiss();
				// Reverts the toggle to the saved preference. The in-memory passcode is cleared
				// only when no passcode is enabled, so the next dialog starts with fresh entry.
				// Either way the next dialog starts again at the first entry.
				boolean isSelected = MusicPlayerUtils
						.getPasswordEnabled(mContext);
				mPasscodeToggle.setChecked(isSelected);
				if(!isSelected){
					mPassword = null;
					mConfirmPassword = null;
				}
				mIsConfirmPassword = false;
			}
		});
		// The back key closes the dialog as the cancel view does.
		passwordDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelTV.performClick();
			}
		});
		TextView passCodeTV = (TextView) passwordDialog
				.findViewById(R.id.passcode_textview);
		passCodeTV.setTypeface(mTypeface);
		final TextView passwordTV = (TextView) passwordDialog
				.findViewById(R.id.password_title_textview);
		passwordTV.setTypeface(mTypeface);
		final EditText passCode1ET = (EditText) passwordDialog
				.findViewById(R.id.passcode1_edittext);
		final EditText passCode2ET = (EditText) passwordDialog
				.findViewById(R.id.passcode2_edittext);
		final EditText passCode3ET = (EditText) passwordDialog
				.findViewById(R.id.passcode3_edittext);
		final EditText passCode4ET = (EditText) passwordDialog
				.findViewById(R.id.passcode4_edittext);
		passCode4ET
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Returning false lets the TextView still run its own default Done
						// handling after this listener.
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							// First branch, setting a new code: nothing is entered yet and no
							// confirm is pending. Example: fields 1, 2, 3 and 4 give mPassword
							// "1234", after which the fields are cleared and the title switches to
							// the confirm prompt.
							if (mPassword == null && !mIsConfirmPassword) {
								String passcode1 = passCode1ET.getText()
										.toString();
								String passcode2 = passCode2ET.getText()
										.toString();
								String passcode3 = passCode3ET.getText()
										.toString();
								String passcode4 = passCode4ET.getText()
										.toString();
								// The first empty field, checked from 1 to 4, takes focus and
								// nothing is stored until all four hold text.
								if (passcode1.equals("")) {
									passCode1ET.requestFocus();
								} else if (passcode2.equals("")) {
									passCode2ET.requestFocus();
								} else if (passcode3.equals("")) {
									passCode3ET.requestFocus();
								} else if (passcode4.equals("")) {
									passCode4ET.requestFocus();
								} else {
									mPassword = passcode1 + passcode2
											+ passcode3 + passcode4;
									if (DEBUG) {
										Log.v(TAG, "Password entered");
									}
									passwordTV
											.setText(getResources()
													.getString(
															R.string.confirm_password));
									// Clear edittext
									passCode1ET.setText("");
									passCode2ET.setText("");
									passCode3ET.setText("");
									passCode4ET.setText("");
									// Default focus to first edittext
									passCode1ET.requestFocus();
									mIsConfirmPassword = true;
								}
							} else if (mConfirmPassword == null
									&& mIsConfirmPassword) {
								String passcode1 = passCode1ET.getText()
										.toString();
								String passcode2 = passCode2ET.getText()
										.toString();
								String passcode3 = passCode3ET.getText()
										.toString();
								String passcode4 = passCode4ET.getText()
										.toString();
								if (passcode1.equals("")) {
									passCode1ET.requestFocus();
								} else if (passcode2.equals("")) {
									passCode2ET.requestFocus();
								} else if (passcode3.equals("")) {
									passCode3ET.requestFocus();
								} else if (passcode4.equals("")) {
									passCode4ET.requestFocus();
								} else {
									mConfirmPassword = passcode1 + passcode2
											+ passcode3 + passcode4;
									if (DEBUG) {
										Log.v(TAG, "Confirm Password entered");
									}
									// Example: first "1234" and confirm "1234" match, so the flag
									// and the code are saved and the dialog closes; a confirm of
									// "1243" shows the toast instead.
									if (mPassword.equals(mConfirmPassword)) {
										// When the toggle is being switched off, both codes are
										// cleared first, so the value passed for password_value is
										// null.
										if (!isChecked) {
											mPassword = null;
											mConfirmPassword = null;
										}
										MusicPlayerUtils
												.savePreferences(
														"password",
														isChecked, mContext);
										MusicPlayerUtils.savePreferences(
												"password_value",
												mPassword, mContext);
										passwordDialog.dismiss();
										mIsConfirmPassword = false;

									} else {
										Toast.makeText(mContext,
												"Password and ConfirmPassword not match.",
												Toast.LENGTH_LONG).show();
										// On a mismatch the wrong entry is dropped and the dialog stays
										// at the confirm step, so the next Done confirms again.
										mConfirmPassword = null;
									}
								}

							} else {
								// Third branch, used when a code already exists, for example when
								// switching off an enabled passcode. Here the fields are not
								// checked for emptiness; they are simply joined, so an empty field
								// gives a shorter string that cannot match a four-character code.
								String passcode1 = passCode1ET.getText()
										.toString();
								String passcode2 = passCode2ET.getText()
										.toString();
								String passcode3 = passCode3ET.getText()
										.toString();
								String passcode4 = passCode4ET.getText()
										.toString();
								String password = passcode1 + passcode2
										+ passcode3 + passcode4;
								// Step one: the entry must equal the current code, after which the
								// dialog asks for it again. Example: with "1234" stored, typing
								// 1234 moves to the confirm step, and 1234 once more saves.
								if (mPassword.equals(password)
										&& !mIsConfirmPassword) {
									passwordTV
											.setText(getResources()
													.getString(
															R.string.confirm_password));
									// Clear edittext
									passCode1ET.setText("");
									passCode2ET.setText("");
									passCode3ET.setText("");
									passCode4ET.setText("");
									// Default focus to first edittext
									passCode1ET.requestFocus();
									mIsConfirmPassword = true;
								} else if (mConfirmPassword.equals(password)
										&& mIsConfirmPassword) {
									// Switching off clears both codes before saving, so the next
									// toggle-on starts a new code in the first branch.
									if (!isChecked) {
										mPassword = null;
										mConfirmPassword = null;
									}
									MusicPlayerUtils.savePreferences(
											"password",
											isChecked, mContext);
									MusicPlayerUtils
											.savePreferences(
													"password_value",
													mPassword, mContext);
									passwordDialog.dismiss();
									mIsConfirmPassword = false;
								} else {
									// The toast text depends on which step failed; the state is
									// left as it was, so the same step is retried on the next
									// Done.
									if (mIsConfirmPassword) {
										Toast.makeText(
												mContext,
												"Password and ConfirmPassword not match.",
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(mContext,
												"Password not match.",
												Toast.LENGTH_LONG).show();
									}

								}
							}
						}
						return handled;
					}
				});
		// now that the dialog is set up, it's time to show it
		passwordDialog.show();
	}

	/**
	 * This method sends email message to support team to solve any kind of
	 * problem which user face during the app usage.
	 */
	private void sendSupportEmail() {
		// Sends a support mail addressed to a fixed recipient, with the app name plus " - Support"
		// as the subject and an empty body.
		final Intent intentEmail = new Intent(Intent.ACTION_SEND);

		intentEmail.putExtra(Intent.EXTRA_EMAIL,
				new String[] { "support@musicapp.example" });

		// This targets the Gmail compose activity directly instead of offering a chooser; without
		// that app, startActivity throws ActivityNotFoundException, which the first catch turns
		// into the toast.
		intentEmail.setClassName("com.google.android.gm",
				"com.google.android.gm.ComposeActivityGmail");

		intentEmail.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(
				R.string.app_name)
				+ " - Support");
		intentEmail.putExtra(Intent.EXTRA_TEXT, "");

		intentEmail.setType("message/rfc822");
		// Both catches show the same toast, so any failure to start the mail screen ends in that
		// message rather than a crash.
		try {
			startActivity(intentEmail);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(),
					"There are no email applications installed.",
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(getActivity(),
					"There are no email applications installed.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * This method tell to the friends for the app link from the email.
	 */
	private void sendTellFriendEmail() {
		final Intent intentEmail = new Intent(Intent.ACTION_SEND);
		intentEmail.putExtra(Intent.EXTRA_EMAIL, "");
		intentEmail.putExtra(Intent.EXTRA_SUBJECT, "");

		// The shared body is this fixed link text followed by the app name; subject and recipients
		// are left empty.
		String app = "itms://itunes.apple.com/app/id/983253140"
				+ " iLoveMusic app";
		intentEmail.putExtra(Intent.EXTRA_TEXT, app);
		intentEmail.setType("message/rfc822");
		try {
			// A chooser lists every app that accepts a message/rfc822 send, so the user picks the
			// mail client.
			getActivity().startActivity(
					Intent.createChooser(intentEmail,
							"Choose an email provider :"));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(),
					"There are no email applications installed.",
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(getActivity(),
					"There are no email applications installed.",
					Toast.LENGTH_LONG).show();
		}
	}

}
