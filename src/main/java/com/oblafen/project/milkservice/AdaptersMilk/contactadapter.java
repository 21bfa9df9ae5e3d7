/*
 * Shows phone contacts, each with a checkbox, narrows them by a search text, and reports the ones
 * checked. The constructor keeps the caller's list as the displayed list (linkedList) and copies
 * it into contactsearchlist as the unfiltered source. filter then clears and refills the caller's
 * list from that copy. Checkbox choices are held in checkedForContact, keyed by Contactmodel, and
 * getSelectedContacts turns them into name and number strings. Tapping a row's layout opens
 * AddCustByOwner with that contact's name and number.
 */
package com.oblafen.project.milkservice.AdaptersMilk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblafen.project.milkservice.Activity.AddCustByOwner;
import com.oblafen.project.milkservice.Models.Contactmodel;
import com.oblafen.project.milkservice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class contactadapter extends BaseAdapter {

    Context mContext;
    String user_id;
    List<Contactmodel> linkedList, contactsearchlist;
    protected LayoutInflater inflater;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    /**
     * Per-position flags that getView rebuilds, all false, on every call. The state shown in the
     * end comes from checkedForContact, applied later in getView.
     */
    private boolean[] checkBoxState = null;

    public contactadapter(Context context, List<Contactmodel> linkedList) {
        mContext = context;
        this.linkedList = linkedList;
        contactsearchlist = new ArrayList<>();
        // The full list is copied once here, so contacts the caller adds to linkedList later never
        // enter the filter source.
        contactsearchlist.addAll(linkedList);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return linkedList.size();
    }

    @Override
    public Object getItem(int i) {
        // No item object or id is exposed, so rows are reached only through linkedList by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated and their views cached in the tag, while recycled rows take the
        // cached holder. Preferences are read only when a row is inflated, and user_id falls back
        // to "" when "response" is absent.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listnamenumber, parent, false);
            holder = new ViewHolder();
            holder.Name = convertView.findViewById(R.id.tv_Contactname);
            holder.number = convertView.findViewById(R.id.tv_ContactNo);
            holder.llconatacts = convertView.findViewById(R.id.llconatacts);
            holder.selectionBox = convertView.findViewById(R.id.chkbox_addcontact);
            loginPreferences = mContext.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
            loginPrefsEditor = loginPreferences.edit();
            user_id = loginPreferences.getString("response", "");
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Contactmodel contactmodel = linkedList.get(position);
        // Setting this new all-false array first clears a recycled checkbox, so a contact that was
        // never clicked shows unchecked.
        checkBoxState = new boolean[linkedList.size()];
        holder.Name.setText(contactmodel.getName());
        holder.number.setText(contactmodel.getNumber());
        String Name;
        String number;
        Name = contactmodel.getName();
        number = contactmodel.getNumber();

        if (checkBoxState != null)
            holder.selectionBox.setChecked(checkBoxState[position]);
        holder.selectionBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click is stored per Contactmodel in checkedForContact. This keeps the
                // choice tied to the contact rather than to a position, and positions shift when
                // the list is filtered.
                boolean ischecked = ((CheckBox) v).isChecked();
                // Both branches record the flag and pass it to ischecked, which files it under the
                // contact.
                if (ischecked) {
                    checkBoxState[position] = true;
                    ischecked(position, ischecked);
                } else {
                    checkBoxState[position] = false;
                    ischecked(position, ischecked);
                }

            }
        });

        // The row layout, apart from the checkbox, opens AddCustByOwner with NAME and NUMBER taken
        // from the current list at the bound position.
        holder.llconatacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Contactmodel contactmodel = linkedList.get(position);
                String Name;
                String number;
                Name = contactmodel.getName();
                number = contactmodel.getNumber();
                Intent i = new Intent(mContext, AddCustByOwner.class);
                i.putExtra("NAME", Name);
                i.putExtra("NUMBER", number);
                mContext.startActivity(i);

            }
        });
        // This runs after the reset above so a recycled row shows its own contact's stored choice.
        // setChecked does not fire the click listener, so nothing is written back here.
        if (checkedForContact.get(contactmodel) != null) {
            holder.selectionBox.setChecked(checkedForContact.get(contactmodel));
        }
        holder.selectionBox.setTag(contactmodel);

        return convertView;
    }

    /**
     * Lookups depend on how Contactmodel defines equals and hashCode. Without overrides, only the
     * same object instance matches.
     */
    private HashMap<Contactmodel, Boolean> checkedForContact = new HashMap<Contactmodel, Boolean>();

    /**
     * position refers to the current, possibly filtered, linkedList, so it must still be valid
     * there when the click arrives.
     */
    public void ischecked(int position, boolean ischecked) {

        checkedForContact.put(linkedList.get(position), ischecked);
        if (!ischecked) {
            Contactmodel contactmodel = linkedList.get(position);
            String Name;
            String number;
            Name = contactmodel.getName();
            number = contactmodel.getNumber();
        }

    }

    private LinkedList<String> selectedContacts = new LinkedList<String>();

    /**
     * Returns a flat list of two strings per checked contact, name then number, and skips entries
     * stored as false. Two checked contacts give four strings, and their order between contacts
     * follows HashMap iteration, which is unspecified.
     */
    public LinkedList<String> getSelectedContacts() {
        LinkedList<String> contacts = new LinkedList<String>();
        for (Map.Entry<Contactmodel, Boolean> entry : checkedForContact.entrySet()) {
            if (entry.getValue()) {
                contacts.add(entry.getKey().getName());
                contacts.add(entry.getKey().getNumber());

                String Name;
                String number;
                Name = entry.getKey().getName();
                number = entry.getKey().getNumber();

            }
        }
        return contacts;
    }

    private class ViewHolder {
        TextView Name, number;
        LinearLayout llconatacts;
        CheckBox selectionBox;

    }

    public void filter(String charText) {
        // Both sides are lowercased with the default locale, so matching ignores case. For
        // example, "ra" matches the name "Ravi", and "98" matches any number containing 98.
        charText = charText.toLowerCase(Locale.getDefault());
        // This clears the caller's own list, so whoever passed it in sees the filtered contents as
        // well.
        linkedList.clear();
        if (charText.length() == 0) {
            // Empty search text restores every contact from the snapshot.
            linkedList.addAll(contactsearchlist);
        } else {
            for (Contactmodel wp : contactsearchlist) {
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText) || wp.getName().toLowerCase(Locale.getDefault()).contains(charText) || wp.getNumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                    linkedList.add(wp);
                }
            }
        }
        // Checked choices survive filtering because they are keyed by contact rather than by
        // position.
        notifyDataSetChanged();
    }

}
