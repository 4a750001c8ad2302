/*
 * Collects first name, last name, date of birth, email and password as a later registration step,
 * and forwards them as intent extras to the membership step. The date picker writes the chosen
 * date into `strDate` and into the date text view. `valid()` reads that text view and Continue
 * sends `strDate`, so the two stay in step. The back arrow, the close button and the system back
 * key all open the same confirmation dialog. Confirming it clears the task and returns to the
 * login option screen. The password field has an eye icon that reveals the text only while it is
 * pressed.
 */
package com.mivorix.quarryapp.activity.UserSection;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Sessions;
import com.mivorix.quarryapp.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ActivityRegisterStepThree extends AppCompatActivity {
    EditText input_first_name, input_last_name, input_email_name, input_password_name;
    TextView textViewFirstError, textViewLastError, textViewEmailError, textViewPasswordError, textViewContinue,
            textViewClose, textViewDateOfBirth, textViewDateOfBirthError;
    Context context;
    ImageView showPassword, imageViewBack;
    PrefManager prefManager;
    Sessions sessions;
    RelativeLayout relativeLayoutDateOfBirth;
    /**
     * Empty until a date is picked, then holds it as dd-MM-yyyy. It is sent under the "dob" extra.
     */
    String strDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step_three);
        context = this;
        sessions = new Sessions(context);
        prefManager = new PrefManager(context);
        init();
    }

    public void init() {
        input_first_name = findViewById(R.id.input_first_name);
        input_last_name = findViewById(R.id.input_last_name);
        input_email_name = findViewById(R.id.input_email_name);
        input_password_name = findViewById(R.id.input_password_name);
        textViewFirstError = findViewById(R.id.textViewFirstError);
        textViewLastError = findViewById(R.id.textViewLastError);
        textViewEmailError = findViewById(R.id.textViewEmailError);
        textViewPasswordError = findViewById(R.id.textViewPasswordError);
        textViewContinue = findViewById(R.id.textViewContinue);
        textViewClose = findViewById(R.id.textViewClose);
        textViewDateOfBirth = findViewById(R.id.textViewDateOfBirth);
        textViewDateOfBirthError = findViewById(R.id.textViewDateOfBirthError);
        showPassword = findViewById(R.id.showPassword);
        imageViewBack = findViewById(R.id.imageViewBack);
        relativeLayoutDateOfBirth = findViewById(R.id.relativeLayoutDateOfBirth);

        input_password_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The eye icon shows only while the field has text. INVISIBLE keeps its layout
                // space, so the field does not shift.
                if (s.toString().length() > 0) {
                    showPassword.setVisibility(View.VISIBLE);
                } else {
                    showPassword.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imageViewBack.setOnClickListener(v -> {
            showAlert();
        });

        // Show the password in plain text only while the eye icon is held down
        showPassword.setOnTouchListener((view, motionEvent) -> {
            // Changing the input type moves the caret, so `setCursor` puts it back at the end
            // after each switch. Returning true consumes the touch so the icon keeps receiving
            // events until ACTION_UP.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    input_password_name.setInputType(InputType.TYPE_CLASS_TEXT);
                    setCursor();
                    break;
                case MotionEvent.ACTION_UP:
                    input_password_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    setCursor();
                    break;
            }
            return true;
        });

        // The extra keys below are what the membership step reads. Renaming one here breaks that
        // screen's lookup.
        textViewContinue.setOnClickListener(v -> {
            if (valid()) {

                Intent intent = new Intent(context, ActivityRegisterStepFourMemberShip.class);
                intent.putExtra("first_name", input_first_name.getText().toString());
                intent.putExtra("last_name", input_last_name.getText().toString());
                intent.putExtra("email_address", input_email_name.getText().toString());
                intent.putExtra("password", input_password_name.getText().toString());
                intent.putExtra("dob", strDate);
                startActivity(intent);
            }
        });

        relativeLayoutDateOfBirth.setOnClickListener(v -> {
            showDatePicker();
        });

        textViewClose.setOnClickListener(v -> {
            showAlert();
        });


    }

    private void showDatePicker() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Latest selectable date of birth is five years ago
        Date date = Utils.addDateWithComponant(new Date(), Calendar.YEAR, -5);


        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                (view, year1, monthOfYear, dayOfMonth) -> {

                    final Calendar c1 = Calendar.getInstance();
                    // The picker's month is zero-based like Calendar's, so it passes straight
                    // through. For example, 15 March 2000 arrives as monthOfYear 2 and is
                    // formatted as "15-03-2000".
                    c1.set(year1, monthOfYear, dayOfMonth);

                    // `Locale.ENGLISH` keeps the digits and format fixed whatever the device
                    // language, so the server always gets the same pattern.
                    strDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(c1.getTime());

                    textViewDateOfBirth.setText(strDate);

                }, year, month, day);
        // Takes milliseconds, so dates later than five years before today cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(date.getTime());
        datePickerDialog.show();
    }

    public void showAlert() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_redeem_confirmation);

        // A transparent window background lets the custom layout's own shape and corners show,
        // with no default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        RelativeLayout relativeLayoutYes = dialog.findViewById(R.id.relativeLayoutYes);
        RelativeLayout relativeLayoutCancel = dialog.findViewById(R.id.relativeLayoutCancel);
        TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
        TextView buttonCancel = dialog.findViewById(R.id.buttonCancel);
        TextView buttonYes = dialog.findViewById(R.id.buttonYes);
        textViewTitle.setText(context.getString(R.string.areYouSureYouWantToCloseRegProcess));
        buttonCancel.setText(context.getString(R.string.goBack));
        buttonYes.setText(context.getString(R.string.yesLeave));


        relativeLayoutYes.setOnClickListener(v -> {

            dialog.dismiss();
            Intent intent = new Intent(context, ActivityLoginOption.class);
            // `CLEAR_TASK` with `NEW_TASK` removes every registration screen, so the login option
            // screen becomes the only one and back cannot return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        });

        relativeLayoutCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.show();

    }

    @Override
    public void onBackPressed() {
        showAlert();
    }

    private void setCursor() {

        // Moves the caret to the end of the password. The guard skips the call when the field is
        // empty.
        if (input_password_name.getText().toString().length() > 0) {
            input_password_name.setSelection(input_password_name.getText().toString().length());
        }

    }

    public boolean valid() {
        // Every error is hidden first, so after a failed attempt only the field that currently
        // fails shows a message.
        textViewFirstError.setVisibility(View.GONE);
        textViewLastError.setVisibility(View.GONE);
        textViewDateOfBirthError.setVisibility(View.GONE);
        textViewEmailError.setVisibility(View.GONE);
        textViewPasswordError.setVisibility(View.GONE);

        // Checks run in a fixed order and stop at the first failure: names, date, empty email,
        // empty or short password, then email format. For example, an email "a@b" with password
        // "short" shows only the password error.
        if (input_first_name.getText().toString().equals("")) {
            textViewFirstError.setVisibility(View.VISIBLE);
            textViewFirstError.setText(context.getString(R.string.fill_s_name));
            return false;

        } else if (input_last_name.getText().toString().equals("")) {
            textViewLastError.setVisibility(View.VISIBLE);
            textViewLastError.setText(context.getString(R.string.pleaseEnterLastName));
            return false;

        } else if (textViewDateOfBirth.getText().toString().equals("")) {
            textViewDateOfBirthError.setVisibility(View.VISIBLE);
            textViewDateOfBirthError.setText(context.getString(R.string.pleaseSelectDateOfBirth));
            return false;

        } else if (input_email_name.getText().toString().equals("")) {
            textViewEmailError.setVisibility(View.VISIBLE);
            textViewEmailError.setText(context.getString(R.string.fill_email));
            return false;

        } else if (input_password_name.getText().toString().equals("")) {
            textViewPasswordError.setVisibility(View.VISIBLE);
            textViewPasswordError.setText(context.getString(R.string.fill_password));
            return false;

        } else if (input_password_name.getText().toString().length() < 8) {
            textViewPasswordError.setVisibility(View.VISIBLE);
            textViewPasswordError.setText(context.getString(R.string.password_8_char));
            return false;

        } else if (!Patterns.EMAIL_ADDRESS.matcher(input_email_name.getText().toString()).matches()) {
            textViewEmailError.setVisibility(View.VISIBLE);
            textViewEmailError.setText(context.getString(R.string.invalid_email));
            return false;
        } else {
            return true;
        }
    }


}
