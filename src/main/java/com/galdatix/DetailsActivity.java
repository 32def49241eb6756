/*
 * Shows the details of one job post, chosen by the "post_id" extra of the launching intent.
 * onCreate sets up the web view, ads and the website link, checks connectivity, and starts
 * DataLoadTask only when online. The task fetches JSON on a background thread and fills the
 * activity's string fields. onPostExecute then reads them on the UI thread to fill the image,
 * title, date, optional detail rows, HTML body and favourite icon. Links in the body and taps on
 * the website text both open another DetailsActivity with a "url" extra. The menu toggles the post
 * as a favourite by jobId, or shares postTitle.
 */
package com.galdatix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravelin.uprojgaarsamachaar.Config;
import com.bravelin.uprojgaarsamachaar.util.ConnectionDetector;
import com.bumptech.glide.Glide;

import common.util.JsonClient;
import common.util.NoInternetDialogListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends AppCompatActivity {


    public ConnectionDetector checker;

    public ProgressDialog progressDialog;
    public JsonClient jsonClient = new JsonClient();
    /**
     * Holds the "data" array first and then the "data2" array during parsing; it has no use after
     * doInBackground.
     */
    public JSONArray dataArray = null;
    public Boolean isConnected = false;
    /**
     * These strings are written by doInBackground and read by onPostExecute. The empty-string
     * default means "not received": the optional detail rows are hidden for any field still empty,
     * for example after a failed request.
     */
    public String postId = "";
    public String jobId = "";
    public String postTitle = "";
    public String postDate = "";
    public String imageUrl = "";
    public String postContent = "";

    public String organizationName = "";

    public String postName = "";
    public String eligibility = "";
    public String location = "";
    public String payScale = "";
    public String lastDate = "";
    public String website = "";

    public DataLoadTask loadTask = null;

    public WebView webView;
    public TextView websiteText;

    /**
     * Stays null until onCreateOptionsMenu runs. Code that sets the favourite icon depends on it
     * being set by then.
     */
    public Menu optionsMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // Displaying the home button in action bar on Home screen
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        postId = intent.getStringExtra("post_id");

        Log.e("gsaog", "post_id: " + postId);

        webView = (WebView) findViewById(R.id.wv_post_content);

        webView.setWebViewClient(new WebViewClient() {



            // Returning true stops the web view from navigating itself. Every link in the post
            // body therefore leaves this screen and opens in the other activity.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String clickedUrl) {
                // Links are opened in the web page screen instead of this web view
                Intent intent = new Intent(DetailsActivity.this, com.bravelin.uprojgaarsamachaar.ui.DetailsActivity.class);
                intent.putExtra("url", clickedUrl);
                startActivity(intent);
                return true;
            }

        });
        // History and cache are cleared and caching is turned off, so resources referenced by the
        // post HTML are fetched again on each visit.
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        Log.d("gsaog", " Inside loadData:");
        checker = new ConnectionDetector(this);
        isConnected = checker.isOnline();
        Log.e("gsaog", "Internet Conn:" + isConnected);
        // Without a connection only the dialog is shown and no task runs. The title, rows and body
        // keep their layout defaults and are never filled.
        if (!isConnected) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("No Internet Connection !");
            alertDialog.setMessage("No Internet Connection. Make sure that Wi-Fi or Mobile data is turned on, then try again!");
            alertDialog.setPositiveButton("OK", new NoInternetDialogListener(this));
            alertDialog.show();
        }

        if (isConnected) {
            loadTask = new DataLoadTask();
            loadTask.execute();
        }
        // Request for Ads

        AdRequest adRequest = new AdRequest.Builder().build();
        // Only the top banner is requested here. BannerAdListener requests the bottom banner after
        // the top one loads.
        final AdView topBanner = (AdView) findViewById(R.id.adView_topBanner);
        topBanner.loadAd(adRequest);

        final AdView bottomBanner = (AdView) findViewById(R.id.adView_bottomBanner);
        // Set ad listeners.
        topBanner.setAdListener(new BannerAdListener(topBanner, bottomBanner));

        websiteText = (TextView) findViewById(R.id.tv_website);
        websiteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens whatever text the view shows at tap time. That is the website value once
                // onPostExecute has run, or the layout's own text before then.
                String clickedUrl = websiteText.getText().toString();
                Intent intent = new Intent(DetailsActivity.this, com.bravelin.uprojgaarsamachaar.ui.DetailsActivity.class);
                intent.putExtra("url", clickedUrl);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_details, menu);
         // Kept so the favourite icon can be changed later from onOptionsItemSelected and
         // onPostExecute.
         optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_favorite:
                // Config.SaveFavouritePreferences returns true when the job ends up saved and
                // false when it ends up unsaved, and the toast and icon follow that result. Before
                // the task finishes, jobId is still "", so that empty id is what gets toggled.
                if (Config.SaveFavouritePreferences(this, jobId)) {
                    Toast.makeText(this, "Job Saved", Toast.LENGTH_LONG).show();
                    optionsMenu.findItem(R.id.action_favorite).setIcon(R.drawable.ic_heart_select);
                } else {
                    Toast.makeText(this, "Job Un-Saved", Toast.LENGTH_LONG).show();
                    optionsMenu.findItem(R.id.action_favorite).setIcon(R.drawable.ic_action_favorite_white);
                }
                return true;

            case R.id.action_share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the post title followed by a fixed promotional message. If
                // shared before loading ends, postTitle is "" and only the message is sent.
                sendIntent.putExtra(Intent.EXTRA_TEXT, postTitle + " \n\n " + "छत्तीसगढ़ रोजगार समाचार एप आपको समस्त सरकारी नौकरी की जानकारी हिंदी में देती है| समस्त केंद्र एवं राज्य सरकार की नौकरी इस एप में उपलब्ध है | ये प्रतिदिन अपडेट होती है एवं ताजा रोजगार सूचना उपलब्ध कराती है | सभी प्रकार की नौकरी जैसे रेलवे , बैंक,SSC, UPSC,कृषि,शिक्षा,उच्च शिक्षा, इंजीनियरिंग,रिसर्च,मेडिकल,पुलिस,सेना,प्रशासनिक,रक्षा मन्त्रालय,एवं समस्त शासकीय नौकरी की जानकारी उपलब्ध, डाउनलोड  लिंक, link https://play.google.com/store/apps/details?id=com.rojgarsamacharchhattisgarh");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }



    /**
     * onPreExecute shows a blocking progress dialog, doInBackground downloads and parses into the
     * activity's fields, and onPostExecute dismisses the dialog and binds the fields to views.
     * AsyncTask makes sure the background writes finish before onPostExecute reads them.
     */
    public class DataLoadTask extends AsyncTask<String, Object, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(DetailsActivity.this);
            progressDialog.setMessage("Please wait....");
            progressDialog.setIndeterminate(false);
            // The dialog cannot be dismissed by the user, so it blocks the screen until
            // onPostExecute closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public void onCancelled() {
            loadTask.cancel(true);
        }




        @Override
        public String doInBackground(String... args) {

            Log.d("gsaog", " Inside doDownload: post_id-" + postId);

            JSONObject json = null;
            // Building Parameters
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // The only request parameter is the post id taken from the intent in onCreate.
            params.add(new BasicNameValuePair("post_id", postId));

            try {

                // A RuntimeException from the request is logged and leaves json null, which leads
                // to the "connection problem" branch below. In that case no field changes.
                json = jsonClient.request("https://jobportal.example/appapi/Api_user_auth/get_info", "GET", params);
            } catch (RuntimeException e) {
                Log.d("gsaog", "JSON RuntimeException:" + e.getMessage());
            }
            if (json != null) {
                Log.d("gsaog", " After JSON:");
                try {
                    Log.d("gsaog", "Inside Try:");
                    int success = json.getInt("success");
                    // The value is discarded, but a missing "message" key throws a JSONException
                    // that skips all parsing below.
                    json.getString("message");

                    // Any success value other than 1 leaves every field at its default "", so
                    // onPostExecute hides all optional rows.
                    if (success == 1) {
                        Log.d("gsaog", " Registration Successfully:" + json.toString());
                        dataArray = json.getJSONArray("data");
                        Log.d("gsaog", "Data length:" + dataArray.length());
                        // Each element overwrites the same fields, so the last element of "data"
                        // wins. With two posts in the array, the second one's title, date, image
                        // and content are shown.
                        for (int l = 0; l < dataArray.length(); l++) {
                            JSONObject jobJson = dataArray.getJSONObject(l);

                            Log.d("gsaog", "post_title:" + jobJson.getString("post_title"));
                            // Storing each json item in variable
                            jobId = jobJson.getString("ID");
                            postTitle = jobJson.getString("post_title");
                            postDate = jobJson.getString("post_modified");
                            imageUrl = jobJson.getString("guid");
                            postContent = jobJson.getString("post_content");
                        }

                        // "data2" is a list of meta_key/meta_value pairs. Each known key sets one
                        // field, unknown keys are ignored, and a repeated key keeps its last
                        // value.
                        dataArray = json.getJSONArray("data2");
                        Log.d("gsaog", "Data length:" + dataArray.length());
                        for (int r = 0; r < dataArray.length(); r++) {
                            JSONObject jobJson = dataArray.getJSONObject(r);

                            if (jobJson.getString("meta_key").equals("name_of_organization")) {
                                Log.d("gsaog", "name_of_organization:" + jobJson.getString("meta_value"));
                                organizationName = jobJson.getString("meta_value");
                            }
                            if (jobJson.getString("meta_key").equals("name_of_post")) {
                                Log.d("gsaog", "name_of_post:" + jobJson.getString("meta_value"));
                                postName = jobJson.getString("meta_value");
                            }
                            if (jobJson.getString("meta_key").equals("eligibility")) {
                                Log.d("gsaog", "eligibility:" + jobJson.getString("meta_value"));
                                eligibility = jobJson.getString("meta_value");
                            }
                            if (jobJson.getString("meta_key").equals("location")) {
                                Log.d("gsaog", "location:" + jobJson.getString("meta_value"));
                                location = jobJson.getString("meta_value");
                            }
                            if (jobJson.getString("meta_key").equals("pay_scale")) {
                                Log.d("gsaog", "pay_scale:" + jobJson.getString("meta_value"));
                                payScale = jobJson.getString("meta_value");
                            }
                            if (jobJson.getString("meta_key").equals("last_date")) {
                                Log.d("gsaog", "last_date:" + jobJson.getString("meta_value"));
                                lastDate = jobJson.getString("meta_value");
                            }
                            if (jobJson.getString("meta_key").equals("website")) {
                                Log.d("gsaog", "website:" + jobJson.getString("meta_value"));
                                website = jobJson.getString("meta_value");
                            }

                        }

                    }
                    else {
                        Log.d("gsaog", "Failed to Register:");
                    }

                }
                catch (JSONException e) {
                    // A JSONException mid-parse keeps whatever fields were already assigned. A
                    // missing key in "data2", for example, can leave "data" fields filled and
                    // later meta fields empty.
                    e.printStackTrace();
                }
            } else {
                Log.d("gsaog", "Failed Internet connection problem:");
            }
            // The result value is unused; the data reaches onPostExecute through the activity
            // fields.
            return null;
        }


        @Override
        public void onPostExecute(String s) {
            // dismiss the progress dialog
            try {
                // Dismissal can throw, for example if the dialog's window is gone. The error is
                // swallowed, and the field is cleared in every case.
                progressDialog.dismiss();
            } catch (Exception e) {
                // the dialog may already be gone; nothing to do
            } finally {
                progressDialog = null;
            }

            ImageView img_post = (ImageView) findViewById(R.id.img_post);
            // An empty imageUrl means no image was received, so Glide is not called and the view
            // keeps its layout content.
            if (!imageUrl.equals("")) {
                imageUrl = imageUrl.replaceAll("\\/", "/");
                // Rewrites one host name in the image URL to another before loading. replaceAll
                // treats the pattern as a regex, where each "." matches any character.
                imageUrl = imageUrl.replaceAll("legacyjobs.example", "jobportal.example");

                Log.e("gsaog", "image_url:" + imageUrl);
                Glide.with(getApplicationContext()).load(imageUrl).into(img_post);
            }


            TextView txt = (TextView) findViewById(R.id.tv_title);
            txt.setText(postTitle);


            // Defining the TextView
            txt = (TextView) findViewById(R.id.tv_date);
            // The title and date are always set, even when empty, unlike the optional rows below.
            txt.setText(Config.DisplayDate(postDate));

            LinearLayout ll_name_of_organization = (LinearLayout) findViewById(R.id.ll_name_of_organization);
            // Each optional row follows the same rule: an empty value hides the whole row with
            // GONE, and any other value is shown in that row's TextView.
            if (organizationName.equals("")) {
                ll_name_of_organization.setVisibility(View.GONE);
            } else {// Defining the TextView
                txt = (TextView) findViewById(R.id.tv_name_of_organization);
                txt.setText(organizationName);
            }

            LinearLayout ll_name_of_post = (LinearLayout) findViewById(R.id.ll_name_of_post);
            if (postName.equals("")) {
                ll_name_of_post.setVisibility(View.GONE);
            } else {// Defining the TextView
                txt = (TextView) findViewById(R.id.tv_name_of_post);
                txt.setText(postName);
            }

            LinearLayout ll_eligibility = (LinearLayout) findViewById(R.id.ll_eligibility);
            if (eligibility.equals("")) {
                ll_eligibility.setVisibility(View.GONE);
            } else {// Defining the TextView
                txt = (TextView) findViewById(R.id.tv_eligibility);
                txt.setText(eligibility);
            }

            LinearLayout ll_location = (LinearLayout) findViewById(R.id.ll_location);
            if (location.equals("")) {
                ll_location.setVisibility(View.GONE);
            } else {// Defining the TextView
                txt = (TextView) findViewById(R.id.tv_location);
                txt.setText(location);
            }

            LinearLayout ll_pay_scale = (LinearLayout) findViewById(R.id.ll_pay_scale);
            if (payScale.equals("")) {
                ll_pay_scale.setVisibility(View.GONE);
            } else {// Defining the TextView
                txt = (TextView) findViewById(R.id.tv_pay_scale);
                txt.setText(payScale);
            }
            LinearLayout ll_last_date = (LinearLayout) findViewById(R.id.ll_last_date);
            if (lastDate.equals("")) {
                ll_last_date.setVisibility(View.GONE);
            } else {// Defining the TextView
                txt = (TextView) findViewById(R.id.tv_last_date);
                // The last date goes through a separate Config formatter from the one used for the
                // post date at the top.
                txt.setText(Config.DisplayDateLastDate(lastDate));
            }

            LinearLayout ll_website = (LinearLayout) findViewById(R.id.ll_website);
            if (website.equals("")) {
                ll_website.setVisibility(View.GONE);
            } else {// Defining the TextView
                txt = (TextView) findViewById(R.id.tv_website);
                txt.setText(website);
            }

            webView = (WebView) findViewById(R.id.wv_post_content);
            // The HTML is loaded from a string with no base URL. Link clicks inside it go through
            // the shouldOverrideUrlLoading handler set in onCreate.
            webView.loadDataWithBaseURL(null, postContent, "text/html", "utf-8", null);


            // The icon reflects the saved state of the jobId just parsed. If the menu was not
            // created yet, optionsMenu is null. The resulting NullPointerException is caught below
            // and the icon is left unchanged.
            boolean isSaved = Config.checkSaved(DetailsActivity.this, jobId);
            try {

                if (isSaved) {
                    optionsMenu.findItem(R.id.action_favorite).setIcon(R.drawable.ic_action_favorite_select);

                } else {
                    optionsMenu.findItem(R.id.action_favorite).setIcon(R.drawable.ic_action_favorite_white);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}
