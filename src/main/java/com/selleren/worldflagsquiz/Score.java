/*
 * Counts correct and wrong answers in one game session, turns them into a percentage and stores it
 * per step in a JSON file handled by FileInternal. The stored object has a "score" array whose
 * index i holds an object with the single key i+1 mapped to that step's percentage. addScore
 * writes entries in that layout, and getScoreGame and getTotalScore read them back. addScore and
 * betterGame divide by win+lose, so at least one answer must be counted first.
 */
package com.selleren.worldflagsquiz;

import android.content.Context;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Score {
    private int win = 0;
    private int lose = 0;
    private FileInternal fileInternal = null;

    public Score(Context context, String strTitle) {
        this.fileInternal = new FileInternal(context, strTitle);
    }

    public void setWin() {
        this.win++;
    }

    public void setLose() {
        this.lose++;
    }

    public int getWin() {
        return this.win;
    }

    public int getLose() {
        return this.lose;
    }

    public String getResult() {
        int score = 0;
        if (!(this.win == 0 && this.lose == 0)) {
            // Integer percentage rounded down, e.g. 3 wins and 1 loss give 300/4 = 75; with no
            // answers it stays 0.
            score = (this.win * 100) / (this.win + this.lose);
        }
        return "True: " + this.win + " | False: " + this.lose + " (" + score + "%)";
    }

    public void saveScore(int idQuiz) {
        // An id of 0 would map to array index -1, so it is skipped.
        if (idQuiz != 0) {
            try {
                addScore(this.fileInternal.getJson(), idQuiz);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    public void addScore(String json, int idQuiz) throws JSONException {
        int round = (this.win * 100) / (this.win + this.lose);
        JSONObject jObj = null;
        // Quiz n goes to array index n-1, so quiz 3 with 2 wins out of 4 puts {"3": 50} at index
        // 2, replacing any earlier entry there.
        int idJson = idQuiz - 1;
        JSONArray jArr;
        if (json == null || json.isEmpty()) {
            jObj = new JSONObject();
            jArr = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put(String.valueOf(idQuiz), round);
                jArr.put(idJson, obj);
                jObj.put("score", jArr);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        } else {
            try {
                jObj = new JSONObject(json);
                jArr = jObj.getJSONArray("score");
                JSONObject obj = new JSONObject();
                obj.put(String.valueOf(idQuiz), round);
                jArr.put(idJson, obj);
                jObj.put("score", jArr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // If the stored text could not be parsed, jObj is still null and requireNonNull throws
        // NullPointerException instead of writing.
        this.fileInternal.setJson(Objects.requireNonNull(jObj).toString());
    }

    public boolean betterGame(int score) {
        // True only when this session's percentage strictly beats the given score, e.g. 75 against
        // 75 is false.
        return 100 * this.win / (this.win + this.lose) > score;
    }

    public int getScoreGame(int idQuiz) {
        int score = 0;
        try {
            JSONObject jObj = new JSONObject(this.fileInternal.getJson());
            JSONArray jArray = jObj.getJSONArray("score");

            // A missing step or an unreadable file is logged and yields 0.
            JSONObject obj = jArray.getJSONObject(idQuiz - 1);
            score = obj.getInt(String.valueOf(idQuiz));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return score;
    }

    public int getTotalScore() {
        int totalScore = 0;

        try {
            JSONObject jObj = new JSONObject(this.fileInternal.getJson());
            JSONArray jArray = jObj.getJSONArray("score");

            // Sums the percentages of every stored step, e.g. steps at 80 and 60 return 140.
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject obj = jArray.getJSONObject(i);
                totalScore += obj.getInt(String.valueOf(i + 1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return totalScore;
    }
}
