/*
 * Shows a category's global and country leaderboards, after making sure the player has a server
 * account and pushing the locally stored category score. onCreate reads the category id from the
 * intent. It then queues up to three AsyncTasks: account creation only when no account flag is
 * saved, score submission only when the summed score is positive, and the leaderboard fetch. These
 * tasks share the "Data" preferences and the CatId and totalScore fields. The tasks go through
 * sendRequest, which issues a GET and returns only the first line of the body. The fetch hands
 * that line back on the UI thread to updateLeaderboardUI, which parses it and appends rows under
 * the main layout before hiding the loading overlay.
 */
package com.welvilia.science;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vungle.publisher.VunglePub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardFullActivity extends AppCompatActivity {
    /**
     * Same "Data" preferences file that LevelActivity uses; it holds uid, accountCreated, username
     * and the per-level "L<levelId>P" scores read here.
     */
    SharedPreferences prefs;
    Typeface tf;
    FrameLayout loader;
    DbHelper db = new DbHelper(this);
    /**
     * CatId stays null only when the intent carries no extras; totalScore is set by syncScore on
     * the UI thread and read later by submitHighScore on a background thread.
     */
    Integer CatId,totalScore;
    LinearLayout main;
    TextView tit;
    /**
     * Singleton from the Vungle library; this activity only forwards its pause and resume
     * lifecycle to it.
     */
    final VunglePub vunglePub = VunglePub.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("Data", MODE_PRIVATE);
        tf = Typeface.createFromAsset(getAssets(), "fonts/Copse.ttf");
        setContentView(R.layout.activity_leaderboard_full);
        main=findViewById(R.id.mainlayout);
        loader=findViewById(R.id.progressBarHolder);
        tit=findViewById(R.id.tit);
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent, so an intent with extras but no CatId
        // gives category 0 rather than null.
        if (extras != null) {CatId = extras.getInt("CatId");}
        tit.setText(db.getcattit(CatId));
        // AsyncTask.execute queues tasks on one serial executor on API 11 and later, so the
        // account task finishes and saves uid before the score submission and leaderboard fetch
        // read uid from preferences. syncScore itself runs immediately in both branches; only the
        // task it starts waits in the queue.
        if(prefs.getBoolean("accountCreated",false)){
            //Account created already
            //Edit score in server (if any)
            syncScore();
        }else{
            //Account not yet created on server, create an account now
            new createAccount().execute();
            //sync score
            syncScore();
        }

        //get leaderboard data
        new getLeaderboard().execute();
    }

    //Update Leaderboard UI
    public void updateLeaderboardUI(String response){
        // Runs on the UI thread from getLeaderboard.onPostExecute. A null response from a failed
        // request adds nothing and just hides the loader. A missing key or empty array throws
        // JSONException, which also hides the loader but keeps any rows already added.
        try{
            if(response!=null) {
                // Expected shape: an object whose "Categories" array has, in its first element,
                // the "Top10" and "Top10C" row arrays plus the "Country" name used in the second
                // heading.
                JSONObject jb=new JSONObject(response);
                JSONArray ja=jb.getJSONArray("Categories");
                JSONObject jo=ja.getJSONObject(0);
                JSONArray t10=jo.getJSONArray("Top10");
                JSONArray t10c=jo.getJSONArray("Top10C");
                String ct=jo.getString("Country");
                LinearLayout lt=new LinearLayout(this);
                lt.setOrientation(LinearLayout.HORIZONTAL);
                // Heights such as 100 and 70 are raw pixels, not dp, so these rows are physically
                // smaller on denser screens.
                LinearLayout.LayoutParams tparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100);
                lt.setLayoutParams(tparams);
                AutoResizeTextView tit=new AutoResizeTextView(this);
                tit.setTypeface(tf);
                tit.setText("Global Leaderboard");
                LinearLayout.LayoutParams tp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                tit.setLayoutParams(tp);
                tit.setGravity(Gravity.CENTER);
                tit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                tit.setTextColor(Color.WHITE);
                lt.addView(tit);
                main.addView(lt);
                // A first entry with Rank 0 marks an empty board, and one placeholder row replaces
                // the list. An empty Top10 array makes getJSONObject(0) throw instead, which skips
                // the whole country section.
                if(t10.getJSONObject(0).getInt("Rank")==0){
                    LinearLayout ll=new LinearLayout(this);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    ll.setBackgroundResource(R.color.j1);
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 70);
                    ll.setLayoutParams(params);
                    AutoResizeTextView txt=new AutoResizeTextView(this);
                    txt.setTypeface(tf);
                    txt.setText("Be the first to reach here!");
                    LinearLayout.LayoutParams rp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    txt.setLayoutParams(rp);
                    txt.setGravity(Gravity.CENTER);
                    txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    txt.setTextColor(Color.WHITE);
                    ll.addView(txt);
                    main.addView(ll);
                }else {
                    for (int index = 0; index < t10.length(); index++) {
                        JSONObject data = t10.getJSONObject(index);
                        LinearLayout ll = new LinearLayout(this);
                        ll.setOrientation(LinearLayout.HORIZONTAL);
                        // The player's own row gets the j1 highlight. Other rows alternate two
                        // colors by index parity, so indexes 0, 2, 4 share one shade and 1, 3, 5
                        // the other, whether or not a highlighted row sits between them.
                        if (data.getBoolean("ItsMe")) {
                            ll.setBackgroundResource(R.color.j1);
                        } else {
                            if (index % 2 == 0) {
                                ll.setBackgroundColor(Color.parseColor("#bba961ff"));
                            } else {
                                ll.setBackgroundColor(Color.parseColor("#bbd9a1ff"));
                            }
                        }
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 70);
                        ll.setLayoutParams(params);
                        AutoResizeTextView rank = new AutoResizeTextView(this);
                        rank.setTypeface(tf);
                        // org.json's getString converts numeric values to text, so Rank and Points
                        // may arrive as JSON numbers.
                        rank.setText(data.getString("Rank"));
                        // Columns are rank at a fixed 70 px, name at weight 1.4, points at weight
                        // 1.0 and country at a fixed 60 px. The weighted columns split what
                        // remains: for example, 480 px left over gives name 280 px and points 200
                        // px.
                        LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(70, LinearLayout.LayoutParams.MATCH_PARENT);
                        rank.setLayoutParams(rp);
                        rank.setGravity(Gravity.CENTER);
                        rank.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                        rank.setTextColor(Color.WHITE);
                        ll.addView(rank);
                        AutoResizeTextView name = new AutoResizeTextView(this);
                        name.setTypeface(tf);
                        name.setText(data.getString("Name"));
                        LinearLayout.LayoutParams np = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.4f);
                        name.setLayoutParams(np);
                        name.setGravity(Gravity.CENTER);
                        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                        name.setTextColor(Color.WHITE);
                        ll.addView(name);
                        AutoResizeTextView point = new AutoResizeTextView(this);
                        point.setTypeface(tf);
                        point.setText(data.getString("Points"));
                        LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                        point.setLayoutParams(pp);
                        point.setGravity(Gravity.CENTER);
                        point.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                        point.setTextColor(Color.YELLOW);
                        ll.addView(point);
                        AutoResizeTextView country = new AutoResizeTextView(this);
                        country.setTypeface(tf);
                        country.setText(data.getString("Country"));
                        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(60, LinearLayout.LayoutParams.MATCH_PARENT);
                        country.setLayoutParams(cp);
                        country.setGravity(Gravity.CENTER);
                        country.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                        country.setTextColor(Color.WHITE);
                        ll.addView(country);
                        main.addView(ll);
                    }
                }

                LinearLayout ltc=new LinearLayout(this);
                ltc.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams tcparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100);
                ltc.setLayoutParams(tcparams);
                AutoResizeTextView titc=new AutoResizeTextView(this);
                titc.setTypeface(tf);
                // The heading is built from the response's Country value, e.g. "Brazil" gives
                // "Brazil Leaderboard".
                titc.setText(ct+" Leaderboard");
                LinearLayout.LayoutParams cp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                titc.setLayoutParams(cp);
                titc.setGravity(Gravity.CENTER);
                titc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                titc.setTextColor(Color.WHITE);
                ltc.addView(titc);
                main.addView(ltc);
                // Same empty-board rule as the global list, applied to the country rows.
                if(t10c.getJSONObject(0).getInt("Rank")==0){
                    LinearLayout ll=new LinearLayout(this);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    ll.setBackgroundResource(R.color.j1);
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 70);
                    ll.setLayoutParams(params);
                    AutoResizeTextView txt=new AutoResizeTextView(this);
                    txt.setTypeface(tf);
                    txt.setText("Be the first to reach here!");
                    LinearLayout.LayoutParams rp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    txt.setLayoutParams(rp);
                    txt.setGravity(Gravity.CENTER);
                    txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    txt.setTextColor(Color.WHITE);
                    ll.addView(txt);
                    main.addView(ll);
                }else {
                    // Country rows repeat the global layout without the country column, so the
                    // weighted name and points columns also share the width that column would have
                    // used.
                    for (int index = 0; index < t10c.length(); index++) {
                        JSONObject data = t10c.getJSONObject(index);
                        LinearLayout ll = new LinearLayout(this);
                        ll.setOrientation(LinearLayout.HORIZONTAL);
                        if (data.getBoolean("ItsMe")) {
                            ll.setBackgroundResource(R.color.j1);
                        } else {
                            if (index % 2 == 0) {
                                ll.setBackgroundColor(Color.parseColor("#bba961ff"));
                            } else {
                                ll.setBackgroundColor(Color.parseColor("#bbd9a1ff"));
                            }
                        }
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 70);
                        ll.setLayoutParams(params);
                        AutoResizeTextView rank = new AutoResizeTextView(this);
                        rank.setTypeface(tf);
                        rank.setText(data.getString("Rank"));
                        LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(70, LinearLayout.LayoutParams.MATCH_PARENT);
                        rank.setLayoutParams(rp);
                        rank.setGravity(Gravity.CENTER);
                        rank.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                        rank.setTextColor(Color.WHITE);
                        ll.addView(rank);
                        AutoResizeTextView name = new AutoResizeTextView(this);
                        name.setTypeface(tf);
                        name.setText(data.getString("Name"));
                        LinearLayout.LayoutParams np = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.4f);
                        name.setLayoutParams(np);
                        name.setGravity(Gravity.CENTER);
                        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                        name.setTextColor(Color.WHITE);
                        ll.addView(name);
                        AutoResizeTextView point = new AutoResizeTextView(this);
                        point.setTypeface(tf);
                        point.setText(data.getString("Points"));
                        LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                        point.setLayoutParams(pp);
                        point.setGravity(Gravity.CENTER);
                        point.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                        point.setTextColor(Color.YELLOW);
                        ll.addView(point);
                        main.addView(ll);
                    }
                }
            }
            // Reached on success and on a null response; the catch below hides the overlay on
            // parse failures too.
            loader.setVisibility(View.GONE);
        }catch (JSONException e){e.printStackTrace();loader.setVisibility(View.GONE);}
    }

    //Sync Score
    public void syncScore(){
        //sync score if any
        totalScore=0;
        // Sums the stored score of each level in the category, looked up by its level id; a level
        // never scored counts as 0. Example: levels with ids 7 and 8 storing 30 and 45 give
        // totalScore 75. levelcount is re-queried on every iteration.
        for(int i=1;i<=db.levelcount(CatId);i++){
            totalScore=totalScore+prefs.getInt("L"+db.getLID(CatId,i)+"P",0);
        }
        // Nothing is sent while the sum is 0, so a category that has never been scored makes no
        // request.
        if(totalScore>0){
            new submitHighScore().execute();
        }
    }

    //Send Request
    private String sendRequest(String myurl) throws IOException {
        // Called only from the background tasks, since network I/O on the main thread throws
        // NetworkOnMainThreadException.
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(myurl);
            conn = (HttpURLConnection) url.openConnection();
            // Read timeout 10 s and connect timeout 15 s; exceeding either throws an IOException,
            // which the calling task catches and logs.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            // The status code is only logged. For statuses of 400 and up, getInputStream throws
            // IOException, so the caller sees a failure rather than the error body.
            int response = conn.getResponseCode();
            Log.d("jjj", "The response is: " + response);
            is = conn.getInputStream();
            // Read the first line of the response
            String contentAsString = readIt(is);
            Log.d("jjj", "The response is: " + contentAsString);
            return contentAsString;
        // Makes sure that the InputStream is closed after the app is
        // finished using it.
        } finally {
            // finally runs on both the return and an exception, closing the stream and releasing
            // the connection.
            if (is != null) {
                is.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads only up to the first line break, so the server's JSON must fit on one line. It returns
     * null for an empty body. Bytes are decoded with the platform default charset, and the stream
     * is closed by sendRequest, not here.
     */
    public String readIt(InputStream stream) throws IOException, UnsupportedEncodingException {
        InputStreamReader isReader = new InputStreamReader(stream);
        BufferedReader br = new BufferedReader(isReader);
        String data = br.readLine();
        return data;
    }

    //create user account
    private class createAccount extends AsyncTask<Void, Void, Void> {
        /**
         * Registers the player on the server. Without an active network it does nothing, leaving
         * accountCreated false so the next onCreate tries again.
         */
        @Override
        protected Void doInBackground(Void... params) {
            Context c = getApplicationContext();
            ConnectivityManager connMgr=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo=connMgr.getActiveNetworkInfo();
            if(networkInfo!=null && networkInfo.isConnected()) {
                try {
                    // URLEncoder uses form encoding, where a space becomes '+'. Replacing that
                    // with %20 keeps the space in a URL path segment, e.g. "Quiz Fan" becomes
                    // "Quiz%20Fan". A player with no saved username is sent as "Unknown Player".
                    String uname = URLEncoder.encode(prefs.getString("username", "Unknown Player"), "utf-8").replace("+", "%20");
                    // Region is the country code of the device's current locale.
                    String Region =c.getResources().getConfiguration().locale.getCountry();
                    String url = "http://www.quizserver.example/gkquizAndroid/api/createAccount/" + uname + "/" + Region + "/";
                    Log.e("jjj", url);
                    String response = sendRequest(url);
                    //result processing
                    try {
                        // Wrapping the body as {"Data": ...} lets JSONObject parse a response
                        // whose top level is an array; only the array's first element is read.
                        String js = "{\"Data\":" + response + "}";
                        JSONObject jb = new JSONObject(js);
                        JSONArray arr = jb.getJSONArray("Data");
                        JSONObject jo = arr.getJSONObject(0);
                        // uid and the account flag are saved only when error is false. apply
                        // updates the in-memory preferences at once, so tasks queued after this
                        // one already see the uid.
                        if (!jo.getBoolean("error")) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("uid", jo.getString("uid"));
                            editor.putBoolean("accountCreated", true);
                            editor.apply();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e){e.printStackTrace();}

            }
            return null;
        }
    }
    //submit user highscore
    private class submitHighScore extends AsyncTask<Void, Void, Void> {
        /**
         * Sends uid, category id and totalScore as path segments. The reply is ignored and
         * failures are only logged, so the score is sent again the next time this screen opens
         * with a positive total.
         */
        @Override
        protected Void doInBackground(Void... params) {
            ConnectivityManager connMgr=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo=connMgr.getActiveNetworkInfo();
            if(networkInfo!=null && networkInfo.isConnected()) {
                try {
                    String uid = prefs.getString("uid","");
                    // totalScore was set by syncScore on the UI thread before this task was
                    // queued; nothing else in this class changes it.
                    String url = "http://www.quizserver.example/gkquizAndroid/api/addScore/" + uid+ "/" + CatId+"/"+totalScore+"/";
                    sendRequest(url);
                } catch (IOException e){e.printStackTrace();}

            }
            return null;
        }
    }
    //get Leaderboard
    private class getLeaderboard extends AsyncTask<Void, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background step finishes. It stays null if the request fails.
         */
        String response;
        @Override
        protected Void doInBackground(Void... params) {
            //background
            try {
                // Unlike the other tasks, this one checks no connectivity; offline, sendRequest
                // throws IOException and response stays null.
                Context c = getApplicationContext();
                String uid = prefs.getString("uid","");
                String Region=c.getResources().getConfiguration().locale.getCountry();
                String url = "http://www.quizserver.example/gkquizAndroid/api/getLeaderboardByCatId/" +uid+"/"+CatId+"/"+Region+"/";
                response = sendRequest(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread, so updateLeaderboardUI can add views directly.
            updateLeaderboardUI(response);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with vunglePub.onResume in onResume below.
        vunglePub.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        vunglePub.onResume();
    }
}
