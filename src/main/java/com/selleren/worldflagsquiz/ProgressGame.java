/*
 * Shows the per-step scores of one quiz category as a grid and starts the game for a chosen
 * unlocked step. onCreate takes the category from the intent extras or falls back to defaults. It
 * then loads the category's score JSON from internal storage, and on first run seeds it from a
 * bundled asset together with a new progress file, before calling init. init reads the unlock
 * limit and the scores, raises and saves the limit by one group when the average clears the
 * threshold, and binds ImageAdapter to the grid. The dialogs send the player either to Wi-Fi
 * settings or back to MainActivity through runHome.
 */
package com.selleren.worldflagsquiz;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressGame extends AppCompatActivity {
    final Context context = this;
    String title;
    String idc;
    String idj;
    int lastQuiz;
    String strTitle;
    int percent;
    /**
     * Average score in percent needed to unlock more steps; limitGroup is how many steps each
     * unlock adds.
     */
    private final int limitPercent = 50;
    private final int limitGroup = 12;
    int limit;
    ProgressDialog pDialog;
    String json = null;
    String jsonProgress = null;
    GridView gridView;
    /**
     * list holds each step's score as text and items its step number, index for index, as
     * ImageAdapter reads them.
     */
    ArrayList<String> list = null;
    ArrayList<String> items = null;
    FileInternal progress;
    FileInternal score;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_game);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Data ....");
        pDialog.setCancelable(false);
        pDialog.show();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.title = bundle.getString("title");
            this.idc = bundle.getString("idc");
            this.idj = bundle.getString("idj");

            // Spaces become underscores because the title also names the .score and .progress
            // files.
            this.strTitle = this.title.replace(" ", "_");
        } else {
            this.title = "quiz";
            this.idc = "1";
            this.idj = "1";

            this.strTitle = "quiz";
        }
        this.score = new FileInternal(this, this.strTitle + ".score");
        this.progress = new FileInternal(this, this.strTitle + ".progress");
        this.json = this.score.getJson();
        // An empty score file means first run: the asset supplies the initial scores and a freshly
        // created progress record is written next to them.
        if (this.json.equals("")) {
            String dataq = CUtils.getFileFromAssets(this, "quiz/meta/mega.json");
            if (this.score.isJSONObjValid(dataq)) {
                this.json = dataq;
                this.score.setJson(dataq);
                this.progress.setJson(this.progress.createJsonProgress());
                init();
            } else {
                dialogShow("We had a problem.\nPlease try again.", "Internal error : ");
            }
            pDialog.dismiss();
        } else {
            if (this.score.isJSONObjValid(this.json)) {
                init();
            } else {
                // Clearing the unreadable score file makes the next launch take the first-run
                // branch and reload the asset.
                this.score.setJson("");
                dialogShow("Step has been reinitialized.\nPlease try again.", "Internal error");
            }
            pDialog.dismiss();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                runHome();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        runHome();
    }

    private void runHome() {
        Intent setIntent = new Intent(this, MainActivity.class);
        // CLEAR_TOP returns to the MainActivity already in the back stack instead of stacking
        // another copy.
        setIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(setIntent);
        finish();
    }

    private void init() {
        try {
            this.jsonProgress = this.progress.getJson();
            // Any JSONException skips the rest of this block, so the grid is still built with
            // whatever limit and lists were set before the failure.
            JSONObject json_limit = new JSONObject(this.jsonProgress);
            this.limit = json_limit.getInt("limit");
            JSONObject jObj = new JSONObject(this.json);
            this.list = new ArrayList<>();
            this.items = new ArrayList<>();
            JSONArray array = jObj.getJSONArray("score");
            if (array != null) {
                this.lastQuiz = array.length();
                for (int i = 0; i < this.lastQuiz; i++) {
                    JSONObject obj = array.getJSONObject(i);

                    // Array entry i holds step i+1 under the key "i+1", e.g. index 0 is {"1": 80};
                    // percent accumulates the sum of all step scores.
                    this.items.add(i, String.valueOf(i + 1));
                    this.list.add(String.valueOf(obj.getInt(String.valueOf(i + 1))));
                    this.percent += Integer.parseInt(this.list.get(i));
                }
            }
            // Unlock the next group of quizzes once the average score reaches the threshold
            int av = this.percent / this.limit;
            // The sum covers all steps but is divided by the current limit, not by the step count.
            // For example, limit 12 with scores summing to 720 gives 60, which passes 50 and
            // raises the limit to 24, both in the file and in memory.
            if (av >= this.limitPercent) {
                json_limit.put("limit", this.limit + this.limitGroup);
                this.progress.setJson(json_limit.toString());
                this.limit += this.limitGroup;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        this.gridView = findViewById(R.id.grid_progress);
        // The adapter gets the possibly raised limit, so a newly unlocked group shows as playable
        // at once.
        this.gridView.setAdapter(new ImageAdapter(this, this.items, this.list, this.limit));
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView v = view.findViewById(R.id.grid_item_label);
                TextView tvPercentage = view.findViewById(R.id.tv_percent);
                // The tag set by ImageAdapter marks locked cells; taps on them do nothing.
                if (!"BLACK".equals(v.getTag())) {
                    Intent intent = new Intent(ProgressGame.this, Game.class);
                    // The tapped cell's own text supplies the step number and its score, with the
                    // "%" stripped before parsing.
                    int valPercentage = Integer.parseInt(tvPercentage.getText().toString().replace("%", ""));
                    intent.putExtra("title", ProgressGame.this.title);
                    intent.putExtra("step", Integer.valueOf(v.getText().toString()));
                    intent.putExtra("idc", ProgressGame.this.idc);
                    intent.putExtra("idj", ProgressGame.this.idj);
                    intent.putExtra("scoreGame", valPercentage);
                    // scoreLevel is the summed score of all steps from init, not an average.
                    intent.putExtra("scoreLevel", ProgressGame.this.percent);
                    intent.putExtra("lastQuiz", ProgressGame.this.lastQuiz);
                    ProgressGame.this.startActivity(intent);
                    // This activity is finished so it leaves the back stack once the game starts.
                    ProgressGame.this.finish();
                }
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used when dialogQuestion opens Wi-Fi settings, so coming back
        // from settings goes home.
        if (requestCode == 45067) {
            runHome();
        }
    }

    /**
     * Both buttons first hide the loading dialog if it is still showing; Settings then opens Wi-Fi
     * settings for a result, and Cancel goes home.
     */
    public void dialogQuestion(String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(title);

        builder.setMessage(message).setCancelable(false).setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int id) {
                if (ProgressGame.this.pDialog.isShowing()) {
                    ProgressGame.this.pDialog.dismiss();
                }
                Intent intentSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
                ProgressGame.this.startActivityForResult(intentSettings, 45067);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int id) {
                if (ProgressGame.this.pDialog.isShowing()) {
                    ProgressGame.this.pDialog.dismiss();
                }
                ProgressGame.this.runHome();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Non-cancelable dialog whose only button leaves for MainActivity.
     */
    public void dialogShow(String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(title);

        builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int id) {
                ProgressGame.this.runHome();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
