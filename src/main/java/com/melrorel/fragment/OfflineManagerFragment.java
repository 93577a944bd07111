/*
 * Runs the screen for downloading, updating and clearing offline data and for switching offline
 * mode on and off. A download or update click sends two async web requests for each stored
 * companion and then starts OfflineDownloaderService, asking first when the active network is not
 * WiFi. The service's broadcasts reach mServiceReceiver, which stores mServiceState and switches
 * between the progress view and the download/update view. The offline checkbox calls OfflineUtils
 * to enter or exit offline mode and disables itself until mOfflineReceiver re-enables it. Both
 * receivers are registered on the activity in onCreate and unregistered in onDestroy.
 */
package com.melrorel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.services.OfflineDownloaderService;
import com.melrorel.utils.OfflineUtils;
import com.melrorel.utils.RealmManager;
import com.melrorel.ws.WSCompanionDetails;
import com.melrorel.ws.WSHome;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OfflineManagerFragment extends MapBaseFragment implements CompoundButton.OnCheckedChangeListener
{
    private View view;
    private TypefacedTextView mProgress;
    private TextView mDownloadQuestion;
    private View mDownloadBtn;
    private AppCompatCheckBox mOfflineCheckBox;
    private View mUpdateLayout;

    @Override
    public boolean setExtraSpace()
    {
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }

    /**
     * Starts as Stopped, so before any broadcast arrives the checkbox may enter offline mode
     * whenever saved data exists. Each service broadcast overwrites it, and it becomes null if
     * that broadcast has no STATE extra.
     */
    private OfflineDownloaderService.State mServiceState = OfflineDownloaderService.State.Stopped;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both receivers are field initializers, so they already exist here. Registering them on
        // the activity rather than the view lets them receive broadcasts before createContentView
        // has run, and any exception from registration is ignored.
        if (mServiceReceiver != null)
        {
            try
            {
                getActivity().registerReceiver(mServiceReceiver,
                        new IntentFilter("com.melrorel.services.OfflineDownloaderService.SERVICE_STATE")
                );
            }
            catch (Exception e){}
        }
        if (mOfflineReceiver != null)
        {
            try
            {
                getActivity().registerReceiver(mOfflineReceiver,
                        new IntentFilter("com.melrorel.untils.OfflineUtils.OFFLINE_MODE_STATUS_CHANGED")
                );
            }
            catch (Exception e){}
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.offline_manager, container, false);
        mDownloadBtn =  view.findViewById(R.id.download);
        mDownloadBtn.setOnClickListener(this);
        mDownloadQuestion = (TextView) view.findViewById(R.id.download_question);
        mUpdateLayout = view.findViewById(R.id.update_layout);
        mProgress = (TypefacedTextView) view.findViewById(R.id.progress);
        view.findViewById(R.id.update).setOnClickListener(this);
        view.findViewById(R.id.clear).setOnClickListener(this);
        mOfflineCheckBox = (AppCompatCheckBox) view.findViewById(R.id.offline_switch);
        // The checked state is set before the listener is attached, so this initial value does not
        // run onCheckedChanged.
        mOfflineCheckBox.setChecked(OfflineUtils.isOffline(getContext()));
        mOfflineCheckBox.setOnCheckedChangeListener(this);
        // The layout starts from the stored has-data flag; in the code shown, only
        // mServiceReceiver switches it to the progress view.
        toDownloadOrUpdate();
        OfflineDownloaderService.getServiceState(getContext());
        return view;
    }

    private BroadcastReceiver mServiceReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent == null) return;
            mServiceState = (OfflineDownloaderService.State) intent.getSerializableExtra("STATE");
            // The layout changes only when STATE_CHANGED is true. A null or Stopped state shows
            // download/update, and any other state shows progress.
            if (intent.getBooleanExtra("STATE_CHANGED", false))
            {
                if (mServiceState != null && mServiceState != OfflineDownloaderService.State.Stopped)
                    toProgress();
                else
                    toDownloadOrUpdate();
            }
            // A MAX of 0, which includes a missing MAX extra, shows "0%" and so avoids dividing by
            // zero. Otherwise PROGRESS is cast to float before dividing, which prevents integer
            // division: PROGRESS 37 and MAX 120 give 30.83, shown as "31%" under Locale.US.
            if (intent.getIntExtra("MAX", 0) == 0)
                mProgress.setText("0%");
            else
                mProgress.setText(String.format(Locale.US, "%.0f%%", ((float)intent.getIntExtra("PROGRESS", 0))/intent.getIntExtra("MAX", Integer.MAX_VALUE)*100f));
        }
    };

    private BroadcastReceiver mOfflineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The checkbox is null until createContentView runs, but this receiver is already
            // registered by then. setChecked also fires onCheckedChanged when the value changes,
            // and the checkbox is re-enabled after the toggle paths disabled it.
            if (mOfflineCheckBox != null && intent != null) {
                mOfflineCheckBox.setChecked(intent.getBooleanExtra("IS_OFFLINE", false));
                mOfflineCheckBox.setEnabled(true);
            }
        }
    };

    @Override
    public void onDestroy()
    {
        // Mirrors the registration in onCreate. Exceptions are ignored, for example when a
        // receiver was never registered.
        if (mServiceReceiver != null)
        {
            try
            {
                getActivity().unregisterReceiver(mServiceReceiver);
            }
            catch (Exception e){}
        }

        if (mOfflineReceiver != null)
        {
            try
            {
                getActivity().unregisterReceiver(mOfflineReceiver);
            }
            catch (Exception e){}
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.download:
            case R.id.update:
            {
                // Leaves offline mode before fetching new data and disables the checkbox until
                // mOfflineReceiver reports the new status.
                if (OfflineUtils.isOffline(getContext()))
                {
                    OfflineUtils.exitOfflineMode(getContext(), null);

                    mOfflineCheckBox.setEnabled(false);
                }
                // Copies the stored companions into a plain list, then fires two async requests
                // per companion code. The downloader service is started right after they are
                // issued; the code does not wait for them to finish.
                List<CompanionDetailRealm> companions = new ArrayList<>(RealmManager.getRealmListAllObject(CompanionDetailRealm.class));
                for (int i=0; i<companions.size(); i++)
                {
                    new WSCompanionDetails(getActivity(), companions.get(i).getCode(), null, TAG).async();
                    new WSHome(getActivity(), companions.get(i).getCode()).async();
                }
                startService();
            }
            break;
            case R.id.clear:
            {
                Realm realm = Realm.getDefaultInstance();
                realm.executeTransaction(new Realm.Transaction()
                {
                    @Override
                    public void execute(Realm mRealm)
                    {
                        // Deletes the stored data but keeps the companions the app runs on, and
                        // then clears the has-data flag so the screen shows the download state
                        // again.
                        List<CompanionDetailRealm> companions = mRealm.copyFromRealm(mRealm.where(CompanionDetailRealm.class).findAll());
                        // copyFromRealm detached the companions, so those copies survive deleteAll
                        // and can be written back by insertOrUpdate.
                        mRealm.deleteAll();
                        mRealm.insertOrUpdate(companions);
                    }
                });
                // The instance comes from getDefaultInstance, so it is closed once the transaction
                // has run.
                realm.close();
                if (OfflineUtils.isOffline(getContext()))
                {
                    OfflineUtils.exitOfflineMode(getContext(), null);

                    mOfflineCheckBox.setEnabled(false);
                }
                OfflineUtils.saveHasOfflineData(getContext(), false);
                toDownloadOrUpdate();
            }
            break;
            default: super.onClick(v);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Offline mode is entered only when saved data exists and the service is Stopped.
        // Otherwise the box is unchecked and an error dialog is shown: the updating message for
        // Downloading, and the download-first message for any other state, including null.
        if(isChecked)
        {
            if (OfflineUtils.hasOfflineData(getActivity()) && mServiceState == OfflineDownloaderService.State.Stopped)  {
                OfflineUtils.enterOfflineMode(getContext(), null);

                buttonView.setEnabled(false);
            } else {
                if (mServiceState == OfflineDownloaderService.State.Downloading)
                {
                    // Unchecking here fires this listener again with false, and that call exits
                    // offline mode only if the app is currently offline.
                    buttonView.setChecked(false);
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("")
                            .setContentText("Offline Mode data is being currently updated.")
                            .setConfirmText("  Ok  ")
                            .show();
                }
                else
                {
                    buttonView.setChecked(false);
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("")
                            .setContentText("You have to download offline data before switching to Offline Mode.")
                            .setConfirmText("  Ok  ")
                            .show();
                }
            }
        }
        else
        {
            // The checkbox stays disabled until mOfflineReceiver sets it back to enabled.
            if (OfflineUtils.isOffline(getContext())) {
                OfflineUtils.exitOfflineMode(getContext(), null);

                buttonView.setEnabled(false);
            }
        }
    }

    private void toProgress()
    {
        mProgress.setVisibility(View.VISIBLE);
        mUpdateLayout.setVisibility(View.GONE);
        mDownloadBtn.setVisibility(View.GONE);
        // INVISIBLE, not GONE, keeps the question's space so the layout does not shift while the
        // progress shows.
        mDownloadQuestion.setVisibility(View.INVISIBLE);
        mProgress.setText("0%");
    }

    private void toDownloadOrUpdate()
    {
        // With saved data, the update/clear layout and the "update" question show; without it,
        // only the download button and the "download" question show. The progress text is hidden
        // in both cases.
        if (OfflineUtils.hasOfflineData(getActivity()))
        {
            mProgress.setVisibility(View.GONE);
            mUpdateLayout.setVisibility(View.VISIBLE);
            mDownloadBtn.setVisibility(View.GONE);
            mDownloadQuestion.setVisibility(View.VISIBLE);
            mDownloadQuestion.setText(R.string.update_data);
        }
        else
        {
            mProgress.setVisibility(View.GONE);
            mUpdateLayout.setVisibility(View.GONE);
            mDownloadBtn.setVisibility(View.VISIBLE);
            mDownloadQuestion.setVisibility(View.VISIBLE);
            mDownloadQuestion.setText(R.string.download_data);
        }
    }

    private void startService()
    {
        // On WiFi the service starts at once. On any other network, or with none, it starts only
        // after the user confirms; "No" just closes the dialog.
        if (hasWiFi())
        {
            Intent service = new Intent(getActivity(), OfflineDownloaderService.class);
            getActivity().startService(service);
        }
        else
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("")
                    .setContentText("We recommend you download this data on WiFi. Do you want to proceed?")
                    .setCancelText("  No  ")
                    .setConfirmText("  Yes  ")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                    {
                        @Override
                        public void onClick(SweetAlertDialog sDialog)
                        {
                            Intent service = new Intent(getActivity(), OfflineDownloaderService.class);
                            getActivity().startService(service);
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .show();
    }

    private boolean hasWiFi()
    {
        // True only when an active network exists, is of WiFi type and is connected or connecting.
        // With no active network the result is false.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = false;
        if (activeNetwork != null)
            isConnected = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI && activeNetwork.isConnectedOrConnecting();
        return isConnected;
    }

    @Override
    public String getTitle(Resources res)
    {
        return "OFFLINE MANAGER";
    }

    private String TAG = "offlineManager";
    /**
     * A non-empty check in one group clears the other group. The other group's listener is
     * detached during clearCheck and reattached afterwards, so the clear does not call back into
     * it.
     */
    private RadioGroup.OnCheckedChangeListener listener1 = new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            if (checkedId != -1)
            {
                rg2.setOnCheckedChangeListener(null);
                rg2.clearCheck();
                rg2.setOnCheckedChangeListener(listener2);
            }
        }
    };
    private RadioGroup.OnCheckedChangeListener listener2 = new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            if (checkedId != -1)
            {
                rg1.setOnCheckedChangeListener(null);
                rg1.clearCheck();
                rg1.setOnCheckedChangeListener(listener1);
            }
        }
    };
    private RadioGroup rg1, rg2;
}
