package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Hands the birthday message (AutoMSG, or the default text) to the messaging app for PhoneNumb,
 * or to e-mail for EmailAdress, then closes. Started by the alert's Send action, or at the alert
 * time when AutoSendState is on.
 */
public class SendActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String phone = intent.getStringExtra("PhoneNumb");
		String email = intent.getStringExtra("EmailAdress");
		// The default text is used only when AutoMSG was never stored.
		String message = MySharedPreferences.readString(this, "AutoMSG",
				getString(R.string.MessagePart1) + " " + getString(R.string.MessagePart4));
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(intent.getIntExtra("NotifID", 0));
		try {
			// The phone number wins over the e-mail address. A null or empty value counts as
			// absent.
			if (phone != null && phone.length() != 0) {
				// The "sms:" URI chooses the recipient, and "sms_body" fills in the message text.
				Intent sms = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phone));
				sms.putExtra("sms_body", message);
				startActivity(sms);
			} else if (email != null && email.length() != 0) {
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
				emailIntent.putExtra(Intent.EXTRA_TEXT, message);
				emailIntent.setType("text/plain");
				startActivity(Intent.createChooser(emailIntent, getString(R.string.SendEmailIn)));
			} else {
				Toast.makeText(this, R.string.NoNumber, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Any failure, such as no app being able to handle the intent, ends here.
			Toast.makeText(this, R.string.NotSupported, Toast.LENGTH_LONG).show();
		}
		// The activity closes in every case, including after the toasts.
		finish();
	}
}
