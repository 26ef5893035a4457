/*
 * Shows an item's current vote score and lets the user send a thumbs-up or thumbs-down for it.
 * onCreate reads the item id and score from the launching intent and builds the endpoint URL. Each
 * thumb click runs a background task that posts the vote with the device id, reports the outcome
 * through setResult and closes the activity. The caller receives etat_vote and isVoted only when
 * the server reply begins with "true".
 */
package pritetec.cja;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import pritetec.cja.communication.RestClient;

public class Vote extends Activity implements View.OnClickListener{
	
	public static final String TAG = "VOTE";
	/**
	 * Set in onCreate before any click can start a task, then read on the background thread in
	 * doInBackground.
	 */
	private String POST_URL = null;
		
	public String getPOST_URL() {
		return POST_URL;
	}
	public void setPOST_URL(String post_url) {
		POST_URL = post_url;
	}

    String h_id = null;
    String h_vote = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_vote_dialog);
        View thumbUpVote = findViewById(R.id.thumb_up_vote);
        thumbUpVote.setOnClickListener(this);
        View thumbDownVote = findViewById(R.id.thumb_down_vote);
        thumbDownVote.setOnClickListener(this);
		// Both extras are required. The screen fails if the extras bundle is missing, or if rvote
		// is missing, because h_vote is parsed as an integer below.
		h_id = this.getIntent().getExtras().getString("rid");
		h_vote = this.getIntent().getExtras().getString("rvote");
		setPOST_URL(getString(R.string.url)+"rest.php");
		
		TextView txt_vote = (TextView) findViewById(R.id.point);
		
		// Positive scores gain a leading plus sign, so "3" shows as "+3". Negative scores already
		// carry their minus sign, and zero is shown as is, each in its own colour. A non-numeric
		// rvote throws NumberFormatException.
		if (Integer.parseInt(h_vote)>0){
			txt_vote.setText("+"+h_vote);
			txt_vote.setTextColor(Color.parseColor("#028524"));
		}else if (Integer.parseInt(h_vote)<0){
			txt_vote.setText(h_vote);
			txt_vote.setTextColor(Color.parseColor("#ff0000"));
		} else{
			txt_vote.setText(h_vote);
			txt_vote.setTextColor(Color.parseColor("#000000"));
		}
	}

	@Override
	public void onClick(View v) {
		// Only the two thumb views register this listener, and each click starts a new task.
		switch (v.getId() /*to get clicked view id**/) {
		case R.id.thumb_up_vote:
			new ThumbUp().execute();
			break;

		case R.id.thumb_down_vote:
			new ThumbDown().execute();
			break;

		default:
			break;
		}
	}

    /**
     * Posts a "down" vote off the UI thread and turns the server reply into a result for the
     * calling activity.
     */
    private class ThumbDown extends AsyncTask<Void, Void, String> {
    	
    	ProgressDialog goDialog;
    	
		@Override
		protected void onPreExecute() {
			goDialog = new ProgressDialog(Vote.this);
			goDialog.show();
			// Set after show() so the progress dialog's own layout, built when it is first shown,
			// does not replace the custom one.
			goDialog.setContentView(R.layout.custom_dialog);
		}
    	
		@Override
		protected String doInBackground(Void... arg0) {
	        RestClient client = new RestClient();
	        String response = client.postThumb(getPOST_URL(),"down",getImei(),h_id); // envoyer la notation
	        return response;
		}
		@Override
		protected void onPostExecute(String result) {
			
			goDialog.dismiss();
			
			if(result != null){
				// The reply is read as two fixed fields: characters 0 to 3 give success and
				// characters 4 to 7 give isVoted. For example, "truefalse" means the vote was
				// accepted with isVoted "false". substring throws if the reply is shorter than
				// four characters, or shorter than eight on success.
				if(result.substring(0, 4).equals("true")){
					getMyCustomToast(getString(R.string.ok_vote));
					Intent resultIntent = new Intent();
					resultIntent.putExtra("etat_vote", "down");
					if(result.substring(4, 8).equals("true")){
						resultIntent.putExtra("isVoted", "true");
					}else{
						resultIntent.putExtra("isVoted", "false");
					}
					setResult(RESULT_OK, resultIntent);
				}else{
					getMyCustomToast(getString(R.string.prob_conn));
					setResult(RESULT_CANCELED);
				}
			}else{
				// No setResult runs on a null reply, so the caller gets the activity's default
				// cancelled result.
				getMyCustomToast(getString(R.string.not_is_conn));
			}
			// The activity closes in every branch, allowing one vote attempt per opening.
			finish();
		}
	}
	
    /**
     * Same flow as ThumbDown, with "up" as both the posted vote value and the etat_vote extra.
     */
    private class ThumbUp extends AsyncTask<Void, Void, String> {
    	
    	ProgressDialog goDialog;
    	
		@Override
		protected void onPreExecute() {
			goDialog = new ProgressDialog(Vote.this);
			goDialog.show();
			goDialog.setContentView(R.layout.custom_dialog);
		}
    	
		@Override
		protected String doInBackground(Void... arg0) {
	        RestClient client = new RestClient();
	        String response = client.postThumb(getPOST_URL(),"up",getImei(),h_id); // envoyer la notation
	        return response;
		}
		@Override
		protected void onPostExecute(String result) {

			goDialog.dismiss();
			
			if(result != null){
				if(result.substring(0, 4).equals("true")){
					getMyCustomToast(getString(R.string.ok_vote));
					Intent resultIntent = new Intent();
					resultIntent.putExtra("etat_vote", "up");
					if(result.substring(4, 8).equals("true")){
						resultIntent.putExtra("isVoted", "true");
					}else{
						resultIntent.putExtra("isVoted", "false");
					}
					setResult(RESULT_OK, resultIntent);
				}else{
					getMyCustomToast(getString(R.string.prob_conn));
					setResult(RESULT_CANCELED);
				}
			}else{
				getMyCustomToast(getString(R.string.not_is_conn));
			}
			finish();
		}
	}
    
	// Get imei du téléphone
	public String getImei(){
		// Returns the device id from TelephonyManager, which each post sends as the voter
		// identifier. It needs the phone-state permission and can be null on devices without
		// telephony.
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);	      
	      mTelephonyMgr.getSubscriberId();	    
	      String imei = mTelephonyMgr.getDeviceId();
		return imei;
	}
	
	// toast
	private void getMyCustomToast(String msg){
		// Inflates custom_toast, sets the info icon and the message, and shows it centred
		// vertically for the long duration. All three vote outcomes report through this toast.
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast,
		                               (ViewGroup) findViewById(R.id.toast_layout_root));

		//Draw for the toast
		ImageView image = (ImageView) layout.findViewById(R.id.image);
		image.setImageResource(R.drawable.info);
		
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(msg);
		
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();		
	}
	
}
