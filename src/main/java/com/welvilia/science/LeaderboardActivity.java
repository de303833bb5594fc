/*
 * Lists one row per category under a "Leaderboards" title, using the category screen's layout, the
 * same eight-colour cycle and the same dp-based sizing, but without heading rows or any locking.
 * Each row's tag holds its category number, and a tap passes it as "CatId" to
 * LeaderboardFullActivity. This screen is not finished, so back returns to it. GlobalVar's nlist
 * is cleared on restart and pause.
 */
package com.welvilia.science;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardActivity extends AppCompatActivity {
    DbHelper db = new DbHelper(this);
    Context context;
    LinearLayout mainlayout, btn;
    SharedPreferences prefs;
    AutoResizeTextView tit;
    List<String> clrs = new ArrayList<>();
    final VunglePub vunglePub = VunglePub.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Reuses activity_category, which supplies the mainlayout and tit ids looked up below.
        setContentView(R.layout.activity_category);
        prefs = getSharedPreferences("Data", Context.MODE_PRIVATE);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Copse.ttf");
        final float dpScale = getResources().getDisplayMetrics().density;
        float dpWidth = getResources().getDisplayMetrics().widthPixels / dpScale;
        mainlayout = findViewById(R.id.mainlayout);
        tit = findViewById(R.id.tit);
        // Replaces the layout's title text.
        tit.setText("Leaderboards");
        tit.setTypeface(tf);
        clrs.add("#ccf46c68");
        clrs.add("#ccffc798");
        clrs.add("#cc6ca1e9");
        clrs.add("#cca961ff");
        clrs.add("#ccff8cca");
        clrs.add("#ccff9347");
        clrs.add("#ccff3c13");
        clrs.add("#ccb93d1b");
        // Colour index wraps after eight rows, so category 9 takes the first colour again.
        int j = 0;
        for (int i = 1; i <= db.catcount(); i++) {
            if (j >= 8) {
                j = 0;
            }
            LinearLayout mainbox = new LinearLayout(this);
            mainbox.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mainbox.setId(GlobalVar.generateViewId());
            } else {
                mainbox.setId(View.generateViewId());
            }
            int rowHeight = 70;
            int fontSize = 36;
            // Screens at least 600 dp wide get 100 dp rows and 42 sp text; others get 70 dp and 36
            // sp.
            if (dpWidth >= 600) {
                rowHeight = 100;
                fontSize = 42;
            }
            // The tag carries the category number to the listener, since the changing loop
            // variable cannot be captured.
            mainbox.setTag(i);
            final int id_ = mainbox.getId();
            mainbox.setBackgroundColor(Color.parseColor(clrs.get(j)));
            AutoResizeTextView title = new AutoResizeTextView(this);
            // dp to px with rounding, as in the category screen.
            title.setHeight((int) (rowHeight * dpScale + 0.5f));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            title.setTypeface(tf);
            title.setGravity(Gravity.CENTER); // Could use LEFT too
            title.setTextColor(Color.WHITE);
            title.setText(db.getcattit(i));
            title.setPadding((int) (5 * dpScale + 0.5f), (int) (5 * dpScale + 0.5f), (int) (5 * dpScale + 0.5f), (int) (5 * dpScale + 0.5f));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            title.setLayoutParams(lp);
            mainbox.addView(title);
            mainlayout.addView(mainbox, params);
            // The row is attached to the content view, so this lookup returns the row just added.
            btn = findViewById(id_);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = Integer.parseInt(view.getTag().toString());
                    openLeaderboard(position);
                }
            });
            j++;
        }

    }

    /**
     * Unlike startQuiz in the category screen, this does not finish, so back returns to the list.
     */
    public void openLeaderboard(int CatId) {
        Intent intent = new Intent(this, LeaderboardFullActivity.class);
        intent.putExtra("CatId", CatId);
        startActivity(intent);
    }

    @Override
    protected void onRestart() {
        GlobalVar.getInstance().nlist.clear();
        super.onRestart();
    }

    /**
     * nlist is cleared here on pause, whereas the category screen clears it on resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        vunglePub.onPause();
        GlobalVar.getInstance().nlist.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        vunglePub.onResume();
    }

}
