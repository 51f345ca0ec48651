package com.calrano.kzjr;

import android.app.Activity;

/** Stand-in for the Unity player: a plain activity in place of the game. */
public class UnityPlayerActivity extends Activity {
}
