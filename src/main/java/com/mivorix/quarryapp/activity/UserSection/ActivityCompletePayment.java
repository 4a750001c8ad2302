/*
 * Runs the checkout for a membership package: it shows the price lines, lets the user apply or
 * remove a coupon, and takes the payment by card in this screen or through a web payment screen,
 * then shows a success or failure overlay. onCreate reads the package from the launching intent
 * and init wires the views; paid packages load their totals at once. Proceeding either goes
 * straight to registerStepFinalConfirm or first through setPaymentMethod, and the order id and
 * payment status it returns decide between the in-screen card form and the web screen. Card
 * details go to getPay, which may open a one-time-code screen, and both outside screens report
 * back through onActivityResult with request codes 200 and 500. The network methods share the
 * progressDialog, arrayListTotal, orderId and totalPrice fields, so a later call replaces what an
 * earlier one stored.
 */
package com.mivorix.quarryapp.activity.UserSection;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.AdjustEvent;
import com.airbnb.lottie.LottieAnimationView;
import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.EventsBookingScreens.ActivityCardOtp;
import com.mivorix.quarryapp.activity.EventsBookingScreens.ConfirmOrderWeb;
import com.mivorix.quarryapp.activity.HomeActivity;
import com.mivorix.quarryapp.adapter.UserSection.AdapterPayments;
import com.mivorix.quarryapp.adapter.UserSection.AdapterTotals;
import com.mivorix.quarryapp.datas.ApplyCoupon.ResponseCoupon;
import com.mivorix.quarryapp.datas.Credit.ResponsePayCredit;
import com.mivorix.quarryapp.datas.PaymentConfirm.ResponseAccountConfirm;
import com.mivorix.quarryapp.datas.Totals.ResponseTotals;
import com.mivorix.quarryapp.datas.Totals.Total;
import com.mivorix.quarryapp.firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.mivorix.quarryapp.fragment.FragmentHomePage;
import com.mivorix.quarryapp.util.AdjustToken;
import com.mivorix.quarryapp.util.DelayedProgressDialog;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Utils;
import com.mivorix.quarryapp.webApi.ApiClient;
import com.mivorix.quarryapp.webApi.ApiInterface;
import com.mivorix.quarryapp.webApi.RefreshMechanism.MyServiceHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The screen keeps its state in instance fields set by init and by the network callbacks;
 * selectedPayment and selectedPaymentMethod are static, so their values are shared by every
 * instance and outlive this screen.
 */
public class ActivityCompletePayment extends AppCompatActivity {
    TextView textViewClose, textViewMemberShipTitle, textViewMemberShipPrice, textViewProceedAndConfirm, textViewCancel,
            textViewSuccessFail, textViewThankYou, textViewTryAgain, textViewGoToHomePage, textViewMemberShipDateTime,
            textViewConfirm, textViewMemberShipDate, textViewRemove, textViewMemberShipTime, textViewPaymentMethodEditName,
            textViewMemberShipTypePrice, textViewElite, textViewStatusOfPayment, textViewMemberShipType, textViewPaymentMethodName;
    ImageView imageViewBack;
    RecyclerView recyclerViewTotal, recyclerViewPaymentMethods;
    RelativeLayout relativeLayoutCouponCode, relativeLayoutPaymentMethod, relativeCreditCard, relativeLayoutSuccessFail, relativeLayoutMainCheckout;
    LinearLayout linearLayoutCreditCard;
    ImageView imageCardBackground;
    Button buttonMonth;
    TextView buttonPayNow;
    EditText editTextCardNumber, editTextExpireDay, editTextCVV, editTextCoupon;
    LottieAnimationView progressBar;
    /**
     * Each request stores a fresh dialog here before showing it, and every callback hides whatever
     * this field holds at that moment, so only the most recently stored dialog is hidden.
     */
    DelayedProgressDialog progressDialog;
    DatePickerDialog datePickerDialog;
    /**
     * Built by the expiry picker callback; only its month is kept, as selectedMonth.
     */
    Calendar newDate;
    Context context;
    /**
     * Read in registerStepFinalConfirm: 0 opens the card form in this screen, any other value
     * opens the web payment screen. Being static, it keeps the last value assigned anywhere in the
     * app.
     */
    public static int selectedPayment;
    /**
     * Sent as the method in setPaymentMethod and copied into the result summary after each payment
     * attempt; it starts as an empty string.
     */
    public static String selectedPaymentMethod = "";
    AdapterTotals adapterTotals;
    /**
     * Price lines handed to AdapterTotals in init; the totals and coupon callbacks clear and
     * refill it and then call notifyDataSetChanged on that adapter.
     */
    ArrayList<Total> arrayListTotal;
    PrefManager prefManager;
    AdapterPayments adapterPayments;
    /**
     * packageName, memberShipPackageId and paymentType come from the launching intent; orderId is
     * set by registerStepFinalConfirm and sent by getPay; selectedMonth and selectedYear are
     * two-digit strings from the expiry picker; totalPrice is the price of the last line whose
     * title contains "Total". Starting them as empty strings lets packageName.contains in init run
     * when the intent carries no extras.
     */
    String packageName = "", memberShipPackageId = "", orderId = "", selectedMonth = "", selectedYear = "", paymentType = "", totalPrice = "";
    AlertDialog alertDialog;
    AdjustEvent adjustEvent;
    /**
     * Slide-up animation applied to the card panel when registerStepFinalConfirm opens the card
     * form.
     */
    Animation slide_up;

    /**
     * The extras are read before init because init picks the paid or free layout from packageName
     * and requests totals for memberShipPackageId. With no extras, packageName stays empty and the
     * free layout is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step_five_member_ship);
        // Stored as a field and used by the listeners and network callbacks for views, strings,
        // toasts and new screens.
        context = ActivityCompletePayment.this;
        prefManager = new PrefManager(context);
        if (getIntent().getExtras() != null) {
            packageName = getIntent().getStringExtra("packageName");
            memberShipPackageId = getIntent().getStringExtra("memberShipPackageId");
            paymentType = getIntent().getStringExtra("paymentType");
        }
        // Sets a static flag on FragmentHomePage; the go-to-home button sets it again just before
        // returning home.
        FragmentHomePage.isLoading = true;
        init();

    }

    /**
     * Binds the views, fills the header date and title, chooses the paid or free layout, and
     * attaches all listeners. It has to run after the extras are read, since the layout choice and
     * the first totals request depend on them.
     */
    public void init() {
        textViewClose = findViewById(R.id.textViewClose);
        textViewMemberShipTitle = findViewById(R.id.textViewMemberShipTitle);
        textViewMemberShipPrice = findViewById(R.id.textViewMemberShipPrice);
        textViewProceedAndConfirm = findViewById(R.id.textViewProceedAndConfirm);
        textViewCancel = findViewById(R.id.textViewCancel);
        textViewSuccessFail = findViewById(R.id.textViewSuccessFail);
        textViewThankYou = findViewById(R.id.textViewThankYou);
        textViewTryAgain = findViewById(R.id.textViewTryAgain);
        textViewGoToHomePage = findViewById(R.id.textViewGoToHomePage);
        textViewMemberShipDate = findViewById(R.id.textViewMemberShipDate);
        textViewMemberShipDateTime = findViewById(R.id.textViewMemberShipDateTime);
        textViewConfirm = findViewById(R.id.textViewConfirm);
        textViewRemove = findViewById(R.id.textViewRemove);
        textViewMemberShipTime = findViewById(R.id.textViewMemberShipTime);
        textViewPaymentMethodEditName = findViewById(R.id.textViewPaymentMethodEditName);
        textViewMemberShipTypePrice = findViewById(R.id.textViewMemberShipTypePrice);
        textViewElite = findViewById(R.id.textViewElite);
        textViewStatusOfPayment = findViewById(R.id.textViewStatusOfPayment);
        textViewMemberShipType = findViewById(R.id.textViewMemberShipType);
        textViewPaymentMethodName = findViewById(R.id.textViewPaymentMethodName);
        imageViewBack = findViewById(R.id.imageViewBack);
        recyclerViewTotal = findViewById(R.id.recyclerViewTotal);
        recyclerViewPaymentMethods = findViewById(R.id.recyclerViewPaymentMethods);

        relativeLayoutCouponCode = findViewById(R.id.relativeLayoutCouponCode);
        relativeLayoutPaymentMethod = findViewById(R.id.relativeLayoutPaymentMethod);
        relativeCreditCard = findViewById(R.id.relativeCreditCard);
        relativeLayoutSuccessFail = findViewById(R.id.relativeLayoutSuccessFail);
        relativeLayoutMainCheckout = findViewById(R.id.relativeLayoutMainCheckout);
        linearLayoutCreditCard = findViewById(R.id.linearLayoutCreditCard);
        imageCardBackground = findViewById(R.id.imageCardBackground);
        buttonMonth = findViewById(R.id.buttonMonth);
        buttonPayNow = findViewById(R.id.buttonPayNow);
        progressBar = findViewById(R.id.progressBar);

        editTextCardNumber = findViewById(R.id.editTextCardNumber);
        editTextExpireDay = findViewById(R.id.editTextExpireDay);
        editTextCVV = findViewById(R.id.editTextCVV);
        editTextCoupon = findViewById(R.id.editTextCoupon);
        // Current time as 24-hour hours and minutes in the device locale; the date below uses day,
        // short month name and four-digit year.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String formattedTime = df.format(c);

        CharSequence cs = DateFormat.format("d MMM, yyyy", new Date().getTime());

        textViewClose.setOnClickListener(v -> finish());

        // Setting a listener makes the card panel clickable, so a tap on it is handled here and
        // does nothing instead of passing to any view behind it.
        linearLayoutCreditCard.setOnClickListener(v -> {
        });

        // The back icon only closes this screen, unlike the system back action, which goes to the
        // home screen.
        imageViewBack.setOnClickListener(v -> {
            finish();
        });
        // Both header fields get the same "date | time" stamp, taken once when init runs and not
        // refreshed later.
        textViewMemberShipDateTime.setText(cs + " | " + formattedTime);
        textViewMemberShipTime.setText(cs + " | " + formattedTime);
        textViewMemberShipTitle.setText(packageName + " " + context.getString(R.string.membership));
        // Case-sensitive substring checks: a name such as "Elite Plus" takes the paid layout, and
        // any name without "Prime" or "Elite", such as "Privilege", takes the free one. The paid
        // layout shows the totals, coupon and method sections and calls getTotals to fill the
        // price labels.
        if (packageName.contains("Prime") || packageName.contains("Elite")) {
            recyclerViewTotal.setVisibility(View.VISIBLE);
            relativeLayoutCouponCode.setVisibility(View.VISIBLE);
            relativeLayoutPaymentMethod.setVisibility(View.VISIBLE);
            getTotals();
        } else {
            // The totals list is made visible here too, but nothing fills it in this branch, so it
            // stays empty while the price labels show the free text.
            recyclerViewTotal.setVisibility(View.VISIBLE);
            textViewElite.setVisibility(View.GONE);
            relativeLayoutCouponCode.setVisibility(View.GONE);
            relativeLayoutPaymentMethod.setVisibility(View.GONE);
            textViewMemberShipDateTime.setVisibility(View.GONE);
            textViewMemberShipPrice.setText(context.getString(R.string.priceFree));
            textViewMemberShipTypePrice.setText(context.getString(R.string.priceFree));
            textViewProceedAndConfirm.setText(context.getString(R.string.proceedAndConfirm));

        }

        editTextCoupon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Highlights the confirm button while the field has text and grays it when empty.
                // Any setText("") on the field also runs this, so clearing it after a rejected
                // coupon grays the button.
                if (editTextCoupon.getText().toString().length() > 0) {
                    textViewConfirm.setBackground(ContextCompat.getDrawable(context, R.drawable.button_contact));
                } else {
                    textViewConfirm.setBackground(ContextCompat.getDrawable(context, R.drawable.button_contact_gray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Swaps the overlay back for the checkout; the card form stays closed until the user
        // proceeds again.
        textViewTryAgain.setOnClickListener(v -> {
            relativeLayoutSuccessFail.setVisibility(View.GONE);
            relativeLayoutMainCheckout.setVisibility(View.VISIBLE);
        });

        recyclerViewPaymentMethods.setLayoutManager(new LinearLayoutManager(context));
        adapterPayments = new AdapterPayments(ActivityCompletePayment.this);
        recyclerViewPaymentMethods.setAdapter(adapterPayments);
        adapterPayments.notifyDataSetChanged();

        // Empty until getTotals or a coupon response fills it.
        arrayListTotal = new ArrayList<>();
        recyclerViewTotal.setLayoutManager(new LinearLayoutManager(context));
        adapterTotals = new AdapterTotals(context, arrayListTotal);
        recyclerViewTotal.setAdapter(adapterTotals);

        textViewGoToHomePage.setOnClickListener(v -> {
            FragmentHomePage.isLoading = true;
            Intent intent = new Intent(context, HomeActivity.class);
            // These flags start HomeActivity as the root of a new task and clear the old one, so
            // going back from home does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();

        });

        // Names containing "Privilege" show a dialog here and go straight to
        // registerStepFinalConfirm, which hides it on every path, including when offline. Other
        // packages first send the chosen method through setPaymentMethod, which shows its own
        // dialog.
        textViewProceedAndConfirm.setOnClickListener(v -> {
            if (packageName.contains("Privilege")) {
                progressDialog = new DelayedProgressDialog();
                Utils.showProgressbar(progressDialog, getSupportFragmentManager());
                registerStepFinalConfirm();
            } else {
                setPaymentMethod();
            }

        });

        // Loaded once here and applied each time the card form opens.
        slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        // Tapping the background or Cancel both close the card form and hide the keyboard, using
        // the card number field's window token, which belongs to this activity's window.
        imageCardBackground.setOnClickListener(v -> {
            relativeCreditCard.setVisibility(View.GONE);
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(editTextCardNumber.getWindowToken(), 0);
        });

        textViewCancel.setOnClickListener(v -> {
            relativeCreditCard.setVisibility(View.GONE);
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(editTextCardNumber.getWindowToken(), 0);
        });

        // datePickerDialog is assigned further down in init; a click can only come after init
        // returns, so the field is set by then.
        buttonMonth.setOnClickListener(view -> {
            // Hide the day spinner so only month and year are picked
            datePickerDialog.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
            datePickerDialog.show();
        });

        // Today's date is both the picker's first selection and the base of its minimum date.
        final Calendar myCalendar = Calendar.getInstance();
        int year = myCalendar.get(Calendar.YEAR);
        int month = myCalendar.get(Calendar.MONTH);
        int day = myCalendar.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM", Locale.getDefault());
        // The callback runs only when the user confirms a choice in the picker.
        datePickerDialog = new DatePickerDialog(context, android.app.AlertDialog.THEME_HOLO_DARK,
                (datePickerView, year12, month1, dayOfMonth) -> {

                    // month1 is zero-based, as Calendar.set expects, and the "MM" format turns it
                    // into a one-based two-digit month; the year keeps its last two digits.
                    // Example: year 2030 with month1 2 gives selectedMonth "03", selectedYear
                    // "2030" cut from index 2 to "30", and the field shows "03/30". Math.max keeps
                    // a one-digit year whole instead of using a negative index.
                    newDate = Calendar.getInstance();
                    newDate.set(year12, month1, dayOfMonth);
                    selectedMonth = simpleDateFormat.format(newDate.getTime());
                    selectedYear = year12 + "";
                    selectedYear = selectedYear.substring(Math.max(selectedYear.length() - 2, 0));
                    editTextExpireDay.setText(selectedMonth + "/" + selectedYear);
                }, year, month, day);

        // The earliest selectable date is the start of today (a later time of day makes the
        // picker's calendar throw). Past months cannot be picked, but the current month can.
        datePickerDialog.getDatePicker().setMinDate(new GregorianCalendar(year, month, day).getTimeInMillis());

        // Runs only when valid passes; sends the stored user name as the user id, the card number
        // and CVV as typed, and the picker's month and year strings.
        buttonPayNow.setOnClickListener(view -> {
            if (valid()) {
                getPay(prefManager.getPrefValue("userName"), editTextCardNumber.getText().toString(), editTextCVV.getText().toString(), selectedMonth, selectedYear);
            }
        });

        textViewConfirm.setOnClickListener(view -> {
            // Only an exactly empty field gets the toast; any other text, spaces included, is sent
            // by applyCoupon.
            if (editTextCoupon.getText().toString().equals("")) {
                Utils.showToast(context, ActivityCompletePayment.this, "Please enter coupon code");
            } else {
                applyCoupon();
            }
        });

        textViewRemove.setOnClickListener(view -> {
            removeCoupon();
        });
    }

    /**
     * Back always opens HomeActivity in a fresh task and finishes this screen, rather than
     * returning to the screen that opened it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    /**
     * Sends the typed coupon code. It runs only when connected; offline, nothing happens and no
     * message is shown.
     */
    public void applyCoupon() {
        if (Utils.isConnectedtoInternet(context)) {
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = new PrefManager(getApplicationContext()).getAccessToken();
            // The holder is passed to the client builder and then filled with the service built
            // from that client. The request below goes through myServiceHolder.get().
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(getApplicationContext(), token, myServiceHolder).create(ApiInterface.class));

            ApiInterface apiService = myServiceHolder.get();
            Call<ResponseCoupon> call = apiService.applyCouponCompletePayment(editTextCoupon.getText().toString());
            call.enqueue(new Callback<ResponseCoupon>() {
                @Override
                public void onResponse(Call<ResponseCoupon> call, Response<ResponseCoupon> response) {
                    // A 500 is logged to Firebase and, not being successful, also ends in the
                    // rejected branch that clears the field and shows the toast.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    Utils.hideProgressbar(progressDialog);
                    if (response.isSuccessful()) {
                        ResponseCoupon responseCoupon = response.body();
                        if (responseCoupon.getSuccess() == 1) {
                            // The field keeps its text, so the applied code stays visible while
                            // the remove button replaces confirm.
                            textViewConfirm.setVisibility(View.GONE);
                            textViewRemove.setVisibility(View.VISIBLE);
                            if (response.body() != null && response.body().getData() != null) {
                                // A rejected coupon keeps the totals already shown.
                                arrayListTotal.clear();
                                arrayListTotal.addAll(response.body().getData().getTotal());
                                adapterTotals.notifyDataSetChanged();
                            }
                            Utils.showToast(context, ActivityCompletePayment.this, "Coupon code applied successfully!");
                        } else {
                            // Clearing the field here also grays the confirm button through the
                            // text watcher.
                            editTextCoupon.setText("");
                            Utils.showToast(context, ActivityCompletePayment.this, getString(R.string.coupon_is_either_invalid_expired_or_reached_it_s_usage_limit));
                        }
                    } else {
                        editTextCoupon.setText("");
                        Utils.showToast(context, ActivityCompletePayment.this, getString(R.string.coupon_is_either_invalid_expired_or_reached_it_s_usage_limit));
                    }
                }

                @Override
                public void onFailure(Call<ResponseCoupon> call, Throwable t) {
                    // A network failure only hides the dialog and logs the message; the field,
                    // buttons and price lines stay as they were and no toast is shown.
                    Utils.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }

    /** Sets the overlay's success state, as an earlier failed attempt may have left it failed. */
    private void showSuccessOverlay() {
        textViewSuccessFail.setText("Success");
        textViewStatusOfPayment.setText("Confirmed");
        textViewThankYou.setText("");
        textViewGoToHomePage.setVisibility(View.VISIBLE);
        textViewMemberShipType.setVisibility(View.VISIBLE);
        textViewMemberShipDate.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the server to drop the applied coupon; like applyCoupon, it runs only when connected.
     */
    private void removeCoupon() {
        if (Utils.isConnectedtoInternet(context)) {
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = new PrefManager(getApplicationContext()).getAccessToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(getApplicationContext(), token, myServiceHolder).create(ApiInterface.class));

            ApiInterface apiService = myServiceHolder.get();
            Call<ResponseCoupon> call = apiService.removeCouponCompletePayment();
            call.enqueue(new Callback<ResponseCoupon>() {
                @Override
                public void onResponse(Call<ResponseCoupon> call, Response<ResponseCoupon> response) {
                    Utils.hideProgressbar(progressDialog);
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        // Only a body with success 1 changes anything; any other answer leaves the
                        // coupon, the buttons and the price lines as they were, without a message.
                        if (response.body() != null && response.body().getSuccess() == 1) {
                            ResponseCoupon responseCoupon = response.body();
                            // The list is emptied first and refilled only when data is present;
                            // with no data the price list is drawn empty.
                            arrayListTotal.clear();
                            if (responseCoupon != null) {
                                if (responseCoupon.getSuccess() == 1) {
                                    // Resets the coupon form for a new code: the field is cleared
                                    // and the confirm button takes the place of remove.
                                    editTextCoupon.setText("");
                                    textViewConfirm.setVisibility(View.VISIBLE);
                                    textViewRemove.setVisibility(View.GONE);
                                    if (response.body() != null && response.body().getData() != null) {
                                        arrayListTotal.addAll(response.body().getData().getTotal());
                                    }
                                    textViewConfirm.setBackground(ContextCompat.getDrawable(context, R.drawable.button_contact_gray));
                                } else {
                                    Utils.showToast(context, ActivityCompletePayment.this, response.body().getError().get(0).toString());
                                }
                            }
                            adapterTotals.notifyDataSetChanged();
                        }

                    }
                }

                @Override
                public void onFailure(Call<ResponseCoupon> call, Throwable t) {
                    Utils.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }

    /**
     * Shows a non-cancelable dialog from its own layout that only its ok view can close. The ok
     * listener reads alertDialog, which is assigned before show, so it is set by the time a tap
     * arrives.
     */
    private void showAlertCoupon() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_coupon, null);
        TextView ok = dialogLayout.findViewById(R.id.ok);
        ok.setOnClickListener(view -> {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        });
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();


    }

    /**
     * Checks the card form in order and stops at the first problem, showing its message. Only
     * lengths are checked, counted in characters: the number must be 10 to 19 long and the CVV 3
     * or 4. A 16-character number with a 3-character CVV passes, while a 9-character number fails
     * with err_card_num. The expiry field only has to be non-empty.
     */
    public boolean valid() {
        if (TextUtils.isEmpty(editTextCardNumber.getText().toString())) {
            Utils.showToast(context, this, getString(R.string.err_msg_card_num));
            return false;
        } else if (editTextCardNumber.getText().toString().length() < 10) {
            Utils.showToast(context, this, getString(R.string.err_card_num));
            return false;
        } else if (editTextCardNumber.getText().toString().length() > 19) {
            Utils.showToast(context, this, getString(R.string.err_card_num_digits));
            return false;
        } else if (TextUtils.isEmpty(editTextExpireDay.getText().toString())) {
            Utils.showToast(context, this, getString(R.string.enter_expiry_date));
            return false;
        } else if (TextUtils.isEmpty(editTextCVV.getText().toString())) {
            Utils.showToast(context, this, getString(R.string.err_msg_card_cvv_num));
            return false;
        } else if (editTextCVV.getText().toString().length() > 4) {
            Utils.showToast(context, this, getString(R.string.errorCVV));
            return false;
        } else if (editTextCVV.getText().toString().length() < 3) {
            Utils.showToast(context, this, getString(R.string.errorCVVMin));
            return false;
        }

        return true;
    }

    /**
     * Loads the price lines for memberShipPackageId into arrayListTotal and derives the headline
     * price from them. It runs only when connected; offline, the labels keep their layout text.
     */
    public void getTotals() {
        if (Utils.isConnectedtoInternet(context)) {
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = new PrefManager(context).getAccessToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));

            // The request goes through the instance from ApiClient.getRetrofitInstance with the
            // access token passed as an argument, not through the holder built above.
            ApiInterface apiService = ApiClient.getRetrofitInstance();
            Call<ResponseTotals> call = apiService.totalPrice(token, memberShipPackageId);
            call.enqueue(new Callback<ResponseTotals>() {
                @Override
                public void onResponse(Call<ResponseTotals> call, Response<ResponseTotals> response) {
                    Utils.hideProgressbar(progressDialog);
                    // A 500 is only logged; as it is not successful, the list and labels stay
                    // unchanged.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        // Cleared only on a successful response, so a failed reload keeps the
                        // lines already shown.
                        arrayListTotal.clear();
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                if (response.body().getData() != null) {
                                    arrayListTotal.addAll(response.body().getData().getTotals());
                                    // Each line's title is checked for the case-sensitive "Total";
                                    // a match sets totalPrice and the three price labels. With
                                    // lines "Membership" at 200 and "Total" at 250, totalPrice
                                    // becomes "250" and both buttons read "Pay 250 Now". If
                                    // several titles match, the last one wins, and "Subtotal" does
                                    // not match.
                                    for (int i = 0; i < response.body().getData().getTotals().size(); i++) {
                                        Total total = new Total();
                                        total.setTitle(response.body().getData().getTotals().get(i).getTitle());
                                        total.setPrice(response.body().getData().getTotals().get(i).getPrice());
                                        if (total.getTitle().contains("Total")) {
                                            totalPrice = total.getPrice();
                                            textViewMemberShipPrice.setText("Price: " + total.getPrice());
                                            textViewProceedAndConfirm.setText("Pay " + total.getPrice() + " Now");
                                            buttonPayNow.setText("Pay " + total.getPrice() + " Now");
                                        }
                                    }
                                }
                                Log.e("TOTAL", "onResponse: ");
                                adapterTotals.notifyDataSetChanged();
                            } else {
                                // Any success value other than 1 shows the first error entry as a
                                // toast; the list was already cleared, so it is drawn empty.
                                Utils.showToast(context, ActivityCompletePayment.this, response.body().getError().get(0).toString());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseTotals> call, Throwable t) {
                    Utils.hideProgressbar(progressDialog);
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }

    /**
     * Same request and handling as getTotals, but it shows no dialog of its own; its callbacks
     * hide whatever dialog progressDialog holds at that moment.
     */
    public void getTotalsNew() {
        if (Utils.isConnectedtoInternet(context)) {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = new PrefManager(context).getAccessToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));

            ApiInterface apiService = ApiClient.getRetrofitInstance();
            Call<ResponseTotals> call = apiService.totalPrice(token, memberShipPackageId);
            call.enqueue(new Callback<ResponseTotals>() {
                @Override
                public void onResponse(Call<ResponseTotals> call, Response<ResponseTotals> response) {
                    Utils.hideProgressbar(progressDialog);
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        arrayListTotal.clear();
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                if (response.body().getData() != null) {
                                    arrayListTotal.addAll(response.body().getData().getTotals());
                                    for (int i = 0; i < response.body().getData().getTotals().size(); i++) {
                                        Total total = new Total();
                                        total.setTitle(response.body().getData().getTotals().get(i).getTitle());
                                        total.setPrice(response.body().getData().getTotals().get(i).getPrice());
                                        if (total.getTitle().contains("Total")) {
                                            totalPrice = total.getPrice();
                                            textViewMemberShipPrice.setText("Price: " + total.getPrice());
                                            textViewProceedAndConfirm.setText("Pay " + total.getPrice() + " Now");
                                            buttonPayNow.setText("Pay " + total.getPrice() + " Now");
                                        }
                                    }
                                }
                                Log.e("TOTAL", "onResponse: ");
                                adapterTotals.notifyDataSetChanged();
                            } else {
                                Utils.showToast(context, ActivityCompletePayment.this, response.body().getError().get(0).toString());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseTotals> call, Throwable t) {
                    Utils.hideProgressbar(progressDialog);
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }

    /**
     * Sends the card details with orderId, which only holds an order id after
     * registerStepFinalConfirm has stored one. It runs without a connectivity check, and the last
     * three arguments are fixed "0" strings.
     */
    public void getPay(String userId, String cardNumber, String cardSecurityCode, String monthToken, String
            yearToken) {

        progressDialog = new DelayedProgressDialog();
        Utils.showProgressbar(progressDialog, getSupportFragmentManager());
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = new PrefManager(getApplicationContext()).getAccessToken();
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(this, token, myServiceHolder).create(ApiInterface.class));

        ApiInterface apiService = myServiceHolder.get();
        Call<ResponsePayCredit> call = apiService.getPay(orderId, userId, cardNumber, cardSecurityCode, monthToken, yearToken, "0", "0", "0");
        call.enqueue(new Callback<ResponsePayCredit>() {
            @Override
            public void onResponse(Call<ResponsePayCredit> call, Response<ResponsePayCredit> response) {
                // A 500 is logged here; Retrofit gives no body for a non-2xx code, so it falls
                // through to the failed overlay below.
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                }
                Utils.hideProgressbar(progressDialog);
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // A non-empty gateway response is passed to ActivityCardOtp with request
                        // code 200, answered in onActivityResult; an empty one shows the failed
                        // overlay.
                        if (!response.body().getGatewayResponse().equals("")) {
                            Intent intent = new Intent(context, ActivityCardOtp.class);
                            intent.putExtra("gate_way", response.body().getGatewayResponse());
                            startActivityForResult(intent, 200);
                            relativeCreditCard.setVisibility(View.GONE);
                        } else {
                            relativeCreditCard.setVisibility(View.GONE);
                            // The failed overlay: fail animation, "Failed" texts, try-again shown
                            // and go-home hidden. The same set of steps repeats in the branches
                            // below and in onFailure.
                            progressBar.setAnimation("fail_membership.json");
                            relativeLayoutSuccessFail.setVisibility(View.VISIBLE);
                            relativeLayoutMainCheckout.setVisibility(View.GONE);
                            textViewSuccessFail.setText("Failed");
                            textViewStatusOfPayment.setText("Failed");
                            textViewThankYou.setText("Your payment failed. Please try again.");
                            textViewTryAgain.setVisibility(View.VISIBLE);
                            textViewGoToHomePage.setVisibility(View.GONE);
                            textViewMemberShipDate.setText(packageName);
                        }
                    } else {
                        relativeCreditCard.setVisibility(View.GONE);
                        progressBar.setAnimation("fail_membership.json");
                        relativeLayoutSuccessFail.setVisibility(View.VISIBLE);
                        relativeLayoutMainCheckout.setVisibility(View.GONE);
                        textViewSuccessFail.setText("Failed");
                        textViewStatusOfPayment.setText("Failed");
                        textViewThankYou.setText("Your payment failed. Please try again.");
                        textViewGoToHomePage.setVisibility(View.GONE);
                        textViewTryAgain.setVisibility(View.VISIBLE);
                        textViewMemberShipDate.setText(packageName);
                    }
                } else {
                    relativeCreditCard.setVisibility(View.GONE);
                    progressBar.setAnimation("fail_membership.json");
                    relativeLayoutSuccessFail.setVisibility(View.VISIBLE);
                    relativeLayoutMainCheckout.setVisibility(View.GONE);
                    textViewSuccessFail.setText("Failed");
                    textViewStatusOfPayment.setText("Failed");
                    textViewThankYou.setText("Your payment failed. Please try again.");
                    textViewGoToHomePage.setVisibility(View.GONE);
                    textViewTryAgain.setVisibility(View.VISIBLE);
                    textViewMemberShipDate.setText(packageName);
                }

                // Filled after every response, whichever branch ran, including when the
                // one-time-code screen was opened, so the summary shows method, package and total
                // price.
                textViewPaymentMethodEditName.setText(selectedPaymentMethod);
                textViewMemberShipType.setText(packageName);
                textViewMemberShipTypePrice.setText(totalPrice);
            }

            @Override
            public void onFailure(Call<ResponsePayCredit> call, Throwable t) {

                // A network failure shows the same failed overlay and summary as a failed
                // response.
                Log.v("TAG", "onFailure" + t.getMessage());
                FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                Utils.hideProgressbar(progressDialog);
                relativeCreditCard.setVisibility(View.GONE);
                progressBar.setAnimation("fail_membership.json");
                relativeLayoutSuccessFail.setVisibility(View.VISIBLE);
                relativeLayoutMainCheckout.setVisibility(View.GONE);
                textViewMemberShipDate.setText(packageName);
                textViewSuccessFail.setText("Failed");
                textViewStatusOfPayment.setText("Failed");
                textViewThankYou.setText("Your payment failed. Please try again.");
                textViewGoToHomePage.setVisibility(View.GONE);
                textViewTryAgain.setVisibility(View.VISIBLE);
                textViewPaymentMethodEditName.setText(selectedPaymentMethod);
                textViewMemberShipType.setText(packageName);
                textViewMemberShipTypePrice.setText(totalPrice);
            }
        });
    }

    /**
     * Sends the package id, selectedPaymentMethod and the platform string "android"; it runs only
     * when connected.
     */
    public void setPaymentMethod() {
        if (Utils.isConnectedtoInternet(context)) {
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = new PrefManager(context).getAccessToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));

            ApiInterface apiService = myServiceHolder.get();
            Call<ResponseTotals> call = apiService.setPaymentMethod(memberShipPackageId, selectedPaymentMethod, "android");
            call.enqueue(new Callback<ResponseTotals>() {
                @Override
                public void onResponse(Call<ResponseTotals> call, Response<ResponseTotals> response) {
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                // On success the dialog stays showing; registerStepFinalConfirm
                                // makes the next request and hides it when that finishes.
                                registerStepFinalConfirm();
                            } else {
                                Utils.hideProgressbar(progressDialog);
                                Utils.showToast(context, ActivityCompletePayment.this, response.body().getError().get(0).toString());
                            }
                        } else {
                            Utils.hideProgressbar(progressDialog);
                        }
                    } else {
                        Utils.hideProgressbar(progressDialog);
                    }
                }

                @Override
                public void onFailure(Call<ResponseTotals> call, Throwable t) {
                    Utils.hideProgressbar(progressDialog);
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }

    /**
     * Confirms the payment step and receives the order id and payment status. It shows no dialog
     * of its own and hides the one its caller showed on every path, including when offline.
     */
    public void registerStepFinalConfirm() {
        if (Utils.isConnectedtoInternet(context)) {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = new PrefManager(context).getAccessToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));

            ApiInterface apiService = myServiceHolder.get();
            Call<ResponseAccountConfirm> call = apiService.paymentConfirm();
            call.enqueue(new Callback<ResponseAccountConfirm>() {
                @Override
                public void onResponse(Call<ResponseAccountConfirm> call, Response<ResponseAccountConfirm> response) {
                    // A 500 response is not successful, so it ends in the last else branch below.
                    if (response.code() == 500) {
                        Utils.hideProgressbar(progressDialog);
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().getData() != null) {
                                // Stored whatever the status is; getPay and the web payment
                                // address both read it.
                                orderId = response.body().getData().getOrderId();
                                // Status 1 leads to a payment screen chosen by selectedPayment;
                                // any other status shows the overlay as confirmed, with the
                                // application thank-you text and no payment step.
                                if (response.body().getData().getPaymentStatus() == 1) {
                                    Utils.hideProgressbar(progressDialog);
                                    if (selectedPayment == 0) {
                                        // The card fields are cleared so details from an earlier
                                        // attempt are not shown, then the form slides up.
                                        editTextCardNumber.setText("");
                                        editTextCVV.setText("");
                                        editTextExpireDay.setText("");
                                        relativeCreditCard.setVisibility(View.VISIBLE);
                                        linearLayoutCreditCard.setAnimation(slide_up);

                                    } else {
                                        // This local holds the payment page address with orderId
                                        // appended; ConfirmOrderWeb receives it as the "data"
                                        // extra and answers with request code 500.
                                        String token = "https://payments.example/quarry/api/debit?order_id=" + orderId;
                                        Intent intent = new Intent(context, ConfirmOrderWeb.class);
                                        intent.putExtra("data", token);
                                        startActivityForResult(intent, 500);

                                    }
                                } else {
                                    Utils.hideProgressbar(progressDialog);
                                    // The overlay's title and animation are left as the layout or
                                    // an earlier attempt set them; only the visibility, status,
                                    // thank-you text and method label change here.
                                    relativeLayoutSuccessFail.setVisibility(View.VISIBLE);
                                    relativeLayoutMainCheckout.setVisibility(View.GONE);
                                    textViewPaymentMethodName.setVisibility(View.GONE);
                                    textViewStatusOfPayment.setText("Confirmed");
                                    textViewThankYou.setText(context.getString(R.string.thankYouForApplyingToTheQuarryMembershipYourApplication));
                                }
                            } else {
                                Utils.hideProgressbar(progressDialog);
                                if (response.body().getError() != null) {
                                    // getError().get(0) throws on an empty list; the catch keeps
                                    // that from closing the screen.
                                    try {
                                        Utils.showToast(context, ActivityCompletePayment.this, response.body().getError().get(0).toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        } else {
                            Utils.hideProgressbar(progressDialog);
                        }
                    } else {
                        Utils.hideProgressbar(progressDialog);
                    }
                }

                @Override
                public void onFailure(Call<ResponseAccountConfirm> call, Throwable t) {
                    Utils.hideProgressbar(progressDialog);
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } else {
            Utils.hideProgressbar(progressDialog);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (data != null) {
                if (data.getBooleanExtra("isSuccess", false)) {
                    // On card success an analytics event is built with the complete-payment token,
                    // is_success "YES" and the stored user name, or "Guest" when not logged in.
                    adjustEvent = new AdjustEvent(AdjustToken.getInstance().getCompletePayment());
                    adjustEvent.addCallbackParameter("is_success","YES");
                    adjustEvent.addCallbackParameter("user_id",prefManager.isLoggined() ?
                            prefManager.getPrefValue("userName"):"Guest");
                    // The date line shows memberShipPackageId on success and packageName on
                    // failure.
                    textViewMemberShipDate.setText(memberShipPackageId);
                    relativeLayoutSuccessFail.setVisibility(View.VISIBLE);
                    relativeLayoutMainCheckout.setVisibility(View.GONE);
                    textViewTryAgain.setVisibility(View.GONE);
                    showSuccessOverlay();
                } else {
                    progressBar.setAnimation("fail_membership.json");
                    relativeLayoutSuccessFail.setVisibility(View.VISIBLE);
                    relativeLayoutMainCheckout.setVisibility(View.GONE);
                    // Failure hides the type and date lines; showSuccessOverlay makes them visible
                    // again on a later success.
                    textViewMemberShipType.setVisibility(View.GONE);
                    textViewMemberShipDate.setVisibility(View.GONE);
                    textViewMemberShipDate.setText(packageName);
                    textViewSuccessFail.setText("Failed");
                    textViewStatusOfPayment.setText("Failed");
                    textViewThankYou.setText("Your payment failed. Please try again.");
                    textViewGoToHomePage.setVisibility(View.GONE);
                    textViewTryAgain.setVisibility(View.VISIBLE);
                }
                // The summary is filled for both outcomes; here the price has no prefix, while the
                // web branch below adds "Price: ".
                textViewPaymentMethodEditName.setText(selectedPaymentMethod);
                textViewMemberShipType.setText(packageName);
                textViewMemberShipTypePrice.setText(totalPrice);
            }

        }

        // Same handling for the web payment result, without the analytics event.
        if (requestCode == 500) {
            if (data != null) {
                if (data.getBooleanExtra("isSuccess", false)) {
                    textViewMemberShipDate.setText(memberShipPackageId);
                    relativeLayoutSuccessFail.setVisibility(View.VISIBLE);
                    relativeLayoutMainCheckout.setVisibility(View.GONE);
                    textViewTryAgain.setVisibility(View.GONE);
                    showSuccessOverlay();
                } else {
                    progressBar.setAnimation("fail_membership.json");
                    relativeLayoutSuccessFail.setVisibility(View.VISIBLE);
                    relativeLayoutMainCheckout.setVisibility(View.GONE);
                    textViewMemberShipType.setVisibility(View.GONE);
                    textViewMemberShipDate.setVisibility(View.GONE);
                    textViewSuccessFail.setText("Failed");
                    textViewStatusOfPayment.setText("Failed");
                    textViewMemberShipDate.setText(packageName);
                    textViewThankYou.setText("Your payment failed. Please try again.");
                    textViewGoToHomePage.setVisibility(View.GONE);
                    textViewTryAgain.setVisibility(View.VISIBLE);
                }
                textViewPaymentMethodEditName.setText(selectedPaymentMethod);
                textViewMemberShipType.setText(packageName);
                textViewMemberShipTypePrice.setText("Price: " + totalPrice);
            }

        }
    }

}
