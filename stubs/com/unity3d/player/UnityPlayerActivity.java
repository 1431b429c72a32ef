// Stand-in for Unity's player activity: Unity is a whole engine and is not rebuilt here.
package com.unity3d.player;

/**
 * The body is empty here, so no Unity player or view is created, unlike Unity's class, which
 * starts its player in onCreate.
 */
public class UnityPlayerActivity extends android.app.Activity {
}
