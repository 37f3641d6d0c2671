/*
 * Decodes a Wire-encoded V2Display from the launching intent, then shows a layout that holds a
 * story list fragment and an ad fragment. The fragments are found by ID after the layout is set.
 * The public display field is what the story list fragment reads for its settings and feed.
 * Reloads are forwarded to both fragments.
 */
package com.norlezo.v2.view.storylist;

import android.content.Intent;
import android.os.Bundle;

import com.norlezo.v2.R;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.fragments.AdFragment;
import com.norlezo.v2.view.storylist.fragments.StoryListVerticalListFragment;
import com.squareup.wire.Wire;

import java.io.IOException;

public class StoryListActivity extends BaseActivity {
    private StoryListVerticalListFragment storyListVerticalListFragment;
    private AdFragment adFragment;
    /**
     * Read by StoryListVerticalListFragment for the name, settings and feed config. It stays null
     * when the intent has no extras or parsing fails.
     */
    public V2Display display;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // When there are no extras, nothing is parsed. A parse IOException is only printed, and
        // onCreate goes on with display unset.
        if (intent.getExtras()!=null) {
            Wire wire = new Wire();
            try {
                byte[] displayBytes = intent.getByteArrayExtra("displayTag");
                display = wire.parseFrom(displayBytes, V2Display.class);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // The layout must be in place before findFragmentById can return the fragments it
        // declares.
        setContentView(R.layout.story_list_activity);

        storyListVerticalListFragment = (StoryListVerticalListFragment)getSupportFragmentManager().findFragmentById(R.id.storyListVerticalListFragment);
        adFragment = (AdFragment)getSupportFragmentManager().findFragmentById(R.id.storyListVerticalListAdFragment);


    }

    @Override
    protected void reloadData() {
        // Each fragment reloads its own data independently.
        storyListVerticalListFragment.reloadData();
        adFragment.reloadData();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        adFragment = null;
    }
}
