/*
 * Each holder owns one player and remembers the current track, overlay and playing flag. Both bind
 * methods go through show, which rebuilds the play button and hides the section when there is no
 * track. A tap calls toggle, which flips the flag and plays or pauses. bringPlayerBack then brings
 * the button label and the overlay in line with the flag.
 */
package com.melrorel.adapters.commonviewadapter.dreamviewviewholders;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brews.sandiego.R;
import com.melrorel.entities.DreamEntity;
import com.melrorel.utils.AppPlayer;

/**
 * A place's (or trail stop's) audio guide: a play / pause button over the track. The page shows its
 * overlay while it plays; killThePlayer releases it when the page pauses, bringPlayerBack restores
 * the button when it returns.
 */
public class AudioPlayerItemViewHolder extends SectionViewHolder {
    private final AppPlayer player = new AppPlayer();
    private String track;
    private ShowOverlayViewForPlayer overlay;
    private TextView button;
    private boolean playing;

    public AudioPlayerItemViewHolder(@NonNull View itemView) {
        super(itemView, R.layout.screens_section_list, R.id.see_all);
    }

    public void bind(DreamEntity dream, Activity activity, Context context, ShowOverlayViewForPlayer overlay) {
        show(dream.getAudio(), overlay);
    }

    public void bindForTrail(DreamEntity dream, Activity activity, Context context, ShowOverlayViewForPlayer overlay) {
        String audio = dream.getTrailDreamData_audio();
        // A stop's own audio is used first; a missing or empty one falls back to the place's
        // audio.
        show(audio != null && audio.length() > 0 ? audio : dream.getAudio(), overlay);
    }

    private void show(String audio, ShowOverlayViewForPlayer overlay) {
        this.track = audio;
        this.overlay = overlay;
        header(R.string.screens_audio_guide, 0, null);
        LinearLayout items = itemView.findViewById(R.id.items);
        items.removeAllViews();
        addLink(items, itemView.getContext().getString(R.string.screens_play), null, v -> toggle());
        // show has just cleared the container and added one link, so child 0 is that link.
        button = (TextView) items.getChildAt(0);
        // A missing or empty track hides the whole section.
        itemView.setVisibility(track != null && track.length() > 0 ? View.VISIBLE : View.GONE);
    }

    private void toggle() {
        // Without a track there is nothing to play, and the flag is left unchanged.
        if (track == null) return;
        playing = !playing;
        if (playing) player.play(track);
        else player.pause();
        bringPlayerBack();
    }

    public void bringPlayerBack() {
        if (button != null) button.setText(playing ? R.string.screens_pause : R.string.screens_play);
        if (overlay != null) overlay.showOverlay(playing);
    }

    public void killThePlayer() {
        player.release();
        // Cleared before the sync, so the button reads play again and the overlay is told playback
        // stopped.
        playing = false;
        bringPlayerBack();
    }
}
