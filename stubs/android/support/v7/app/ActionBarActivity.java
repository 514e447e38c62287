/*
 * Stand-in for the support library's ActionBarActivity (appcompat-v7), which no registry here
 * serves. The screens call only Activity's own methods, so it adds nothing to Activity.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike appcompat's ActionBarActivity, this gives no support action bar or AppCompat theming.
 */
public class ActionBarActivity extends Activity {
}
