// Stand-in for the game's main activity: the game itself is the host program, not part of this project.
package com.jalnoren.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows a plain text where the game would run.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("Game running");
        setContentView(view);
    }
}
