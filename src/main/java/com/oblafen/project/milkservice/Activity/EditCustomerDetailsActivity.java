/*
 * Binds the customer-edit form's four text fields and its cancel and update buttons to their
 * layout views once the content view is set; this class attaches no listeners and loads or saves
 * no data.
 */
package com.oblafen.project.milkservice.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;

import com.oblafen.project.milkservice.R;

public class EditCustomerDetailsActivity extends AppCompatActivity {

    EditText et_customer_name,et_cust_flat_no,et_cust_society_name,et_cust_full_address;
    Button btn_cancel,btn_update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_customer_details);
        initi();
    }


    /**
     * Must run after setContentView, because findViewById only searches the layout inflated there.
     */
    private void initi() {
        et_customer_name = (EditText)findViewById(R.id.et_customer_name);
        et_cust_flat_no = (EditText)findViewById(R.id.et_cust_flat_no);
        et_cust_society_name = (EditText)findViewById(R.id.et_cust_society_name);
        et_cust_full_address = (EditText)findViewById(R.id.et_cust_full_address);
        btn_cancel = (Button)findViewById(R.id.btn_cancel);
        btn_update = (Button)findViewById(R.id.btn_update);
    }
}
