package com.velmenex.shubha.grannypumpkin1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Splash screen: shows its layout briefly, then opens MainHomeActivity.
 */
public class LaunchGranny extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_granny);

        getSupportActionBar().hide();
        // The delay runs on its own thread so onCreate returns and the splash layout can draw
        // during the wait.
        IntentLauncher launcher = new IntentLauncher();
        launcher.start();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_launch_granny, menu);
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
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Shows the splash screen briefly, then opens the home screen
    private class IntentLauncher extends Thread{

        @Override
        public void run() {
            try{
                // The splash stays up for 700 ms.
                Thread.sleep(700);
                Intent intent = new Intent(LaunchGranny.this,MainHomeActivity.class);
                startActivity(intent);
                // Finishing takes the splash off the back stack, so Back from the home screen does
                // not return to it.
                LaunchGranny.this.finish();
            }catch (InterruptedException e){
                // If interrupted, the home screen is never opened and the splash stays.
                e.printStackTrace();
            }
        }
    }
}
