/*
 * Builds the category list at runtime, adding one coloured row for each category DbHelper counts
 * and inserting heading rows without click listeners after the third and eleventh categories. Row
 * colours cycle through eight colours, and row height and font size grow on screens at least 600
 * dp wide. Tapping one of the first three categories opens LevelActivity at once. A later category
 * instead shows a rate-the-app dialog until the "dontshowagain" preference is set, which happens
 * only after the store opens. GlobalVar's nlist is cleared on creation, restart and resume, and
 * both starting a quiz and pressing back finish this screen.
 */
package com.welvilia.science;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vungle.publisher.VunglePub;
import com.welvilia.quiz.gk.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends AppCompatActivity {
    /**
     * Supplies the category count and each title by its 1-based category number.
     */
    DbHelper db = new DbHelper(this);
    Context context;
    LinearLayout mainlayout, btn;
    SharedPreferences prefs;
    AutoResizeTextView tit;
    /**
     * Eight ARGB colours sharing the alpha cc, so rows are slightly translucent.
     */
    List<String> clrs = new ArrayList<>();

    final VunglePub vunglePub = VunglePub.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_category);
        prefs = getSharedPreferences("Data", Context.MODE_PRIVATE);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Copse.ttf");
        // density converts dp to pixels; for example, 1080 px at density 3.0 gives 360 dp, below
        // the 600 dp threshold, so the smaller row sizes are used.
        final float scale = getResources().getDisplayMetrics().density;
        float dpWidth = getResources().getDisplayMetrics().widthPixels / scale;
        mainlayout = findViewById(R.id.mainlayout);
        tit = findViewById(R.id.tit);
        tit.setTypeface(tf);
        clrs.add("#ccf46c68");
        clrs.add("#ccffc798");
        clrs.add("#cc6ca1e9");
        clrs.add("#cca961ff");
        clrs.add("#ccff8cca");
        clrs.add("#ccff9347");
        clrs.add("#ccff3c13");
        clrs.add("#ccb93d1b");
        // Index into clrs; it wraps to 0 after eight rows, so category 9 reuses the first colour.
        int j = 0;
        // Categories are numbered from 1 to catcount, matching the numbers getcattit expects; the
        // count is re-read on each pass of the loop condition.
        for (int i = 1; i <= db.catcount(); i++) {
            if (j >= 8) {
                j = 0;
            }
            LinearLayout mainbox = new LinearLayout(this);
            mainbox.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // View.generateViewId exists only from API 17, so older devices use GlobalVar's
            // generator.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mainbox.setId(GlobalVar.generateViewId());
            } else {
                mainbox.setId(View.generateViewId());
            }
            int rowHeight = 70;
            int fontSize = 36;
            if (dpWidth >= 600) {
                rowHeight = 100;
                fontSize = 42;
            }
            // The category number is kept in the tag because the changing loop variable cannot be
            // captured by the anonymous listener; the listener parses it back.
            mainbox.setTag(i);
            final int id_ = mainbox.getId();
            mainbox.setBackgroundColor(Color.parseColor(clrs.get(j)));
            AutoResizeTextView title = new AutoResizeTextView(this);
            // dp to px with rounding: 70 dp at density 2.75 gives 192.5 + 0.5 = 193 px.
            title.setHeight((int) (rowHeight * scale + 0.5f));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            title.setTypeface(tf);
            title.setGravity(Gravity.CENTER); // Could use LEFT too
            title.setTextColor(Color.WHITE);
            title.setText(db.getcattit(i));
            title.setPadding((int) (5 * scale + 0.5f), (int) (5 * scale + 0.5f), (int) (5 * scale + 0.5f), (int) (5 * scale + 0.5f));
            // Zero width with weight 1 makes the title fill the row's width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            title.setLayoutParams(lp);
            mainbox.addView(title);
            mainlayout.addView(mainbox, params);
            // The row is already attached to the content view, so this lookup returns the row just
            // added; btn is reassigned on every pass.
            btn = findViewById(id_);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = Integer.parseInt(view.getTag().toString());
                    // Categories 1 to 3 open without the rating prompt.
                    if (position <= 3) {
                        startQuiz(position);
                    } else {
                        boolean skipMessage = prefs.getBoolean("dontshowagain", false);
                        if (!skipMessage) {
                            // The dialog does not start the quiz, so after rating the user taps
                            // the category again.
                            showAlert();
                        } else {
                            startQuiz(position);
                        }
                    }
                }
            });
            // Only category rows advance the colour index; the heading rows don't use one.
            j++;
            // Heading after the third category; with fewer than three categories it is not added.
            if (i == 3) {
                // Bonus title
                LinearLayout bmainbox = new LinearLayout(this);
                bmainbox.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams bparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                AutoResizeTextView btitle = new AutoResizeTextView(this);
                btitle.setHeight((int) (rowHeight * scale + 0.5f));
                btitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                btitle.setTypeface(tf);
                btitle.setGravity(Gravity.CENTER); // Could use LEFT too
                btitle.setTextColor(Color.BLACK);
                btitle.setText(R.string.bonus);
                btitle.setPadding((int) (5 * scale + 0.5f), (int) (5 * scale + 0.5f), (int) (5 * scale + 0.5f), (int) (5 * scale + 0.5f));
                LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                btitle.setLayoutParams(blp);
                bmainbox.addView(btitle);
                mainlayout.addView(bmainbox, bparams);
            }
            // Heading after the eleventh category, added only when at least eleven categories
            // exist.
            if (i == 11) {
                // News title
                LinearLayout bmainbox = new LinearLayout(this);
                bmainbox.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams bparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                AutoResizeTextView btitle = new AutoResizeTextView(this);
                btitle.setHeight((int) (rowHeight * scale + 0.5f));
                btitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                btitle.setTypeface(tf);
                btitle.setGravity(Gravity.CENTER); // Could use LEFT too
                btitle.setTextColor(Color.BLACK);
                btitle.setText(R.string.news);
                btitle.setPadding((int) (5 * scale + 0.5f), (int) (5 * scale + 0.5f), (int) (5 * scale + 0.5f), (int) (5 * scale + 0.5f));
                LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                btitle.setLayoutParams(blp);
                bmainbox.addView(btitle);
                mainlayout.addView(bmainbox, bparams);
            }
        }
        GlobalVar.getInstance().nlist.clear();

    }

    /**
     * The positive button opens the store listing for R.string.app_pkg and stores "dontshowagain"
     * only if that succeeds; with no store it shows a toast and returns before saving, so the
     * prompt appears again.
     */
    public void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.unlock_message)
                .setTitle(R.string.unlock_title);
        builder.setPositiveButton("Rate Now!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SharedPreferences.Editor editor = prefs.edit();
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getString(R.string.app_pkg))));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "No app store found.", Toast.LENGTH_SHORT).show();
                    return;
                }
                editor.putBoolean("dontshowagain", true);
                editor.apply();
                dialog.dismiss();
            }
        });
        // Declining saves nothing, so the dialog shows again on the next tap of a later category.
        builder.setNegativeButton("No, Thanks", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Passes the category number as "CatId" and finishes this screen, removing it from the back
     * stack.
     */
    public void startQuiz(int CatId) {
        Intent intent = new Intent(this, LevelActivity.class);
        intent.putExtra("CatId", CatId);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onRestart() {
        GlobalVar.getInstance().nlist.clear();
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        vunglePub.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        vunglePub.onResume();
        GlobalVar.getInstance().nlist.clear();
    }

    /**
     * Back explicitly opens MainActivity and finishes this screen instead of relying on the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

    }
}
