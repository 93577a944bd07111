/*
 * onCreate rebuilds each page's state from its arguments: the hunt, the points, the one_step flag
 * and, when present, the stop with its hint. The player's results are not in the bundle. They come
 * from the static RESULTS map keyed by hunt id, which getBundle updates each time it is called.
 * Navigation helpers pick the next stop that has no result and open a StepFragment for it.
 * StepFragment shows the hint, collects a text, location or photo proof, sends it through
 * WSScavengerHuntsResult, and then moves on or goes back.
 */
package com.melrorel.fragment.games;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.text.HtmlCompat;

import com.brews.sandiego.R;
import com.melrorel.activity.MainActivity;
import com.melrorel.entities.ScavengerHuntUserResult;
import com.melrorel.entities.ScavengerHuntsEntity;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.utils.IO;
import com.melrorel.utils.LLog;
import com.melrorel.utils.PermissionGranted;
import com.melrorel.ws.WSScavengerHuntsResult;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Shared state and flow of the scavenger hunt pages: the hunt, the player's results, the current
 * stop and hint, the points, and moving between steps. State travels between pages in the bundle
 * built by getBundle().
 */
public abstract class ScavengerHuntGameBase extends BaseFragment {
    /** The latest results per hunt id, handed between the pages of this run of the app. */
    private static final SparseArray<ScavengerHuntUserResult> RESULTS = new SparseArray<>();
    protected ScavengerHuntsEntity entity;
    protected ScavengerHuntUserResult result;
    /**
     * Results are keyed by stop id and filled in onCreate. A stop counts as answered when its id
     * is a key here.
     */
    protected SparseArray<ScavengerHuntUserResult.StepResult> result_map = new SparseArray<>();
    protected ScavengerHuntsEntity.StopEntity stop;
    protected ScavengerHuntsEntity.HintEntity hint;
    /**
     * hint_pos is the shown hint's index in the stop's hints. max_points is the sum of each stop's
     * best hint points.
     */
    protected int hint_pos, hint_count, points, max_points;
    /** True when the player opened one stop from the intro list instead of playing in order. */
    protected boolean one_step;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle a = getArguments();
        if (a == null) return;
        // the intro page receives the hunt as "item", the other pages as "entity"
        Object hunt = a.containsKey("entity") ? a.getSerializable("entity") : a.getSerializable("item");
        if (hunt instanceof ScavengerHuntsEntity) entity = (ScavengerHuntsEntity) hunt;
        // Results come from the static map, not the bundle. A hunt never passed through getBundle
        // in this process has none.
        if (entity != null) result = RESULTS.get(entity.getId());
        // Missing keys fall back to 0 points and in-order play.
        points = a.getInt("points", 0);
        one_step = a.getBoolean("one_step", false);
        if (result != null && result.getStop_results() != null)
            for (ScavengerHuntUserResult.StepResult s : result.getStop_results())
                result_map.put(s.getScavenger_hunt_stop_id(), s);
        if (a.getSerializable("stop") instanceof ScavengerHuntsEntity.StopEntity) {
            stop = (ScavengerHuntsEntity.StopEntity) a.getSerializable("stop");
            if (stop.getHints() != null) {
                hint_count = stop.getHints().size();
                // The hint index resumes from the value ScavengerHuntHelper stored for this stop,
                // capped at the last hint; for example, a stored 5 with 3 hints gives 2. With no
                // hints the cap is 0 and hint stays null.
                hint_pos = Math.min(ScavengerHuntHelper.getSkippedHunt(stop.getId()), Math.max(hint_count - 1, 0));
                if (hint_count > 0) hint = stop.getHints().get(hint_pos);
            }
        }
        // This runs after entity is set, because the total is read from entity's stops.
        calcMaxPoints();
    }

    @Override
    public String getTitle(android.content.res.Resources resources) {
        return entity != null ? entity.getName() : resources.getString(R.string.start_hunt);
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    protected void calcMaxPoints() {
        max_points = 0;
        if (entity == null || entity.getStops() == null) return;
        for (ScavengerHuntsEntity.StopEntity s : entity.getStops()) {
            // Each stop adds only its highest hint. For example, hints worth 10, 5 and 2 add 10 to
            // the maximum.
            int best = 0;
            if (s.getHints() != null)
                for (ScavengerHuntsEntity.HintEntity h : s.getHints()) best = Math.max(best, h.getPoints());
            max_points += best;
        }
    }

    protected String getPoints() {
        // For example, 15 of 40 points shows as "15 / 40 pts".
        return String.format(Locale.getDefault(), "%d / %d pts", points, max_points);
    }

    protected void setHuntInfo(TextView title, TextView pointsView) {
        if (title != null && entity != null) title.setText(entity.getName());
        if (pointsView != null) pointsView.setText(getPoints());
    }

    protected Bundle getBundle() {
        Bundle b = new Bundle();
        b.putSerializable("entity", entity);
        // Building a bundle also saves the current results under the hunt id, which is how the
        // next page's onCreate finds them.
        if (entity != null && result != null) RESULTS.put(entity.getId(), result);
        b.putInt("points", points);
        b.putBoolean("one_step", one_step);
        return b;
    }

    protected Bundle getBundleForResult(ScavengerHuntsEntity.StopEntity s) {
        Bundle b = getBundle();
        // The stop travels in the bundle so the next page's onCreate can load its hints and hint
        // position.
        b.putSerializable("stop", s);
        return b;
    }

    private boolean hasResult(ScavengerHuntsEntity.StopEntity s) {
        // A stop with a result of any kind, waiting or not, counts as answered.
        return result_map != null && result_map.indexOfKey(s.getId()) >= 0;
    }

    /** Some answer still waits for the organiser's verification. */
    protected boolean isPending() {
        if (result_map == null) return false;
        for (int i = 0; i < result_map.size(); i++)
            if (result_map.valueAt(i) != null && result_map.valueAt(i).isWaiting()) return true;
        return false;
    }

    /** Every stop has an answer. */
    protected boolean isFinished() {
        if (entity == null || entity.getStops() == null) return false;
        for (ScavengerHuntsEntity.StopEntity s : entity.getStops()) if (!hasResult(s)) return false;
        return true;
    }

    protected boolean hasNextHint() {
        // True while there is a hint after hint_pos.
        return stop != null && stop.getHints() != null && hint_pos + 1 < stop.getHints().size();
    }

    private ScavengerHuntsEntity.StopEntity nextOpenStop(boolean afterCurrent) {
        if (entity == null || entity.getStops() == null) return null;
        // With afterCurrent false or no current stop, the search starts at the first stop.
        // Otherwise every stop up to and including the current one is passed over first. If the
        // current stop's id is not in the list, nothing is found.
        boolean passed = !afterCurrent || stop == null;
        for (ScavengerHuntsEntity.StopEntity s : entity.getStops()) {
            if (!passed) {
                passed = s.getId() == stop.getId();
                continue;
            }
            // The first stop without a result, in list order, is returned.
            if (!hasResult(s)) return s;
        }
        return null;
    }

    protected boolean hasNextItem() {
        return nextOpenStop(true) != null;
    }

    /** Skips to the stop's next hint (worth fewer points) and shows the step again. */
    protected void nextHint() {
        if (!hasNextHint()) return;
        // The next index is stored for this stop, so the new page's onCreate reads it as hint_pos.
        // The same stop is then opened again.
        ScavengerHuntHelper.setSkippedHunt(stop.getId(), hint_pos + 1);
        addPage(StepFragment.newInstance(getBundleForResult(stop)));
    }

    protected void startFirstItem() {
        // ScavengerHuntName reports the checked name on the request's thread: pages open on the UI thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (getActivity() != null) getActivity().runOnUiThread(this::startFirstItem);
            return;
        }
        // Playing in order clears one_step before the bundle is built, so the opened step moves on
        // to later stops after its answer.
        one_step = false;
        // The search starts from the first stop, so stops already answered are skipped.
        ScavengerHuntsEntity.StopEntity s = nextOpenStop(false);
        if (s != null) addPage(StepFragment.newInstance(getBundleForResult(s)));
    }

    protected void startNextStep() {
        // Only stops after the current one are searched. When none is open the page goes back
        // instead of wrapping around to earlier stops.
        ScavengerHuntsEntity.StopEntity s = nextOpenStop(true);
        if (s != null) addPage(StepFragment.newInstance(getBundleForResult(s)));
        else goBack();
    }

    protected void showStep(int stopId) {
        // This uses the same thread hop as startFirstItem, with stopId captured for the rerun.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (getActivity() != null) getActivity().runOnUiThread(() -> showStep(stopId));
            return;
        }
        if (entity == null || entity.getStops() == null) return;
        for (ScavengerHuntsEntity.StopEntity s : entity.getStops())
            if (s.getId() == stopId) {
                // This marks a single-stop play, so send goes back afterwards instead of opening
                // another stop.
                one_step = true;
                addPage(StepFragment.newInstance(getBundleForResult(s)));
                return;
            }
    }

    /** The answer for the current stop and hint, as the results service takes it. */
    protected WSScavengerHuntsResult.ResultInfo generateInfo(boolean correct) {
        WSScavengerHuntsResult.ResultInfo info = new WSScavengerHuntsResult.ResultInfo();
        info.username = ScavengerHuntHelper.getUserName();
        if (entity != null) {
            info.scavenger_hunt_id = entity.getId();
            info.uuid = ScavengerHuntHelper.getUUID(entity.getId());
            info.scavenger_hunt_start_date = ScavengerHuntHelper.getStartDate(entity.getId());
        }
        // Played in order, the stops before this one were answered on the way (result_map still
        // holds the results read when the hunt opened); a stop opened alone ends the hunt only
        // when no other stop is open.
        ScavengerHuntsEntity.StopEntity open = one_step ? nextOpenStop(false) : null;
        // For example, take stops A, B and C with only B and C open. Opening C alone gives no next
        // item, but open is B, so no end date is set. Opening B alone has C as a next item, so no
        // end date is set either.
        if (!hasNextItem() && (open == null || (stop != null && open.getId() == stop.getId())))
            info.scavenger_hunt_end_date = System.currentTimeMillis();
        if (stop != null) info.scavenger_hunt_stop_id = stop.getId();
        if (hint != null) info.scavenger_hunt_hint_id = hint.getId();
        // The flag is sent as location_proof here. The text and photo paths set it to null and
        // fill their own proof field.
        info.location_proof = correct;
        return info;
    }

    protected void showGlobalDialog(int colorRes, String text, Runnable onClose) {
        if (getActivity() == null) return;
        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(text)
                .setConfirmText(getString(R.string.ok))
                .setConfirmClickListener(d -> {
                    d.dismissWithAnimation();
                    // onClose runs after the dismiss animation starts. A null callback just closes
                    // the dialog.
                    if (onClose != null) onClose.run();
                });
        dialog.show();
        // The title view is looked up after show(), once the dialog's layout exists. If the view
        // is missing, the title keeps its default colour.
        View title = dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text);
        if (title instanceof TextView) ((TextView) title).setTextColor(ContextCompat.getColor(getActivity(), colorRes));
    }

    /** One step of the hunt: the current hint and the way to prove the find (text, location or a photo taken with the camera). */
    public static class StepFragment extends ScavengerHuntGameBase implements PermissionGranted {
        /**
         * This request code is matched in onActivityResult to recognise the camera's reply.
         */
        private static final int TAKE_PHOTO = 3386;
        /**
         * This is the file handed to the camera. It stays null until a capture starts and is
         * checked in onActivityResult.
         */
        private File photo;

        public static StepFragment newInstance(Bundle args) {
            StepFragment f = new StepFragment();
            f.setArguments(args);
            return f;
        }

        @Override
        public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.screens_scavenger_step, container, false);
            setHuntInfo(v.findViewById(R.id.title), v.findViewById(R.id.hunt_points));
            EditText answer = v.findViewById(R.id.answer);
            TextView check = v.findViewById(R.id.check_button);
            TextView next = v.findViewById(R.id.next_hint_button);
            if (hint != null) {
                ((TextView) v.findViewById(R.id.hint_name)).setText(String.format(Locale.getDefault(), "%s (%d pts)", hint.getName(), hint.getPoints()));
                ((TextView) v.findViewById(R.id.hint_description)).setText(HtmlCompat.fromHtml(hint.getDescription() != null ? hint.getDescription() : "", 0));
            }
            // The stop's proof value picks the input. "location" or "geo_location" opens the
            // location page, "photo" opens the camera, and any other value uses the text field.
            boolean byLocation = stop != null && ("location".equals(stop.getProof()) || "geo_location".equals(stop.getProof()));
            boolean byPhoto = stop != null && "photo".equals(stop.getProof());
            answer.setVisibility(byLocation || byPhoto ? View.GONE : View.VISIBLE);
            check.setText(byLocation ? R.string.screens_i_found_it : byPhoto ? R.string.dialog_take_photo : R.string.screens_send);
            check.setOnClickListener(c -> {
                if (byLocation) {
                    addPage(ScavengerHuntLocationResult.newInstance(getBundleForResult(stop)));
                    return;
                }
                if (byPhoto) {
                    takePhoto();
                    return;
                }
                String text = answer.getText().toString().trim();
                // Empty text is ignored without any message.
                if (text.length() == 0) return;
                WSScavengerHuntsResult.ResultInfo info = generateInfo(false);
                // A text answer carries no location flag, only text_proof.
                info.location_proof = null;
                info.text_proof = text;
                send(info);
            });
            next.setVisibility(hasNextHint() ? View.VISIBLE : View.GONE);
            next.setOnClickListener(c -> nextHint());
            return v;
        }

        private void send(WSScavengerHuntsResult.ResultInfo info) {
            // No listener is passed, and the pending dialog is shown right away rather than after
            // the request finishes.
            new WSScavengerHuntsResult(getActivity(), info, null).async(FragmentHelper.getNewProgress(this));
            showGlobalDialog(R.color.black, getString(R.string.pending), () -> {
                // After OK, a single-stop play, or a play with no open stop after this one, goes
                // back. Otherwise the next open stop opens.
                if (one_step || !hasNextItem()) {
                    goBack();
                } else {
                    startNextStep();
                }
            });
        }

        /** As the feedback page does: the camera writes into a file of the app's own, asking for the permission first. */
        private void takePhoto() {
            if (getActivity() == null) {
                return;
            }
            // Without camera permission, the request goes through MainActivity, and
            // permissionGranted calls takePhoto again once it is granted.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ((MainActivity) getActivity()).callPermission(Manifest.permission.CAMERA, MainActivity.MY_PERMISSIONS_REQUEST_CAMERA, this);
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no app can take a picture, nothing happens.
            if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
                return;
            }
            try {
                // The time in the name gives each capture its own file, created in the directory
                // IO.createDir returns for "featured".
                photo = File.createTempFile(String.format(Locale.US, "photo%d", System.currentTimeMillis()), ".jpg", IO.createDir(getActivity(), "featured", null));
                // The camera receives a content URI from FileProvider rather than a file path, so
                // another app can write to the app's file.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "com.brews.sandiego.provider", photo));
                startActivityForResult(intent, TAKE_PHOTO);
            } catch (IOException e) {
                LLog.INSTANCE.e("photo exc", e.toString());
            }
        }

        @Override
        public void permissionGranted(String permission) {
            // Only the camera permission restarts the capture; the name comparison ignores case.
            if (Manifest.permission.CAMERA.equalsIgnoreCase(permission)) {
                takePhoto();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A proof is sent only when the capture succeeded into a non-empty file. Any other
            // result, including other request codes, goes to the base class.
            if (requestCode == TAKE_PHOTO && resultCode == Activity.RESULT_OK && photo != null && photo.length() > 0) {
                WSScavengerHuntsResult.ResultInfo info = generateInfo(false);
                info.location_proof = null;
                info.photo_proof = photo;
                send(info);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
