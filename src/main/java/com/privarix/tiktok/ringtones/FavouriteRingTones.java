/*
 * Shows the favourite tones returned by Constants.getFavourTones in the same list layout and
 * banner ad as the full list, without interstitials. readFile turns each map value into an asset
 * name by appending ".mp3", so playSong opens "Tones/<value>.mp3" from the assets. Each row has
 * play and stop buttons, a settings button and a filled star; clicking the star stops playback if
 * that row is current, deletes the favourite and drops the row from the table. Button tags hold
 * the row index into tones and the button arrays, and removing a row leaves those arrays as they
 * are, so the remaining rows' tags still point to their own entries. stop() releases the player
 * and start() creates a new one and rebuilds the rows.
 */
package com.privarix.tiktok.ringtones;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.privarix.tiktok.ringtones.constants.Constants;
import com.privarix.tiktok.ringtones.settingBar.NavigationBar;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FavouriteRingTones implements MediaPlayer.OnCompletionListener {

	private Context context;
	private ViewFlipper viewFlipper1;
	private LayoutInflater inflater;
	/**
	 * removeView holds the row last chosen for removal by a star click.
	 */
	private View screenView,removeView;
	private MediaPlayer mp;
	private Utilities utils;
	private ImageView[] playImage , stopImage;
	private TableLayout tableLayout;
    private String [] tones = null;
	/**
	 * Unlike the full list, this map belongs to the instance and is reloaded on each readFile.
	 */
	private HashMap<String, String> favouriteTones;
    private Handler mHandler = new Handler();
    public  FavouriteRingTones(Context  context, ViewFlipper viewFlipper){
        this.context = context;
        this.viewFlipper1 = viewFlipper;
       viewFlipper1.removeAllViews();
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       screenView = inflater.inflate(R.layout.all_sound, null);
     viewFlipper1.addView(screenView);
        viewFlipper1.setDisplayedChild(0);
	   tableLayout = (TableLayout) screenView.findViewById(R.id.categoriesTable);
        LinearLayout linearLayout = (LinearLayout) screenView.findViewById(R.id.adlayout);
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId( context.getResources().getString(R.string.banner ));
        linearLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

		readFile();
		if(tones.length > 0){
			mp = new MediaPlayer();
			utils = new Utilities();
			mp.setOnCompletionListener(this);
			populateTable();

		}


    }
	private void readFile(){

		favouriteTones = Constants.getFavourTones(context);
		// k starts at -1 and is pre-incremented, so the first entry lands at index 0; e.g. two
		// entries with values "A" and "B" give tones {"A.mp3", "B.mp3"} in the map's iteration
		// order, which is not sorted.
		tones = new String[favouriteTones.size()];
		Set<Map.Entry<String, String>> set = favouriteTones.entrySet();
		Iterator<Map.Entry<String, String>> iterator = set.iterator();int k = -1;
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			tones[++k] = entry.getValue()+".mp3";
		}
		// With no favourites the arrays are not reallocated and keep any earlier value, while
		// populateTable's loop then runs zero times.
		if(tones.length > 0){
			playImage = new ImageView[tones.length];
			stopImage = new ImageView[tones.length];
		}



	}

	public void populateTable(){

		// Removes the rows of a previous build, as when start() repopulates.
		tableLayout.removeAllViews();
		for(int k = 0; k < tones.length; k++){

			TableRow tr = new TableRow(context);
			TableRow.LayoutParams layoutParam = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layoutParam.setMargins(0, 5, 0, 5);
			tr.setLayoutParams(layoutParam);
			tr.setId(k);
			RelativeLayout rl = new RelativeLayout(context);
			RelativeLayout iconLayout = new RelativeLayout(context);
			iconLayout.setBackgroundResource(R.drawable.list_selector);
			iconLayout.setPadding(0, 0, 5, 5);
			rl.addView(iconLayout, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			TextView textView = new TextView(context);
			textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			textView.setId(1);
			textView.setTextColor(Color.BLACK);
			ImageView starOnImage = new ImageView(context);
			starOnImage.setAdjustViewBounds(true);
			starOnImage.setImageResource(R.drawable.staron);
			starOnImage.setTag(k);
			// Only the filled star exists here, since every listed row is already a favourite.
			starOnImage.setId(2);

			 playImage[k] = new ImageView(context);
			playImage[k].setAdjustViewBounds(true);
			playImage[k].setImageResource(R.drawable.play);
 			playImage[k].setId(3);
			playImage[k].setTag(k);
			 stopImage[k] = new ImageView(context);
			stopImage[k].setAdjustViewBounds(true);
			stopImage[k].setImageResource(R.drawable.stop);
			stopImage[k].setVisibility(View.GONE);
			stopImage[k].setId(4);
			stopImage[k].setTag(k);
			ImageView settingsImage = new ImageView(context);
			settingsImage.setAdjustViewBounds(true);
			settingsImage.setImageResource(R.drawable.settings);
			// Shares the stop button's id, 4, and the star's LEFT_OF rule below looks up that id
			// within the row.
			settingsImage.setId(4);
			settingsImage.setTag(k);



			RelativeLayout.LayoutParams favourateParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			favourateParam.addRule(RelativeLayout.LEFT_OF, settingsImage.getId());
			favourateParam.addRule(RelativeLayout.CENTER_VERTICAL);
			favourateParam.setMargins(0, 0, 30, 0);
			iconLayout.addView(starOnImage, favourateParam);

			RelativeLayout.LayoutParams playParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			playParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			playParam.addRule(RelativeLayout.CENTER_VERTICAL);
			playParam.setMargins(30, 0, 0, 0);
			iconLayout.addView(playImage[k], playParam);

			RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textParam.addRule(RelativeLayout.RIGHT_OF, playImage[k].getId());
			textParam.addRule(RelativeLayout.ALIGN_TOP, playImage[k].getId());
			textParam.addRule(RelativeLayout.CENTER_VERTICAL);
			textParam.setMargins(40, 0, 0, 0);
			iconLayout.addView(textView, textParam);


			RelativeLayout.LayoutParams stopParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			stopParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			stopParam.addRule(RelativeLayout.CENTER_VERTICAL);
			stopParam.setMargins(30, 0, 0, 0);
			iconLayout.addView(stopImage[k], stopParam);


			RelativeLayout.LayoutParams settingsParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			settingsParam.setMargins(0, 0, 30, 0);
			settingsParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			settingsParam.addRule(RelativeLayout.CENTER_VERTICAL);
			iconLayout.addView(settingsImage,settingsParam);



			// The label drops ".mp3", which gives back the map value the name was built from.
			textView.setText(tones[k].substring(0, tones[k].indexOf(".mp3")));
			tr.addView(rl);
			tableLayout.addView(tr);

			//OnClickListeners
			settingsImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();

					// The full file name with ".mp3" is what NavigationBar receives.
					NavigationBar navigationBar = new NavigationBar(context,v,tones[tag]);
					navigationBar.showSideMenu();

				}
			});


			starOnImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					// tr is this iteration's row, so each star removes its own row.
					removeView = tr;

					// currentIndex is 0 before any playback, so row 0 passes this check too, but
					// the player is stopped only while it is actually playing.
					if(currentIndex ==tag) {
						if (mp.isPlaying()) {
							if (mp != null) {
								mp.stop();
								mHandler.removeCallbacksAndMessages(null);
							}

						}
					}
					// The favourite key is the file name without ".mp3"; the row leaves the table
					// only if the delete reports success.
					boolean flag = Constants.deleteInDB(tones[tag].substring(0, tones[tag].indexOf(".mp3")),context);
					if(flag){
						tableLayout.removeView(removeView);

					}

				}
			});
			playImage[k].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();

					// Same swap as the full list: play is hidden, stop shown, then playSong loads
					// the tone.
					playImage[tag].setBackgroundResource(R.drawable.stop);
					playImage[tag].setVisibility(View.INVISIBLE);
					stopImage[tag].setVisibility(View.VISIBLE);
					playSong(tag);
				}
			});

			stopImage[k].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();


					playImage[tag].setVisibility(View.VISIBLE);
					stopImage[tag].setVisibility(View.GONE);
					// The player is stopped only while playing; clearing the handler also stops
					// progress polling.
					if(mp.isPlaying()){
						if(mp != null){
							mp.stop();
							mHandler.removeCallbacksAndMessages(null);
						}

					}


				}
			});


		}

	}


	/**
	 * Row whose buttons show "playing"; 0 until the first play.
	 */
	int currentIndex;
    public  void playSong(int songIndex){
      try{

		  // If another tone is playing, its row's play button is restored before the player is
		  // reset.
		  if(mp.isPlaying()){
			  if(mp != null){
				  playImage[currentIndex].setVisibility(View.VISIBLE);
				  stopImage[currentIndex].setVisibility(View.GONE);

			  }
		  }
        // reset() brings the player to idle from any earlier state so a new source can be set.
        mp.reset();
          // openFd throws an IOException for an asset that is missing or stored compressed; it is
          // caught below.
          AssetFileDescriptor afd = context.getAssets().openFd("Tones/"+tones[songIndex]);
          // The descriptor spans the APK, so offset and length limit playback to this asset's
          // bytes.
          mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
          afd.close();
          mp.prepare();
          mp.start();
          // Updated only after start succeeds, so a failed load leaves the earlier index.
          currentIndex = songIndex;

          updateProgressBar();


      } catch (IllegalArgumentException e) {
          e.printStackTrace();
      } catch (IllegalStateException e) {
          e.printStackTrace();
      } catch (IOException e) {
          e.printStackTrace();
      }
    }

	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Reposts itself every 100 ms after passing position and duration to utils, until the
	 * handler's queue is cleared.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			long totalDuration = mp.getDuration();
			long currentDuration = mp.getCurrentPosition();
			utils.getProgressPercentage(currentDuration, totalDuration);
			mHandler.postDelayed(this, 100);
		}
	};
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Stops polling and restores the finished row's play button.
		mHandler.removeCallbacksAndMessages(null);
		playImage[currentIndex].setVisibility(View.VISIBLE);
		stopImage[currentIndex].setVisibility(View.GONE);


	}
	/**
	 * Releases and nulls the player; start() must run before rows can play again, and exceptions
	 * thrown here are ignored.
	 */
	public void stop(){
		try {
			if (mp != null) {
				mp.stop();
				mp.release();
				mp = null;
				mHandler.removeCallbacksAndMessages(null);
			}
		}catch (Exception e)
		{

		}
	}
	/**
	 * Creates a new player, for example after stop(), reloads tones and the button arrays, and
	 * rebuilds the rows so that their listeners use the new arrays.
	 */
	public void start() {
		// A fresh player is needed because stop() released and nulled the old one.
		mp = new MediaPlayer();
		utils = new Utilities();
		mp.setOnCompletionListener(this);
		readFile();
		populateTable();
	}
}
