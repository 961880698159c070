package com.renlalia.gemknights;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as the device would, with the log on the console, and prints the content's view tree. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        Device.bindStore();
        pnn2 game = Device.launch();
        print(game.findViewById(android.R.id.content), "");
    }

    /**
     * Prints depth first, each parent before its children; a view that is not a ViewGroup ends
     * that branch.
     */
    static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getName());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
