/*
 * Shows the splash layout, sets the shared sFromSplashActivty flag, applies the Verdana font
 * override and starts RemoveDataService. After SPLASH_DURATION it either opens MainActivity or,
 * when a passcode is enabled, shows a four-field passcode dialog. The dialog checks the code only
 * when the Done action comes from the fourth field. It moves focus to the first empty field, or
 * joins the four fields and compares them with the saved password. A match opens MainActivity. A
 * mismatch clears every field and shows a toast. Cancel and the back key finish the activity
 * without opening MainActivity.
 */
package media.music.audio.player.mp3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import media.music.audio.player.mp3.service.RemoveDataService;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

/**
 * SplashActivity
 * Display's splash screen when application invoked, after 2 seconds shows passcode dialog if
 * the password is enabled or else directly go to main activity.
 */
public class SplashActivity extends Activity
{
	//SPLASH TIME OUT
	private static final int SPLASH_DURATION=2000;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// The static flag is set on every creation, and nothing in this class clears it.
		MusicPlayerUtils.sFromSplashActivty=true;
		MusicPlayerUtils.overrideFont(getApplicationContext(), "SERIF", "Verdana.ttf");
		startService(new Intent(getApplicationContext(), RemoveDataService.class));
		// The Handler is created on the UI thread in onCreate, so run executes on that thread
		// after the 2000 ms delay.
		new Handler().postDelayed(new Runnable()
		{
			   
				@Override
				public void run()
				{
					boolean isPasswordTrue=MusicPlayerUtils.getPasswordEnabled(getApplicationContext());
					if(isPasswordTrue)
					{
						// If the user left during the delay, the activity is finishing and a
						// dialog must not be attached to its window.
						if (isFinishing())
						{
							return;
						}
						generateDialog();
					}
					else
					{
						Intent intent=new Intent(SplashActivity.this, MainActivity.class);
						startActivity(intent);
						// Finishing the splash drops it from the back stack, so back from
						// MainActivity does not return here.
						finish();
					}
					
				}
			},SPLASH_DURATION);
		
	}
	
	/**
	 * Full-screen dialog with no title and four entry fields. Touching outside does not close it.
	 * Only cancel, the back key or the correct passcode leaves it.
	 */
	private void generateDialog()
	{
		final Typeface typeFace=MusicPlayerUtils.getTextTypeFaceFont();
		final Dialog passwordDialog=new Dialog(SplashActivity.this);
		passwordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		passwordDialog.setCanceledOnTouchOutside(false);
		// The back key closes the dialog; it leaves the app, as cancel does.
		passwordDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				finish();
			}
		});
		passwordDialog.setContentView(R.layout.custom_passcode_dialog);
		// Stretches the dialog window to fill the screen in both directions.
		passwordDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		RelativeLayout titleRL=(RelativeLayout)passwordDialog.findViewById(R.id.title_relativelayout);
		titleRL.setBackgroundColor(getResources().getColor(R.color.app_color));
		// This is the cancel view. It closes the dialog and finishes the splash,
		// so MainActivity is never reached.
		TextView cancelTV=(TextView)passwordDialog.findViewById(R.id.cancel_textview);
		cancelTV.setTypeface(typeFace);
		cancelTV.setOnClickListener(new View.OnClickListener()
		{
			   
			@Override
			public void onClick(View v)
			{
				passwordDialog.dismiss();
				finish();
			}
		});
		TextView passCodeTV=(TextView)passwordDialog.findViewById(R.id.passcode_textview);
		passCodeTV.setTypeface(typeFace);
		TextView passwordTV=(TextView)passwordDialog.findViewById(R.id.password_title_textview);
		passwordTV.setTypeface(typeFace);
		final EditText passCode1ET=(EditText)passwordDialog.findViewById(R.id.passcode1_edittext);
		final EditText passCode2ET=(EditText)passwordDialog.findViewById(R.id.passcode2_edittext);
		final EditText passCode3ET=(EditText)passwordDialog.findViewById(R.id.passcode3_edittext);
		final EditText passCode4ET=(EditText)passwordDialog.findViewById(R.id.passcode4_edittext);
		// Only the fourth field has an action listener, so the check runs only when Done is
		// pressed there.
		passCode4ET.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if(actionId==EditorInfo.IME_ACTION_DONE)
				{
					String passcode1=passCode1ET.getText().toString();
					String passcode2=passCode2ET.getText().toString();
					String passcode3=passCode3ET.getText().toString();
					String passcode4=passCode4ET.getText().toString();
					// Fields are checked in order and focus goes to the first empty one. For
					// example, with "1", "", "3", "4" focus moves to field two and nothing is
					// compared.
					if(passcode1.equals(""))
					{
						passCode1ET.requestFocus();
					}
					else if(passcode2.equals(""))
					{
						passCode2ET.requestFocus();
					}
					else if(passcode3.equals(""))
					{
						passCode3ET.requestFocus();
					}
					else if(passcode4.equals(""))
					{
						passCode4ET.requestFocus();
					}
					else
					{
						// The four texts are joined in field order, so "1", "2", "3", "4" gives
						// "1234" before the comparison.
						String passWord=passcode1+passcode2+passcode3+passcode4;
						String savedPassword=MusicPlayerUtils.getPassword(getApplicationContext());
						// The compared value comes from the stored password. String.equals returns
						// false for null, so a missing password is handled as a wrong code.
						if(passWord.equals(savedPassword))
						{
							InputMethodManager inputManager = (InputMethodManager)
							        getSystemService(Context.INPUT_METHOD_SERVICE); 
							// The soft keyboard opened for the fourth field is hidden before the
							// dialog is dismissed and the screen changes.
							inputManager.hideSoftInputFromWindow(passCode4ET.getWindowToken(), 0);
							passwordDialog.dismiss();
							Intent intent=new Intent(SplashActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						}
						else
						{
							// All four fields are cleared and focus returns to the first, so the
							// next attempt starts from the beginning.
							passCode1ET.setText("");
							passCode2ET.setText("");
							passCode3ET.setText("");
							passCode4ET.setText("");
							passCode1ET.requestFocus();
							Toast.makeText(getApplicationContext(), "Enter Valid Password", Toast.LENGTH_LONG).show();
						}
					}
				}
				// Returning false leaves the event unconsumed, so the editor still performs its
				// default action handling.
				return false;
			}
		});
		passwordDialog.show();
	}
	
}
