/*
 * Shows one customer's details in a form whose edit icon unlocks the address and milk fields and
 * reveals an update section, and whose history item opens a dialog for choosing which billing
 * history to see. init binds the views and initListners then attaches click handlers to them, so
 * init must run first. The dialog offers three choices: Cancel closes it, and the other two each
 * start a history activity without passing any extras.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblafen.project.milkservice.R;

public class CustomerDetailsMilkActivity extends AppCompatActivity {

    ImageView iv_editCustomerData;
    LinearLayout ll_updateData, ll_watch_history;
    EditText customerPhone, customerAddress, milkBrand, milkType, milkQuantity;

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_details_milk);

        context = CustomerDetailsMilkActivity.this;
        init();
        initListners();
    }

    /**
     * Both setFocusable and setFocusableInTouchMode are set because the first alone does not let a
     * field take focus from a touch, so the keyboard would not open.
     */
    private void initListners() {
        iv_editCustomerData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_updateData.setVisibility(View.VISIBLE);
                // customerPhone is never made focusable here, so only address, brand, type and
                // quantity become editable; nothing in this code locks them again.
                customerAddress.setFocusable(true);
                milkBrand.setFocusable(true);
                milkType.setFocusable(true);
                milkQuantity.setFocusable(true);

                customerAddress.setFocusableInTouchMode(true);
                milkBrand.setFocusableInTouchMode(true);
                milkType.setFocusableInTouchMode(true);
                milkQuantity.setFocusableInTouchMode(true);

                // Only the address field gets the dotted border, marking it as editable.
                customerAddress.setBackground(customerAddress.getResources().getDrawable(R.drawable.dotted_border));
            }
        });

        ll_watch_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCustomDialog();
            }
        });
    }

    private void openCustomDialog() {
        LayoutInflater li = LayoutInflater.from(context);
        // Inflating with a null parent ignores layout parameters on the layout's root; the
        // AlertDialog supplies the window size.
        View promptsView = li.inflate(R.layout.layout_dialog_watch_history, null);

        final TextView tv_cancel = promptsView.findViewById(R.id.tv_cancel);
        final TextView tv_current_month = promptsView.findViewById(R.id.tv_current_month);
        final TextView tv_six_month = promptsView.findViewById(R.id.tv_six_month);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context, R.style.CustomDialogTheme1);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setTitle("See History");
        // With cancelling turned off, back and outside taps do not close the dialog, so the Cancel
        // text is the only way to dismiss it.
        alertDialogBuilder.setCancelable(false);

        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog is not dismissed when a history screen starts, so it is still showing when
        // the user returns here.
        tv_current_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), "Current Month History", Toast.LENGTH_SHORT).show();
                // The history screen reads the owner id from shared preferences itself, which is
                // why no extra is put on this intent.
                Intent currentMont = new Intent(getApplicationContext(), CurrentmonthBillingHistoryActivity.class);
                startActivity(currentMont);
            }
        });

        tv_six_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), "Last Six Months History", Toast.LENGTH_SHORT).show();
                Intent lsmCustomer = new Intent(getApplicationContext(), CustomerMilkSixMonthsHistoryActivity.class);
                startActivity(lsmCustomer);
            }
        });
    }

    private void init() {
        iv_editCustomerData = findViewById(R.id.iv_editCustomerData);
        ll_updateData = findViewById(R.id.ll_updateData);
        ll_watch_history = findViewById(R.id.ll_watch_history);

        customerPhone = findViewById(R.id.customerPhone);
        customerAddress = findViewById(R.id.customerAddress);
        milkBrand = findViewById(R.id.milkBrand);
        milkType = findViewById(R.id.milkType);
        milkQuantity = findViewById(R.id.milkQuantity);
    }
}
