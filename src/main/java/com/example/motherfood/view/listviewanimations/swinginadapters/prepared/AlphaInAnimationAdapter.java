/*
 * Wraps a BaseAdapter in an AnimationAdapter with a 100 ms delay and a 300 ms duration. It
 * supplies an empty animator array of its own, so no per-view animator is created here.
 */
package com.example.motherfood.view.listviewanimations.swinginadapters.prepared;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.motherfood.view.listviewanimations.swinginadapters.AnimationAdapter;
import com.nineoldandroids.animation.Animator;

/**
 * An {@link AnimationAdapter} class that wraps another {@link BaseAdapter};
 * it supplies no animators of its own.
 *
 */
public class AlphaInAnimationAdapter extends AnimationAdapter {

    public AlphaInAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    @Override
    protected long getAnimationDelayMillis() {
        return 100;
    }

    @Override
    protected long getAnimationDurationMillis() {
        return 300;
    }

    @Override
    public Animator[] getAnimators(ViewGroup parent, View view) {
        // Returns an empty, non-null array rather than null, so this class contributes no animator
        // for any view.
        return new Animator[]{};
    }
}
