/*
 * Shows the thirteenth story slide and, when started with view_mode "play", narrates it and moves
 * on by itself. onCreate hides the action bar and shrinks the three buttons on screens under 6
 * inches. It then wires the buttons and, in play mode, hides back and next, creates player13 and
 * starts an IntentLauncher thread. That thread plays the clip, waits 12 seconds and opens
 * Slide14Activity. The home button and onDestroy race it for player13 under the activity's
 * monitor: whichever side nulls the field first wins, and the others back out.
 */
package com.velmenex.shubha.grannypumpkin1;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class Slide13Activity extends ActionBarActivity {
    ImageButton back_btn,next_btn,home_btn;
    Boolean homebtn_clicked;
    /**
     * Shared by the UI thread and the launcher thread; once the thread runs, release and nulling
     * happen inside blocks synchronized on the activity, and null means the clip is freed and the
     * slide is being left.
     */
    MediaPlayer player13;
    /**
     * Holds the "view_mode" extra; "play" in any letter case selects the narrated, self-advancing
     * mode, and any other value leaves manual navigation. It is forwarded to neighbouring slides
     * so the mode lasts through the story.
     */
    String play_mode;
    IntentLauncher launcher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide13);
        getSupportActionBar().hide();
        back_btn = (ImageButton) findViewById(R.id.imgbtnBack13);
        home_btn = (ImageButton) findViewById(R.id.imgbtnHome13);
        next_btn = (ImageButton) findViewById(R.id.imgbtnNext13);
        homebtn_clicked = false;

        boolean tabCheck = isTablet();
        // On phones the buttons become 50 by 50 pixels, since LayoutParams sizes are raw px; back
        // sits 80 px from the left, next 80 px from the right, and all three 10 px above the
        // bottom.
        if (!tabCheck) {
            RelativeLayout.LayoutParams backparams = (RelativeLayout.LayoutParams) back_btn.getLayoutParams();
            backparams.width = 50;
            backparams.height = 50;
            backparams.setMargins(80, 0, 0, 10);
            back_btn.setLayoutParams(backparams);
            RelativeLayout.LayoutParams nextparams = (RelativeLayout.LayoutParams) next_btn.getLayoutParams();
            nextparams.width = 50;
            nextparams.height = 50;
            nextparams.setMargins(0, 0, 80, 10);
            next_btn.setLayoutParams(nextparams);
            RelativeLayout.LayoutParams homeparams = (RelativeLayout.LayoutParams) home_btn.getLayoutParams();
            homeparams.width = 50;
            homeparams.height = 50;
            homeparams.setMargins(0, 0, 0, 10);
            home_btn.setLayoutParams(homeparams);
        }
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing view_mode keeps the mode on the next slide, and finish() drops this
                // slide from the back stack so the system back key does not return to it.
                Intent intent = new Intent(Slide13Activity.this,Slide14Activity.class);
                intent.putExtra("view_mode",play_mode);
                startActivity(intent);
                finish();
            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Slide13Activity.this,Slide12Activity.class);
                intent.putExtra("view_mode",play_mode);
                startActivity(intent);
                finish();
            }
        });

        home_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (play_mode.equalsIgnoreCase("play")) {
                    // The clip is stopped and released under the same lock the timer thread uses,
                    // so the thread's null check skips opening Slide14 even if its sleep has
                    // already ended.
                    synchronized (Slide13Activity.this) {
                        // Null once the timer thread has released it to open the next slide.
                        if (player13 == null) {
                            return;
                        }
                        homebtn_clicked = true;
                        player13.stop();
                        player13.release();
                        player13 = null;
                    }
                    // Interrupting after the release wakes a sleeping thread with
                    // InterruptedException, which run() catches, so it ends without navigating.
                    launcher.interrupt();
                    Intent intent = new Intent(Slide13Activity.this, MainHomeActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // In read mode there is no player or thread to stop.
                    Intent intent = new Intent(Slide13Activity.this, MainHomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // The listeners read play_mode only when clicked, so setting it after they are attached
        // still reaches them.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            play_mode = extras.getString("view_mode");
        }


        // Because of equalsIgnoreCase, "Play" or "PLAY" also selects autoplay.
        if(play_mode.equalsIgnoreCase("play")){
            next_btn.setVisibility(View.INVISIBLE);
            back_btn.setVisibility(View.INVISIBLE);
            player13 = MediaPlayer.create(this, R.raw.engfinal13);
            // launcher is only created here, so it stays null outside play mode; onDestroy checks
            // for that.
            launcher = new IntentLauncher();
            launcher.start();
        }

    }

    /**
     * Estimates the physical diagonal in inches by dividing each pixel count by the matching dots
     * per inch; 6 inches or more counts as a tablet. For example, 1080 by 1920 px at 400 dpi gives
     * 2.7 and 4.8 inches, a diagonal of about 5.5, so the result is false. Any exception is logged
     * and treated as a phone.
     */
    public boolean isTablet(){
        boolean result = false;
        try{
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float screenWidth = dm.widthPixels / dm.xdpi;
            float screenH = dm.heightPixels / dm.ydpi;
            double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenH, 2));
            if(size >= 6){
                result=true;
            }
        }catch(Throwable t){
            Log.e("Failed to compute screen size", t.toString());
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_slide13, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Leaving by the system back key or a rotation ends the clip and the timer here, so the
    // next slide does not open after the user has left.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A non-null player here means neither home nor the thread has freed it yet; nulling it
        // makes the thread's later check return early.
        synchronized (this) {
            if (player13 != null) {
                player13.release();
                player13 = null;
            }
        }
        if (launcher != null) {
            // Wakes a thread still in its sleep; a thread that has already ended ignores the
            // interrupt.
            launcher.interrupt();
        }
    }

    /**
     * Play-mode timer started once from onCreate: it plays the clip, sleeps 12000 ms, then
     * releases the player and opens Slide14Activity with the same view_mode.
     */
    private class IntentLauncher extends Thread {
        @Override
        public void run() {
            try {
                player13.start();
                Thread.sleep(12000);
                synchronized (Slide13Activity.this) {
                    // Null once home or onDestroy has released it and left the slide.
                    if (player13 == null) {
                        return;
                    }
                    // Releasing and nulling before navigating means a home click arriving after
                    // this point finds null and is ignored, and onDestroy, which follows finish(),
                    // has nothing left to free.
                    player13.release();
                    player13 = null;
                }
                Intent intent = new Intent(Slide13Activity.this, Slide14Activity.class);
                intent.putExtra("view_mode", play_mode);
                startActivity(intent);
                finish();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }
}
