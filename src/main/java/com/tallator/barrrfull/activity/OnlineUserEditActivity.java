/*
 * Lets the player change their Scoreloop login name. onStart clears mSaving, asks UserController
 * to load the user and shows the progress dialog; OK trims the typed name, writes it into the
 * session user's login, calls submitUser and shows the dialog again. Each observer callback runs
 * the UserGenericObserver handling first and then refills the field from the session user. Only a
 * successful response after OK finishes the screen.
 */
package com.tallator.barrrfull.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tallator.barrrfull.FontManager;
import com.tallator.barrrfull.MusicManager;
import com.tallator.barrrfull.R;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

public class OnlineUserEditActivity extends ScoreloopBaseActivity {

	private static final String TAG = "OnlineUserEditActivity";

	private UserController userController; 

	private EditText mName;

	/**
	 * Tells the submit's response apart from the load's response, since both reach the same
	 * observer; only the former should close the screen.
	 */
	private boolean mSaving = false;
	
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.online_user_edit);
  	userController = new UserController(new UserUpdateObserver());

  	mName = (EditText) findViewById(R.id.name);

  	final Button ok = (Button) findViewById(R.id.ok);
  	final Button cancel = (Button) findViewById(R.id.cancel);

    ok.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
        	mSaving = true;
        	// The trimmed name is written back so the field shows exactly what is submitted, for
        	// example "  bob  " becomes "bob".
        	final String name = mName.getText().toString().trim();
        	mName.setText(name);
        	
        	final Session session = Session.getCurrentSession();
        	final User sessionUser = session.getUser();
        	// The login is changed on the session user itself before submitUser is called with no
        	// argument.
        	sessionUser.setLogin(name);
        	
        	userController.submitUser();
        	showDialog(DIALOG_PROGRESS);
        }
    });
    cancel.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
        	// The caller gets RESULT_CANCELED, and keepPlaying is set before finish as on other
        	// screen changes.
        	setResult(RESULT_CANCELED);
        	MusicManager.keepPlaying = true;
        	finish();
        }
    });
    FontManager.setTypeface(this, new int[] {
    	R.id.menu_accountadd_caption, R.id.ok, R.id.cancel  
    });
}

    /**
     * Refills the field from the session user, so after a callback the field shows the login the
     * session user holds then.
     */
    private void setTextsToSessionUser() {
    	final User user = Session.getCurrentSession().getUser();
    	mName.setText(user.getLogin());    	
    }


    private class UserUpdateObserver extends UserGenericObserver  {

        public void requestControllerDidFail(RequestController requestController, Exception exception) {
        	super.requestControllerDidFail(requestController, exception);
        	setTextsToSessionUser();        	
        }

        public void requestControllerDidReceiveResponse(RequestController requestController) {
        	super.requestControllerDidReceiveResponse(requestController);
        	setTextsToSessionUser();   
        	// A response to the load in onStart leaves the screen open; only one that follows OK
        	// finishes it.
        	if(mSaving) {
        		finish();
        	}
        }
        
        public void userControllerDidFailOnEmailAlreadyTaken(UserController userController) {
        	super.userControllerDidFailOnEmailAlreadyTaken(userController);
        	setTextsToSessionUser();   
        }
        
        public void userControllerDidFailOnInvalidEmailFormat(UserController userController) {
        	super.userControllerDidFailOnInvalidEmailFormat(userController);
        	setTextsToSessionUser();   
        }
        
        public void userControllerDidFailOnUsernameAlreadyTaken(UserController userController) {
        	super.userControllerDidFailOnUsernameAlreadyTaken(userController);
        	setTextsToSessionUser();   
        }

    }
    
    @Override
    protected void onRestoreInstanceState(Bundle inState) {
    	super.onRestoreInstanceState(inState);
    }
    
	@Override
	protected void onStart() {
    	super.onStart();
		// Loads the user on each start and shows dialog 12 until a callback comes; a save that
		// failed before no longer finishes the screen.
		mSaving = false;
		this.userController.loadUser();
    	showDialog(DIALOG_PROGRESS);
	}

}
