/*
 * Shows the result of a finished level and routes the player onward. onCreate reads the extras
 * sent by Game and turns win and lose into a percentage, which it adds to the running scoreLevel.
 * It reads the unlock limit from the set's progress file, writes the score text, lights zero to
 * three stars, and enables, greys out or hides the next-level button. The three navigation methods
 * start Game or ProgressGame with title, scoreLevel, lastQuiz, idc and idj, then finish this
 * screen. An interstitial ad is requested on creation and shown once loaded.
 */
package com.selleren.worldflagsquiz;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONException;
import org.json.JSONObject;

public class FinishStep extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;
    String jsonProgress = null;
    String title;
    FileInternal progress;
    Score score;
    int nextStep;
    String idj;
    String idc;
    String strTitle;
    int scoreLevel;
    int scoreGame;
    int step;
    int limit = 12;
    /**
     * This unlock limit is kept when the progress file is missing or its JSON cannot be read.
     */
    int limit_enable = 12;
    int lastQuiz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_step);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("cyr", "The interstitial wasn't loaded yet.");
                }
            }
        });

        Bundle extras = getIntent().getExtras();

        // Extras are read again on recreation, so the screen and its buttons keep their values.
        if (extras != null) {
            this.title = extras.getString("title");
            idc = extras.getString("idc");
            idj = extras.getString("idj");

            this.step = extras.getInt("step");
            this.scoreGame = extras.getInt("scoreGame");
            this.lastQuiz = extras.getInt("lastQuiz");

            int win = extras.getInt("win");
            int lose = extras.getInt("lose");

            // Integer percentage of correct answers: win 7 and lose 3 give 700 / 10 = 70.
            int percent = (win * 100) / (win + lose);
            // scoreLevel accumulates each finished level's percentage. Arriving with 150 and
            // scoring 70 gives 220.
            scoreLevel = extras.getInt("scoreLevel") + percent;

            strTitle = title.replace(" ", "_");

            this.setTitle("Quiz " + String.valueOf(this.step));
            score = new Score(this, title.replace(" ", "_") + ".score");

            progress = new FileInternal(this, strTitle+".progress");
            // getJson returns "" when no progress file exists, so the parse below throws, the
            // exception is only logged, and limit_enable stays 12.
            jsonProgress = progress.getJson();

            try {

                JSONObject jObj = new JSONObject(jsonProgress);
                limit_enable = jObj.getInt("limit");


            } catch (JSONException e) {
                e.printStackTrace();
            }


            TextView result = findViewById(R.id.txt_result);
            String bestGame = "";
            // scoreGame is the best stored score that Game loaded before the level, so a value of
            // 0 leaves out the best-score part.
            if(scoreGame > 0)
                bestGame = " (Best score: " + scoreGame + "%)";
            result.setText("Level " + this.step + "\n\nScore: " + percent + "%\n"+bestGame+"\n\nTrue: " + win + " False: " + lose);

            Button nxt = findViewById(R.id.next_step);

            ImageView star1 = findViewById(R.id.star1);
            ImageView star2 = findViewById(R.id.star2);
            ImageView star3 = findViewById(R.id.star3);

            // Stars: above 80 gives three, 51 to 80 gives two, 21 to 50 gives one, and 20 or less
            // gives none. Exactly 80 gives two.
            if(percent > 80){
                star1.setVisibility(View.VISIBLE);
                star2.setVisibility(View.VISIBLE);
                star3.setVisibility(View.VISIBLE);
            }
            else if (percent > 50){
                star1.setVisibility(View.VISIBLE);
                star2.setVisibility(View.VISIBLE);
            }
            else if (percent > 20){
                star1.setVisibility(View.VISIBLE);
            }

            nextStep = step + 1;
            nxt.setText("Next level : " + nextStep);

            // The button is greyed when the next level lies past the limit and scoreLevel is below
            // 50 per unlocked level. With limit 12, step 12 and scoreLevel 550, 13 > 12 and 550 <
            // 600, so it locks. The lock test comes first, so a locked button stays visible even
            // past lastQuiz.
            if(nextStep > limit_enable && scoreLevel < (limit_enable * 50)){
                nxt.setEnabled(false);
                nxt.setBackgroundResource(R.drawable.btn_gray);

            }
            else if (nextStep > lastQuiz) {

                nxt.setVisibility(View.INVISIBLE);

            }


        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }



    @Override
    public void onBackPressed() {
        // The level menu opens after the default back handling.
        super.onBackPressed();
        runMenu(null);

    }

    public void onNextStep(View view) {

        nextStep(null);
    }

    /**
     * scoreGame is not forwarded here; Game reloads it from the Score file in init.
     */
    public void nextStep(View view) {

        runAds();

        Intent setIntent = new Intent(this, Game.class);
        setIntent.putExtra("title", title);
        setIntent.putExtra("scoreLevel", scoreLevel);
        setIntent.putExtra("lastQuiz", lastQuiz);
        setIntent.putExtra("step", nextStep);
        setIntent.putExtra("idc", idc);
        setIntent.putExtra("idj", idj);

        startActivity(setIntent);
        finish();

    }

    public void runMenu(View view) {

        runAds();

        Intent setIntent = new Intent(this, ProgressGame.class);
        setIntent.putExtra("title", title);
        setIntent.putExtra("scoreLevel", scoreLevel);
        setIntent.putExtra("lastQuiz", lastQuiz);
        // The menu receives the level just played, while nextStep sends step + 1 and runReplay
        // sends the same step to Game.
        setIntent.putExtra("step", this.step);
        setIntent.putExtra("idc", idc);
        setIntent.putExtra("idj", idj);

        startActivity(setIntent);
        finish();

    }

    public void runReplay(View view) {

        runAds();

        Intent setIntent = new Intent(this, Game.class);
        setIntent.putExtra("title", title);
        setIntent.putExtra("scoreLevel", scoreLevel);
        setIntent.putExtra("lastQuiz", lastQuiz);
        setIntent.putExtra("step", step);
        setIntent.putExtra("idc", idc);
        setIntent.putExtra("idj", idj);

        startActivity(setIntent);
        finish();

    }

    private void runAds(){
    }
}
