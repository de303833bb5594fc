/*
 * Shows an about screen whose rows open an email composer for feedback or bug reports, open the
 * app's store listing or a store search, open the help screen, or start an in-app purchase that
 * removes ads. On creation it starts billing setup asynchronously, and the inventory is queried
 * only after setup succeeds. A successful purchase of ITEM_SKU triggers another inventory query.
 * On success that query stores whether the item is owned as the "premium" preference in the "Data"
 * file and in GlobalVar's unlocked field; on failure it sets unlocked to false. The ad library
 * instance is paused and resumed with the activity.
 */
package com.welvilia.science;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilia.science.util.IabHelper;
import com.welvilia.science.util.IabResult;
import com.welvilia.science.util.Inventory;
import com.welvilia.science.util.Purchase;
import com.vungle.publisher.VunglePub;

public class AboutActivity extends Activity {
    /**
     * Opened on the "Data" file, the same preferences name CategoryActivity reads its
     * "dontshowagain" flag from; here it receives the "premium" flag.
     */
    SharedPreferences prefs;
    final VunglePub vunglePub = VunglePub.getInstance();
    TextView feedback, rate, help, bug, other, removead;
    /**
     * Created in onCreate; the remove-ad click handler and CheckUnlock both call it, so they rely
     * on onCreate having run first.
     */
    IabHelper mHelper;
    /**
     * Product id used in three places: to start the purchase, to recognise the finished purchase,
     * and to look the item up in the inventory.
     */
    static final String ITEM_SKU = "com.welvilia.quiz.gk.removead";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        prefs = getSharedPreferences("Data", Context.MODE_PRIVATE);
        feedback = findViewById(R.id.feedback);
        rate = findViewById(R.id.rate);
        help = findViewById(R.id.help);
        bug = findViewById(R.id.bug);
        other = findViewById(R.id.other);
        removead = findViewById(R.id.removead);
        // The key comes from a string resource and is handed to IabHelper unchanged.
        String base64EncodedPublicKey = getString(R.string.app_lic_key);
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        // Setup runs asynchronously, so the inventory query is started from this callback and runs
        // only after setup reports success; a failed setup is just logged.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d("xxx", "In-app Billing setup failed: " + result);
                } else {
                    // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                    Log.d("xxx", "In-app Billing is set up OK");
                    CheckUnlock();
                }

            }
        });
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto Uri limits the matching apps to email clients; only
                // the subject and chooser title differ from the bug-report row.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "feedback@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for Extreme GK Quiz [Android]");
                startActivity(Intent.createChooser(emailIntent, "Send feedback..."));
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market scheme is handled by an installed store app; with none, startActivity
                // throws ActivityNotFoundException, which is turned into a toast instead of a
                // crash.
                String link = "market://details?id=com.welvilia.quiz.gk";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(AboutActivity.this, "No app store found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, HelpActivity.class);
                startActivity(intent);
            }
        });
        bug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "feedback@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Bug Report for Extreme GK [Android]");
                startActivity(Intent.createChooser(emailIntent, "Send bug report..."));
            }
        });
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same store handling as the rate row, but it opens a store search instead of a
                // single listing.
                String link = "market://search?q=Damtech%20Designs";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(AboutActivity.this, "No app store found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        removead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 10001 is the request code for the purchase result and "removead" is passed as
                // the payload string; the outcome arrives in mPurchaseFinishedListener.
                mHelper.launchPurchaseFlow(AboutActivity.this, ITEM_SKU, 10001, mPurchaseFinishedListener, "removead");
            }
        });

    }

    /**
     * Starts an asynchronous inventory query whose result is handled by
     * mReceivedInventoryListener; called after billing setup and after a matching purchase.
     */
    public void CheckUnlock() {
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
    }

    /**
     * A failed purchase changes nothing; a successful one for ITEM_SKU triggers a fresh inventory
     * query, so the unlock state is set by the inventory listener, and other SKUs are ignored.
     */
    IabHelper.OnIabPurchaseFinishedListener
            mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result,
                                          Purchase purchase) {
            if (result.isFailure()) {
                return;
            } else if (purchase.getSku().equals(ITEM_SKU)) {
                CheckUnlock();
            }

        }
    };
    IabHelper.QueryInventoryFinishedListener
            mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            SharedPreferences.Editor editor = prefs.edit();

            // On a failed query, GlobalVar's unlocked field is set to false.
            if (result.isFailure()) {
                // Handle failure
                editor.putBoolean("premium", false);
                GlobalVar.getInstance().unlocked=false;
            } else {
                // The owned state of ITEM_SKU is stored as "premium" and copied into GlobalVar's
                // unlocked field.
                editor.putBoolean("premium", inventory.hasPurchase(ITEM_SKU));
                GlobalVar.getInstance().unlocked=inventory.hasPurchase(ITEM_SKU);
                // apply writes the preference change asynchronously.
                editor.apply();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // The ad library instance is paused and resumed together with this activity.
        vunglePub.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        vunglePub.onResume();
    }

}
