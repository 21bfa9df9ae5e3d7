/*
 * Lists a customer's delivery records with one row per day, showing the date label, total amount
 * and total quantity, plus a details icon and a bill icon. The details icon opens a dialog that
 * lists that day's items from itemsByRow. The bill icon reads owner and customer details from
 * shared preferences and builds a PDF receipt from the same items and the row's totals. It writes
 * the receipt to external storage and offers it to a viewer through a FileProvider URI. Row
 * position is the only link between datewiseList and itemsByRow, so their orders must match.
 */
package com.oblafen.project.milkservice.AdaptersMilk;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.FontSelector;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.oblafen.project.milkservice.Activity.MilkServiceBillActivity;
import com.oblafen.project.milkservice.Common.CommonMethods;
import com.oblafen.project.milkservice.Models.MyMilkserviceModel;
import com.oblafen.project.milkservice.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One row per entry of datewiseList, labelled with that entry's month and day. itemsByRow must hold, under the
 * row position as a decimal string ("0", "1", ...), a JSON array of that row's items with Amounts,
 * MilkQuntity, MilkTypeName, BrandName and MilkCount. Both the detail dialog and the PDF read it.
 */
public class MilkServiceBillAdapter extends RecyclerView.Adapter<MilkServiceBillAdapter.MyViewHolder> {
    Context context;
    SharedPreferences sharedPreferences;
    /**
     * Each bill generation overwrites these from shared preferences; a missing key leaves an empty
     * string.
     */
    String month,OwnerName,ownerAddress,ownerphnno,CustomerName,CustomerPhone,CustomerAddress1,
            RecordDate,DeliveryCharges;
    JSONArray array = new JSONArray();
    Intent intent;
    List<MyMilkserviceModel> list,monthwiseList,datewiseList;

    HashMap<String, JSONArray> itemsByRow = new HashMap<>();
    /**
     * Sets only list, so datewiseList and monthwiseList stay null and itemsByRow keeps its empty
     * map, while binding and getItemCount read datewiseList.
     */
    public MilkServiceBillAdapter(Context context, List<MyMilkserviceModel> list)
    {
        this.context = context;
        this.list = list;
    }

    /**
     * This is the constructor that supplies datewiseList and itemsByRow, which binding, item count and bill
     * generation all read.
     */
    public MilkServiceBillAdapter(Context context, List<MyMilkserviceModel> monthwiseList, List<MyMilkserviceModel> datewiseList, HashMap<String, JSONArray> itemsByRow) {
        this.context = context;
        this.monthwiseList = monthwiseList;
        this.datewiseList = datewiseList;
        this.itemsByRow = itemsByRow;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_current_month_customer_wise_list_item, parent, false);
        // Replaces the constructor's context with the inflated view's context, which the detail
        // dialog and the preferences lookups in bill generation then use.
        context = itemView.getContext();
        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The position indexes datewiseList directly, and as text it keys itemsByRow in both click
        // handlers, which capture this bind's value.
        MyMilkserviceModel currentLog = datewiseList.get(position);
        String record_date = currentLog.getRecord_date();
        String total_amount = currentLog.getTotal_amount();
        String total_milk_quantity = currentLog.getTotal_milk_quantity();
        String rate = currentLog.getRate();
        String milk_quantity = currentLog.getMilk_quantity();
        String milk_type_name = currentLog.getMilk_type_name();
        String brand_name = currentLog.getBrand_name();
        // record_date must hold a 'T' and a year-month-day date before it, or the index reads
        // below throw; "2024-03-05T08:30:00" splits into "2024-03-05", then "2024", "03" and "05".
        String[] RecordDate = record_date.split("T");
        String Date1 = RecordDate[0];
        String Time = RecordDate[1];
        String[] Date = Date1.split("-");
        String RecYear = Date[0];
        String RecMonth = Date[1];
        String RecDate = Date[2];
        // Date months count from 0, so "03" becomes index 2, and the "MMM dd" pattern in Locale.US
        // turns the example into "Mar 05".
        Date recordDay =new Date( Integer.parseInt(RecYear), Integer.parseInt(RecMonth)-1, Integer.parseInt(RecDate) );
        SimpleDateFormat newFormat = new SimpleDateFormat("MMM dd", Locale.US);
        String finalDate = newFormat.format(recordDay);
        holder.tv_monthName.setText(finalDate);
        // Amount and quantity are shown as the model's text, with no number formatting.
        holder.tv_total_delivered.setText(total_amount);
        holder.tv_total_quantity.setText(total_milk_quantity);
        holder.iv_see_details.setVisibility(View.VISIBLE);
        holder.iv_bill_datewise.setVisibility(View.VISIBLE);

        holder.iv_see_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // A new dialog is built on each tap.
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.layout_milk_bill_list_item);
                    TextView tv_rate = (TextView) dialog.findViewById(R.id.tv_rate);
                    TextView tv_milk_quan = (TextView) dialog.findViewById(R.id.tv_milk_quan);
                    TextView tv_milktype = (TextView) dialog.findViewById(R.id.tv_milktype);
                    TextView tv_brandname = (TextView) dialog.findViewById(R.id.tv_brandname);

                    String detailstexts = "";

                    // If the row's key is absent, get returns null and the length call throws; the
                    // catch below then ends the tap without showing a dialog.
                    if (itemsByRow != null) {
                        JSONArray jsonArray = new JSONArray();
                        jsonArray = itemsByRow.get(String.valueOf(position));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String Amounts = jsonObject.getString("Amounts");
                            // "%.2f" rounds to two decimals in the default locale, so "12.5"
                            // becomes "12.50"; a non-numeric amount or a missing key throws and
                            // ends the tap without a dialog.
                            String format = String.format("%.2f", Double.parseDouble(Amounts));
                            String MilkQuntity = jsonObject.getString("MilkQuntity");

                            // Each item adds one line led by a newline, so the text begins with a
                            // blank line; type A, brand B, quantity 500, amount 12.5 and count 2
                            // read "A : B : 500 ml : 12.50 Rs.= 2 Items".
                            detailstexts += "\n" + jsonObject.getString("MilkTypeName") + " : " + jsonObject.getString("BrandName") + " : " + MilkQuntity + " ml" + " : " + format + " Rs.= " + jsonObject.getString("MilkCount") + " Items";
                        }
                    }

                    // All item lines go into the single tv_rate view.
                    tv_rate.setText(detailstexts);
                    dialog.show();
                } catch (Exception e) {
                }
            }
        });
        holder.iv_bill_datewise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured when this row was bound serves as both the list index and
                // the itemsByRow key.
                MyMilkserviceModel currentLog = datewiseList.get(position);
                generateBillPDF(position,currentLog);
            }
        });
    }
    @Override
    public int getItemCount()
    {
        // The row count comes from datewiseList alone, so itemsByRow entries past its size are
        // never shown.
        return datewiseList.size();
    }

    /**
     * Builds the receipt for one row: header text, a five-column item table filled from itemsByRow
     * under posi, and two footer rows, then writes the file and opens a chooser. Any exception
     * while building or writing is logged and no viewer starts.
     */
    private void generateBillPDF(int posi, MyMilkserviceModel currentLog) {
        // Owner details come from the "LoginDetails" preferences and customer details from
        // "customerdetails"; missing keys print as empty lines and leave the file name without a
        // customer prefix.
        sharedPreferences = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        OwnerName = sharedPreferences.getString("Name", "");
        ownerAddress = sharedPreferences.getString("Address", "");
        ownerphnno = sharedPreferences.getString("PrimaryMobileNumber", "");
        sharedPreferences = context.getSharedPreferences("customerdetails", Context.MODE_PRIVATE);
        CustomerName = sharedPreferences.getString("CustomerName", "");
        CustomerPhone = sharedPreferences.getString("CustomerPhone", "");
        CustomerAddress1 = sharedPreferences.getString("CustomerAddress", "");
        DeliveryCharges = sharedPreferences.getString("deliveryCharges", "");

        String record_date = currentLog.getRecord_date();
        String[] RecordDate = record_date.split("T");
        String Date1 = RecordDate[0];
        String total_amount = currentLog.getTotal_amount();
        String total_milk_quantity = currentLog.getTotal_milk_quantity();

        //create document file  FOR PDF
        String directory_path = Environment.getExternalStorageDirectory().getPath() + "/MoooDairy/";
        File file = new File(directory_path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The customer name plus the current timestamp gives bills made at different times
        // different file names.
        String pdfname = CustomerName + CommonMethods.getCurrentTimeStamp() + "_Bill.pdf";
        String targetPdf = directory_path + pdfname;
        File filePath = new File(targetPdf);
        try {
            // Paragraphs and tables are only built from here on; nothing enters the document until
            // open is called further down.
            FileOutputStream output = new FileOutputStream(filePath);
            Document document = new Document();
            PdfWriter.getInstance(document, output);
            FontSelector fontSelector = new FontSelector();
            fontSelector.addFont(FontFactory.getFont(FontFactory.TIMES_ROMAN, 15, Font.BOLD));
            Paragraph space = new Paragraph("");
            Paragraph wishes = new Paragraph("Receipt");
            Font f = new Font(Font.FontFamily.COURIER, 14.0f, Color.GREEN);
            wishes.setAlignment(Paragraph.ALIGN_CENTER);
            wishes.setFont(f);

            String[] TodayCurrent = CommonMethods.getCurrentTimeStamp().split(" ");
            String Currentdate = TodayCurrent[0];
            String[] Cdate = Currentdate.split("-");
            String TodayYear = Cdate[0];
            String TodayMonth = Cdate[1];
            String TodayDate = Cdate[2];
            // This Date constructor takes the year minus 1900 and a month from 0, so "2024-03-05"
            // gives (124, 2, 5), and the pattern below prints "05 Mar 2024". Only the timestamp
            // text before the first space is read, as year-month-day.
            Date today =new Date( Integer.parseInt(TodayYear)-1900, Integer.parseInt(TodayMonth)-1, Integer.parseInt(TodayDate) );
            SimpleDateFormat newFormat1 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            String finalDate1 = newFormat1.format(today);
            Paragraph date = new Paragraph("Date : " + finalDate1);
            date.setAlignment(Paragraph.ALIGN_RIGHT);
            Paragraph from = new Paragraph("");

            // FontSelector renders the text in the 15-point bold Times Roman it was given.
            Phrase sender = fontSelector.process("FROM,  " + OwnerName);
            Paragraph senderMobile = new Paragraph("" + ownerphnno);
            Paragraph senderAdd = new Paragraph("" + ownerAddress);
            Paragraph separator = new Paragraph("______________________________________________________________________________");

            String[] RecordDate1 = record_date.split("T");
            String Date = RecordDate1[0];
            String Time1 = RecordDate1[1];
            String[] DateParts = Date.split("-");
            String RecYear = DateParts[0];
            String RecMonth = DateParts[1];
            String RecDate = DateParts[2];
            String oldDate = String.format(Date1);
            // The record's date part is printed as it is, e.g. "2024-03-05", centred above the
            // table.
            Paragraph month = new Paragraph(oldDate);
            month.setAlignment(Paragraph.ALIGN_CENTER);
            month.setFont(f);

            Phrase receiver = fontSelector.process("To,  " + CustomerName);
            Paragraph receverMobile = new Paragraph("" + CustomerPhone);
            Paragraph receverAdd = new Paragraph("" + CustomerAddress1);
            // The relative widths 1:3:5:3:3 give Item Name five fifteenths, a third of the table's
            // full width. Each row needs five cells to complete.
            PdfPTable itemTable = new PdfPTable(5);
            itemTable.setWidthPercentage(100f);
            itemTable.setWidths(new float[]{1.0f,3,5,3,3});
            itemTable.setSpacingBefore(30f);
            itemTable.addCell(MilkServiceBillActivity.getBillHeaderCell("Sr No."));
            itemTable.addCell(MilkServiceBillActivity.getBillHeaderCell("Date"));
            itemTable.addCell(MilkServiceBillActivity.getBillHeaderCell("Item Name"));
            itemTable.addCell(MilkServiceBillActivity.getBillHeaderCell("Quantity"));
            itemTable.addCell(MilkServiceBillActivity.getBillHeaderCell("Price"));
            // Cells are added before each item's fields are read, so a failure part-way through an
            // item leaves its row short, and the footer cells below fill the open columns. A
            // missing itemsByRow entry leaves only the header and footer rows.
            try {
                if (itemsByRow != null) {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray = itemsByRow.get(String.valueOf(posi));
                    int serial = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // serial equals i + 1 on both branches, so rows are numbered 1, 2, 3 in
                        // array order.
                        if(i==0) {
                            serial = i+1;
                            itemTable.addCell(MilkServiceBillActivity.getBillRowCell(String.valueOf(serial)));
                        }else {
                            serial++;
                            itemTable.addCell(MilkServiceBillActivity.getBillRowCell(String.valueOf(serial)));
                        }

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String Amounts = jsonObject.getString("Amounts");
                        String format = String.format("%.2f", Double.parseDouble(Amounts));
                        String MilkQuntity = jsonObject.getString("MilkQuntity");
                        String milkTypeName = jsonObject.getString("MilkTypeName");
                        String brandName = jsonObject.getString("BrandName");
                        String milkCount = jsonObject.getString("MilkCount");

                        // Every item row repeats the same record date because the bill covers one
                        // row's day.
                        itemTable.addCell(MilkServiceBillActivity.getBillRowCell(Date1));
                        itemTable.addCell(MilkServiceBillActivity.getBillRowCell(milkTypeName + " : " + brandName));
                        itemTable.addCell(MilkServiceBillActivity.getBillRowCell(MilkQuntity + " ml"));
                        itemTable.addCell(MilkServiceBillActivity.getBillRowCell(format + " Rs."));
                    }

                }
            } catch (Exception e) {
                // After the trace is printed, the bill is still produced with whatever item cells
                // were added.
                e.printStackTrace();
            }

            //for delivery charge
            PdfPTable accountsTable3 = new PdfPTable(1);
            accountsTable3.setWidthPercentage(10f);
            accountsTable3.addCell(MilkServiceBillActivity.getAccountsCell(" Month Wise Delivery Charges"));
            PdfPCell cellleft3 = new PdfPCell(accountsTable3);
            cellleft3.setColspan(3);
            cellleft3.setPadding(1.0f);
            itemTable.addCell(cellleft3);

            PdfPTable accountsTable2 = new PdfPTable(1);
            accountsTable2.setWidthPercentage(100f);

            accountsTable2.addCell(MilkServiceBillActivity.getValidityCelltotal(" "));
            PdfPCell cellleft2 = new PdfPCell(accountsTable2);
            cellleft2.setColspan(1);
            cellleft2.setPadding(1.0f);
            itemTable.addCell(cellleft2);

            PdfPTable accountsTable1 = new PdfPTable(1);
            // The delivery charge is the stored preference text followed by " Rs.", so an empty
            // preference prints just " Rs.".
            accountsTable1.addCell(MilkServiceBillActivity.getValidityCelltotal(String.valueOf(DeliveryCharges+" Rs.")));
            PdfPCell cellleft1 = new PdfPCell(accountsTable1);
            cellleft1.setColspan(1);
            itemTable.addCell(cellleft1);

            //for total
            PdfPTable accountsTable = new PdfPTable(1);
            accountsTable.setWidthPercentage(100f);
            accountsTable.addCell(MilkServiceBillActivity.getAccountsCell("Total     "));
            PdfPCell cellleft = new PdfPCell(accountsTable);
            cellleft.setColspan(3);
            cellleft.setPadding(1.0f);
            itemTable.addCell(cellleft);

            PdfPTable accountsTable7 = new PdfPTable(1);
            accountsTable7.setWidthPercentage(100f);
            accountsTable7.addCell(MilkServiceBillActivity.getValidityCelltotal(String.valueOf(total_milk_quantity)));
            PdfPCell cellleft7 = new PdfPCell(accountsTable7);
            cellleft7.setColspan(1);
            cellleft7.setPadding(1.0f);
            itemTable.addCell(cellleft7);

            PdfPTable accountsTable6 = new PdfPTable(1);
            accountsTable6.addCell(MilkServiceBillActivity.getValidityCelltotal(String.valueOf(total_amount)));
            PdfPCell cellleft6 = new PdfPCell(accountsTable6);
            cellleft6.setColspan(1);
            itemTable.addCell(cellleft6);

            PdfPTable accountsTable5 = new PdfPTable(1);
            accountsTable5.setWidthPercentage(100f);
            accountsTable5.addCell(MilkServiceBillActivity.getdescCell(" "));

            // Elements go in top to bottom in this order, and close finishes writing the file
            // before the viewer is asked to read it.
            document.open();
            document.add(wishes);
            document.add(space);
            document.add(date);
            document.add(sender);
            document.add(senderMobile);
            document.add(new Paragraph(""));
            document.add(senderAdd);
            document.add(separator);
            document.add(receiver);
            document.add(receverMobile);
            document.add(receverAdd);
            document.add(month);
            document.add(itemTable);
            document.close();

            File pdfFile = new File(targetPdf);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The viewer gets a content URI from FileProvider, whose authority string must match a
            // provider the app declares; a mismatch throws into the outer catch.
            intent.setDataAndType(FileProvider.getUriForFile(context, "com.oblafen.project.milkservice.provider", pdfFile), "application/pdf");
            // NO_HISTORY keeps the viewer out of the back stack, and the read grant lets the
            // chosen app open the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser lets the user pick a PDF viewer; an ActivityNotFoundException from
            // starting it is only logged.
            Intent chooser = Intent.createChooser(intent, "Open File");
            try {

                context.startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                Log.e("Error : " + e, "");
            }

        } catch (Exception e) {
            Log.e("Error : " + e, "");
        }

    }

    private class generatePDFFilee extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

        }

        @Override
        protected Object doInBackground(Object[] objects) {

            return null;
        }
    }


    /**
     * Each row's views are looked up once, when the holder is created, so binding sets texts and
     * click handlers without searching the layout again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_monthName, tv_status, tv_total_delivered, tv_total_customers,tv_total_quantity,tv_staushead;
        public CardView cardview;
        public Context context;
        ImageView iv_see_details,img_status,iv_bill_datewise;
        public MyViewHolder(View view) {
            super(view);
            context = view.getContext();
            tv_monthName = (TextView) view.findViewById(R.id.tv_monthName);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_total_delivered = (TextView) view.findViewById(R.id.tv_total_delivered);
            cardview = (CardView) view.findViewById(R.id.cardview);
            tv_total_quantity = (TextView) view.findViewById(R.id.tv_total_quantity);
            tv_total_customers = (TextView) view.findViewById(R.id.tv_total_customers);
            iv_see_details=(ImageView) view.findViewById(R.id.img_see);
            img_status=(ImageView) view.findViewById(R.id.img_status);
            tv_staushead = (TextView) view.findViewById(R.id.tv_staushead);
            iv_bill_datewise=(ImageView) view.findViewById(R.id.img_datewisepdf);
        }
    }
}
