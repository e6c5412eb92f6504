/*
 * Runs one quiz level of ITEM_BY_QUIZ flag questions, taken in order from the asset
 * quiz/mega/<step>.json, an array of entries with a "name" and a "file". onCreate loads that JSON
 * and calls init, which parses it, shows the first question and calls getBitmapFromAsset for
 * upcoming entries on a background thread. Each question shows the flag and four buttons: one has
 * the correct name and the rest have names from randomly drawn entries. After a tap, checkResult
 * scores it and a two-second handler post shows the next question or, after the last, opens
 * FinishStep.
 */
package com.selleren.worldflagsquiz;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Game extends AppCompatActivity {

    final Context context = this;
    /**
     * Sets the number of questions per level. The level ends once next_i reaches it, and it also
     * bounds the background loop in init.
     */
    private final int ITEM_BY_QUIZ = 10;
    Button r1;
    Button r2;
    Button r3;
    Button r4;
    Button response;
    Bitmap bitmap;
    ImageView im;
    ProgressDialog pDialog;
    /**
     * Index of the next entry to show. displayQuestion sets it to current_i + 1, and the
     * post-answer step compares it with ITEM_BY_QUIZ.
     */
    int next_i = 0;
    int current_i = 0;
    int img_width = 0;
    int img_height = 0;
    int nb_element;
    String currentFile;
    String title;
    String strTitle;
    String url;
    String json = "";
    String idc;
    String idj;

    int scoreLevel;
    JSONArray jArray;
    Button good_response;

    int step;
    TextView display_score;
    Score score;
    TextView good;
    int scoreGame;
    int lastQuiz;

    private AdView mAdView;
    /**
     * The pause after each answer is posted here and runs on the main thread.
     */
    private final Handler handler = new Handler();

    public Game() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // Init ADS
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Quiz ....");
        pDialog.setCancelable(false);
        // The dialog stays up until init or displayQuestion dismisses it.
        pDialog.show();

        Bundle extras = getIntent().getExtras();

        // On recreation the extras are read again and init() restarts the level.
        if (extras != null) {
            // requireNonNull throws NullPointerException when the title extra is missing, so
            // creation stops at this line.
            title = Objects.requireNonNull(extras.getString("title"));
            strTitle = title.replace(" ", "_");
            step = extras.getInt("step");
            idc = extras.getString("idc");
            idj = extras.getString("idj");
            scoreGame = extras.getInt("scoreGame");
            scoreLevel = extras.getInt("scoreLevel");
            lastQuiz = extras.getInt("lastQuiz");
            // Step 3 reads quiz/mega/3.json. A missing asset gives "", init's JSONArray parse then
            // fails and is only logged, and no question is shown.
            json = CUtils.getFileFromAssets(this, "quiz/mega/" + step + ".json");
            init();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        runBack();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending answer pause must not open the next question or FinishStep after leaving.
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                Intent setIntent = new Intent(this, ProgressGame.class);
                // CLEAR_TOP reuses a ProgressGame already in the back stack and removes the
                // activities above it.
                setIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                setIntent.putExtra("title", title);
                setIntent.putExtra("scoreLevel", scoreLevel);
                setIntent.putExtra("lastQuiz", lastQuiz);
                setIntent.putExtra("step", step);
                setIntent.putExtra("idc", idc);
                setIntent.putExtra("idj", idj);
                startActivity(setIntent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void init() {
        this.display_score = findViewById(R.id.score);
        this.im = findViewById(R.id.img_face);
        // The file name is built from the title exactly as in FinishStep, so both screens use the
        // same score file.
        score = new Score(this, strTitle + ".score");
        // Best stored score for this step. It travels to FinishStep as scoreGame for the
        // best-score line.
        scoreGame = score.getScoreGame(step);
        this.display_score.setText(score.getResult());

        pDialog.dismiss();
        try {
            jArray = new JSONArray(json);
            // nb_element is the length minus one and is the exclusive upper bound for distractor
            // draws: with 50 entries, indices 0 to 48 can be drawn.
            nb_element = jArray.length() - 1;
            displayQuestion(next_i);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Calls getBitmapFromAsset for entries 1 to 9 at lowest priority and keeps no result. A
        // parse error on one entry is logged and the loop goes on.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

                for (int i = 1; i < ITEM_BY_QUIZ; i++) {

                    try {
                        JSONObject jObj = jArray.getJSONObject(i);
                        CUtils.getBitmapFromAsset(context, jObj.getString("file") + ".png");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        thread.start();
    }

    public void onClickResponse(View view) {

        // Scoring runs first, while good_response still points at this question's correct button.
        checkResult(view);

        // The buttons stay disabled for the pause so a second tap cannot score the same question
        // twice.
        r1.setEnabled(false);
        r2.setEnabled(false);
        r3.setEnabled(false);
        r4.setEnabled(false);

        // After 2000 ms the score line is refreshed. The level then either ends or shows the next
        // question, with every button's background reset and the buttons enabled again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                display_score.setText(score.getResult());
                if (next_i >= ITEM_BY_QUIZ) {

                    displayFinishGame();

                    // FinishStep is already started by this point; saveScore runs only when
                    // betterGame returns true against the best score loaded in init.
                    if (score.betterGame(scoreGame)) {

                        score.saveScore(step);

                    }

                } else {

                    displayQuestion(next_i);

                    r1.setBackgroundResource(R.drawable.btn_black_yellow);
                    r2.setBackgroundResource(R.drawable.btn_black_yellow);
                    r3.setBackgroundResource(R.drawable.btn_black_yellow);
                    r4.setBackgroundResource(R.drawable.btn_black_yellow);

                    r1.setEnabled(true);
                    r2.setEnabled(true);
                    r3.setEnabled(true);
                    r4.setEnabled(true);

                }

            }

        }, 2000);

    }

    public void onZoomImage(View view) {
        Intent setIntent = new Intent(this, Big.class);
        // Of these extras, Big reads only file and url.
        setIntent.putExtra("file", currentFile);
        setIntent.putExtra("url", url);
        setIntent.putExtra("height", img_height);
        setIntent.putExtra("width", img_width);
        setIntent.putExtra("step", step);
        setIntent.putExtra("title", title);
        startActivity(setIntent);
    }

    public void checkResult(View view) {

        response = findViewById(view.getId());

        // good holds the correct name set by displayQuestion. On a match the tapped button turns
        // blue and a win is counted. Otherwise the tapped button turns red, the correct one turns
        // blue, and a loss is counted.
        if (good.getText() == response.getText()) {
            response.setBackgroundResource(R.drawable.btn_blue);
            score.setWin();
        } else {
            good_response.setBackgroundResource(R.drawable.btn_blue);
            response.setBackgroundResource(R.drawable.btn_red);
            score.setLose();
        }

    }

    /**
     * Draws an index from 0 to nb_element - 1 and retries recursively while it is already in
     * proposition, so each draw differs from the question index and from earlier draws.
     */
    private int randProposition(ArrayList<Integer> proposition) {

        int rand = (int) (Math.random() * nb_element);
        if (proposition.contains(rand))
            return randProposition(proposition);
        return rand;
    }

    public void displayFinishGame() {
        Intent setIntent = new Intent(this, FinishStep.class);
        setIntent.putExtra("step", step);
        setIntent.putExtra("title", title);
        setIntent.putExtra("idc", idc);
        setIntent.putExtra("idj", idj);
        setIntent.putExtra("scoreGame", scoreGame);
        setIntent.putExtra("scoreLevel", scoreLevel);
        setIntent.putExtra("lastQuiz", lastQuiz);

        setIntent.putExtra("win", score.getWin());
        setIntent.putExtra("lose", score.getLose());
        startActivity(setIntent);
        finish();
    }

    public void displayQuestion(int i) {
        // current_i is set before posting so the Runnable reads the index of this call.
        this.current_i = i;
        runOnUiThread(new Runnable() {
            public void run() {

                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);

                try {

                    ArrayList<Integer> proposition = new ArrayList<Integer>();
                    // Putting the question's own index in the list first keeps its name out of the
                    // distractors.
                    proposition.add(current_i);
                    JSONObject jObj = jArray.getJSONObject(current_i);
                    String r1Text = "";
                    String r2Text = "";
                    String r3Text = "";
                    String r4Text = "";
                    int rand1 = randProposition(proposition);
                    proposition.add(rand1);
                    JSONObject jObj1 = jArray.getJSONObject(rand1);
                    r1Text = jObj1.getString("name");
                    int rand2 = randProposition(proposition);
                    proposition.add(rand2);
                    JSONObject jObj2 = jArray.getJSONObject(rand2);
                    r2Text = jObj2.getString("name");

                    int rand3 = randProposition(proposition);
                    proposition.add(rand3);
                    JSONObject jObj3 = jArray.getJSONObject(rand3);
                    r3Text = jObj3.getString("name");


                    int rand4 = randProposition(proposition);
                    proposition.add(rand4);
                    JSONObject jObj4 = jArray.getJSONObject(rand4);
                    r4Text = jObj4.getString("name");


                    // next_i advances once per displayed question, so the tenth question leads to
                    // the finish screen.
                    next_i = current_i + 1;
                    r1 = findViewById(R.id.bt_r1);
                    r1.setText(r1Text);
                    r2 = findViewById(R.id.bt_r2);
                    r2.setText(r2Text);
                    r3 = findViewById(R.id.bt_r3);
                    r3.setText(r3Text);
                    r4 = findViewById(R.id.bt_r4);
                    r4.setText(r4Text);
                    // One button, chosen uniformly, is overwritten with the correct name. For
                    // example, rand 2 replaces r3's distractor, leaving three distractors visible.
                    int rand = (int) (Math.random() * 4);
                    switch (rand) {

                        case 0:
                            r1.setText(jObj.getString("name"));
                            good_response = r1;
                            break;

                        case 1:
                            r2.setText(jObj.getString("name"));
                            good_response = r2;
                            break;

                        case 2:
                            r3.setText(jObj.getString("name"));
                            good_response = r3;
                            break;

                        case 3:
                            r4.setText(jObj.getString("name"));
                            good_response = r4;
                            break;

                    }

                    // The correct name is copied here for checkResult's comparison.
                    good = findViewById(R.id.good);

                    good.setText(jObj.getString("name"));

                    // onZoomImage keeps this file name to open Big on the same image.
                    currentFile = jObj.getString("file");
                    bitmap = CUtils.getBitmapFromAsset(context, "img/" + jObj.getString("file") + ".png");

                    im.setImageBitmap(bitmap);

                    pDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // A result for this request code sends the player back to the level menu.
            case 45067:
                runBack();

        }

    }


    /**
     * Opens ProgressGame with only step, title, idc and idj, then closes the level. Both
     * onBackPressed and onActivityResult lead here.
     */
    private void runBack() {
        Intent setIntent = new Intent(this, ProgressGame.class);
        setIntent.putExtra("step", step);
        setIntent.putExtra("title", title);
        setIntent.putExtra("idc", idc);
        setIntent.putExtra("idj", idj);
        startActivity(setIntent);

        finish();
    }

}
