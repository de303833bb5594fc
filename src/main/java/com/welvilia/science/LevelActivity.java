/*
 * Lists every level of the chosen category as a colored row with a star and any saved score, and
 * starts the quiz for a level once it is unlocked. onCreate builds the rows from DbHelper queries
 * and the "Data" preferences. In those preferences, a true "L<levelId>" flag gives that level a
 * full star and unlocks the next level, and "L<levelId>P" holds its score. Tapping a row either
 * launches QuizActivity through startQuiz, which seeds the shared question order in GlobalVar, or
 * opens the locked-level dialog from showAlert. Several lifecycle callbacks clear that shared list
 * so indexes from an earlier run never mix into the next quiz.
 */
package com.welvilia.science;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vungle.publisher.VunglePub;
import com.welvilia.quiz.gk.QuizActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LevelActivity extends AppCompatActivity {
    Integer CatId,LID;
    LinearLayout mainlayout,btn;
    AutoResizeTextView select,point;
    SharedPreferences prefs;
    DbHelper db=new DbHelper(this);
    /**
     * Ten row backgrounds, cycled through by the index j in onCreate.
     */
    List<String> clrs = new ArrayList<String>();
    Integer totalScore=0;
    final VunglePub vunglePub = VunglePub.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_level);

        prefs = getSharedPreferences("Data", MODE_PRIVATE);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Copse.ttf");

        // density converts dp to px; widthDp is the screen width in dp and is compared with 600 to
        // pick larger sizes on wide screens.
        float scale = getResources().getDisplayMetrics().density;
        float widthDp = getResources().getDisplayMetrics().widthPixels / scale;

        mainlayout = findViewById(R.id.mainlayout);
        select= findViewById(R.id.title);
        point= findViewById(R.id.points);
        select.setTypeface(tf);
        point.setTypeface(tf);

        //Defining Array of Colors
        clrs.add("#aaf46c68");
        clrs.add("#aaffc798");
        clrs.add("#aa6ca1e9");
        clrs.add("#aaa961ff");
        clrs.add("#aaff8cca");
        clrs.add("#aaff9347");
        clrs.add("#aaff3c13");
        clrs.add("#aab93d1b");
        clrs.add("#aa3E2723");
        clrs.add("#aa212121");


        int j = 0,pointHeight,rowHeight,fontSize;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            CatId = extras.getInt("CatId");
        }

        //set title
        select.setText(db.getcattit(CatId));

        //Making Dynamic LinkArea
        for(int i=1;i<=db.levelcount(CatId);i++,j++){
            // j wraps at 10 so the colors repeat: levels 1 to 10 use colors 0 to 9, and level 11
            // uses color 0 again.
            if(j>=10){j=0;}

            //Creating root layout
            LinearLayout mainbox=new LinearLayout(LevelActivity.this);
            mainbox.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            //Creating an ID
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1){
                mainbox.setId(GlobalVar.generateViewId());
            }else{
                mainbox.setId(View.generateViewId());
            }

            if(widthDp>=600){
                pointHeight=30;
                rowHeight=100;
                fontSize=42;
            }else{
                pointHeight=25;
                rowHeight=70;
                fontSize=36;
            }

            LID=db.getLID(CatId,i);

            mainbox.setTag(i);

            int id_=mainbox.getId();

            mainbox.setBackgroundColor(Color.parseColor(clrs.get(j)));

            AutoResizeTextView title=new AutoResizeTextView(LevelActivity.this);
            // Converts dp to pixels with rounding: at density 2.0, 70 dp becomes (int) 140.5,
            // which is 140 px.
            title.setHeight((int) (rowHeight * scale + 0.5f));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize);
            title.setTypeface(tf);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.WHITE);
            title.setText(db.getleveltit(LID));
            title.setPadding((int) (5 * scale + 0.5f),(int) (5 * scale + 0.5f),(int) (5 * scale + 0.5f),(int) (5 * scale + 0.5f));
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
            title.setLayoutParams(lp);

            //To make Star box
            LinearLayout sbox=new LinearLayout(LevelActivity.this);
            sbox.setOrientation(LinearLayout.VERTICAL);
            sbox.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams sparams=new LinearLayout.LayoutParams((int) (rowHeight * scale + 0.5f), (int) (rowHeight * scale + 0.5f));
            sbox.setBackgroundResource(R.color.wt);
            LinearLayout.LayoutParams iparams=new LinearLayout.LayoutParams((int) ((rowHeight - pointHeight) * scale + 0.5f), (int) ((rowHeight - pointHeight) * scale + 0.5f));

            ImageView starimg=new ImageView(LevelActivity.this);
            starimg.setLayoutParams(iparams);
            starimg.setPadding((int) (3 * scale + 0.5f),(int) (3 * scale + 0.5f),(int) (3 * scale + 0.5f),(int) (3 * scale + 0.5f));

            // Full star when this level's flag is set. Half star, meaning playable, for level 1 or
            // when the previous level's flag is set. Empty star otherwise. The previous level is
            // taken as LID minus one, so this rule and the click rule rely on a category's level
            // ids being consecutive.
            if(prefs.getBoolean("L"+LID,false)){
                starimg.setImageResource(R.drawable.starfull);
            }else if(i==1){
                starimg.setImageResource(R.drawable.starhalf);
            }else if(prefs.getBoolean("L"+(LID.intValue()-1),false)){
                starimg.setImageResource(R.drawable.starhalf);
            }else{
                starimg.setImageResource(R.drawable.starempty);
            }

            starimg.setScaleType(ImageView.ScaleType.FIT_CENTER);

            sbox.addView(starimg);

            // Only levels with a stored score add to totalScore and get a score label; checking
            // contains means a level never played shows no 0.
            if(prefs.contains("L"+LID+"P")){
                totalScore=totalScore+prefs.getInt("L"+LID+"P",0);
                // This local shadows the point field; the header total set after the loop goes to
                // the field.
                AutoResizeTextView point=new AutoResizeTextView(LevelActivity.this);
                point.setHeight((int) (pointHeight * scale + 0.5f));
                point.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);
                point.setTypeface(tf);
                point.setGravity(Gravity.CENTER);
                point.setTextColor(Color.WHITE);
                int score=prefs.getInt("L" + LID + "P", 0);
                point.setText("" + score);
                LinearLayout.LayoutParams plp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (pointHeight * scale + 0.5f));
                point.setLayoutParams(plp);
                sbox.addView(point);
            }

            mainbox.addView(title);
            mainbox.addView(sbox,sparams);

            mainlayout.addView(mainbox,params);

            // Finds the row just added, which is the same view as mainbox.
            btn=findViewById(id_);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag holds the row's 1-based level position, set when the row was built.
                    int position=Integer.parseInt(view.getTag().toString());
                    if(position==1){
                        startQuiz(1);
                    }else {
                        // Same unlock rule as the half star: level 1 is always open, and any other
                        // level needs the flag of the previous level id.
                        if(prefs.getBoolean("L"+ (db.getLID(CatId,position).intValue()-1),false)){
                            startQuiz(position);
                        }else{
                            showAlert();
                        }
                    }
                }
            });
        }
        // Cleared so that startQuiz, which only appends, starts from an empty list.
        GlobalVar.getInstance().nlist.clear();
        point.setText("Level Score : " + totalScore);
    }
    public void showAlert(){
        // Create an alert builder
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(LevelActivity.this);
        // set the message and title
        builder.setMessage(R.string.dialog_message)
                .setTitle(R.string.dialog_title);
        // An empty handler is enough, because AlertDialog dismisses itself when a button is
        // pressed.
        builder.setNeutralButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Resets the shared score and builds a shuffled order of question indexes 0 to n-1, where n is
     * the level's row count; 3 rows give a random permutation of 0, 1, 2. finish then removes this
     * screen.
     */
    public void startQuiz(int lvl){
        int li=db.getLID(CatId,lvl);
        GlobalVar.getInstance().score=0;
        for(int i=0;i<db.rowcount(li);i++){GlobalVar.getInstance().nlist.add(i);}
        Collections.shuffle(GlobalVar.getInstance().nlist);
        GlobalVar.getInstance().r=0;
        // Passes the category, the level's 1-based position and its database level id as
        // questionID.
        Intent intent = new Intent(LevelActivity.this, QuizActivity.class);
        intent.putExtra("CatId", CatId);
        intent.putExtra("LINDEX", lvl);
        intent.putExtra("questionID", li);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onRestart() {
        // Clearing here and in onResume discards indexes left over from an earlier quiz.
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
    @Override
    public void onBackPressed(){
        // Back always opens CategoryActivity explicitly and closes this screen, whatever lies
        // below it in the back stack.
        Intent intent = new Intent(LevelActivity.this, CategoryActivity.class);
        startActivity(intent);
        finish();
    }
}
