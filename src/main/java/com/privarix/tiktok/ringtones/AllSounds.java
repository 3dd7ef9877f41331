/*
 * Builds a list of the MP3 files in the "Tones" asset folder inside the given ViewFlipper, with a
 * banner ad and an interstitial ad that reloads after each close. The constructor replaces the
 * flipper's content and lists the assets; only when that finds at least one file does it create
 * the shared MediaPlayer and build one table row per file. Each row has play and stop buttons, a
 * pair of favourite stars and a settings button, and every button's tag holds its row index k,
 * which the listeners use to index tones, playImage and stopImage. One MediaPlayer serves all
 * rows, with currentIndex naming the row whose buttons show "playing", and a Handler polls
 * playback progress every 100 ms until its queue is cleared.
 */
package com.privarix.tiktok.ringtones;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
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
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.privarix.tiktok.ringtones.constants.Constants;
import com.privarix.tiktok.ringtones.settingBar.NavigationBar;

import java.io.IOException;
import java.util.HashMap;

public class AllSounds implements MediaPlayer.OnCompletionListener {

	private Context context;
	private ViewFlipper viewFlipper1;
	private LayoutInflater inflater;
	private View screenView;
	private MediaPlayer mp;
	private Utilities utils;
	/**
	 * Parallel arrays indexed by row number: playImage[k] and stopImage[k] are the two buttons of
	 * row k, and only one of them is shown at a time.
	 */
	private ImageView[] playImage , stopImage;
	private TableLayout tableLayout;
    private String [] tones = null;
	/**
	 * Static, so every instance shares it; it is reloaded from Constants on each construction, and
	 * rows are matched by containsKey on the file name without ".mp3".
	 */
	private static HashMap<String, String> favouriteTones;
    /**
     * Bound to the Looper of the thread that builds this object, so the progress task runs on that
     * thread.
     */
    private Handler mHandler = new Handler();
	private InterstitialAd interstitialAd;

    public  AllSounds(Context  context, ViewFlipper viewFlipper){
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
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId( context.getResources().getString(R.string.interAd ));
		interstitialAd.loadAd(new AdRequest.Builder().build());
		// Loading a new ad on close means the next isLoaded() check in a click listener can find
		// one ready; shows happen only while isLoaded() is true.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				interstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});
		favouriteTones = Constants.getFavourTones(context);
		readFile();
		// With no tone files there is no player and no rows, so the listeners and playSong are
		// never reached.
		if(tones.length > 0){
			mp = new MediaPlayer();
			utils = new Utilities();
			mp.setOnCompletionListener(this);
			populateTable();

		}


    }
	private void readFile(){

		AssetManager assetManager = context.getAssets();

		try {
			// list returns bare file names within "Tones", such as "Beep.mp3", not full paths.
			tones = assetManager.list("Tones");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// One slot per listed file, filled by populateTable as it creates each row's buttons.
		playImage = new ImageView[tones.length];
		stopImage = new ImageView[tones.length];


	}

	public void populateTable(){

		// Clearing first lets populateTable be called again without doubling the rows.
		tableLayout.removeAllViews();
		for(int k = 0; k < tones.length; k++){

			TableRow tr = new TableRow(context);
			TableRow.LayoutParams layoutParam = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layoutParam.setMargins(0, 5, 0, 5);
			tr.setLayoutParams(layoutParam);
			// Row ids are the row index; the small ids below (1 to 4) repeat in every row and only
			// need to be resolved by RelativeLayout rules within the same iconLayout.
			tr.setId(k);
			tr.setClickable(true);
			RelativeLayout rl = new RelativeLayout(context);
			RelativeLayout iconLayout = new RelativeLayout(context);
			iconLayout.setBackgroundResource(R.drawable.list_selector);
			iconLayout.setPadding(0, 0, 5, 5);
			rl.addView(iconLayout, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			TextView textView = new TextView(context);
			textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			textView.setId(1);
			textView.setTextSize(17);
			textView.setTextColor(Color.BLACK);
			ImageView starOnImage = new ImageView(context);
			starOnImage.setAdjustViewBounds(true);
			starOnImage.setImageResource(R.drawable.staron);
			starOnImage.setTag(k);
			ImageView starOffImage = new ImageView(context);
			starOffImage.setAdjustViewBounds(true);
			starOffImage.setImageResource(R.drawable.staroff);
			starOffImage.setId(2);
			starOffImage.setTag(k);
			// The file name without its extension is the favourite key, e.g. "Beep.mp3" gives
			// "Beep"; each name is expected to contain ".mp3". A favourite keeps the hollow star
			// INVISIBLE, while a non-favourite's filled star is GONE; both stars are placed in the
			// same spot.
			if(favouriteTones.containsKey(tones[k].substring(0, tones[k].indexOf(".mp3")))){
				starOnImage.setVisibility(View.VISIBLE);
				starOffImage.setVisibility(View.INVISIBLE);
			}else{
				starOnImage.setVisibility(View.GONE);
				starOffImage.setVisibility(View.VISIBLE);

			}

			 // Stored in the arrays, not locals, because playSong and onCompletion must reach the
			 // buttons of whichever row is playing.
			 playImage[k] = new ImageView(context);
			playImage[k].setAdjustViewBounds(true);
			playImage[k].setImageResource(R.drawable.play);
 			playImage[k].setId(3);
			playImage[k].setTag(k);
			 stopImage[k] = new ImageView(context);
			stopImage[k].setAdjustViewBounds(true);
			stopImage[k].setImageResource(R.drawable.stop);
			// Stop starts hidden; the play and stop buttons share the same left position and swap
			// visibility.
			stopImage[k].setVisibility(View.GONE);
			stopImage[k].setId(4);
			stopImage[k].setTag(k);
			ImageView settingsImage = new ImageView(context);
			settingsImage.setAdjustViewBounds(true);
			settingsImage.setImageResource(R.drawable.settings);
			settingsImage.setId(4);
			settingsImage.setTag(k);



			RelativeLayout.LayoutParams favourateParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// getId() is read at this point, so settingsImage's id has to be set before these rules
			// are built.
			favourateParam.addRule(RelativeLayout.LEFT_OF, settingsImage.getId());
			favourateParam.addRule(RelativeLayout.CENTER_VERTICAL);
			favourateParam.setMargins(0, 0, 30, 0);
			iconLayout.addView(starOnImage, favourateParam);

			RelativeLayout.LayoutParams unFavourateParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			unFavourateParam.addRule(RelativeLayout.CENTER_VERTICAL);
			unFavourateParam.addRule(RelativeLayout.LEFT_OF, settingsImage.getId());
			unFavourateParam.setMargins(0, 0, 30, 0);
			iconLayout.addView(starOffImage, unFavourateParam);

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



			// Shows the same extension-less name that is used as the favourite key.
			textView.setText(tones[k].substring(0, tones[k].indexOf(".mp3")));
			tr.addView(rl);
			tableLayout.addView(tr);

			//OnClickListeners
			settingsImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					// NavigationBar receives the clicked view and the full file name including
					// ".mp3".
					NavigationBar navigationBar = new NavigationBar(context,v,tones[tag]);
					navigationBar.showSideMenu();

					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					}

				}
			});

			starOffImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					// The stars swap only when the save reports success. starOnImage and starOffImage
					// are this iteration's views, so each listener changes only its own row.
					boolean flag = Constants.saveInDB(context, tones[tag].substring(0, tones[tag].indexOf(".mp3")), false);
					if(flag){
						starOnImage.setVisibility(View.VISIBLE);
						starOffImage.setVisibility(View.INVISIBLE);
						Toast.makeText(context, "Add in favourite list", Toast.LENGTH_LONG).show();
					}

					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					}

				}
			});
			starOnImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					boolean flag = Constants.saveInDB(context, tones[tag].substring(0, tones[tag].indexOf(".mp3")), true);
					if(flag){
						// The filled star goes GONE and the hollow one comes back, the reverse of
						// the add path.
						starOnImage.setVisibility(View.GONE);
						starOffImage.setVisibility(View.VISIBLE);
						Toast.makeText(context, "Remove from favourite list", Toast.LENGTH_LONG).show();
					}

					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					}

				}
			});
			playImage[k].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();


					// The row's buttons switch to "playing" before playSong runs, and playSong
					// only resets the previously current row's buttons.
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
					// The player is stopped only if it is playing; clearing the handler also
					// cancels the pending progress task.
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
	 * Row whose buttons show "playing"; it is 0 until a tone first starts.
	 */
	int currentIndex;
    public  void playSong(int songIndex){
      try{

		  // When another tone is still playing, its row gets the play button back before the
		  // player is reused.
		  if(mp.isPlaying()){
			  if(mp != null){

				  playImage[currentIndex].setVisibility(View.VISIBLE);
				  stopImage[currentIndex].setVisibility(View.GONE);
			  }
		  }
        // reset() returns the player to idle from playing, stopped or completed, which
        // setDataSource requires.
        mp.reset();
          // openFd needs the asset stored uncompressed in the APK; otherwise it throws an
          // IOException, caught below.
          AssetFileDescriptor afd = context.getAssets().openFd("Tones/"+tones[songIndex]);
          // The descriptor covers the whole APK, so the offset and length select just this asset's
          // bytes.
          mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
          afd.close();
          // prepare() runs synchronously, so start() follows only once the data is ready.
          mp.prepare();
          mp.start();
          // Set only after start succeeds, so a failed load leaves currentIndex on the earlier
          // row.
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
		// The first progress tick runs 100 ms after playback starts.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Reads position and duration, hands them to utils, then reposts itself every 100 ms; it runs
	 * until removeCallbacksAndMessages(null) clears the handler, as the stop listener,
	 * onCompletion and stop() do.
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
		// Ends polling and restores the play button of the row that just finished.
		mHandler.removeCallbacksAndMessages(null);
		playImage[currentIndex].setVisibility(View.VISIBLE);
		stopImage[currentIndex].setVisibility(View.GONE);
	}
	/**
	 * Releases the player for good and nulls it; exceptions thrown along the way are ignored.
	 */
	public void stop(){
		try{
			if (mp != null) {
				mp.stop();
				mp.release();
				mp = null;
				mHandler.removeCallbacksAndMessages(null);
			}
		}catch (Exception e){}
	}


}
