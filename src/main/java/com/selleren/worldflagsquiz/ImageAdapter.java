/*
 * Feeds a grid with one cell per quiz step, reusing recycled cell views and filling each with the
 * step number, a bar whose height follows that step's score, and the score as a percentage. Cells
 * at or past the unlock limit are disabled, grayed and tagged "BLACK"; ProgressGame's click
 * listener reads that tag to ignore locked steps.
 */
package com.selleren.worldflagsquiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Grid adapter for quiz steps. Each cell shows a step number, a score bar and a percentage. Both
 * lists are read at the same position, so percentage needs at least as many entries as
 * steps, which sets the count.
 */
public class ImageAdapter extends BaseAdapter {
    private Context context;
    private final ArrayList<String> steps;
    private final ArrayList<String> percentage;
    /**
     * Number of unlocked steps: positions 0 to limit-1 are enabled, e.g. with 12 only steps 1 to
     * 12 can be played.
     */
    private int limit;
    private int percentageTotal;

    public ImageAdapter(Context context, ArrayList<String> steps, ArrayList<String> percentage, int limit) {
        this.context = context;
        this.steps = steps;
        this.percentage = percentage;
        this.limit = limit;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View gridView;
        // A recycled cell may carry another position's values, so every field below, including
        // enabled state and tag, is set again on each call.
        if (convertView == null) {
            gridView = inflater.inflate(R.layout.item_progress, null);
        } else {
            gridView = convertView;
        }

        TextView tv = gridView.findViewById(R.id.grid_item_label);
        tv.setText(steps.get(position));
        TextView textNum = gridView.findViewById(R.id.grid_item_num);
        textNum.setText(steps.get(position));

        TextView labelBlue = gridView.findViewById(R.id.grid_item_label_blue);
        // Bar height in pixels is the score times 10/7 with integer division, e.g. 70 gives 100
        // and 50 gives 71; a non-numeric entry throws NumberFormatException.
        int h = Integer.parseInt(percentage.get(position)) * 10 / 7;
        labelBlue.setHeight(h);
        labelBlue.setText("");

        TextView tvPercentage = gridView.findViewById(R.id.tv_percent);
        tvPercentage.setText(percentage.get(position) + "%");

        percentageTotal += Integer.parseInt(percentage.get(position));

        RelativeLayout relativeLayout = gridView.findViewById(R.id.grid_item);
        if (this.limit <= position) {
            relativeLayout.setEnabled(false);
            tv.setBackgroundResource(R.drawable.btn_gray);
            tv.setTag("BLACK");
        } else {
            relativeLayout.setEnabled(true);
            tv.setBackgroundResource(R.drawable.btn_red);
            tv.setTag("");
        }
        return gridView;
    }

    public int getCount() {
        return steps.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }
}
