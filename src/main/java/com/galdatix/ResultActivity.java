/*
 * Shows a paged list of job posts for a search whose key and text are read from shared
 * preferences, with a banner ad at the bottom. onCreate starts the first load through loadData,
 * which checks connectivity and runs a LoadJobsTask. The task fetches `limit` jobs starting at
 * `offset`, parses them off the main thread into its own list, and appends them to `jobs` in
 * onPostExecute before doAfterJoson refreshes the screen. The activity and JobAdapter share one
 * `jobs` list and the adapter's `loading` flag. When scrolling nears the end, onLoadMore adds a
 * null progress row, waits two seconds, removes it, sets `offset` to the list size and loads
 * again, until an empty page sets `allLoaded`.
 */
package com.galdatix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravelin.uprojgaarsamachaar.Config;
import com.bravelin.uprojgaarsamachaar.util.ConnectionDetector;
import com.bumptech.glide.Glide;

import common.util.JsonClient;
import common.util.OnLoadMoreListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends AppCompatActivity {

    /**
     * One client instance is reused by every LoadJobsTask this activity runs.
     */
    public JsonClient jsonClient= new JsonClient();
    public JobAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager ;
    /**
     * The adapter holds this same list instance, so jobs added here show up once the adapter is
     * notified. A null entry stands for the progress row at the end.
     */
    public List<Job> jobs;
    /**
     * Holds the raw `data` array of the most recent successful response. doInBackground writes it,
     * and the next page replaces it.
     */
    public JSONArray jobsArray = null;
    public ProgressBar progressBar;
    /**
     * Updated on every loadData call. The onLoadMore runnable copies it into adapter.loading right
     * after calling loadData.
     */
    public Boolean isConnected=false;
    public ConnectionDetector networkChecker;
    public LoadJobsTask loadTask = null;
    /**
     * `limit` is the page size and `offset` is the number of jobs already shown. For example,
     * after two full pages the list holds 40 jobs, so the next request sends offset 40 for jobs
     * 40–59.
     */
    public int limit=20;
    public int offset=0;
    /**
     * Only an empty page sets this, and nothing in this class sets it back. After that, onLoadMore
     * returns at once.
     */
    public boolean allLoaded=false;
    /**
     * Nothing in this class assigns a value to these, so each request sends both as empty strings.
     */
    public String sortBy="";
    public String sortOrder="";
    /**
     * searchName is sent as the `category` parameter. searchText is sent as `search_text` and is
     * also the toolbar title.
     */
    public String searchName="";
    public String searchText="";
    public TextView emptyView;
    /**
     * Posts the delayed step that loads the next page.
     */
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences sharedPref = getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
        // Both values are null when the keys are missing from the preferences.
        String searchNamePref = sharedPref.getString("search_Key", null);
        String searchTextPref = sharedPref.getString("search_text", null);

        // Starts the first request at the beginning of the results.
        offset=0;
        searchName=searchNamePref;
        searchText=searchTextPref;
        getSupportActionBar().setTitle(searchText);

        Log.i("gsaog", "onCreate: search_name:" + searchName + " searchNamePref:" + searchNamePref);

        emptyView=(TextView)findViewById(R.id.empty_view);

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        jobs = new ArrayList<Job>();
        handler = new Handler();
        progressBar = (ProgressBar) findViewById(R.id.progressBarNew);
        // loadData runs before `adapter` is assigned below. This is fine because onPostExecute,
        // which reads `adapter`, runs on the main thread only after onCreate has returned.
        loadData();

        recyclerView.setHasFixedSize(true);
        layoutManager =  new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);


        // The adapter must be created after the layout manager is set. Its constructor attaches
        // the scroll listener only when the RecyclerView already has a LinearLayoutManager.
        adapter = new JobAdapter(jobs, recyclerView);
        recyclerView.setAdapter(adapter);

        // Called from the adapter's scroll listener. The listener sets adapter.loading to true
        // right after this returns, including when it returns early.
        adapter.loadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.d("gsaog"," Inside onLoadMore:"+allLoaded);

                // Once every job has loaded, no progress row is added. adapter.loading then stays
                // true from the scroll listener, so scrolling stops calling this.
                if (allLoaded == true) {
                    return;
                }

                // Show the loading row at the end of the list
                jobs.add(null);
                // The null entry makes getItemViewType return 0, so the progress row is shown
                // while the delay runs.
                adapter.notifyItemInserted(jobs.size() - 1);

                //Load more data for reyclerview
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //Remove loading item
                        jobs.remove(jobs.size() - 1);
                        // After the removal, the size equals the index the placeholder had. For
                        // example, 20 jobs plus the null row is 21 entries; removing index 20
                        // leaves 20, so position 20 is reported as removed.
                        adapter.notifyItemRemoved(jobs.size());

                        //Load data
                        int start = jobs.size();
                        // The next page starts right after the jobs already in the list.
                        Log.d("gsaog"," start:"+start);

                        offset=start;
                        loadData();
                        // The flag stays set while the request runs, so no scroll asks for this
                        // offset again; doAfterJoson clears it when the results arrive. Offline, no
                        // request starts and it is cleared at once.
                        adapter.loading = isConnected;

                    }
                }, 2000);



            }
        };


        // The fixed id and this device's ANDROID_ID are both registered as test devices for the ad
        // request.
        String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        adRequestBuilder.addTestDevice(androidId);
        AdRequest adRequest = adRequestBuilder.build();

        // Declared final so the listener can use it. The banner is made visible only once an ad
        // has loaded.
        final AdView adView=(AdView)findViewById(R.id.adView_bottomBanner);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }



    /**
     * Binds `jobs` to the RecyclerView. A job entry gets a card, and a null entry gets a progress
     * row. The scroll listener registered in the constructor asks `loadMoreListener` for more data
     * near the end of the list. `loading` blocks repeat requests until the activity clears it.
     */
    public class JobAdapter extends RecyclerView.Adapter
    {
        /**
         * This is the activity's list, not a copy, so both sides see the same contents.
         */
        public List<Job> jobs;
        /**
         * visibleThreshold is how many rows from the end a next page is requested.
         */
        public int lastVisibleItem,totalItemCount,visibleThreshold = 5;

        /**
         * Set true once a load is triggered. The activity sets it to isConnected after starting a
         * load and to false in doAfterJoson.
         */
        public boolean loading;
        public OnLoadMoreListener loadMoreListener;

        public JobAdapter(List<Job> jobs,RecyclerView recyclerView) {
            super();
            Log.d("gsaog"," Inside DataAdapter");
            this.jobs=jobs;

            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    // Runs on every scroll event and records the item count and the last visible
                    // position before checking `loading`.
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        totalItemCount = layoutManager.getItemCount();
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                        // A load is asked for when the last visible position is within 5 of the
                        // end. For example, with 20 items, a last visible index of 15 gives 20 <=
                        // 20 and triggers; index 14 gives 20 <= 19 and does not. Lists of 5 or
                        // fewer items never trigger.
                        if(loading)
                            return;
                        // Ask for the next page once the end of the list is near
                        if(totalItemCount<=lastVisibleItem+visibleThreshold && totalItemCount>visibleThreshold){
                            if(loadMoreListener!=null){
                                loadMoreListener.onLoadMore();
                            }
                            loading=true;
                        }
                    }

                });

            }
        }


        @Override
        public int getItemViewType(int position) {
            // The values 1 and 0 must match the types that onCreateViewHolder inflates: 1 is a job
            // card and 0 is the progress row.
            return jobs.get(position) != null ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            // The count includes the null progress row while it is in the list.
            return jobs.size();
        }


        /**
         * Every card field is set on each bind, because holders are reused for other positions.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // Anything that is not a JobViewHolder is a progress row, which only gets its bar set
            // to indeterminate.
            if(holder instanceof JobViewHolder){
                final Job job = jobs.get(position);
                JobViewHolder jobViewHolder =(JobViewHolder) holder;

                // job.id is a String, so it is shown as text rather than looked up as a resource
                // id.
                jobViewHolder.idText.setText(job.id);
                jobViewHolder.titleText.setText(job.title);
                // The Hindi labels put "posting date" and "last date" above each value on a
                // separate line.
                jobViewHolder.dateText.setText("पोस्ट दिनांक\n"+job.date);
                jobViewHolder.lastDateText.setText("अंतिम तिथि\n"+job.lastDate);
                // The image is only requested when the post has a link; otherwise a holder reused
                // from a post with an image is cleared.
                if(!job.link.equals("")){
                    String viewPath=job.link;

                    String pathChange=viewPath.replaceAll("\\/", "/");
                    String replaceSitename="jobportal.example";

                    // A host name in the link is replaced before loading. replaceAll treats its
                    // first argument as a regular expression.
                    pathChange=pathChange.replaceAll("oldjobs.example",replaceSitename);

                    // Glide is given the application context, so the request is tied to the
                    // application rather than to this activity.
                    Glide.with(getApplicationContext()).load(pathChange).into(jobViewHolder.postImage);
                } else {
                    Glide.with(getApplicationContext()).clear(jobViewHolder.postImage);
                }
                // Both branches set the label and the icon, so a reused holder never keeps another
                // job's saved state.
                if (Config.checkSaved(getApplicationContext(), job.id)) {
                    jobViewHolder.saveView.setText("Saved");
                    jobViewHolder.saveView.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_heart_select, 0, 0, 0);
                } else {
                    jobViewHolder.saveView.setText("Save");
                    jobViewHolder.saveView.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_heart, 0, 0, 0);
                }


                // The click listeners are created once per holder and read this field when
                // clicked, so they act on the job that is currently bound.
                jobViewHolder.job = job;

            }

            else
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int item) {

            RecyclerView.ViewHolder vh;
            // Type 1 comes from getItemViewType for a non-null job. Any other value gets the
            // progress layout.
            if (item == 1) {
                View layoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_list, parent, false);
                vh = new JobViewHolder(layoutView);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
                vh = new ProgressViewHolder(view);
            }
            return vh;

        }


        /**
         * Finds the card's views once and attaches the share, save and open-details listeners. The
         * listeners use the `job` set in onBindViewHolder.
         */
        public class JobViewHolder extends RecyclerView.ViewHolder
        {
            public ImageView postImage;
            public TextView idText,titleText,dateText,lastDateText,shareView,saveView;
            public Job job;

            public JobViewHolder (View itemView)
            {

                super(itemView);

                idText=(TextView)itemView.findViewById(R.id.tvId);
                titleText = (TextView) itemView.findViewById(R.id.tvName);
                dateText=(TextView)itemView.findViewById(R.id.tvDate);
                postImage=(ImageView) itemView.findViewById(R.id.imgPost);
                lastDateText=(TextView) itemView.findViewById(R.id.tvLastDate);

                shareView=(TextView) itemView.findViewById(R.id.tvShare);
                saveView=(TextView) itemView.findViewById(R.id.tvSave);


                shareView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d("gsaog","OnClick tvShare:"+job.id+" \n "+job.title);
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        // The shared text is the job title followed by fixed promotional text
                        // about the app. The intent is started directly, without a chooser.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, job.title + " \n\n सरकारी नौकरी हिंदी एप आपको समस्त सरकारी नौकरी की जानकारी हिंदी में देती है|" +
                                " समस्त केंद्र एवं राज्य सरकार की नौकरी इस एप में उपलब्ध है | ये प्रतिदिन अपडेट होती है एवं ताजा रोजगार सूचना उपलब्ध कराती है |" +
                                " सभी प्रकार की नौकरी जैसे रेलवे , बैंक,SSC, UPSC,कृषि,शिक्षा,उच्च शिक्षा, इंजीनियरिंग,रिसर्च,मेडिकल,पुलिस,सेना,प्रशासनिक,रक्षा मन्त्रालय,एवं समस्त शासकीय नौकरी की जानकारी उपलब्ध, डाउनलोड  लिंक," +
                                " link https://play.google.com/store/apps/details?id=com.galdatix");
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);

                    }
                });

                saveView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Log.d("gsaog", "OnClick tvSave:" + job.id);

                        // The returned flag decides which state is shown. true shows "Saved" with
                        // the filled heart, and false shows "Save" with the outline heart.
                        boolean isSaved = Config.SaveFavouritePreferences(getApplicationContext(), job.id);
                        if (isSaved) {
                            Toast.makeText(getApplicationContext(), "Job Saved", Toast.LENGTH_LONG).show();
                            saveView.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_heart_select, 0, 0, 0);
                            saveView.setText("Saved");
                        } else {
                            Toast.makeText(getApplicationContext(), "Job Un-Saved", Toast.LENGTH_LONG).show();
                            saveView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_heart, 0, 0, 0);
                            saveView.setText("Save");
                        }
                    }
                });


                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d("gsaog","OnClick :"+job.id+" \n "+job.title);

                        // DetailsActivity receives only the post id under "post_id".
                        Intent intent = new Intent(getApplicationContext(), DetailsActivity.class);
                        // sending data to new activity
                        intent.putExtra("post_id",job.id);
                        startActivity(intent);
                    }
                });

            }




        }



        public class ProgressViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
            }
        }




    }

    /**
     * Handles the toolbar's up arrow, which onCreate enables, by closing the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; close this activity.
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * A new ConnectionDetector is made on each call. When offline, no task starts, so the progress
     * bar, list and empty view all stay as they were.
     */
    public final void loadData(){
        Log.d("gsaog"," Inside loadData:");
        networkChecker = new ConnectionDetector(this);
        isConnected = networkChecker.isOnline();
        Log.d("gsaog","Internet Conn:"+isConnected);
        if(isConnected){
            loadTask = new LoadJobsTask();
            // The task reads `offset` when it runs, so the caller must set `offset` before calling
            // loadData.
            loadTask.execute();
        }
    }

    /**
     * One task fetches and parses one page. onPreExecute and onPostExecute run on the main thread,
     * while doInBackground does the request and parsing away from it.
     */
    public class LoadJobsTask extends AsyncTask<String, String, String> {

        /** The jobs of this page, read off the main thread and added to the shown list in onPostExecute. */
        public List<Job> page = new ArrayList<Job>();

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            // Hidden again in onPostExecute, whether or not the request succeeded.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... url)
        {
            // This runs off the main thread and fills this task's page. The jobs list gets it
            // only afterwards, in onPostExecute.
            int success=0;
            // Read from the response but not used after that.
            String message;

            SharedPreferences sharedPref = getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
            // Defaults to an empty string when nothing is stored, so `favourite_job` is always
            // sent.
            String searchJobPref = sharedPref.getString("favourite_Key", "");

            Log.d("gsaog"," Inside doDownload:"+limit+" offset-"+offset+" sort_by-"+sortBy+" sort_order-"+sortOrder+" search_name-"+searchName+" search_text-"+searchText+" searchJobPref-"+searchJobPref);
            // Every request sends all seven parameters, including empty ones.
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("limit", Integer.toString(limit)));
            params.add(new BasicNameValuePair("offset",Integer.toString(offset)));
            params.add(new BasicNameValuePair("sort_by", sortBy));
            params.add(new BasicNameValuePair("sort_order", sortOrder));
            params.add(new BasicNameValuePair("category", searchName));
            params.add(new BasicNameValuePair("favourite_job", searchJobPref));
            params.add(new BasicNameValuePair("search_text", searchText));



            JSONObject json=null;


            try{
                // A RuntimeException from the client is caught here and turned into a null
                // response, so it takes the same path as a connection failure.
                json = jsonClient.request("https://jobportal.example/appapi/Api_user_auth", "GET", params);
            }catch(RuntimeException ex){
                Log.d("gsaog","JSON RuntimeException:"+ex.getMessage());
                json=null;
            }
            if (json != null) {
                Log.d("gsaog"," After JSON:");
                try {
                    Log.d("gsaog","Inside Try:");
                    // If `success` or `message` is missing or of the wrong type, a JSONException
                    // jumps to the catch, and the page stays empty.
                    success = json.getInt("success");
                    message = json.getString("message");

                    // Any value other than 1 leaves the page empty and does not set allLoaded.
                    if(success==1){
                        Log.d("gsaog"," Registration Successfully:"+json.toString());

                        jobsArray = json.getJSONArray("data");
                        Log.d("gsaog","Data length:"+jobsArray.length());

                        // An empty page means every job has been loaded
                        if (jobsArray.length()==0){
                            // Only a successful response with an empty `data` array ends paging. A
                            // failed or unreadable response does not.
                            allLoaded=true;
                        }

                        for(int i = 0; i < jobsArray.length(); i++) {
                            JSONObject job = jobsArray.getJSONObject(i);

                            // A missing field throws a JSONException, which stops the loop. Jobs
                            // added before the failing item remain in the page.
                            String id = job.getString("ID");
                            String title = job.getString("post_title");
                            String date = job.getString("post_modified");
                            String link = job.getString("guid");
                            String lastDate = job.getString("last_date");

                            // Both dates are reformatted for display by Config before they are
                            // stored in the Job.
                            page.add(new Job(id,title, Config.DisplayDate(date), link, Config.DisplayDateLastDate(lastDate)));
                        }

                    } else {
                        Log.d("gsaog","Failed to Register:");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else{
                Log.d("gsaog","Failed Internet connection problem:");
            }

            // onPostExecute does not use the result. The parsed jobs travel in `page`.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            // The page is added on the main thread, which is where the adapter reads `jobs`.
            jobs.addAll(page);
            doAfterJoson();

        }

        @Override
        public void onCancelled() {
            loadTask.cancel(true);
        }
    }

    /**
     * If the list is empty after a load, it is hidden and the empty view is shown. Otherwise all
     * rows are refreshed, `loading` is cleared so scrolling can request again, and the list is
     * shown.
     */
    private void doAfterJoson(){

        Log.d("gsaog","doAfterJoson:"+jobs.isEmpty());
        // This only happens when the first page brought no jobs. Later empty pages leave the
        // earlier jobs in the list.
        if(jobs.isEmpty()){
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else{
            adapter.notifyItemInserted(jobs.size());
            adapter.notifyDataSetChanged();
            adapter.loading = false;

            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            Log.d("gsaog","doAfterJoson:"+jobs.isEmpty());
        }

    }

    /**
     * Holds one job's display fields. `date` and `lastDate` are already formatted for display, and
     * `link` is the raw link.
     */
    public class Job implements Serializable {
        public String id, title, date, link, lastDate;

        public Job(String id,String title,String date,String link,String lastDate){
            this.id=id;
            this.title=title;
            this.date=date;
            this.link=link;
            this.lastDate=lastDate;
        }
    }

}
