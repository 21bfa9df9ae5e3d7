/*
 * Loads one customer's milk bill for a given month and shows it day by day, then builds a PDF
 * receipt from the same data on request. onCreate calls init to read intent extras and stored
 * login data, then sends a POST with the owner, date and customer ids, then wires the report icon.
 * The response handler walks the JSON from month to day to brand rows. It fills the list and map
 * fields, hands them to MilkServiceBillAdapter, and leaves the last month's daily array in
 * arrLevel1. generateBillPDF later walks that array again on a background thread, so a PDF can
 * only be built after a successful response. A rejected token triggers a token refresh and one
 * resend of the request.
 */
package com.oblafen.project.milkservice.Activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.FontSelector;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.oblafen.project.milkservice.AdaptersMilk.MilkServiceBillAdapter;
import com.oblafen.project.milkservice.Authentication.TokenAccess;
import com.oblafen.project.milkservice.Common.CommonMethods;
import com.oblafen.project.milkservice.Common.Dialogues;
import com.oblafen.project.milkservice.Common.NetworkUtility;
import com.oblafen.project.milkservice.Models.MyMilkserviceModel;
import com.oblafen.project.milkservice.NetworkDT.VolleySingleton;
import com.oblafen.project.milkservice.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MilkServiceBillActivity extends AppCompatActivity {

    private List<MyMilkserviceModel> allMilkserviceModels = new ArrayList<>();
    /**
     * Brand rows of the days of one month. The list is replaced for each month that has daily
     * data, and its emptiness decides whether the adapter is attached.
     */
    private List<MyMilkserviceModel> milkserviceModelList = new ArrayList<>();
    /**
     * One entry per month with daily data, holding the two-decimal amount, the quantity and the
     * same delivery charge from the intent for every month.
     */
    private List<MyMilkserviceModel> milkmonthwiseList1 = new ArrayList<>();
    /**
     * One entry per day, holding quantity, amount and record date. After parsing it holds only the
     * days of the last month with daily data.
     */
    private List<MyMilkserviceModel> milkdatewiseList2 = new ArrayList<>();
    Context context;
    RecyclerView rv_milk_service_bill;
    ImageView img_billreport;
    MilkServiceBillAdapter milkServiceBillAdapter;
    /**
     * DeliveryCharges comes from the intent and must parse as an int, because generateBillPDF
     * passes it to Integer.parseInt.
     */
    String OwnerName, ownerAddress, ownerphnno, DeliveryCharges, CustID, CustomerName, CustomerPhone, CustomerAddress1;
    SharedPreferences sharedPreferencescust;
    SharedPreferences.Editor editorCust;
    SharedPreferences sharedPreferences, sharedToken;
    /**
     * month is sent to the server as the "Date" parameter and is split on 'T' and '-' when the PDF
     * is built.
     */
    String loginId, st_token, month;
    String TotalAmount, TotalMilkQuntity, RecordDate,formattedMonthAmount;
    /**
     * Both fields are shared between parsing and the PDF build. arrLevel1 keeps the daily array of
     * the last month parsed, and arrLevel2 is overwritten for every day in both places.
     */
    JSONArray arrLevel1, arrLevel2;
    /**
     * Keys are the day index inside a month as a string, and values are the raw brand arrays. The
     * map is never cleared between months, so a later month overwrites the same indexes, and
     * indexes that only an earlier month reached stay in the map.
     */
    HashMap<String , JSONArray> brandRowsByDay= new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milk_service_bill);
        context = MilkServiceBillActivity.this;
        setTitle("Day Wise Bill Details");
        // init must run before the request, because it sets loginId, CustID, month, st_token and
        // the RecyclerView that the response callback uses.
        init();
        GetOwnerWiseMilkDetails();
        initListener();
    }

    private void initListener() {
        img_billreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new task, and each task writes a separate file because the
                // file name includes the current timestamp.
                new generatePDFFilee().execute();
            }
        });
    }

    /**
     * Builds the URL from two string resources and posts the ids as form fields, with the token in
     * a header. When offline, only a toast is shown and nothing is sent.
     */
    private void GetOwnerWiseMilkDetails() {

        String RootUrl = context.getResources().getString(R.string.rootURL);
        String GetOwnerWiseMilkDetails = context.getResources().getString(R.string.GetOwnerWiseMilkDetails);
        String url = RootUrl + GetOwnerWiseMilkDetails;

        if (NetworkUtility.isOnline(context)) {

            // The dialog is dismissed in both the success and the error listener, so it never
            // stays open after a reply.
            final ProgressDialog progressDialog = Dialogues.showProgressDialog(context, context.getResources().getString(R.string.loading));

            try {
                StringRequest stringRequest = new StringRequest(
                        Request.Method.POST,
                        url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Dialogues.dismissProgressDialogue(progressDialog);
                                // The server reports an empty result as a JSON string literal,
                                // quotes included, rather than as an empty array.
                                if (response.equalsIgnoreCase("\"Record not found\"")) {
                                    Toast.makeText(context, R.string.no_data, Toast.LENGTH_LONG).show();
                                } else {

                                    try {

                                        // Any other reply is read as an array of month objects. A
                                        // JSONException at any depth stops the parsing and is only
                                        // printed, with the dialog already dismissed.
                                        JSONArray jsonArray = new JSONArray(response);

                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                            TotalAmount = jsonObject1.getString("MonthAmount");
                                            // The amount is reparsed and printed with two
                                            // decimals, so "1250.5" becomes "1250.50". The default
                                            // locale decides the decimal sign.
                                            formattedMonthAmount=String.format("%.2f", Double.valueOf(TotalAmount));
                                            TotalMilkQuntity = jsonObject1.getString("MonthQuntity");
                                            arrLevel1 = jsonObject1.getJSONArray("OutputDailyData");

                                            if (arrLevel1.length() > 0) {
                                                milkmonthwiseList1.add(new MyMilkserviceModel(formattedMonthAmount+" Rs.",TotalMilkQuntity+" ml",DeliveryCharges,""));
                                                // These lists are replaced for every month, so after
                                                // the loop the adapter gets only the days of the
                                                // last month that had daily data, and the emptiness
                                                // check below looks at the brand rows of those days.
                                                milkdatewiseList2 = new ArrayList<>();
                                                milkserviceModelList = new ArrayList<>();
                                                for (int j = 0; j < arrLevel1.length(); j++) {
                                                    JSONObject jsonObjectData = arrLevel1.getJSONObject(j);
                                                    String Quntity = jsonObjectData.getString("Quntity");
                                                    String Amount = jsonObjectData.getString("Amount");
                                                   Amount=String.format("%.2f", Double.valueOf(Amount));
                                                    RecordDate = jsonObjectData.getString("MyProperty");
                                                    arrLevel2 = jsonObjectData.getJSONArray("OutPutBrandDetails");

                                                    if (arrLevel1.length() > 0) {

                                                        // Day entries pass quantity first and amount second,
                                                        // while brand rows below pass amount first. The two
                                                        // constructors expect different orders.
                                                        milkdatewiseList2.add(new MyMilkserviceModel(Quntity+" ml", Amount+" Rs.",RecordDate));

                                                        for (int k = 0; k < arrLevel2.length(); k++) {
                                                            JSONObject jsonObject = arrLevel2.getJSONObject(k);
                                                            String Amounts = jsonObject.getString("Amounts");
                                                            Amounts=String.format("%.2f", Double.valueOf(Amounts));
                                                            String MilkQuntity = jsonObject.getString("MilkQuntity");
                                                            String MilkTypeName = jsonObject.getString("MilkTypeName");
                                                            String BrandName = jsonObject.getString("BrandName");
                                                            // The amount gets " Rs." and the quantity " ml"
                                                            // appended here, so the adapter receives display
                                                            // strings and not numbers.
                                                            milkserviceModelList.add(new MyMilkserviceModel(Amounts+" Rs.", MilkQuntity+" ml", MilkTypeName, BrandName,"",""));
                                                            allMilkserviceModels.add(new MyMilkserviceModel(Amounts+" Rs.", MilkQuntity+" ml", MilkTypeName, BrandName,"",""));
                                                            Log.d("Listdata", String.valueOf(allMilkserviceModels));
                                                        }
                                                        // The raw JSON array is stored, not the formatted
                                                        // models, so the adapter formats these brand rows
                                                        // itself.
                                                        brandRowsByDay.put(String.valueOf(j), arrLevel2);
                                                    }
                                                }
                                            }
                                        }

                                        // "No data" is shown when none of those days had brand
                                        // rows.
                                        if (!milkserviceModelList.isEmpty()) {
                                            // This four-argument adapter replaces the one created
                                            // in init, and it is the only adapter the RecyclerView
                                            // ever receives.
                                            milkServiceBillAdapter = new MilkServiceBillAdapter(context, milkmonthwiseList1, milkdatewiseList2, brandRowsByDay);
                                            rv_milk_service_bill.setAdapter(milkServiceBillAdapter);
                                            // Clearing the recycled view pool drops cached view
                                            // holders, so every row is bound fresh by the new
                                            // adapter.
                                            rv_milk_service_bill.getRecycledViewPool().clear();
                                            milkServiceBillAdapter.notifyDataSetChanged();
                                        } else {
                                            Toast.makeText(context, R.string.no_data, Toast.LENGTH_LONG).show();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                Toast.makeText(context, context.getResources().getString(R.string.errordisplay), Toast.LENGTH_LONG).show();
                                Dialogues.dismissProgressDialogue(progressDialog);
                                // The auth failure is detected by the error's class name in its
                                // string form. The token is fetched and, once a new one is stored,
                                // re-read from prefs, then the same request is sent again. A token
                                // refused again is not retried.
                                if (String.valueOf(volleyError).contains("com.android.volley.AuthFailureError")) {
                                    new TokenAccess().getToken(context, st_token, new Runnable() {
                                        @Override
                                        public void run() {
                                            sharedPreferences = context.getSharedPreferences("TokenAccessPref", MODE_PRIVATE);
                                            st_token = sharedPreferences.getString("Token", "");
                                            GetOwnerWiseMilkDetails();
                                        }
                                    });
                                }
                            }
                        }
                ) {
                    // Volley reads the header when it sends the request, so a retry after the
                    // token refresh carries the newly stored token.
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Token", st_token);
                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> parameters = new HashMap<>();
                        // loginId is "" when no "Id" is stored, and it is sent as is.
                        parameters.put("OwnerID", loginId);
                        parameters.put("Date", month);
                        parameters.put("CustId", CustID);
                        return parameters;
                    }
                };

                // The request goes through the app-wide Volley queue, and Volley delivers both
                // listeners on the main thread, so they can touch views directly.
                VolleySingleton.getInstance(MilkServiceBillActivity.this).addToRequestQueue(stringRequest);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void init() {
        Intent intent = getIntent();
        // Missing extras stay null. A null CustomerName is concatenated as "null" into the PDF
        // file name and the "To" line.
        CustID = intent.getStringExtra("CustID");
        month = intent.getStringExtra("month");
        DeliveryCharges = intent.getStringExtra("deliveryCharges");
        CustomerName = intent.getStringExtra("CustomerName");
        CustomerPhone = intent.getStringExtra("CustomerPhone");
        CustomerAddress1 = intent.getStringExtra("CustomerAddress");

        sharedPreferences = getSharedPreferences("LoginDetails", MODE_PRIVATE);
        loginId = sharedPreferences.getString("Id", "");
        OwnerName = sharedPreferences.getString("Name", "");
        ownerAddress = sharedPreferences.getString("Address", "");
        ownerphnno = sharedPreferences.getString("PrimaryMobileNumber", "");
        // The token is read from the same "TokenAccessPref" file that the retry path reads after a
        // refresh.
        st_token = getApplicationContext().getSharedPreferences("TokenAccessPref", MODE_PRIVATE).getString("Token", "");

        rv_milk_service_bill = (RecyclerView) findViewById(R.id.rv_milk_service_bill);
        img_billreport = (ImageView) findViewById(R.id.img_billreport);
        // The customer fields from the intent are copied into the "customerdetails" preferences.
        // commit writes them synchronously before the screen continues.
        sharedPreferencescust = context.getSharedPreferences("customerdetails", MODE_PRIVATE);
        editorCust = sharedPreferencescust.edit();
        editorCust.putString("CustomerName", CustomerName);
        editorCust.putString("CustomerPhone", CustomerPhone);
        editorCust.putString("CustomerAddress", CustomerAddress1);
        editorCust.putString("deliveryCharges",DeliveryCharges);
        editorCust.commit();
        // This adapter is created but never attached. The list stays empty until a response with
        // brand rows installs the four-argument adapter.
        milkServiceBillAdapter = new MilkServiceBillAdapter(context, milkserviceModelList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rv_milk_service_bill.setLayoutManager(linearLayoutManager);
        rv_milk_service_bill.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Runs generateBillPDF on a background thread. No progress or result is reported back.
     */
    private class generatePDFFilee extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs the whole PDF build, including the final startActivity call, on the task's
            // worker thread.
            generateBillPDF();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }
    }

    /**
     * Writes a PDF into a folder on external storage, then offers it to a PDF viewer through a
     * FileProvider URI. The whole body sits in one try, so any failure (storage, date parsing,
     * number parsing or a null field) is only logged, and no file is opened.
     */
    private void generateBillPDF() {
        String path = Environment.getExternalStorageDirectory().getPath() + "/MoooDairy/";
        File dir = new File(path);
        if (!dir.exists()) {
            // If the folder cannot be created, the FileOutputStream below throws and the outer
            // catch logs it.
            dir.mkdirs();
        }

        // The file name is the folder path, the customer name, the raw timestamp and "_Bill.pdf"
        // joined without separators.
        String pdfname = path + CustomerName + CommonMethods.getCurrentTimeStamp() + "_Bill" + ".pdf";
        File pdfFile = new File(pdfname);
        try {
            FileOutputStream fOut = new FileOutputStream(pdfFile);
            Document doc = new Document();
            // The writer binds the document to the file stream. Content is only accepted after
            // doc.open, which comes after all the elements are built.
            PdfWriter.getInstance(doc, fOut);
            FontSelector selector = new FontSelector();
            // The bold Times 15 selector is used only for the "FROM" and "To" name phrases.
            selector.addFont(FontFactory.getFont("Times-Roman", 15, com.itextpdf.text.Font.BOLD));
            Paragraph blankparagraph = new Paragraph("");
            Paragraph receipt = new Paragraph("Receipt");
            // the colour value is passed in the style argument
            Font font = new Font(com.itextpdf.text.Font.FontFamily.COURIER, 14.0f, Color.GREEN);
            receipt.setAlignment(Element.ALIGN_CENTER);
            receipt.setFont(font);

            String currenttimestamp = CommonMethods.getCurrentTimeStamp();
            // The timestamp must be "year-month-day", a space, then the rest. Only the date part
            // is used, and a missing part throws an ArrayIndexOutOfBoundsException.
            String[] timestamp = currenttimestamp.split(" ");
            String datestring = timestamp[0];
            String[] date = datestring.split("-");
            String currentyear = date[0];
            String currentmonth = date[1];
            String currentday = date[2];


            // The deprecated Date constructor takes the year minus 1900 and a zero-based month, so
            // a month part of "03" becomes 2, which is March.
            Date currentDate = new Date(Integer.parseInt(currentyear) - 1900, Integer.parseInt(currentmonth) - 1, Integer.parseInt(currentday));
            String currentDateText = new SimpleDateFormat("dd MMM yyyy", java.util.Locale.US).format(currentDate);

            Paragraph date1 = new Paragraph("Date : " + currentDateText);

            date1.setAlignment(Element.ALIGN_RIGHT);

            Paragraph ownername = new Paragraph("");

            Phrase ownerNameFrom = selector.process("FROM,  " + OwnerName);
            Paragraph ownermobilenumb = new Paragraph("" + ownerphnno);

            Paragraph addrees = new Paragraph("" + ownerAddress);


            // month must contain a 'T' with a three-part dashed date before it. Without the 'T',
            // monthParts[1] throws and no PDF is written.
            String[] monthParts = month.split("T");
            String monthDateString = monthParts[0];
            String monthTimeString = monthParts[1];
            String[] monthDateParts = monthDateString.split("-");
            String billYear = monthDateParts[0];
            String billMonth = monthDateParts[1];
            String billDay = monthDateParts[2];

            Date billMonthDate = new Date(Integer.parseInt(billYear) - 1900, Integer.parseInt(billMonth) - 1, Integer.parseInt(billDay));
            // The day is parsed but not shown. Only the month name and the year appear, with two
            // spaces between them.
            String datefinalvalue = new SimpleDateFormat("MMM  yyyy", java.util.Locale.US).format(billMonthDate);

            Paragraph monthtitle = new Paragraph(datefinalvalue);
            monthtitle.setAlignment(Element.ALIGN_CENTER);
            monthtitle.setFont(font);
            Phrase customerNameTo = selector.process("To,  " + CustomerName);
            Paragraph customermobilenumb = new Paragraph("" + CustomerPhone);

            Paragraph customeraddrees = new Paragraph("" + CustomerAddress1);

            // The five relative widths make the item column the widest. Every row must add exactly
            // five cells, or a span of cells, to keep the columns aligned.
            PdfPTable table = new PdfPTable(5);
            table.setWidthPercentage(100);
            table.setWidths(new float[]{1, 3, 5, 3, 3});
            table.setSpacingBefore(30f);

            PdfPTable table1 = null;
            PdfPTable table2 = null;
            PdfPTable table3 = null;
            PdfPTable table4 = null;
            PdfPTable table5 = null;
            PdfPTable table6 = null;


            table.addCell(getBillHeaderCell("Index"));
            table.addCell(getBillHeaderCell("Date"));
            table.addCell(getBillHeaderCell("Item Name"));
            table.addCell(getBillHeaderCell("Quantity"));
            table.addCell(getBillHeaderCell("Price"));
            int DeliveryChargess = 0, totalqty = 0, index = 0;
            double tot_amt = 0, tot = 0;
            // Walks the same arrLevel1 the screen used, so the PDF covers only the last month with
            // daily data, and it throws if no response has set the array yet.
            for (int i1 = 0; i1 < arrLevel1.length(); i1++) {
                JSONObject jsonObject1 = arrLevel1.getJSONObject(i1);
                RecordDate = jsonObject1.getString("MyProperty");
                arrLevel2 = jsonObject1.getJSONArray("OutPutBrandDetails");
                for (int i2 = 0; i2 < arrLevel2.length(); i2++) {
                JSONObject jsonObject = arrLevel2.getJSONObject(i2);
                String amount1 = jsonObject.getString("Amounts");
                amount1=String.format(java.util.Locale.US, "%.2f", Double.valueOf(amount1));
                String qty = jsonObject.getString("MilkQuntity");
                String titlename = jsonObject.getString("MilkTypeName");
                String brandname = jsonObject.getString("BrandName");
                // Numbering runs on across days. If day 0 has 2 brands and day 1 has 3, the rows
                // are numbered 1 and 2, then 3, 4 and 5. If day 0 has no brands, day 1 starts at
                // 1.
                if (i1==0 ) {
                    index = i2 + 1;
                    table.addCell(getBillRowCell(String.valueOf(index)));

                }else
                {
                    index = index + 1;
                    table.addCell(getBillRowCell(String.valueOf(index)));
                }
                    // Each record date must have the same "date T time" shape as month, or the row
                    // split throws and the PDF is abandoned.
                    String[] rowParts = RecordDate.split("T");
                    String rowDateString = rowParts[0];
                    String rowTimeString = rowParts[1];
                    String[] rowDateParts = rowDateString.split("-");
                    String rowYear = rowDateParts[0];
                    String rowMonth = rowDateParts[1];
                    String rowDay = rowDateParts[2];
                    Date rowDate = new Date(Integer.parseInt(rowYear) - 1900, Integer.parseInt(rowMonth) - 1, Integer.parseInt(rowDay));
                    String rowDateText = new SimpleDateFormat("dd MMM yyyy", java.util.Locale.US).format(rowDate);
                    table.addCell(getBillRowCell(rowDateText));
                    table.addCell(getBillRowCell(titlename + " : " + brandname));
                    table.addCell(getBillRowCell(qty + " ml"));
                    table.addCell(getBillRowCell(amount1 + " Rs."));
                    // The quantity must be a whole number string, because a decimal such as
                    // "500.5" throws a NumberFormatException and ends the build.
                    totalqty = totalqty + Integer.parseInt(qty);
                    // Each row amount is summed as printed, so rows of 12.75 and 30.50 add 43.25.
                    // With a delivery charge of 20, tot becomes 63.25.
                    tot_amt = tot_amt + Double.parseDouble(amount1);
                }
                // DeliveryChargess and tot are reassigned on every day, so only the last pass
                // counts: tot ends as the sum of all row amounts plus the delivery
                // charge once. If the daily array is empty, both stay 0.
                DeliveryChargess = Integer.parseInt(DeliveryCharges);

                tot = tot_amt + DeliveryChargess;
            }


            // The footer takes two rows. Each row has a three-column label cell and two one-column
            // value cells, which fill the five columns. Every cell wraps a one-cell nested table.
            table1 = new PdfPTable(1);
            table1.setWidthPercentage(10);
            table1.addCell(getAccountsCell("Delivery Charges     "));
            PdfPCell cell15 = new PdfPCell(table1);
            cell15.setColspan(3);
            cell15.setPadding(1);
            table.addCell(cell15);


            table2 = new PdfPTable(1);
            table2.setWidthPercentage(100);
            // A blank cell fills the quantity column of the delivery row, so the charge lines up
            // under Price.
            table2.addCell(getValidityCelltotal(" "));
            PdfPCell cell12 = new PdfPCell(table2);
            cell12.setColspan(1);
            cell12.setPadding(1);

            table.addCell(cell12);

            table3 = new PdfPTable(1);
            // The delivery charge is printed as an int, while the total below uses two decimals.
            table3.addCell(getValidityCelltotal(String.valueOf(DeliveryChargess + " Rs.")));
            PdfPCell cell14 = new PdfPCell(table3);
            cell14.setColspan(1);
            table.addCell(cell14);

            table4 = new PdfPTable(1);
            table4.setWidthPercentage(100);
            table4.addCell(getAccountsCell("Total     "));
            PdfPCell cell4 = new PdfPCell(table4);
            cell4.setColspan(3);
            cell4.setPadding(1);

            table.addCell(cell4);

            table5 = new PdfPTable(1);
            table5.setWidthPercentage(100);
            // totalqty is the sum of every brand row quantity across all days of that month.
            table5.addCell(getValidityCelltotal(String.valueOf(totalqty + " ml")));
            PdfPCell cell5 = new PdfPCell(table5);
            cell5.setColspan(1);
            cell5.setPadding(1);

            table.addCell(cell5);

            table6 = new PdfPTable(1);
            // The total is formatted with the US locale, so the PDF always uses a dot as the
            // decimal sign, whatever the device locale.
            table6.addCell(getValidityCelltotal(String.format(java.util.Locale.US, "%.2f", tot) + " Rs."));
            PdfPCell cell6 = new PdfPCell(table6);
            cell6.setColspan(1);
            table.addCell(cell6);

            PdfPTable table7 = new PdfPTable(1);
            table7.setWidthPercentage(100);
            PdfPCell cell22 = getdescCell(" ");
            table7.addCell(cell22);

            // Opening the document is the point after which content can be added. Everything built
            // above is added below in reading order: header, parties, month title, then the table.
            doc.open();

            doc.add(receipt);
            doc.add(blankparagraph);
            doc.add(date1);
            doc.add(ownerNameFrom);
            doc.add(ownermobilenumb);
            doc.add(new Paragraph(""));
            doc.add(addrees);
            // A long underscore line separates the owner block from the customer block.
            doc.add(new Paragraph("______________________________________________________________________________"));
            doc.add(customerNameTo);
            doc.add(customermobilenumb);
            doc.add(customeraddrees);
            doc.add(monthtitle);
            doc.add(table);


            // The PDF is complete only after close, so the viewer intent is built after this call.
            doc.close();

            File file = new File(pdfname);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The authority string must match a FileProvider configured for the app, or
            // getUriForFile throws and the outer catch logs it.
            Uri pdfUri = FileProvider.getUriForFile(context, "com.oblafen.project.milkservice.provider", file);
            intent.setDataAndType(pdfUri, "application/pdf");
            // NO_HISTORY keeps the viewer out of the back stack, and the read grant lets the
            // chosen app open the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooserIntent = Intent.createChooser(intent, "Open File");
            try {
                // When no app can show PDFs, the exception is swallowed and the written file
                // remains on storage without being shown.
                context.startActivity(chooserIntent);
            } catch (ActivityNotFoundException e) {

            }
        } catch (Exception e) {
            // The exception text is passed as the log tag, with an empty message.
            Log.e("Error : " + e, "");
        }


    }

    /**
     * Header cell with black Helvetica 11, centered, with padding 5. It is used for the five
     * column titles.
     */
    public static PdfPCell getBillHeaderCell(String value) {
        // create font object which required to create paragraph
        FontSelector selector = new FontSelector();
        Font font = FontFactory.getFont(FontFactory.HELVETICA, 11);
        font.setColor(BaseColor.BLACK);
        selector.addFont(font);

        Phrase p = selector.process(value);
        PdfPCell cell = new PdfPCell(p);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPadding(5);
        return cell;
    }

    /**
     * Row cell in the default font with no top and bottom borders, so the rows stack into
     * continuous columns framed only by side lines.
     */
    public static PdfPCell getBillRowCell(String value) {
        PdfPCell cell = new PdfPCell(new Paragraph(value));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPadding(5);
        cell.setBorderWidthBottom(0);
        cell.setBorderWidthTop(0);
        return cell;
    }

    /**
     * Borderless cell with gray Helvetica 10 and default alignment.
     */
    public static PdfPCell getValidityCell(String value) {
        FontSelector selector = new FontSelector();
        Font font = FontFactory.getFont(FontFactory.HELVETICA, 10);
        font.setColor(BaseColor.GRAY);
        selector.addFont(font);

        Phrase p = selector.process(value);
        PdfPCell cell = new PdfPCell(p);
        cell.setBorder(0);
        return cell;
    }

    /**
     * Right-aligned label cell with no right or top border and extra right padding. It is used for
     * the "Delivery Charges" and "Total" labels that span three columns.
     */
    public static PdfPCell getAccountsCell(String value) {
        // create font object which required to create paragraph
        FontSelector selector = new FontSelector();
        Font font = FontFactory.getFont(FontFactory.HELVETICA, 10);
        selector.addFont(font);

        Phrase p = selector.process(value);
        PdfPCell cell = new PdfPCell(p);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setBorderWidthRight(0);
        cell.setBorderWidthTop(0);
        cell.setPadding(5);
        cell.setPaddingRight(20);
        return cell;
    }

    /**
     * Mirror of getAccountsCell that drops the left border instead of the right.
     */
    public static PdfPCell getAccountsCellR(String value) {
        // create font object which required to create paragraph
        FontSelector selector = new FontSelector();
        Font font = FontFactory.getFont(FontFactory.HELVETICA, 10);
        selector.addFont(font);

        Phrase p = selector.process(value);
        PdfPCell cell = new PdfPCell(p);
        cell.setBorderWidthLeft(0);
        cell.setBorderWidthTop(0);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setPadding(5);
        cell.setPaddingRight(20);
        return cell;
    }

    /**
     * Centered gray Helvetica 10 cell with no border.
     */
    public static PdfPCell getdescCell(String value) {
        // create font object which required to create paragraph
        FontSelector selector = new FontSelector();
        Font font = FontFactory.getFont(FontFactory.HELVETICA, 10);
        font.setColor(BaseColor.GRAY);
        selector.addFont(font);

        Phrase p = selector.process(value);
        PdfPCell cell = new PdfPCell(p);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setBorder(0);
        return cell;
    }

    /**
     * Value cell for the footer rows, centered black Helvetica 10. The final setBorder(0) removes
     * every side, so the cell shows no border lines.
     */
    public static PdfPCell getValidityCelltotal(String value) {
        // create font object which required to create paragraph
        FontSelector selector = new FontSelector();
        Font font = FontFactory.getFont(FontFactory.HELVETICA, 10);
        font.setColor(BaseColor.BLACK);
        selector.addFont(font);

        Phrase p = selector.process(value);
        PdfPCell cell = new PdfPCell(p);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPadding(5);
        cell.setBorderWidthBottom(0);
        cell.setBorderWidthTop(0);
        cell.setBorderWidthLeft(0);
        cell.setBorderWidthRight(0);
        cell.setBorderColorLeft(BaseColor.BLACK);
        cell.setBorderColorRight(BaseColor.BLACK);
        cell.setBorder(0);
        return cell;
    }
}
