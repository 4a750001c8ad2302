/*
 * Builds the app's home tab and fills it from three chained server calls. onCreateView sets up
 * views, click targets, the notification permission request, the events auto-scroll and the update
 * check, then starts checkMaintenanceMode. A "0" maintenance flag leads to getHomePageApi, whose
 * non-null body leads to getAccountInfo, and the progress dialog stays up until one of these ends
 * the chain. The event, category and banner lists, the membership fields and the static isLoading
 * flag are shared between these callbacks and the click handlers. The Play in-app update flow runs
 * beside this chain and is not gated by it.
 */
package com.mivorix.quarryapp.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.EventsBookingScreens.ActivityEventDetail;
import com.mivorix.quarryapp.activity.EventsBookingScreens.ActivityEventList;
import com.mivorix.quarryapp.activity.UserSection.ActivityCompletePayment;
import com.mivorix.quarryapp.activity.UserSection.ActivityQrScan;
import com.mivorix.quarryapp.activity.UserSection.ActivityRenewChangeMembership;
import com.mivorix.quarryapp.activity.UserSection.ActivityRewardPointSummary;
import com.mivorix.quarryapp.adapter.HomePageSection.AdapterBanner;
import com.mivorix.quarryapp.adapter.HomePageSection.AdapterHomeCategory;
import com.mivorix.quarryapp.adapter.HomePageSection.AdapterHomePageEvent;
import com.mivorix.quarryapp.datas.AccountInfo.ResponseAccountInfo;
import com.mivorix.quarryapp.datas.HomePageModel.Banner;
import com.mivorix.quarryapp.datas.HomePageModel.Cta;
import com.mivorix.quarryapp.datas.HomePageModel.Event;
import com.mivorix.quarryapp.datas.HomePageModel.ResponseHomePage;
import com.mivorix.quarryapp.datas.MaintenanceMode.ResponseMaintenanceMode;
import com.mivorix.quarryapp.firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.mivorix.quarryapp.util.DelayedProgressDialog;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Sessions;
import com.mivorix.quarryapp.util.Utils;
import com.mivorix.quarryapp.webApi.ApiClient;
import com.mivorix.quarryapp.webApi.ApiInterface;
import com.mivorix.quarryapp.webApi.RefreshMechanism.MyServiceHolder;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Objects;

import me.bastanfar.semicirclearcprogressbar.SemiCircleArcProgressBar;

import org.json.JSONObject;

import pl.pzienowicz.autoscrollviewpager.AutoScrollViewPager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentHomePage extends Fragment {
    View rootView;
    String custlang;
    /**
     * Filled during field initialisation from getCurrentVersion, which returns a fixed literal.
     * updateCheckPopUp shows it next to the store's available version code.
     */
    String currentVersion = getCurrentVersion();
    Sessions sessions;
    PrefManager prefManager;
    DelayedProgressDialog progressDialog;
    Context context;
    /**
     * These flags are public static, so they belong to the class rather than one fragment and keep
     * their values when the fragment is recreated. checkMaintenanceMode shows the progress dialog
     * only while isFirstTime is true. isLoading is set true before opening account settings and
     * set false where the call chain ends.
     */
    public static boolean isFirstTime = true, isLoading = true;
    AppUpdateManager appUpdateManager;
    InstallStateUpdatedListener listener;
    /**
     * Passed to startUpdateFlowForResult; onActivityResult acts only on results carrying this same
     * code.
     */
    private static final int MY_REQUEST_CODE = 17326;
    AutoScrollViewPager slider;
    TextView textViewMemberShipTypeTitle, textViewMoreAccount, textViewPackage, textViewMessage;
    TextView textViewMoreEvent, textViewMemberShipId;
    RelativeLayout relativeLayoutUpcomingEvent, relativeLayoutMemberShipCard, ll, relativeLayoutBottomNotification, relativeLayoutCard;
    ImageView imageViewArrowViewMoreUpcoming, imageViewArrowViewMore, imageViewBarCode, imageViewRed;
    SemiCircleArcProgressBar progress;
    RecyclerView recyclerViewUpComingEvents, recyclerViewCategory;
    TabLayout tabLayout;
    ScrollView scrollView;
    AdapterHomePageEvent adapterHomeEventList;
    AdapterHomeCategory adapterHomeCategory;
    /**
     * Main-looper handler that drives the event auto-scroll. onDestroyView clears every pending
     * callback on it.
     */
    Handler mHandler;
    BottomNavigationView bottomNavigationView;
    /**
     * These lists are created once in initializeViews and handed to the adapters. getHomePageApi
     * clears and refills the same list objects and then notifies the adapters, rather than
     * assigning new lists.
     */
    ArrayList<Cta> arrayListCategory;
    ArrayList<Event> arrayListEvent;
    ArrayList<Banner> banner;

    public FragmentHomePage() {
    }

    /**
     * Start empty and are filled only by a successful getAccountInfo. The bottom notification
     * click reads them when it is tapped, so a tap before that response goes to the renew or
     * change screen.
     */
    String memberShipPackageId = "", memberShipType = "", paymentType = "", renewalStatus = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home_page, container, false);
        // The context is kept in a field because the network callbacks, dialogs and click lambdas
        // below use it after this method returns.
        context = getContext();
        prefManager = new PrefManager(context);
        sessions = new Sessions(context);
        // Only the stored value "1" gives "en-gb"; any other value gives "ar".
        if (sessions.getLanguage().equals("1")) {
            custlang = "en-gb";
        } else {
            custlang = "ar";
        }
        // The bottom navigation belongs to the host activity. requireActivity throws if the
        // fragment is not attached, and checking item 0 marks the home tab as selected whenever
        // this view is rebuilt.
        bottomNavigationView = requireActivity().findViewById(R.id.navigation);
        bottomNavigationView.getMenu().getItem(0).setChecked(true);
        initializeViews();
        return rootView;
    }

    /**
     * Wires every view and listener, then starts auto-scroll, the FCM token fetch, the update
     * check and the maintenance check, in that order. The views must be found before the adapters
     * and listeners use them.
     */
    public void initializeViews() {
        textViewMemberShipTypeTitle = rootView.findViewById(R.id.textViewMemberShipTypeTitle);
        textViewMoreAccount = rootView.findViewById(R.id.textViewMoreAccount);
        textViewPackage = rootView.findViewById(R.id.textViewPackage);
        textViewMoreEvent = rootView.findViewById(R.id.textViewMoreEvent);
        textViewMemberShipId = rootView.findViewById(R.id.textViewMemberShipId);
        textViewMessage = rootView.findViewById(R.id.textViewMessage);
        imageViewArrowViewMore = rootView.findViewById(R.id.imageViewArrowViewMore);
        imageViewArrowViewMoreUpcoming = rootView.findViewById(R.id.imageViewArrowViewMoreUpcoming);
        imageViewBarCode = rootView.findViewById(R.id.imageViewBarCode);
        imageViewRed = rootView.findViewById(R.id.imageViewRed);
        relativeLayoutMemberShipCard = rootView.findViewById(R.id.relativeLayoutMemberShipCard);
        relativeLayoutCard = rootView.findViewById(R.id.relativeLayoutCard);
        relativeLayoutUpcomingEvent = rootView.findViewById(R.id.relativeLayoutUpcomingEvent);
        relativeLayoutBottomNotification = rootView.findViewById(R.id.relativeLayoutBottomNotification);
        ll = rootView.findViewById(R.id.ll);
        recyclerViewUpComingEvents = rootView.findViewById(R.id.recyclerViewUpComingEvents);
        recyclerViewCategory = rootView.findViewById(R.id.recyclerViewCategory);
        scrollView = rootView.findViewById(R.id.scrollView);
        slider = rootView.findViewById(R.id.slider);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        progress = rootView.findViewById(R.id.progress);
        // The lists must exist before the adapters are built with them, because the later network
        // callbacks fill them in place.
        arrayListEvent = new ArrayList<>();
        arrayListCategory = new ArrayList<>();
        banner = new ArrayList<>();
        // Events scroll sideways, which handleAutoScrollRecyclerView depends on. The category list
        // uses the default vertical orientation.
        recyclerViewUpComingEvents.setLayoutManager(
                new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapterHomeEventList = new AdapterHomePageEvent(FragmentHomePage.this, arrayListEvent);
        recyclerViewUpComingEvents.setAdapter(adapterHomeEventList);
        recyclerViewCategory.setLayoutManager(new LinearLayoutManager(getContext()));
        adapterHomeCategory = new AdapterHomeCategory(FragmentHomePage.this, arrayListCategory);
        recyclerViewCategory.setAdapter(adapterHomeCategory);
        textViewMoreEvent.setOnClickListener(view -> startActivity(new Intent(context, ActivityEventList.class)));
        imageViewArrowViewMoreUpcoming.setOnClickListener(
                view -> startActivity(new Intent(context, ActivityEventList.class)));
        textViewMoreAccount.setOnClickListener(
                view -> startActivity(new Intent(context, ActivityRewardPointSummary.class)));
        imageViewArrowViewMore.setOnClickListener(
                view -> startActivity(new Intent(context, ActivityRewardPointSummary.class)));
        imageViewBarCode.setOnClickListener(view -> startActivity(new Intent(context, ActivityQrScan.class)));

        imageViewRed.setVisibility(View.VISIBLE);
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older devices
        // skip the request. Only a denial causes a reaction, a toast; the grant and rationale
        // callbacks do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withContext(context)
                    .withPermission(Manifest.permission.POST_NOTIFICATIONS)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                            Utils.showToast(context, requireActivity(), "Please enable notification permission");
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest,
                                PermissionToken permissionToken) {
                        }
                    }).check();
        }

        // The membership fields are read at tap time. For example, paymentType "1" with
        // renewalStatus "0" opens ActivityCompletePayment with the payment type, package id and
        // package name as extras. paymentType "1" with renewalStatus "1", or any other
        // paymentType, opens ActivityRenewChangeMembership with no extras.
        relativeLayoutBottomNotification.setOnClickListener(view -> {
            Intent intent;
            if (paymentType.equals("1") && renewalStatus.equals("0")) {
                intent = new Intent(context, ActivityCompletePayment.class);
                intent.putExtra("paymentType", paymentType);
                intent.putExtra("memberShipPackageId", memberShipPackageId);
                intent.putExtra("packageName", memberShipType);
            } else {
                intent = new Intent(context, ActivityRenewChangeMembership.class);
            }
            startActivity(intent);
        });
        relativeLayoutCard.setOnClickListener(view -> {
            // The shared loading flag is raised before this fragment is replaced by account
            // settings.
            isLoading = true;
            FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame_container, new FragmentAccountSetting());
            // The back stack entry is named after this class, so Back pops the transaction and
            // returns to the home tab.
            fragmentTransaction.addToBackStack(FragmentHomePage.class.getName());
            fragmentTransaction.commit();
        });

        // Auto-scroll starts before any events arrive. The empty-list case is handled by the reset
        // described on handleAutoScrollRecyclerView.
        handleAutoScrollRecyclerView();
        // The token result is only checked for success and logged. The token value itself is
        // neither stored nor sent here.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    Log.e("FCM TOKEN", ": received");
                });
        // The update check and the maintenance chain start one after the other without waiting, so
        // the update dialog can appear while home data is still loading.
        checkForUpdate();
        checkMaintenanceMode();
    }

    /**
     * Steps the upcoming-events row one item every 2000 ms on the main thread. With 3 events the
     * positions run 1, 2, then a tick that resets to -1 without scrolling, then 0, 1, 2. So the
     * last item stays for two ticks. A counter past the size, as while the list is still empty,
     * resets the same way. onDestroyView stops the cycle.
     */
    private void handleAutoScrollRecyclerView() {
        mHandler = new Handler(Looper.getMainLooper());
        // A one-element array lets the anonymous Runnable change the counter, because a captured
        // local variable must be effectively final.
        final int[] position = {0};
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    position[0]++;
                    if (position[0] < arrayListEvent.size()) {
                        recyclerViewUpComingEvents.smoothScrollToPosition(position[0]);
                    } else if (position[0] >= arrayListEvent.size()) {
                        position[0] = -1;
                    }
                    // The repost sits inside the try block. An exception thrown before it skips
                    // the repost, which stops the cycle, and the exception is only printed.
                    mHandler.postDelayed(this, 2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }

    /**
     * Entry point of the home data chain. With no connection nothing happens: no dialog is shown,
     * no request is sent and isLoading is not changed.
     */
    public void checkMaintenanceMode() {
        Log.e("INTERNET", "checkMaintenanceMode: ");
        if (Utils.isConnectedtoInternet(context)) {
            // The progress dialog is created only while isFirstTime is true, so the
            // hideProgressbar calls below get whatever dialog this field last held.
            if (isFirstTime) {
                progressDialog = new DelayedProgressDialog();
                Utils.showProgressbar(progressDialog, getParentFragmentManager());
            }
            // The holder is given to the client factory before it is filled, then set with the
            // service built from that client. requireNonNull throws a NullPointerException if the
            // factory returns null.
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = prefManager.getAccessToken();

            myServiceHolder.set(Objects
                    .requireNonNull(ApiClient.getNewAuthorizedClient(getContext(), token, myServiceHolder))
                    .create(ApiInterface.class));
            Call<ResponseMaintenanceMode> call = myServiceHolder.get().checkMaintenanceMode();
            call.enqueue(new Callback<ResponseMaintenanceMode>() {
                @Override
                public void onResponse(Call<ResponseMaintenanceMode> call,
                        Response<ResponseMaintenanceMode> response) {
                    // A 500 response is reported to Firebase with its URL. It then continues into
                    // the not-successful branch below, which also shows the error toast.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error",
                                call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().getData() != null) {
                                // "0" moves on to getHomePageApi and leaves the dialog up for the
                                // next call. Any other value hides the dialog and redirects: the
                                // server message is used when it is non-empty, otherwise the
                                // default maintenance text.
                                if (response.body().getData().getAndroidMaintenance().equals("0")) {
                                    getHomePageApi();
                                } else {
                                    Utils.hideProgressbar(progressDialog);
                                    if (!response.body().getData().getMessage().equals("")) {
                                        Utils.redirectMaintenance(getContext(),
                                                response.body().getData().getMessage());
                                    } else {
                                        Utils.redirectMaintenance(getContext(),
                                                getString(R.string.weRePerformingSomeMaintenanceAtTheMoment));
                                    }
                                }
                            } else {
                                isLoading = false;
                                Utils.hideProgressbar(progressDialog);
                            }
                        } else {
                            isLoading = false;
                            Utils.hideProgressbar(progressDialog);
                        }
                    } else {
                        isLoading = false;
                        Utils.hideProgressbar(progressDialog);
                        // Expects an error body such as {"error":["Session expired"]}, which gives
                        // the toast "Session expired". A missing body, malformed JSON or a missing
                        // "error" array is caught and only printed, so no toast appears.
                        try {
                            JSONObject jObj = new JSONObject(response.errorBody().string());
                            String errorValue = jObj.getJSONArray("error").getString(0);
                            Log.v("vdghq", "wi" + errorValue);
                            Utils.showToast(requireContext(), requireActivity(), "" + errorValue);
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseMaintenanceMode> call,
                        @NonNull Throwable t) {
                    // On a transport failure the flag is cleared, the dialog is hidden, and the
                    // exception message and URL are stored in Firebase.
                    t.printStackTrace();
                    isLoading = false;
                    Utils.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(),
                            call.request().url().toString());
                }
            });
        }
    }

    /**
     * Each call builds a new AppUpdateManager and a new listener and replaces both fields, so
     * onDestroy unregisters only the pair from the latest call. The listener completes the install
     * once its status reaches DOWNLOADED. The info query either offers the update dialog, resumes
     * an update already running, or only logs.
     */
    private void checkForUpdate() {
        Log.e("Update", "Check For Update");
        listener = installState -> {
            if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                Log.e("dataIs", "InstallStatus successes");
                completeUpdate();
            }
        };
        appUpdateManager = AppUpdateManagerFactory.create(requireActivity());
        appUpdateManager.registerListener(listener);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // This string is built for the log only; nothing else reads it.
            String s = "packageName :"
                    + appUpdateInfo.packageName()
                    + ", "
                    + "availableVersionCode :"
                    + appUpdateInfo.availableVersionCode()
                    + ", "
                    + "updateAvailability :"
                    + appUpdateInfo.updateAvailability()
                    + ", "
                    + "installStatus :"
                    + appUpdateInfo.installStatus()
                    + ", "
                    + appUpdateInfo.updatePriority();
            Log.e("dataIs :", " update Info : " + s);
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                updateCheckPopUp(appUpdateInfo);
                Log.e("dataIs", "update is there ");
            } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                Log.e("dataIs", "3");
                completeUpdate();
            } else {
                Log.e("dataIs", "update is not there ");
            }
        });
    }

    /**
     * Runs once, right after the flow starts from updateCheckPopUp. It queries the status a single
     * time, so a download that finishes later is completed by the install listener instead.
     */
    private void resume() {
        // Completes the update once it has been downloaded
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                completeUpdate();
            }
        });
    }

    /* Completes a downloaded update. */
    private void completeUpdate() {

        // Depends on appUpdateManager having been set by checkForUpdate. Every path that reaches
        // this method runs after that assignment.
        appUpdateManager.completeUpdate();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending auto-scroll Runnable so it stops posting after the view is gone.
        // mHandler was created during onCreateView, so it is non-null here.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any RuntimeException from unregistering is printed and swallowed, so onDestroy still
        // completes.
        try {
            appUpdateManager.unregisterListener(listener);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are ignored.
        if (requestCode == MY_REQUEST_CODE) {
            // Result codes not listed here, such as RESULT_OK, pass through with no action.
            switch (resultCode) {
                case Activity.RESULT_CANCELED:
                    if (resultCode != Activity.RESULT_CANCELED) {
                        checkForUpdate();
                    }
                    break;
                // A failed update runs the update check again.
                case ActivityResult.RESULT_IN_APP_UPDATE_FAILED:
                    checkForUpdate();
                    break;
            }
        }
    }

    /**
     * Shows a dialog that Back and outside taps cannot close. It shows the current-version label,
     * a space and currentVersion, then the new-version label and the store's integer
     * availableVersionCode.
     */
    public void updateCheckPopUp(AppUpdateInfo appUpdateInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.activity_upgrade, null);
        RelativeLayout relativeLayoutUpdateNow = view.findViewById(R.id.relativeLayoutUpdateNow);
        TextView textViewVersionCurrent = view.findViewById(R.id.textViewVersionCurrent);
        TextView textViewVersionNew = view.findViewById(R.id.textViewVersionNew);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        textViewVersionCurrent.setText(getString(R.string.currentVersion).concat(" " + currentVersion));
        textViewVersionNew.setText(
                getString(R.string.newVersion).concat(" " + appUpdateInfo.availableVersionCode()));
        relativeLayoutUpdateNow.setOnClickListener(view1 -> {
            try {
                // Starts an IMMEDIATE update tagged with MY_REQUEST_CODE. The dialog is dismissed
                // and resume runs only if this call does not throw; on SendIntentException the
                // dialog stays open for another tap.
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, requireActivity(),
                        MY_REQUEST_CODE);
                alertDialog.dismiss();
                resume();
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        });
        alertDialog.show();
    }

    /**
     * Second step of the chain, reached only after maintenance returns "0". Offline, it returns
     * without hiding the dialog that checkMaintenanceMode may have left showing.
     */
    private void getHomePageApi() {
        if (Utils.isConnectedtoInternet(context)) {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = prefManager.getAccessToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(requireContext(), token, myServiceHolder)
                    .create(ApiInterface.class));
            Call<ResponseHomePage> call = myServiceHolder.get().getHomePageData();
            call.enqueue(new Callback<ResponseHomePage>() {
                @Override
                public void onResponse(@NonNull Call<ResponseHomePage> call,
                        @NonNull Response<ResponseHomePage> response) {
                    // All three lists are cleared on every response before the status is checked.
                    // An error response therefore leaves them empty, and the adapters are not
                    // notified on that path.
                    banner.clear();
                    arrayListCategory.clear();
                    arrayListEvent.clear();
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error",
                                call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        if (response.body() != null) {

                            // The data object is used without a null check, so its three list
                            // getters must return lists here; an empty list adds nothing.
                            if (response.body().getData().getBanners().size() > 0) {
                                banner.addAll(response.body().getData().getBanners());
                            }
                            if (response.body().getData().getCtas().size() > 0) {
                                arrayListCategory.addAll(response.body().getData().getCtas());
                            }
                            if (response.body().getData().getEvents().size() > 0) {
                                arrayListEvent.addAll(response.body().getData().getEvents());
                            }

                            // Categories and events are hidden as whole sections when their lists
                            // are empty rather than showing empty rows.
                            if (arrayListCategory.size() > 0) {
                                recyclerViewCategory.setVisibility(View.VISIBLE);
                            } else {
                                recyclerViewCategory.setVisibility(View.GONE);
                            }
                            if (arrayListEvent.size() > 0) {
                                relativeLayoutUpcomingEvent.setVisibility(View.VISIBLE);
                            } else {
                                relativeLayoutUpcomingEvent.setVisibility(View.GONE);
                            }

                            // Notified after all refills and visibility changes, so each adapter
                            // redraws once from the same list it was given.
                            adapterHomeCategory.notifyDataSetChanged();
                            adapterHomeEventList.notifyDataSetChanged();
                            // A new banner adapter is set on every successful response, and the
                            // pager auto-scrolls every 3000 ms. The tab dots follow the pager: one
                            // banner shows the slider with the dots hidden, three banners show
                            // both.
                            if (banner.size() > 0) {
                                AdapterBanner adapterBanner = new AdapterBanner(FragmentHomePage.this, banner);
                                slider.setAdapter(adapterBanner);
                                slider.setInterval(3000);
                                slider.startAutoScroll();
                                slider.setVisibility(View.VISIBLE);
                                ll.setVisibility(View.VISIBLE);
                                tabLayout.setupWithViewPager(slider);
                                if (banner.size() <= 1) {
                                    tabLayout.setVisibility(View.GONE);
                                } else {
                                    tabLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // With no banners only the ll container is hidden. The slider's
                                // own visibility and adapter are left as they were.
                                ll.setVisibility(View.GONE);
                                ll.setVisibility(View.GONE);
                            }
                            // Only the first popup entry is shown. Its popupLink is passed on as
                            // the event id for ActivityEventDetail.
                            if (response.body().getData().getPopup().size() > 0) {
                                showPopUp(context, response.body().getData().getPopup().get(0).getImage(),
                                        response.body().getData().getPopup().get(0).getPopupLink());
                            }

                            // The chain continues only with a non-null body. The dialog stays up
                            // until getAccountInfo receives a response.
                            getAccountInfo();
                        } else {
                            Utils.hideProgressbar(progressDialog);
                            isLoading = false;
                        }
                    } else {
                        Utils.hideProgressbar(progressDialog);
                        isLoading = false;
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseHomePage> call, @NonNull Throwable t) {
                    Utils.hideProgressbar(progressDialog);
                    isLoading = false;
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }

    /**
     * Last step of the chain. It builds its own PrefManager for the token instead of using the
     * field.
     */
    public void getAccountInfo() {
        if (Utils.isConnectedtoInternet(context)) {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            PrefManager prefManager = new PrefManager(context);
            String token = prefManager.getAccessToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder)
                    .create(ApiInterface.class));
            Call<ResponseAccountInfo> call = myServiceHolder.get().getAccountInfo();
            call.enqueue(new Callback<ResponseAccountInfo>() {
                @Override
                public void onResponse(@NonNull Call<ResponseAccountInfo> call,
                        @NonNull Response<ResponseAccountInfo> response) {
                    // Any HTTP response, successful or not, ends the progress display here.
                    Utils.hideProgressbar(progressDialog);
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error",
                                call.request().url().toString());
                    }
                    if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                        // The membership type is only replaced when the server sends a non-null
                        // value, so the previous value or "" is kept otherwise.
                        if (response.body().getData().getMembershipType() != null) {
                            memberShipType = response.body().getData().getMembershipType();
                            textViewMemberShipTypeTitle.setText(response.body().getData().getMembershipType());
                        }
                        Log.e("memberShipType", "onResponse: " + memberShipType);
                        paymentType = response.body().getData().getPaymentStatus();
                        renewalStatus = response.body().getData().getRenewalStatus();
                        // With a membership id of 12345 this shows "NO. 12345".
                        textViewMemberShipId.setText(
                                "NO. " + response.body().getData().getMembershipId());
                        memberShipPackageId = response.body().getData().getMembershipPackageId();
                        // A non-empty header message shows the bottom bar with that text, which
                        // the click handler set up in initializeViews acts on. An empty message
                        // hides the bar.
                        if (!response.body().getData().getHeader_message().equals("")) {
                            relativeLayoutBottomNotification.setVisibility(View.VISIBLE);
                            textViewMessage.setText(response.body().getData().getHeader_message());
                        } else {
                            relativeLayoutBottomNotification.setVisibility(View.GONE);
                        }
                    }
                    // The scroll content becomes visible after any HTTP response. onFailure below
                    // does not reveal it.
                    isLoading = false;
                    scrollView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(@NonNull Call<ResponseAccountInfo> call, @NonNull Throwable t) {
                    Utils.hideProgressbar(progressDialog);
                    t.printStackTrace();
                    isLoading = false;
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }

    /**
     * Shows the image in a dialog without a title and with a transparent window. Tapping the image
     * opens ActivityEventDetail with href as the "eventId" extra and closes the dialog; the close
     * icon only dismisses it.
     */
    public void showPopUp(Context context, String image, String href) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_homepage);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imageViewClosePopUp = dialog.findViewById(R.id.imageViewClosePopUp);
        ImageView imageViewPopUp = dialog.findViewById(R.id.imageViewPopUp);
        AVLoadingIndicatorView indicator = dialog.findViewById(R.id.indicator);

        imageViewPopUp.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityEventDetail.class);
            intent.putExtra("eventId", href);
            context.startActivity(intent);
            dialog.dismiss();
        });
        imageViewClosePopUp.setOnClickListener(v -> dialog.dismiss());
        // Picasso loads the image asynchronously. The spinner is hidden on both success and error,
        // so a failed load leaves an empty image with no indicator.
        Picasso.with(context).load(image).into(imageViewPopUp, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                indicator.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                indicator.setVisibility(View.GONE);
            }
        });
        dialog.show();
    }

    /**
     * Returns a fixed literal rather than reading the installed package version, so the shown
     * version changes only when this string is edited.
     */
    private String getCurrentVersion() {
        return "20.1.2";
    }
}
