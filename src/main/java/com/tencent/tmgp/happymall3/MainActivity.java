/*
 * Hosts the game in a GLSurfaceView and forwards each lifecycle event, activity result, new intent
 * and Back press to ComponentManager, which passes them on to the plugins. onCreate hands
 * ComponentManager both the Activity and the view before any other event can arrive.
 */
package com.tencent.tmgp.happymall3;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;

import com.talveto.component.ComponentManager;

/**
 * The start: the game's view (its native engine is not here) and the component layer.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GLSurfaceView glView = new GLSurfaceView(this);
        setContentView(glView);
        ComponentManager.init(this, glView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ComponentManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ComponentManager.onPause();
    }

    @Override
    protected void onDestroy() {
        // ComponentManager is torn down before super.onDestroy, while the Activity is still whole.
        ComponentManager.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ComponentManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ComponentManager.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. The Activity finishes only when ComponentManager.onExit() is
        // true; otherwise the key does nothing here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ComponentManager.onExit()) {
                finish();
            }
            // Returning true even when not finishing keeps the default Back handling, which would
            // finish the Activity, from running.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
