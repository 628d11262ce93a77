/*
 * Opens the app's menu and sends each of its three buttons to the Quick, Tracker or Pass QCA
 * screen. The activity is its own click listener, so one onClick tells the buttons apart by view
 * id.
 */
package pk.lanvivo.app.qcacalc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The launcher menu: each button opens one of the three screens with a plain intent.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_btnQuickQca).setOnClickListener(this);
        findViewById(R.id.main_btnTrackerQca).setOnClickListener(this);
        findViewById(R.id.main_btnPassQca).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click from any other view id falls through every branch and starts nothing.
        if (v.getId() == R.id.main_btnQuickQca) {
            startActivity(new Intent(this, QuickQCAActivity.class));
        } else if (v.getId() == R.id.main_btnTrackerQca) {
            startActivity(new Intent(this, TrackerQCAActivity.class));
        } else if (v.getId() == R.id.main_btnPassQca) {
            startActivity(new Intent(this, PassQCAActivity.class));
        }
    }
}
