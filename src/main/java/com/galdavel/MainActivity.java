/*
 * Hosts the React screen; all of its behaviour comes from ReactActivity.
 */
package com.galdavel;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {
}
