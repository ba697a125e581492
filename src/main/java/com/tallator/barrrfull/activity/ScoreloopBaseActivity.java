/*
 * Makes the Scoreloop screens' dialogs by id: one indeterminate progress dialog and one alert with
 * an OK button for each error id, each with a string resource as its message. Ids it does not
 * handle go to the superclass. UserGenericObserver dismisses DIALOG_PROGRESS in every callback it
 * implements, so that dialog must be showing first; dismissDialog throws for an id that was never
 * shown. It then shows the error dialog for the kind of failure, and nothing for a cancellation.
 */
package com.tallator.barrrfull.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.R;
import com.scoreloop.client.android.core.controller.RequestCancelledException;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.controller.UserControllerObserver;

/**
 * Base of the screens that talk to Scoreloop: the progress dialog shown while a request runs, and
 * the error dialogs of failed requests.
 */
public class ScoreloopBaseActivity extends BarrrBaseActivity {
	private static final String SL_TAG = "ScoreloopBaseActivity";

	/**
	 * Dialog ids for showDialog; they must stay distinct, because onCreateDialog picks the dialog
	 * by id.
	 */
	protected static final int DIALOG_ERROR_NOT_ON_HIGHSCORE_LIST = 1;
	protected static final int DIALOG_ERROR_NETWORK = 2;
	protected static final int DIALOG_ERROR_NAME_ALREADY_TAKEN = 3;
	protected static final int DIALOG_ERROR_EMAIL_ALREADY_TAKEN = 4;
	protected static final int DIALOG_ERROR_INVALID_EMAIL_FORMAT = 5;
	protected static final int DIALOG_PROGRESS = 12;

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DIALOG_PROGRESS:
				// The activity creates a managed dialog once per id and reuses it, so it is built
				// here only the first time.
				ProgressDialog progress = new ProgressDialog(this);
				progress.setIndeterminate(true);
				progress.setMessage(getString(R.string.progress_message_default));
				return progress;
			case DIALOG_ERROR_NOT_ON_HIGHSCORE_LIST:
				return createErrorDialog(R.string.error_message_not_on_highscore_list);
			case DIALOG_ERROR_NETWORK:
				return createErrorDialog(R.string.error_message_network);
			case DIALOG_ERROR_NAME_ALREADY_TAKEN:
				return createErrorDialog(R.string.error_message_name_already_taken);
			case DIALOG_ERROR_EMAIL_ALREADY_TAKEN:
				return createErrorDialog(R.string.error_message_email_already_taken);
			case DIALOG_ERROR_INVALID_EMAIL_FORMAT:
				return createErrorDialog(R.string.error_message_invalid_email_format);
		}
		return super.onCreateDialog(id);
	}

	private Dialog createErrorDialog(int messageId) {
		// The null listener makes OK just close the dialog.
		return new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setMessage(messageId).setPositiveButton(android.R.string.ok, null).create();
	}

	/**
	 * True for the failure of a request that a newer one of its controller replaced; such a
	 * failure shows no error.
	 */
	protected boolean isRequestCancellation(Exception exception) {
		return exception instanceof RequestCancelledException;
	}

	/**
	 * Hides the progress dialog on any outcome of a user request, and shows the error dialog that
	 * matches a failure.
	 */
	protected class UserGenericObserver implements UserControllerObserver {

		public void requestControllerDidFail(RequestController requestController, Exception exception) {
			Log.d(SL_TAG, "requestControllerDidFail: " + exception);
			dismissDialog(DIALOG_PROGRESS);
			// Any failure other than a cancellation shows the network error, whatever its cause.
			if (!isRequestCancellation(exception)) {
				showDialog(DIALOG_ERROR_NETWORK);
			}
		}

		/**
		 * Success only hides the progress dialog.
		 */
		public void requestControllerDidReceiveResponse(RequestController requestController) {
			dismissDialog(DIALOG_PROGRESS);
		}

		/**
		 * A failure with its own callback shows the error dialog for that cause, not the network
		 * one.
		 */
		public void userControllerDidFailOnEmailAlreadyTaken(UserController userController) {
			dismissDialog(DIALOG_PROGRESS);
			showDialog(DIALOG_ERROR_EMAIL_ALREADY_TAKEN);
		}

		public void userControllerDidFailOnInvalidEmailFormat(UserController userController) {
			dismissDialog(DIALOG_PROGRESS);
			showDialog(DIALOG_ERROR_INVALID_EMAIL_FORMAT);
		}

		public void userControllerDidFailOnUsernameAlreadyTaken(UserController userController) {
			dismissDialog(DIALOG_PROGRESS);
			showDialog(DIALOG_ERROR_NAME_ALREADY_TAKEN);
		}
	}
}
